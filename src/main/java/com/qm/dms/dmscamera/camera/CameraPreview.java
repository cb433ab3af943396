/*
 * A SurfaceView that shows a camera's preview. When its surface is created it attaches the camera
 * and starts the preview, and on each size or format change it stops and restarts it. The hosting
 * screen owns the camera: it opens and releases it, and must hand over a reopened camera through
 * setCamera. Destroying the surface neither stops nor releases the camera.
 */
package com.qm.dms.dmscamera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：画面建好后把预览接到它上面并开始预览，画面尺寸变化时重开预览。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    //相机重新打开后换用新的相机
    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a camera or a surface there is no preview to restart.
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        // The running preview is stopped before the display is attached again and restarted.
        mCamera.stopPreview();
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //相机由拍照页释放
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraPreview", "预览失败", e);
        }
    }
}
