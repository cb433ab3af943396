package com.privobex.fawjf.sdk.helper;

import android.util.Log;

import com.privobex.ids.RXDClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The SDK's log file: log/sdk.log in the SDK's data folder. */
public class SdkLogger {

    private static final SdkLogger INSTANCE = new SdkLogger();

    private final LogWriter logWriter = new LogWriter();

    public static SdkLogger getInstance() {
        return INSTANCE;
    }

    public LogWriter getLogWriter() {
        return logWriter;
    }

    /** Appends each entry under its time; before the SDK has its data folder there is no file to write. */
    public static class LogWriter {

        public synchronized void writeLog(String log) {
            String dataDir = RXDClient.getInstance().getDataDir();
            if (dataDir == null) {
                return;
            }
            File file = new File(dataDir, "log/sdk.log");
            file.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + log + "\n");
            } catch (IOException e) {
                Log.e("RXDClient", "SDK日志写入失败：" + e.getMessage());
            }
        }
    }
}
