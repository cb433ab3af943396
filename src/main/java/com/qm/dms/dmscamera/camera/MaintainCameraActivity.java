/*
 * Runs a portrait camera screen that a hybrid web page opens to shoot a series of photos, one per
 * row of a JSON list passed in the intent. The screen starts on the row whose VAttaType matches
 * the "id" extra. It opens the camera with chosen preview and picture sizes and puts a
 * CameraPreview into the layout. A shot goes through mPicture, which rotates, saves,
 * base64-encodes and watermarks the image. The ok button then sends the file to a JavaScript
 * callback in matching webviews. A "DealImage" broadcast moves to the next row marked IsChange 1
 * or closes the screen. The camera is released in onStop and reopened in onStart. When sensor
 * rotation is on, an accelerometer listener drives ChangeOrientationHandler, whose static
 * direction sets the saved photo's rotation.
 */
package com.qm.dms.dmscamera.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.hzw.doodle.DoodleActivity;
import cn.hzw.doodle.DoodleParams;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.RotateActivity;
import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.util.WaterMask;

import com.qm.dms.dmscamera.ChangeOrientationHandler;
import com.qm.dms.dmscamera.MTextView;
import com.qm.dms.dmscamera.OrientationSensorListener;
import com.qm.dms.dmscamera.Permission;
import com.qm.dms.dmscamera.R;
import com.qm.dms.dmscamera.UpLoadImgProgress;
import com.qm.dms.model.dmsinterface.IMuiActivity;
import com.qm.dms.model.dmsmodel.GetPhothoResult;
import com.qm.dms.photohelper.ImageFactory;
import com.qm.dms.photohelper.Img2Base64Util;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the activity role, it serves as the IMuiActivity that pushes results to the web page
 * through invokeJsMethod. It is also the IDoodleListener for the doodle library, whose callbacks
 * here only log.
 */
