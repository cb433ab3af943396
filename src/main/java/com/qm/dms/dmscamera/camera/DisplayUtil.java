/*
 * Reads the screen's width and height in pixels and converts dp to px using the display density.
 */
package com.qm.dms.dmscamera.camera;

import android.content.Context;

/**
 * 屏幕尺寸（像素）和 dp 换算。
 */
public class DisplayUtil {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
