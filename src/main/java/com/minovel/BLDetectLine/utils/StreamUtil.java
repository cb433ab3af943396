/*
 * Writes the bytes to the path, replacing any existing contents; try-with-resources closes the
 * stream even when writing fails.
 */
package com.minovel.BLDetectLine.utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把照片数据写入文件。
 */
public class StreamUtil {

    public static void saveBitmapFile(byte[] data, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