public class MaintainCameraActivity extends Activity implements View.OnClickListener,IMuiActivity,IDoodleListener {
    /**
     * Passed as the request code when starting DoodleActivity or RotateActivity; this activity
     * finishes right after starting them, so it never receives their result.
     */
    public static final int REQ_CODE_DOODLE = 101;
    String TAG = "CameraActivity";
    private ImageButton captureButton;
    private ImageView imgFlash;
    /**
     * Camera in use; set from getCameraInstance, nulled by releaseCamera in onStop so that onStart
     * knows it must reopen.
     */
    private Camera mCamera;
    private CameraPreview mPreview;
    private Context ctx;
    private ImageView back;
    private JSONArray jsonArray;
    private String page;
    /**
     * Index into jsonArray of the row being photographed; set in onCreate by matching photoId,
     * moved forward by getNext, and compared with the last index when ok is pressed.
     */
    private int startIndex;
    private FrameLayout preview;
    private String photoId;
    private String title;
    private String vFileDir;
    private String vWebPageName;
    private String vCallBack;
    private String vTurnWithSensor;
    private Dialog dialog;
    /**
     * Passed to Camera.open when the device has more than one camera; the value 1 switches the
     * JPEG and preview rotation to 270 degrees instead of 90.
     */
    private int cameraId = 0;//后置
    private Camera.Parameters mParams;
    /**
     * Its parity only picks the flash icon; the torch on/off decision in setupFlashMode comes from
     * the camera's current flash mode.
     */
    private int countFlashClick = 0;
    private String[] permissions = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };
    /**
     * Working slot for getCameraInstance, separate from mCamera; it is reset to null at the start
     * of each open so a failed open returns null.
     */
    private Camera camera = null;
    private SensorManager sm;
    private Sensor sensor;
    private String edit;
    private String vPhotoName;
    /**
     * Read with Bundle.getInt, so a missing extra gives 0; passed to
     * ImageFactory.transDataToBitmap when decoding a shot.
     */
    private int targetWidth;//目标压缩大小
    private RelativeLayout relativeLayout;
    private MTextView titleName;
    private Handler handler;
    private OrientationSensorListener listener;
    private ImageView editPic;//编辑按钮
    /**
     * Local path of the current shot: first the saved JPEG, then the path WaterMask.draw returns;
     * the ok and edit buttons both read it.
     */
    private String filePath;
    private String base64Img;//存储base64string
    private TextView toast;
    private ImageButton button_cancel;
    private ImageButton button_ok;
    /**
     * Runs after takePicture delivers JPEG bytes. It builds a watermark, decodes and rotates the
     * bitmap, saves it, and draws the watermark. It then freezes the preview and swaps the capture
     * controls for cancel and ok.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            WaterMask.WaterMaskParam param = new WaterMask.WaterMaskParam();
            param.txt.add("FAW");

            //判断时间，变化水印所在位置
            Calendar cd = Calendar.getInstance();
            int day = cd.get(Calendar.DATE);
            Log.d("SSSGPS",day+"天数");
            if (day >0 && day < 9) {
                Log.d("SSSGPS","1,2,3,4,5,6,7,8");
                param.location  = WaterMask.DefWaterMaskParam.Location.left_top;
            }
            else if (day > 8 && day < 17) {
                Log.d("SSSGPS","9,10,11,12,13,14,15,16");
                param.location = WaterMask.DefWaterMaskParam.Location.right_top;
            }
            else if (day > 16 && day < 25) {
                Log.d("SSSGPS","17,18,19,20,21,22,23,24");
                param.location = WaterMask.DefWaterMaskParam.Location.right_bottom;
            }
            else if (day > 24 && day < 32) {
                Log.d("SSSGPS","25,26,27,28,29,30,31");
                param.location = WaterMask.DefWaterMaskParam.Location.left_bottom;
            }
            param.itemCount = 30;
            param.txtColor = getResources().getColor(R.color.watie_color);

            Matrix matrix = new Matrix();
            matrix.reset();
            //根据手机方向调整图片
            if (ChangeOrientationHandler.direction == 0) {
                matrix.postRotate(0);
            } else if (ChangeOrientationHandler.direction == 1) {
                matrix.postRotate(270);
            } else if (ChangeOrientationHandler.direction == 2) {
                matrix.postRotate(90);
            }

            Bitmap timage = ImageFactory.transDataToBitmap(data, targetWidth, matrix);
            //横向图片转为竖向
            if (timage.getWidth() > timage.getHeight()) {
                timage = rotaingImageView(90, timage);
            }
            // If saving throws, filePath keeps its earlier value (null before the first shot) and
            // the next block works from that value.
            try {
                filePath = ImageFactory.saveFile(timage, vPhotoName + ".jpg", vFileDir);//filePath为保存图片的本地路径
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // This encoding is of the file before the watermark is drawn; the ok button
                // encodes filePath again, so the callback gets the watermarked file.
                base64Img = Img2Base64Util.encodeBase64File(filePath);
                filePath = WaterMask.draw(MaintainCameraActivity.this, timage, filePath, param);
            } catch (Exception e) {
                Toast.makeText(MaintainCameraActivity.this, "文件缓存失败,请检查存储权限。", Toast.LENGTH_SHORT).show();
                finish();
            }


            // Keeps the captured frame on screen until cancel or ok restarts the preview.
            mCamera.stopPreview();
            button_cancel.setVisibility(View.VISIBLE);
            button_ok.setVisibility(View.VISIBLE);
            imgFlash.setVisibility(View.GONE);
        }

    };

    private void showOcrScanBorder(){
    }

    /**
     * Does nothing but show a toast when the device reports no flash. Otherwise it flips between
     * torch and off depending on the mode the camera reports now. If setParameters throws, it
     * shows the same toast and the mode stays unchanged.
     */
    private void setupFlashMode() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Toast.makeText(getApplicationContext(), R.string.ocr_scan_start_flash_err, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mCamera != null) {
            if (countFlashClick % 2 == 1)
                imgFlash.setBackgroundResource(R.drawable.ocr_flash_off);
            else
                imgFlash.setBackgroundResource(R.drawable.ocr_flash_on);
            Camera.Parameters parameters = mCamera.getParameters();
            if (!parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                try {
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.ocr_scan_start_flash_err, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                try {
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.ocr_scan_start_flash_err, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Log.i(TAG, "onCreate: 进来了？");
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_new_camera);
            relativeLayout = findViewById(R.id.relativeLayout);
            titleName = findViewById(R.id.titleName);
            back = findViewById(R.id.imgBack);
            toast = findViewById(R.id.toast);
            imgFlash = findViewById(R.id.imgFlash);
            ctx = getApplicationContext();
            editPic = findViewById(R.id.editPic);
            photoId = getIntent().getStringExtra("id");//获取拍照id
            title = getIntent().getStringExtra("title");//获取 title名称 头部显示
            page = getIntent().getStringExtra("list");//获取当前页面序列化数据列表
            vFileDir = getIntent().getStringExtra("vFilePath");//获取截图的保存路径
            vWebPageName = getIntent().getStringExtra("vWebPageName");//获取页面名称
            vCallBack = getIntent().getStringExtra("vCallBack");//获取Js回调方法
            targetWidth = getIntent().getExtras().getInt("targetWidth");//获取拍照图片大小
            vPhotoName = getIntent().getStringExtra("vPhotoName");//照片存储名称
            vTurnWithSensor = getIntent().getStringExtra("TurnWithSensor");//是否开启重力感应自适应屏幕
            edit = getIntent().getStringExtra("edit");//获取是否拍照后进行编辑
            Log.i(TAG, "vTurnWithSensor: 智行编号0" + vTurnWithSensor);

            // Sensor-driven orientation is on by default; any value other than "1" turns it off,
            // because later checks compare with "1".
            if (vTurnWithSensor == null || vTurnWithSensor.equals("")) {
                vTurnWithSensor = "1";
            }

            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("DealImage");
            // Paired with unregisterReceiver in onDestroy; the broadcast's "DealImage" extra is
            // expected to be "success" or "error".
            registerReceiver(myReceiver, mFilter);
            //申请本地存储权限
            Permission.verifyStoragePermissions(this);

            imgFlash.setOnClickListener(this);
            back.setOnClickListener(this);
            editPic.setOnClickListener(this);
            Log.i(TAG, "onCreate: 智行编号0" + vTurnWithSensor);

            try {
                // Each row is expected to carry VAttaType, VAttaNameVolk and, for getNext,
                // IsChange. Only the first matching row is used. If no row matches, startIndex
                // stays 0 and the title is not set.
                jsonArray = new JSONArray(page);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject row = jsonArray.getJSONObject(i);
                    if (photoId.equals(row.getString("VAttaType"))) {
                        startIndex = i;
                        // The bounds are the pixel width of the row's name and one line's height;
                        // the height comes from font metrics, so measuring "1" gives the same
                        // value as any text.
                        titleName.setTextBounds((int) getTextViewLength(titleName, jsonArray.getJSONObject(i).getString("VAttaNameVolk")), (int) getTextHeight(titleName, "1"));
                        titleName.setText(jsonArray.getJSONObject(startIndex).getString("VAttaNameVolk"));
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "onCreate: 智行编号1");
            // Validate if a camera device exists
            if (!checkCameraHardware(this)) {
                return;
            }
            // Open an instance of the primary camera and retrieve its info.
            mCamera = getCameraInstance(cameraId);
            if ("1".equals(vTurnWithSensor)) {
                //获取传感器服务
                handler = new ChangeOrientationHandler(this, mCamera, relativeLayout);
                sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//获取加速度传感器
                listener = new OrientationSensorListener(handler);
                sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
            }
            Log.i(TAG, "onCreate: 智行编号2");
            // check if we have acces to the camera
            if (mCamera == null) {
                CustomWidget.cToastL(ctx, "打开摄像头失败，请在手机应用权限管理软件中打开权限。");
                return;
            }

            Log.i(TAG, "onCreate: 智行编号3");
            // 创建预览视图
            mPreview = new CameraPreview(this, mCamera);
            // Returning false leaves every touch unconsumed, so it passes on to other handlers.
            mPreview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Set the Preview view as the content of our activity.
            preview = findViewById(R.id.camera_preview);
            preview.addView(mPreview);

            showOcrScanBorder();

            captureButton = findViewById(R.id.button_capture);
            captureButton.setOnClickListener(this);
            button_cancel = findViewById(R.id.button_cancel);
            button_cancel.setOnClickListener(this);
            button_ok = findViewById(R.id.button_ok);
            button_ok.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测相机是否存在
     *
     * @param context
     * @return
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // 该设备有相机
            return true;
        } else {
            // 该设备没相机
            return false;
        }
    }

    /**
     * 相机实例、初始化相机
     *
     * @param cameraId
     * @return
     */
    public Camera getCameraInstance(int cameraId) {
        // On a device with more than one camera it opens the requested id; otherwise it uses
        // Camera.open(). Any RuntimeException from opening or configuring is logged. If the open
        // itself fails, it returns null. If only setParameters fails, it returns a camera with its
        // default settings.
        int numberOfCameras = Camera.getNumberOfCameras();
        camera = null;//打开失败时不返回已释放的相机
        try {
            if (numberOfCameras > 1) {
                camera = Camera.open(cameraId);   //1:前置,0:后置
            } else {
                camera = Camera.open();
            }
            mParams = camera.getParameters();

            List<String> focusModes = camera.getParameters().getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {//不支持的对焦模式会使参数设置失败
                mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            List<Camera.Size> previewSizes = mParams.getSupportedPreviewSizes();
            List<Camera.Size> pictureSizes = mParams.getSupportedPictureSizes();
            // The argument order does not matter to the size matcher, because it normalises the
            // ratio to short side over long side.
            int mHeight = DisplayUtil.getHeight(MaintainCameraActivity.this);
            int mWidth = DisplayUtil.getWidth(MaintainCameraActivity.this);
            Camera.Size size = getAdapterPreviewSize(previewSizes, mWidth, mHeight);
            if (size != null) {//取到合适的预览尺寸
                mParams.setPreviewSize(size.width, size.height);
                getAdapterPictureSize(pictureSizes, size.width, size.height);
                //照片取支持的最大尺寸
                Camera.Size maxSize = pictureSizes.get(0);
                for (int i = 0; i < pictureSizes.size(); i++) {
                    if (pictureSizes.get(i).width > maxSize.width) {
                        maxSize = pictureSizes.get(i);
                    }
                }
                mParams.setPictureSize(maxSize.width, maxSize.height);

            } else {//取不到合适的预览尺寸,取支持的最大尺寸
                // With no matching preview size, both the picture and the preview use the widest
                // size the camera lists.
                Camera.Size maxSize = pictureSizes.get(0);
                for (int i = 0; i < pictureSizes.size(); i++) {
                    if (pictureSizes.get(i).width > maxSize.width) {
                        maxSize = pictureSizes.get(i);
                    }
                }
                Camera.Size maxSizePreview = previewSizes.get(0);
                for (int i = 0; i < previewSizes.size(); i++) {
                    if (previewSizes.get(i).width > maxSizePreview.width) {
                        maxSizePreview = previewSizes.get(i);
                    }
                }
                mParams.setPictureSize(maxSize.width, maxSize.height);
                mParams.setPreviewSize(maxSizePreview.width, maxSizePreview.height);

            }
            mParams.setPictureFormat(PixelFormat.JPEG);
            // The same angle goes to setRotation (JPEG orientation) and setDisplayOrientation
            // (preview), which keeps them in step for a portrait screen.
            if (cameraId == 1) {//切换成前置摄像头
                mParams.setRotation(270);
                camera.setDisplayOrientation(270);
            } else {//后置摄像头
                mParams.setRotation(90);//90度-竖屏
                camera.setDisplayOrientation(90);//设置预览竖屏状态
            }


            camera.setParameters(mParams);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }


        return camera;
    }

    //根据角度调整bitmap
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After onStop has released the camera, this reopens it and hands it to the existing
        // preview. If onCreate never built the preview, it recreates the activity so onCreate runs
        // again with a camera available.
        if (mCamera == null) {//一些特殊情况,如关闭相机中断等,重新打开
            if (!checkCameraHardware(this)) {
                return;
            }
            mCamera = getCameraInstance(cameraId);
            if (mCamera == null) {
                CustomWidget.cToastL(ctx, "打开摄像头失败，请在手机应用权限管理软件中打开权限。");
                return;
            }
            if (mPreview == null) {//onCreate时相机未打开,预览和按钮未建,重建页面
                recreate();
                return;
            }
            mCamera.startPreview();
            mPreview.setCamera(mCamera);//更新预览相机
        }
        // Every start returns the controls to the capture state, hiding cancel, ok and edit even
        // if a shot was waiting for confirmation.
        captureButton.setVisibility(View.VISIBLE);
        imgFlash.setVisibility(View.VISIBLE);
        button_cancel.setVisibility(View.GONE);
        button_ok.setVisibility(View.GONE);
        editPic.setVisibility(View.INVISIBLE);
    }

    private float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }

    /**
     * Height is descent minus ascent of the view's paint, so it is one line's height whatever the
     * text.
     */
    private static float getTextHeight(TextView textView, String text) {
        Paint paint = textView.getPaint();
        float textHeight = paint.descent() - paint.ascent();
        return textHeight;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCamera == null) {
            return;
        }
        // Releasing here frees the camera for other apps while the screen is hidden; onStart
        // reopens it.
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();        // release the camera for other applications
            // Setting the field to null is what makes onStart reopen the camera and makes onClick
            // ignore the capture button.
            mCamera = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Capture is ignored without an open camera. The capture and flash controls hide at once,
        // and the callback later shows cancel and ok. The edit button is shown only for edit
        // values "1" or "2".
        if (v.getId() == R.id.button_capture && mCamera != null) {//拍照按钮,相机重开失败时不拍
            mCamera.takePicture(null, null, mPicture);
            captureButton.setVisibility(View.GONE);
            imgFlash.setVisibility(View.GONE);
            if (edit == null) {
                return;
            }
            Log.i("PhotoEdit", "前端获取数据" + edit);
            if (edit.equals("1") || edit.equals("2")) {
                editPic.setVisibility(View.VISIBLE);
            } else
                editPic.setVisibility(View.INVISIBLE);
            Log.e("PhotoEdit", "点击拍照");
        } else if (v.getId() == R.id.button_cancel) {
            // Discards the shot on screen by restarting the preview; the saved file is not
            // deleted.
            mCamera.startPreview();
            captureButton.setVisibility(View.VISIBLE);
            imgFlash.setVisibility(View.VISIBLE);
            editPic.setVisibility(View.INVISIBLE);
            button_cancel.setVisibility(View.GONE);
            button_ok.setVisibility(View.GONE);
        } else if (v.getId() == R.id.button_ok) {

            try {
                // Encodes the final, watermarked file. The loading dialog then stays up until the
                // DealImage broadcast dismisses it, or until the last-row check below.
                base64Img = Img2Base64Util.encodeBase64File(filePath);//对最后文件进行base64编码
                dialog = UpLoadImgProgress.createLoadingDialog(MaintainCameraActivity.this, "飙车上传中...", ChangeOrientationHandler.direction);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Sets a 100 dp square size on the dialog's window attributes before showing it.
                lp.height = DisplayUtil.dip2px(MaintainCameraActivity.this, 100);
                lp.width = DisplayUtil.dip2px(MaintainCameraActivity.this, 100);

                dialog.show();
                captureButton.setVisibility(View.VISIBLE);
                imgFlash.setVisibility(View.VISIBLE);
                button_cancel.setVisibility(View.GONE);
                editPic.setVisibility(View.GONE);
                button_ok.setVisibility(View.GONE);
                mCamera.startPreview();
                //通过js回调返回照片结果
                GetPhothoResult gpo = new GetPhothoResult();
                try {
                    JSONObject mJObject = new JSONObject();
                    mJObject.put("PhotoName", photoId);
                    // Line breaks are removed so the base64 text is one unbroken string in the
                    // JSON.
                    mJObject.put("Base64Str", base64Img.replaceAll("\n", ""));
                    gpo.setResult(mJObject);
                    gpo.setPath("file://"+filePath);
                    String json = gpo.getStrResult();
                    // If building the JSON fails, a result with flag "0" and the exception message
                    // goes to the same callback instead.
                    invokeJsMethod(vWebPageName, vCallBack, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    //执行失败
                    gpo.setvSuccessFlag("0");
                    gpo.setvMessage(e.getMessage());
                    String json = gpo.getStrResult();
                    invokeJsMethod(vWebPageName, vCallBack, json);
                }
                // On the last row the screen closes at once; earlier rows wait for the broadcast,
                // which calls getNext to move on.
                if (startIndex == jsonArray.length() - 1) {
                    dialog.dismiss();
                    finish();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(MaintainCameraActivity.this, "文件缓存失败,请检查存储权限。", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        else if (v.getId() == R.id.imgBack) {//结束当前页面
            finish();
        } else if (v.getId() == R.id.editPic) {//1-涂鸦   2-旋转
            // Mode "1" opens the full-screen doodle editor with red, scalable paint; "2" opens the
            // rotate editor with transparent paint and no scaling. Each editor gets photoId, the
            // callback and the page name so it can report back itself. This screen finishes at
            // once.
            if (edit.equals("1")) {
                DoodleParams params = new DoodleParams();
                params.mIsFullScreen = true;
                params.mImagePath = filePath;//原始图片
                params.mPaintUnitSize = 6;//涂鸦笔宽度与“上下文件框的文字大小”的比例
                params.mPaintColor = Color.RED;//默认的画笔颜色
                params.mSupportScaleItem = true;//支持缩放、移动

                DoodleActivity.startActivityForResult(this, params, REQ_CODE_DOODLE,photoId,vCallBack,vWebPageName);
                finish();
            } else if (edit.equals("2")) {
                DoodleParams params = new DoodleParams();
                params.mIsFullScreen = false;
                params.mImagePath = filePath;//原始图片
                params.mPaintUnitSize = 6;//涂鸦笔宽度与“上下文件框的文字大小”的比例
                params.mPaintColor = Color.TRANSPARENT;//默认的画笔颜色
                params.mSupportScaleItem = false;//不支持缩放、移动
                RotateActivity.startActivityForResult(this, params, REQ_CODE_DOODLE,photoId,vCallBack,vWebPageName);
                finish();

            }

        } else if (v.getId() == R.id.imgFlash) {
            // Incremented before setupFlashMode, so the first tap gives an odd count and sets the
            // "off" icon.
            countFlashClick++;
            setupFlashMode();
        }
    }

    //调用js方法
    @Override
    public void invokeJsMethod(String vWebPageName, String vCallback, String json) {
        // Calls the callback in every webview whose original URL contains vWebPageName, so several
        // may receive it. JSONObject.quote turns the JSON into a JavaScript string literal; for
        // example, callback "cb" runs javascript:cb("{...}").
        ArrayList<IWebview> webs = SDK.obtainAllIWebview();
        //获取当前所有webView
        for (int i = 0; i < webs.size(); i++) {
            IWebview iWebview = webs.get(i);
            // 根据url区分不同的视图
            if (iWebview.getOriginalUrl().contains(vWebPageName)) {
                String jsMethod = "javascript:" + vCallback + "(" + JSONObject.quote(json) + ")";
                iWebview.evalJS(jsMethod);
            }
        }
    }

    public void uploadCallback(String s) {
        Log.e("--------------------", s);
    }

    /**
     * "success" moves to the next row and "error" shows the inline error; in every case the upload
     * dialog is dismissed.
     */
    public BroadcastReceiver myReceiver = new
            BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.e("BroadcastReceiver", "BroadcastReceiver");
                    String str = intent.getStringExtra("DealImage");//收到的是字符串
                    Log.i(TAG, "onReceive: " + str);
                    if ("success".equals(str)) {
                        getNext();
                    } else if ("error".equals(str)) {
                        showToast();
                    }
                    dialog.dismiss();
                }
            };

    /**
     * Scans forward from the current row, advancing startIndex with the pre-increment. The first
     * later row with IsChange 1 becomes current, with its title and photoId. If none remains, the
     * screen closes. The bound of length minus 1 keeps the pre-incremented index inside the array.
     * Example: with IsChange values [1,0,1] and startIndex 0, row 1 is skipped and row 2 is
     * chosen.
     */
    private void getNext() {
        try {
            for (int i = startIndex; i < jsonArray.length() - 1; i++) {
                Log.i(TAG, "getNext: " + startIndex + jsonArray.getJSONObject(startIndex).getInt("IsChange"));
                if (jsonArray.getJSONObject(++startIndex).getInt("IsChange") == 1) {
                    titleName.setTextBounds((int) getTextViewLength(titleName, jsonArray.getJSONObject(startIndex).getString("VAttaNameVolk")), (int) getTextHeight(titleName, "1"));
                    titleName.setText(jsonArray.getJSONObject(startIndex).getString("VAttaNameVolk"));
                    photoId = jsonArray.getJSONObject(startIndex).getString("VAttaType");
                    showOcrScanBorder();
                    return;
                }
            }
            finish();//后面没有需要拍的照片
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, which happens only after the layout is set.
        unregisterReceiver(myReceiver);
    }

    /**
     * Shows the error text with a fade animation and hides it again 3000 ms later on the main
     * thread's looper.
     */
    public void showToast() {
        toast.setText("错误，联系技术人员解决");
        toast.setVisibility(View.VISIBLE);
        Animation alphaAnimation = AnimationUtils.loadAnimation(
                MaintainCameraActivity.this, R.anim.alpha_anim);
        toast.startAnimation(alphaAnimation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.setVisibility(View.INVISIBLE);
            }

        }, 3000);
    }

    @Override
    protected void onPause() {
        // sm is non-null only when sensor rotation was set up in onCreate, so with sensor rotation
        // off no listener is touched; the preview view is hidden while the screen is paused.
        if ("1".equals(vTurnWithSensor) && sm != null) {
            sm.unregisterListener(listener);
        }
        if (mPreview != null)
            mPreview.setVisibility(View.INVISIBLE);
        Log.e("onPause", "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Re-registers the same listener and sensor that onPause removed, at the rate onCreate
        // used.
        if ("1".equals(vTurnWithSensor) && sm != null) {
            sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        if (mPreview!= null)
            mPreview.setVisibility(View.VISIBLE);
        Log.e("onResume", "onResume");
        super.onResume();
    }

    /**
     * 横竖屏切换预览视图偏移  手动横竖屏切换
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape uses 0 degrees and any other orientation uses 90, matching the portrait
        // setting getCameraInstance gives the back camera.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCamera.setDisplayOrientation(0);
        } else {
            mCamera.setDisplayOrientation(90);
        }

    }

    /**
     * 自适应尺寸 尽可能不变形
     * @param sizeList
     * @param width
     * @param height
     * @return
     */
    private Camera.Size getAdapterPictureSize(List<Camera.Size> sizeList, int width, int height){
        // Compares short side over long side, raised to at least 0.5; for example, a 1080x2340
        // screen gives 0.4615, which becomes 0.5. Only sizes with height at least 1000 and a ratio
        // within 0.002 qualify. A later match replaces the kept one unless the kept one is at
        // least as large on both sides, so larger sizes win.
        Camera.Size retSize = null;//为空代表适应不了
        double screenProp = (double) height / (double) width;//保证高度大于宽度
        if (screenProp > 1) {
            screenProp = (double) width / (double) height;
        }
        if (screenProp < 0.5) {
            screenProp = 0.5;
        }

        for (Camera.Size size : sizeList) {
            double cameraProp = (double) size.height / (double) size.width;//保证高度大于宽度
            if (cameraProp > 1) {
                cameraProp = (double) size.width / (double) size.height;
            }
            if (size.height >= 1000) {
                if (Math.abs(cameraProp - screenProp) < 0.002) {
                    if (retSize != null && retSize.width >= size.width && retSize.height >= size.height) {
                        continue;
                    } else {
                        retSize = size;
                    }
                }
            }
        }
        return retSize;
    }

    /**
     * 自适应尺寸 尽可能不变形
     * @param sizeList
     * @param width
     * @param height
     * @return
     */
    private Camera.Size getAdapterPreviewSize(List<Camera.Size> sizeList, int width, int height){
        // The first pass needs height 700 to 1200 and an exactly equal ratio, and it keeps the
        // smaller size. A candidate is skipped when the kept one is no larger on both sides; for
        // example, with a 1080x1920 screen (0.5625), 1280x720 beats 1920x1080 in either order. If
        // nothing matches, a second pass allows height 600 and above within 0.026 of the screen
        // ratio. A null result means no size fit.
        Camera.Size retSize = null;//为空代表适应不了
        double screenProp = (double) height / (double) width;//保证高度大于宽度
        if (screenProp > 1) {
            screenProp = (double) width / (double) height;
        }
        if (screenProp < 0.5) {
            screenProp = 0.5;
        }
        for (Camera.Size size : sizeList) {
            double cameraProp = (double) size.height / (double) size.width;//保证高度大于宽度
            if (cameraProp > 1) {
                cameraProp = (double) size.width / (double) size.height;
            }
            if (size.height >= 700) {
                if (size.height <= 1200) {
                    if (cameraProp == screenProp) {
                        if (retSize != null && retSize.width <= size.width && retSize.height <= size.height) {
                            continue;
                        } else {
                            retSize = size;
                        }
                    }
                }

            }
        }
        if (retSize == null) {
            for (Camera.Size size : sizeList) {
                double cameraProp = (double) size.height / (double) size.width;//保证高度大于宽度
                if (cameraProp > 1) {
                    cameraProp = (double) size.width / (double) size.height;
                }
                if (size.height >= 600) {
                    if (Math.abs(cameraProp - screenProp) < 0.026) {
                        if (retSize != null && retSize.width <= size.width && retSize.height <= size.height) {
                            continue;
                        } else {
                            retSize = size;
                        }
                    }
                }
            }
        }
        return retSize;
    }

    /**
     * Both doodle callbacks only log; the editor handles the edited image and its callback on its
     * own.
     */
    @Override
    public void onSaved(IDoodle iDoodle, Bitmap bitmap, Runnable runnable) {
        Log.e("PhotoEdit", "涂鸦完成接口回调");
    }

    @Override
    public void onReady(IDoodle iDoodle) {
        Log.e("PhotoEdit", "涂鸦完成接口回调");
        //完成初始化
    }


}
