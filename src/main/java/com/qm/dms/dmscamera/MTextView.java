/*
 * A TextView whose measured size is fixed by the caller through setTextBounds, plus padding; until
 * then it measures normally.
 */
package com.qm.dms.dmscamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题：大小取调用方量出的文字宽高，转屏时绕中心转动也不折行。
 */
public class MTextView extends TextView {
    private int textWidth;
    private int textHeight;

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextBounds(int width, int height) {
        textWidth = width;
        textHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width of 0 or less means no bounds have been set, so the normal TextView measuring
        // applies.
        if (textWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // For example, bounds of 120×40 with padding 8 on every side measure as 137×56, including
        // the one extra pixel of width.
        setMeasuredDimension(textWidth + 1 + getPaddingLeft() + getPaddingRight(),
                textHeight + getPaddingTop() + getPaddingBottom());
    }
}
