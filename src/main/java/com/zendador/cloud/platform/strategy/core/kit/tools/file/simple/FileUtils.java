package com.zendador.cloud.platform.strategy.core.kit.tools.file.simple;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** File helpers. */
public class FileUtils {

    /** Deletes everything inside the folder, keeping the folder; nothing when it does not exist. */
    public static void delAllFile(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }

    /** Closes the stream; null and a failing close are passed over. */
    public static void closeIo(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
