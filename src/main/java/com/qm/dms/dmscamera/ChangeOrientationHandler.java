package com.qm.dms.dmscamera;

import android.os.Handler;

/**
 * 屏幕方向：拍照页面按它旋转照片。
 */
public class ChangeOrientationHandler extends Handler {

    /** 0：不旋转，1：旋转 270°，2：旋转 90°。 */
    public static int direction;
}
