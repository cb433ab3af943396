/*
 * Installs a process-wide handler for uncaught exceptions. On a crash it writes the failing
 * thread's name and stack trace to a new log file, can relaunch the app's launch activity, and
 * then passes the exception to the default handler that was in place before install. Builder
 * writes straight into a single instance and create returns that same object. crashDir is used on
 * every crash and must be set before one happens; context is only needed when restartApp is on.
 */
package com.privobex.ids.configuration;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Writes an uncaught exception to a file in the crash folder, then lets the former handler end the app. */
public class AppCrashConfig implements Thread.UncaughtExceptionHandler {

    private Context context;
    private File crashDir;
    private boolean enable;
    private boolean restartApp;
    private Thread.UncaughtExceptionHandler former;

    /** Installs the handler when enabled. */
    public void install() {
        // The instanceof test keeps a repeated install from saving this handler as its own former
        // handler and calling itself in a loop.
        if (enable && !(Thread.getDefaultUncaughtExceptionHandler() instanceof AppCrashConfig)) {
            former = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        crashDir.mkdirs();
        // The name is crash_ plus the current epoch milliseconds, so each crash gets its own file
        // unless two land in the same millisecond. If mkdirs could not create the folder, the
        // FileWriter throws and the catch below handles it.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(crashDir, "crash_" + System.currentTimeMillis() + ".log")))) {
            writer.println(thread.getName());
            e.printStackTrace(writer);
        } catch (Exception writeError) {
            // A failed write is only logged, so the relaunch and the former handler still run.
            Log.e("RXDClient", "崩溃日志写入失败：" + writeError.getMessage());
        }
        if (restartApp) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        // The saved handler ends the process as it did before install; when none was saved, this
        // method simply returns.
        if (former != null) {
            former.uncaughtException(thread, e);
        }
    }

    public static class Builder {
        private final AppCrashConfig config = new AppCrashConfig();

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setCrashDir(File crashDir) {
            config.crashDir = crashDir;
            return this;
        }

        public Builder setEnable(boolean enable) {
            config.enable = enable;
            return this;
        }

        public Builder setRestartApp(boolean restartApp) {
            config.restartApp = restartApp;
            return this;
        }

        public AppCrashConfig create() {
            return config;
        }
    }
}
