/*
 * A FrameLayout the user can drag around the screen. A long click arms dragging, later MOVE events
 * shift the view with layout(), and UP or CANCEL disarms it. The drag keeps the view inside the
 * display width and the display height less the status bar, both read once in the constructor,
 * using the size cached from the last measure pass.
 */
package com.privobex.fawjf.ids.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class MoveFrameLayout extends FrameLayout {
    private int width;
    private int height;
    private boolean isMove = false;
    private float downX;
    private float downY;
    // 移动区域宽高
    private int maxMoveWidth;
    private int maxMoveHeight;

    public MoveFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            maxMoveWidth = outMetrics.widthPixels;
            // 当前屏幕最大高度（去除系统栏）
            Resources resources = context.getResources();
            int statusBarHeight = 0;
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
            // 当前屏幕最大高度（不包括状态栏高度）
            maxMoveHeight = (outMetrics.heightPixels - statusBarHeight);
        }
        // Only sets the flag; the drag itself happens in onTouchEvent on the following MOVE events
        // of the same gesture.
        setOnLongClickListener(v -> {
            isMove = true;
            return true;
        });
    }

    public MoveFrameLayout(Context context) {
        this(context, null);
    }

    public MoveFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for the clamp in onTouchEvent, so the right and bottom edges can be derived from
        // a new left and top.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The grab point: dragging is armed by the long press only after this gesture's DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        if (isMove && isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getX and getY are relative to this view, so after each layout() the finger
                    // sits at the grab point again and each offset is the step since the last
                    // move. For example, downX 50 and a move to x 60 shift the view 10 pixels
                    // right. Changes of 3 pixels or less on both axes are ignored.
                    float offsetX = event.getX() - downX;
                    float offsetY = event.getY() - downY;
                    if (Math.abs(offsetX) > 3f || Math.abs(offsetY) > 3f) {
                        int l = (int) (getLeft() + offsetX);
                        int r = l + width;
                        int t = (int) (getTop() + offsetY);
                        int b = t + height;
                        // Clamping keeps the size fixed: with width 200 and maxMoveWidth 1080, a
                        // left of 900 gives a right of 1100, so right becomes 1080 and left
                        // becomes 880.
                        if (l < 0) {
                            l = 0;
                            r = l + width;
                        } else if (r > maxMoveWidth) {
                            r = maxMoveWidth;
                            l = r - width;
                        }
                        if (t < 0) {
                            t = 0;
                            b = t + height;
                        } else if (b > maxMoveHeight) {
                            b = maxMoveHeight;
                            t = b - height;
                        }
                        layout(l, t, r, b);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isMove = false;
                    setPressed(false);
                    break;
            }
            // Consuming every event while dragging keeps the base class from handling it as a
            // click.
            return true;
        }
        return super.onTouchEvent(event);
    }

}
