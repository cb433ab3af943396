/*
 * Draws a light-grey track over the whole view and a blue bar over the left part, in proportion to
 * curProgress over maxProgress. setCurProgress stores the value, requests a redraw and then
 * notifies the two listeners: the animation-end one on each call, the finished one once progress
 * reaches the maximum. While maxProgress is zero or below, no bar is drawn and finished is never
 * reported.
 */
package com.zendador.cloud.platform.strategy.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal bar filled to the current progress of its maximum. */
public class ProgressBarView extends View {

    public interface OnFinishedListener {
        void onFinished();
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private final Paint track = new Paint();
    private final Paint bar = new Paint();
    /**
     * Both start at 0, so the bar stays empty until setMaxProgress gives a positive maximum.
     */
    private int maxProgress;
    private int curProgress;
    private OnFinishedListener onFinishedListener;
    private OnAnimationEndListener onAnimationEndListener;

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.LTGRAY);
        bar.setColor(Color.rgb(0x15, 0x65, 0xC0));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /** Draws the new progress; the end of the maximum is told to the finished listener. */
    public void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
        invalidate();
        // Fires on each call, whatever the value, and before the finished check.
        if (onAnimationEndListener != null) {
            onAnimationEndListener.onAnimationEnd();
        }
        // Fires on each call at or past the maximum, not only once: with max 100, setting 100 and
        // then 120 calls onFinished twice.
        if (onFinishedListener != null && maxProgress > 0 && curProgress >= maxProgress) {
            onFinishedListener.onFinished();
        }
    }

    public int getCurProgress() {
        return curProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
        this.onAnimationEndListener = onAnimationEndListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        if (maxProgress > 0) {
            // Capped at 1, so progress past the maximum fills the track exactly. Example: cur 30,
            // max 120, width 400 gives part 0.25 and a bar 100 px wide.
            float part = Math.min(1f, (float) curProgress / maxProgress);
            canvas.drawRect(0, 0, getWidth() * part, getHeight(), bar);
        }
    }
}
