/*
 * Converts dp and sp sizes to whole pixels using the screen density.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools;

import android.content.Context;

/** Density-independent sizes in pixels of the screen. */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive sizes: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
