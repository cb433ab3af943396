package com.bless.base.util;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public class UiHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Runs at once on the main thread, otherwise posts to it. */
    public static void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            HANDLER.post(action);
        }
    }

    public static void runOnUiThreadDelayed(Runnable action, long delayMillis) {
        HANDLER.postDelayed(action, delayMillis);
    }
}
