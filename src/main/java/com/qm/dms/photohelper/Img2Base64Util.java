/*
 * Reads a whole file into one array and returns its Base64 text, which the DEFAULT flag breaks
 * into lines.
 */
package com.qm.dms.photohelper;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件转 Base64 文本（按行断开，调用方去掉换行）。
 */
public class Img2Base64Util {

    public static String encodeBase64File(String path) throws IOException {
        File file = new File(path);
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // A read may fill only part of the buffer, so it loops; reaching the end of the stream
            // before the file's length throws.
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    throw new IOException("文件读取不完整 " + path);
                }
                read += n;
            }
        }
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
}
