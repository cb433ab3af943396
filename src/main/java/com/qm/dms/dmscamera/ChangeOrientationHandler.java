/*
 * Takes tilt angles from OrientationSensorListener, maps them to a direction code, and rotates
 * every direct child of the layout to match. The current code is kept in the static direction
 * field, where other screens read it.
 */
package com.qm.dms.dmscamera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * 按手机转角转动界面上的控件，并记下照片要转的方向：
 * direction 0 竖屏，1 逆时针横放（照片转 270°），2 顺时针横放（照片转 90°）。
 * 相机本身的旋转参数不变，照片由拍照页按 direction 转正。
 */
public class ChangeOrientationHandler extends Handler {
    /**
     * Static, so code such as the upload dialog can read it; each new handler resets it to 0.
     */
    public static int direction = 0;
    private final RelativeLayout layout;

    public ChangeOrientationHandler(Activity activity, Camera camera, RelativeLayout layout) {
        this.layout = layout;
        direction = 0;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != OrientationSensorListener.MSG_ORIENTATION) {
            return;
        }
        int orientation = msg.arg1;
        int newDirection = 0;
        // For example, an angle of 100 gives 2 and the children turn -90°, and 270 gives 1 and
        // they turn 90°. Angles 0–44, 135–224 and 315–359 all count as portrait.
        if (orientation >= 45 && orientation < 135) {
            newDirection = 2;
        } else if (orientation >= 225 && orientation < 315) {
            newDirection = 1;
        }
        // An unchanged code skips the loop, so jitter within one band does not rotate the views
        // again.
        if (newDirection == direction) {
            return;
        }
        direction = newDirection;
        float rotation = direction == 2 ? -90 : direction == 1 ? 90 : 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setRotation(rotation);
        }
    }
}
