/*
 * Shows a long toast with the given text; like any toast, call it from the main thread.
 */
package com.qm.dms.dmscamera.camera;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框。
 */
public class CustomWidget {

    public static void cToastL(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
