/*
 * A shared, non-final static directory path, fixed when the class loads.
 */
package com.minovel.BLDetectLine.utils;

import android.os.Environment;

/**
 * 营业执照拍照的工作目录（以 "/" 结尾）。
 */
public class ConstantUtil {
    public static String PATH = Environment.getExternalStorageDirectory() + "/dms/bl/";
}
