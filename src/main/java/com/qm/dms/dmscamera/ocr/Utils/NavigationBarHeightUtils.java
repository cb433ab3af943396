/*
 * Returns the navigation bar's size in pixels as the larger gap between the display's real size
 * and its usable size, which covers a bar at the bottom or at the side.
 */
package com.qm.dms.dmscamera.ocr.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 虚拟导航栏高度（px）：屏幕实际尺寸与可用尺寸之差，没有导航栏时为 0。
 */
public class NavigationBarHeightUtils {

    public static int getNavigationBarHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics usable = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        display.getMetrics(usable);
        display.getRealMetrics(real);
        // For example, a real size of 1080×2340 with a usable size of 1080×2214 gives 126.
        return Math.max(real.widthPixels - usable.widthPixels, real.heightPixels - usable.heightPixels);
    }
}
