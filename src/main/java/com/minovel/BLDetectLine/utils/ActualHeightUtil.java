/*
 * Gives the default display's height in pixels, read from its real metrics.
 */
package com.minovel.BLDetectLine.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕实际高度（px，含虚拟导航栏）。
 */
public class ActualHeightUtil {

    public static int getHeightDpi(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        // heightPixels follows the current orientation, so in landscape it is the shorter side.
        return metrics.heightPixels;
    }
}
