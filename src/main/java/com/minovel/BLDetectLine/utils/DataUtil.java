/*
 * Keeps the latest bytes in a static field; each setData replaces them.
 */
package com.minovel.BLDetectLine.utils;

/**
 * 内存中保留最近拍下的营业执照照片（JPEG）。
 */
public class DataUtil {
    private static byte[] data;

    public static void setData(byte[] jpeg) {
        data = jpeg;
    }
}
