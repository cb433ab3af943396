/*
 * Appends Wi-Fi setup messages to logcat and to wifi.log in the app's files directory. It uses one
 * process-wide LogWriter reached through the singleton.
 */
package com.zendador.cloud.platform.strategy.technician.helper;

import android.util.Log;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The log of the box's Wi-Fi setup: wifi.log in the app's files folder, one timed line per entry. */
public class WifiLogger {

    private static final WifiLogger INSTANCE = new WifiLogger();
    private final LogWriter logWriter = new LogWriter();

    public static WifiLogger getInstance() {
        return INSTANCE;
    }

    public LogWriter getLogWriter() {
        return logWriter;
    }

    public static class LogWriter {

        /**
         * Synchronized, so concurrent callers append whole lines one after another. The file is
         * opened in append mode for each message and closed by try-with-resources. A write failure
         * is logged, not thrown. A null message is written as the text null.
         */
        public synchronized void writeLog(String message) {
            Log.i("WifiLogger", String.valueOf(message));
            File file = new File(BoxClientConfig.getInstance().getAppContext().getFilesDir(), "wifi.log");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(time + " " + message + "\n");
            } catch (IOException e) {
                Log.e("WifiLogger", "cannot write " + file, e);
            }
        }
    }
}
