/*
 * Watches the window's visible frame on every global layout and compares its height with the last
 * one seen. A drop or rise larger than a fifth of the root view's height is reported as the
 * keyboard showing or hiding, with the size of the change.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard shows or hides: the window's visible height shrinks or grows by
 * more than a fifth of the screen.
 */
public class SoftKeyBoardListenerHelper {

    private final View rootView;
    /**
     * Zero until the first layout, which only records the starting height.
     */
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListenerHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            rootView.getWindowVisibleDisplayFrame(frame);
            int height = frame.height();
            // With a root 1920 pixels high the threshold is 384, so a visible height falling from
            // 1800 to 1000 reports a show of 800.
            int threshold = rootView.getHeight() / 5;
            if (visibleHeight != 0 && listener != null) {
                if (visibleHeight - height > threshold) {
                    listener.keyBoardShow(visibleHeight - height);
                } else if (height - visibleHeight > threshold) {
                    listener.keyBoardHide(height - visibleHeight);
                }
            }
            // Updated after every layout, so each change is measured from the height just before
            // it.
            visibleHeight = height;
        });
    }

    public void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
