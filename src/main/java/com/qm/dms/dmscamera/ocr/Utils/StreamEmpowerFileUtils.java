/*
 * Copies the licence file <user ID>.lic from the app's assets into the external cache folder,
 * replacing any earlier copy. Failures to open or write either file reach the caller as an
 * IOException.
 */
package com.qm.dms.dmscamera.ocr.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 授权文件就位：把随应用发布的 assets/&lt;用户ID&gt;.lic 复制到外部缓存目录，识别核心从那里读取。
 */
public class StreamEmpowerFileUtils {

    public static void copyDataBase(Context context) throws IOException {
        String name = DmsOcrUtils.getUserId() + ".lic";
        File target = new File(context.getExternalCacheDir(), name);
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream. The test also stops on 0, which read gives
            // only for an empty buffer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
