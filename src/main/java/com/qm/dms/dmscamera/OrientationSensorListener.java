/*
 * Turns accelerometer readings into a whole-degree tilt angle from 0 to 359 and posts it to the
 * given handler as message MSG_ORIENTATION, with the angle in arg1. Readings taken while the phone
 * lies nearly flat are dropped.
 */
package com.qm.dms.dmscamera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 加速度传感器 → 手机转角（0 竖直，90 顺时针横放，270 逆时针横放），发给 ChangeOrientationHandler。
 */
public class OrientationSensorListener implements SensorEventListener {
    static final int MSG_ORIENTATION = 888;
    private final Handler handler;

    public OrientationSensorListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // The reading is skipped when in-plane gravity is under half of z, which means a tilt of
        // less than about 26.6°.
        if (4 * (x * x + y * y) < z * z) {
            return;//平放时不判断方向
        }
        // For example, held upright, y becomes -9.8 after negation and x is 0. atan2(9.8, 0) is
        // 90°, so the angle is 0.
        int orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
        // Adding 360 before the modulus maps the range -90 to 269 onto 0 to 359; for example, -90
        // becomes 270.
        orientation = (orientation + 360) % 360;
        handler.obtainMessage(MSG_ORIENTATION, orientation, 0).sendToTarget();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
