/*
 * Button base that, right after the platform constructor runs, applies minimum sizes, centered
 * gravity, a text color, a background and optional text, each taken from an overridable protected
 * hook. Each constructor ends in initBaseButton, so subclasses change the look by overriding
 * hooks, not constructors. Overrides run before subclass fields are assigned and must not rely on
 * them.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zendador.cloud.platform.strategy.core.kit.R;
import com.zendador.cloud.platform.strategy.core.kit.tools.DisplayUtils;

public class BaseButton extends AppCompatButton {

    /**
     * Text size is in sp and the other three are in dp, converted to pixels in initBaseButton.
     */
    private final static int DEFAULT_TEXT_SIZE = 16;
    private final static int DEFAULT_LAYOUT_HEIGHT = 48;
    private final static int MINIMUM_WIDTH = 88;
    private final static int MINIMUM_HEIGHT = 36;

    private int mTextSize;
    private int mLayoutHeight;

    public BaseButton(Context context) {
        super(context);
        initBaseButton(context);
    }


    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseButton(context);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseButton(context);
    }

    private void initBaseButton(Context context) {
        mLayoutHeight = DisplayUtils.dip2px(context, DEFAULT_LAYOUT_HEIGHT);
        mTextSize = DisplayUtils.sp2px(context, DEFAULT_TEXT_SIZE);

        setMinWidth(DisplayUtils.dip2px(context, MINIMUM_WIDTH));
        setMinHeight(DisplayUtils.dip2px(context, MINIMUM_HEIGHT));

        // A resource id of 0 means no string resource, and a resource wins over
        // getTextCharSequence.
        if (getTextResource() != 0) {
            setText(getTextResource());
        }

        // If neither hook supplies text, setText is skipped and any text from XML attributes
        // stays.
        if (getTextResource() == 0 && !TextUtils.isEmpty(getTextCharSequence())) {
            setText(getTextCharSequence());
        }

        setGravity(Gravity.CENTER);
        setTextColor(getTextColor());
        // This runs after super, so it replaces any background set in XML.
        setBackgroundResource(getBackgroundResource());
    }

    @DrawableRes protected int getBackgroundResource() {
        return R.drawable.selector_button;
    }

    @ColorInt protected int getTextColor() {
        return Color.WHITE;
    }

    @StringRes protected int getTextResource() {
        return 0;
    }

    protected String getTextCharSequence() {
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
