/*
 * Saves a bitmap as <photoName>.jpg in the given folder through ImageFactory and returns the path
 * that ImageFactory reports. An IOException from the save reaches the caller.
 */
package com.qm.dms.dmscamera;

import android.content.Context;
import android.graphics.Bitmap;

import com.qm.dms.photohelper.ImageFactory;

import java.io.IOException;

/**
 * 把照片以 &lt;照片名&gt;.jpg 存到指定目录。
 */
public class PhotoHelper {
    private final String dirPath;
    private final String photoName;

    public PhotoHelper(Context context, String dirPath, String photoName) {
        this.dirPath = dirPath;
        this.photoName = photoName;
    }

    /** 返回保存的完整路径。 */
    public String saveToSDCard(Bitmap bitmap) throws IOException {
        return ImageFactory.saveFile(bitmap, photoName + ".jpg", dirPath);
    }
}
