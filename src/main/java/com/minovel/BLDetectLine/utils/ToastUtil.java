/*
 * At most one toast is kept alive; show cancels the previous one before making the next.
 */
package com.minovel.BLDetectLine.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 共用一个提示，新的提示替换旧的，离开页面时可取消。
 */
public class ToastUtil {
    private static Toast toast;

    public static void show(Context context, String text) {
        cancelToast();
        // The application context keeps the static field from holding an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
