/*
 * Turns camera JPEG bytes into a bitmap that is scaled down and rotated in one pass, rescales
 * bitmaps to a given size, and writes bitmaps out as JPEG files; only transImage needs an
 * instance.
 */
package com.qm.dms.photohelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：拍照数据转图片、缩放、保存。
 */
public class ImageFactory {

    /** 解码 JPEG，宽度大于 targetWidth 时按比例缩到 targetWidth，再按 matrix 旋转。 */
    public static Bitmap transDataToBitmap(byte[] data, int targetWidth, Matrix matrix) {
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Copies the caller's matrix so the scaling added below leaves the caller's matrix
        // unchanged.
        Matrix transform = new Matrix(matrix);
        if (targetWidth > 0 && source.getWidth() > targetWidth) {
            float scale = (float) targetWidth / source.getWidth();
            // preScale applies the scale before the caller's rotation, so a 4000×3000 photo with
            // targetWidth 1000 gets scale 0.25 and is 1000×750 before it is rotated.
            transform.preScale(scale, scale);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), transform, true);
    }

    /** 缩放到指定宽高。 */
    public Bitmap transImage(Bitmap source, float destWidth, float destHeight) {
        // Sizes round to the nearest pixel, so 99.5 becomes 100.
        return Bitmap.createScaledBitmap(source, Math.round(destWidth), Math.round(destHeight), true);
    }

    /** 以 JPEG 保存到 dirPath/fileName，返回完整路径。 */
    public static String saveFile(Bitmap bitmap, String fileName, String dirPath) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dirPath);
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
