/*
 * Runs a camera screen that recognises a card, plate or document in live preview frames and hands
 * the result to a web page. onCreate reads the intent extras (target page, image folder, photo
 * name, product code, orientation) and maps the product code to a recognition kernel type. It then
 * starts the kernel and builds the views. surfaceCreated opens the camera, and initCamera picks a
 * preview size and routes every frame to onPreviewFrame. On the first frame the kernel accepts,
 * the frame is rotated, scaled, saved as JPEG and base64-encoded, then passed with the OCR text to
 * getPhotoCallback in each matching web view before the activity finishes. onStop and
 * surfaceDestroyed release the camera and kernel, and surfaceCreated rebuilds them.
 */
package com.qm.dms.dmscamera.ocr.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qm.dms.dmscamera.ChangeOrientationHandler;
import com.qm.dms.photohelper.Img2Base64Util;
import com.qm.dms.photohelper.ImageFactory;
import com.qm.dms.dmscamera.ocr.Helper.QMOcrApiAbout;
import com.qm.dms.dmscamera.ocr.Utils.DmsOcrUtils;
import com.qm.dms.dmscamera.ocr.Utils.NavigationBarHeightUtils;
import com.qm.dms.dmscamera.ocr.Utils.StreamEmpowerFileUtils;
import com.qm.dms.dmscamera.ocr.View.QMCardViewfinderView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the surface callback and the preview-frame receiver: findView registers it with
 * the SurfaceHolder and initCamera registers it with the camera.
 */
public class QMOcrActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private ImageButton ibBack, ibFlashOn, ibChange;
    /**
     * Counts flash-button taps. Only its parity is read, to pick the button image.
     */
    private int ibFlashOnClickTime;
    private TextView tvSign;
    private TranslateAnimation horizontalAnimation;
    private TranslateAnimation verticalAnimation;
    private String TAG = "QMOcrActivity";
    /**
     * Root of external storage. data2file writes the photo into the folder PATH/vImgPath.
     */
    private String PATH = Environment.getExternalStorageDirectory().toString();
    private SurfaceView mSurfaceView;     // 图像显示界面

    private ImageView mScanHorizontalLineImageView;
    private ImageView mScanVerticalLineImageView;

    private SurfaceHolder surfaceHolder;  // 管理SurfaceView
    @SuppressWarnings("unused")
    private int preWidth = 0, preHeight = 0;     // 保存预览尺寸
    private Camera mCamera;
    private Vibrator mVibrator;
    private Bitmap bitmap;
    private int screenWidth, screenHeight;
    @SuppressWarnings("unused")
    private QMCardViewfinderView myView = null;

    private QMOcrApiAbout ocrApiAbout;
    /**
     * True only between a successful OcrKernalInit and the matching OcrKernalUnInit. It stops a
     * second init and lets onStop and surfaceDestroyed uninit at most once between them.
     */
    private boolean bInitKernal = false;
    /**
     * While this dialog is showing, onPreviewFrame skips recognition. It also displays any error
     * raised during a frame.
     */
    private AlertDialog alertDialog = null;

    private boolean isBackside = false;
    private String resultStr = "";
    private RelativeLayout mainRl;

    /**
     * Matched as a substring of each web view's original URL to choose which pages get the
     * callback.
     */
    private String vWebPageName;
    private String vImgPath;
    /**
     * Base name of the saved JPEG and the first argument of the JavaScript callback.
     */
    private String vPhotoName;
    /**
     * Both this field and base64Img are filled by data2file and read by invokeJsMethod, so
     * data2file must run first.
     */
    private String strCaptureFilePath;
    private String base64Img;
    /**
     * Decimal text that initCardKernal parses to set the recognition sub-type. It is set by
     * getProductType and stays null for an unknown code.
     */
    private String certType;
    //1：竖屏
    //2：横屏
    private String activityDirection = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        vWebPageName = intent.getStringExtra("WebPageName");
        vImgPath = intent.getStringExtra("ImagePath");
        vPhotoName = intent.getStringExtra("PhotoName");
        String productType = intent.getStringExtra("ProductType");
        // Must run before initCardKernal and findView, because both read productType. A missing
        // ProductType extra makes the string switch throw NullPointerException.
        getProductType(productType);
        String dic = intent.getStringExtra("ActivityDirection");
        // Only "0" or "1" replace the default "2". Any other value, or a missing extra, keeps
        // landscape.
        if (null != dic && (dic.equals("0") || dic.equals("1")))
            activityDirection = intent.getStringExtra("ActivityDirection");

        // "0" matches neither branch, so the system orientation is left as is.
        if ("1".equals(this.activityDirection)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("2".equals(this.activityDirection)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Android requires window features to be requested before setContentView, which comes
        // later in this method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        try {
            // A failed copy is only printed, and start-up continues to the kernel init.
            StreamEmpowerFileUtils.copyDataBase(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The dialog must exist before initCardKernal, which may call setTitle on it.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        // On failure the kernel init calls finish, yet the rest of onCreate still runs and builds
        // the views.
        initCardKernal();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(com.qm.dms.dmscamera.R.layout.dms_activity_idcard_camera);
        // findView also sets screenWidth and screenHeight, which the next lines read.
        findView();
        RelativeLayout.LayoutParams mScanHorizontalLineLl = (RelativeLayout.LayoutParams) mScanHorizontalLineImageView.getLayoutParams();
        // The scan line is two thirds of the screen width: for example, 1080 px gives 720 px.
        mScanHorizontalLineLl.width = screenWidth - screenWidth / 3;
        mScanHorizontalLineImageView.setLayoutParams(mScanHorizontalLineLl);
        // Portrait ("1") gets the vertical sweep. Both "0" and "2" get the horizontal one.
        if ("1".equals(this.activityDirection)) {
            VerAnimation();
        } else {
            horAnimation();
        }
    }

    /////////////////////////////////////////////////
    ///////控件初始化
    /////////////////////////////////////////////////
    @SuppressWarnings("deprecation")
    private void findView() {
        mSurfaceView = (SurfaceView) findViewById(com.qm.dms.dmscamera.R.id.etop_sv);
        mainRl = (RelativeLayout) findViewById(com.qm.dms.dmscamera.R.id.etop_rl_main);
        ibBack = (ImageButton) findViewById(com.qm.dms.dmscamera.R.id.etop_ib_back);
        ibFlashOn = (ImageButton) findViewById(com.qm.dms.dmscamera.R.id.etop_ib_flash_on);
        ibChange = (ImageButton) findViewById(com.qm.dms.dmscamera.R.id.etop_ib_change);
        tvSign = (TextView) findViewById(com.qm.dms.dmscamera.R.id.etop_tv_sign);
        mScanHorizontalLineImageView = (ImageView) findViewById(com.qm.dms.dmscamera.R.id.etop_iv_scan_horizontal);
        mScanVerticalLineImageView = (ImageView) findViewById(com.qm.dms.dmscamera.R.id.etop_iv_scan_vertical);

        // Screen size is read here. initCamera uses it later, from surfaceCreated, to choose the
        // preview size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int viewWidth = 0;
        int viewHeigh = 0;

        // 设置返回按钮大小
        viewWidth = (int) getResources().getDimension(com.qm.dms.dmscamera.R.dimen.ocr_button_size);
        // The back button is a square sized from a dimension resource and pinned top-left with the
        // margin resource.
        viewHeigh = (int) getResources().getDimension(com.qm.dms.dmscamera.R.dimen.ocr_button_size);
        RelativeLayout.LayoutParams layoutParamibBack = new RelativeLayout.LayoutParams(viewWidth, viewHeigh);// 长宽
        layoutParamibBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);// 居左
        layoutParamibBack.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);// 居顶
        layoutParamibBack.leftMargin = (int) getResources().getDimension(com.qm.dms.dmscamera.R.dimen.ocr_button_margin);// 外边距
        layoutParamibBack.topMargin = (int) getResources().getDimension(com.qm.dms.dmscamera.R.dimen.ocr_button_margin);// 外边距
        ibBack.setLayoutParams(layoutParamibBack);

        // 设置闪关灯按钮大小
        viewHeigh = viewWidth;
        RelativeLayout.LayoutParams layoutParamibFlashOn = new RelativeLayout.LayoutParams(viewHeigh, viewHeigh);// 长宽
        layoutParamibFlashOn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);// 居右
        layoutParamibFlashOn.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);// 居顶
        layoutParamibFlashOn.rightMargin = (int) getResources().getDimension(com.qm.dms.dmscamera.R.dimen.ocr_button_margin);// 外边距
        layoutParamibFlashOn.topMargin = (int) getResources().getDimension(com.qm.dms.dmscamera.R.dimen.ocr_button_margin);// 外边距
        ibFlashOn.setLayoutParams(layoutParamibFlashOn);

        // 设置切换按钮大小
        int changeButtonSize = (int) (screenWidth * 0.066796875);
        viewHeigh = changeButtonSize;
        RelativeLayout.LayoutParams layoutParamibChange = new RelativeLayout.LayoutParams(changeButtonSize, viewHeigh);// 长宽
        layoutParamibChange.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);// 居左
        layoutParamibChange.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);// 垂直居中
        layoutParamibChange.leftMargin = viewWidth / 2;// 外边距
        ibChange.setLayoutParams(layoutParamibChange);

        // 设置标志控件
        RelativeLayout.LayoutParams layoutParamtvSign = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);// 长宽
        layoutParamtvSign.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);// 居中
        tvSign.setLayoutParams(layoutParamtvSign);
        // Both branches set the same colour and a text size of screenHeight / 20 px: for example,
        // 1080 px high gives 54 px.
        if (isBackside) {
            tvSign.setTextColor(Color.GREEN);
            tvSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 20);
        } else {
            tvSign.setTextColor(Color.GREEN);
            tvSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 20);
        }

        // 获取虚拟按键的高度
        navigationBarHeight = NavigationBarHeightUtils.getNavigationBarHeight(this);

        // 扫描框的获取
        if (null == myView) {
            myView = new QMCardViewfinderView(this, screenWidth, screenHeight);
            myView.setShowTipMsg(false);
            myView.setViewType(productType);
            mainRl.addView(myView);
        }
        // Registering the callback makes this activity receive surfaceCreated, which is where the
        // camera is opened.
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.setFocusable(true);

        // 点击对焦，对焦成功后恢复连续对焦
        mSurfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Any focus run already in progress is cancelled before the mode is changed.
                mCamera.cancelAutoFocus();
                Parameters params = mCamera.getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(params);
                mCamera.autoFocus(new AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            Camera.Parameters paras = mCamera.getParameters();
                            paras.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            mCamera.setParameters(paras);
                        }
                    }
                });
            }
        });

        // Listeners are attached only after all buttons have been found above.
        mOnClick();
    }

    /////////////////////////////////////////////////
    ///////控件监听
    /////////////////////////////////////////////////
    private void mOnClick() {
        // Back closes the screen without calling the web page.
        ibBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                QMOcrActivity.this.finish();
            }
        });
        ibFlashOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The counter is increased before the flash-feature check, so taps on a device
                // without a flash still change its parity.
                ibFlashOnClickTime++;
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    Toast.makeText(getApplicationContext(), com.qm.dms.dmscamera.R.string.ocr_scan_start_flash_err, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != mCamera) {
                    // An odd count shows the flash-off image and an even count shows the flash-on
                    // image.
                    if (ibFlashOnClickTime % 2 == 1) {// 开灯
                        ibFlashOn.setBackground(getResources().getDrawable(com.qm.dms.dmscamera.R.drawable.btn_scan_flash_off));
                    } else { // 关灯
                        ibFlashOn.setBackground(getResources().getDrawable(com.qm.dms.dmscamera.R.drawable.btn_scan_flash_on));
                    }
                    Camera.Parameters parameters = mCamera.getParameters();
                    // The new mode comes from the camera's current flash mode, not from the
                    // counter: TORCH becomes OFF, and anything else becomes TORCH.
                    if (!parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        try {
                            // A rejected setParameters only shows a toast, and the button image
                            // has already been switched.
                            mCamera.setParameters(parameters);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), com.qm.dms.dmscamera.R.string.ocr_scan_start_flash_err, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        try {
                            mCamera.setParameters(parameters);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), com.qm.dms.dmscamera.R.string.ocr_scan_start_flash_err, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // The kernel is recreated here after onStop or surfaceDestroyed has released it, for
        // example when the user returns to the screen.
        if (null == ocrApiAbout) {
            initCardKernal();
        }
        if (mCamera == null) {
            try {
                // Camera.open() opens the first back-facing camera. Reading the parameters and
                // writing them back unchanged surfaces a failing camera before initCamera.
                mCamera = Camera.open();
                Camera.Parameters parameters = mCamera.getParameters();// 获取各项参数
                mCamera.setParameters(parameters); // 设置相机参数
            } catch (Exception e) {
                e.printStackTrace();
                // After a failure the half-open camera is released and the method returns. No
                // preview starts, so no frames reach the recognizer.
                if (null != mCamera) {
                    mCamera.release();
                    mCamera = null;
                }
                Toast.makeText(this, getResources().getString(com.qm.dms.dmscamera.R.string.ocr_scan_start_camera_err), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Runs for a camera opened just now and also for one kept from before.
        initCamera();
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // The camera is released before the kernel is uninitialised, so no further preview frame
        // calls into a kernel that is gone. The flag turns a repeat teardown after onStop into a
        // no-op.
        releaseCamera();

        if (bInitKernal) {
            ocrApiAbout.OcrKernalUnInit();
            bInitKernal = false;
            ocrApiAbout = null;
        }
    }

    //开启识别
    private void initCardKernal() {
        try {
            // Nothing happens once the kernel is ready. A new QMOcrApiAbout is built only after
            // teardown has set the field to null.
            if (!bInitKernal) {
                if (null == ocrApiAbout) {
                    // Type 0 means getProductType matched no code, and the activity is asked to
                    // finish.
                    if (this.productType == 0) {
                        alertDialog.setTitle("未指定识别类型");
                        finish();
                    }
                    ocrApiAbout = new QMOcrApiAbout(this.productType);
                }
                String pkgPath = "";
                // The licence file sits in the app's external cache folder and is named after the
                // user id.
                String licPath = getExternalCacheDir().getPath() + "/" + DmsOcrUtils.getUserId() + ".lic";
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                // The call passes the product type, the constant 2, the telephony manager and this
                // context. It returns 0 on success, and getMsgByCode turns any other code into
                // text.
                int nRet = ocrApiAbout.OcrKernalInit(pkgPath, licPath, DmsOcrUtils.getUserId(), productType, 2, tm, this);

                String info = "初始化识别核心 nRet=" + nRet + " " + DmsOcrUtils.getMsgByCode(nRet);
                Log.i(TAG, info);
                System.out.println(info);

                // On failure the method shows two toasts, keeps the flag false and closes the
                // screen.
                if (nRet != 0) {
                    Toast.makeText(this, getResources().getString(com.qm.dms.dmscamera.R.string.ocr_scan_init_err) + "[" + nRet + ":" + DmsOcrUtils.getMsgByCode(nRet) + "]", Toast.LENGTH_LONG).show();
                    bInitKernal = false;
                    Toast.makeText(this, "初始化OCR识别错误。", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    bInitKernal = true;
                    // certType is parsed as an int: for example, "2" selects the back of an ID
                    // card. A null certType throws NumberFormatException, which the catch below
                    // handles.
                    ocrApiAbout.setOcrRecogType(Integer.parseInt(this.certType));
                }
                // The licence end time is shown whether the init succeeded or not.
                DmsOcrUtils.showLicensesEndTime(this, ocrApiAbout.getOcrEndTime());
            }
        } catch (Exception e) {
            // Any exception here shows a toast and closes the activity, as a failed init does.
            Toast.makeText(this, "初始化OCR识别错误。", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        QMOcrActivity.this.finish();
    }


    /////////////////////////////////////////////////
    ///////相机初始化
    /////////////////////////////////////////////////
    private void initCamera() {
        // Precondition: mCamera is open. surfaceCreated calls this only after a successful open.
        Camera.Parameters parameters = mCamera.getParameters();
        List<Size> sizeList = parameters.getSupportedPreviewSizes();

        int cur = 0;
        int pos = 0;
        int preSize = 0;
        // The navigation bar height from findView is added to the width before matching.
        Size size = getOptimalPreviewSize(sizeList, screenWidth + navigationBarHeight, screenHeight);

        // The width and height read from the first entry are overwritten in the multi-size branch
        // below.
        int len = sizeList.size();
        int width = sizeList.get(0).width;
        int height = sizeList.get(0).height;

        int optimalWidth = size.width;
        int optimalHeight = size.height;

        // With a single supported size, that size is used directly.
        if (len == 1) {
            preWidth = optimalWidth;
            preHeight = optimalHeight;
        } else {
            // preSize starts at the optimal height, so the loop accepts only strictly smaller
            // heights and keeps the smallest one.
            preSize = optimalHeight;
            width = optimalWidth;
            height = optimalHeight;
            for (pos = 0; pos < len; pos++) {
                cur = sizeList.get(pos).height;

                // 筛选高度大于700、小于最优尺寸且宽高比一致的组合，取其中高度最小者
                if ((cur > 700) && (cur < optimalHeight) && (sizeList.get(pos).width * optimalHeight == cur * optimalWidth) && (cur < preSize)) {
                    preSize = cur;
                    width = sizeList.get(pos).width;
                    height = sizeList.get(pos).height;
                }
            }

            preWidth = width;
            preHeight = height;
        }

        // 设置拍照格式为JPEG
        parameters.setPictureFormat(ImageFormat.JPEG);
        // 设置预览分辨率
        parameters.setPreviewSize(preWidth, preHeight);
        // 设置自动对焦
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        if (parameters.isZoomSupported()) {
            // Zoom index 2 is requested when the camera supports zoom at all.
            parameters.setZoom(2);
        }
        try {
            // 绑定SurfaceHolder
            mCamera.setPreviewDisplay(surfaceHolder);
            setCameraDisplayOrientation(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 回调预览
        mCamera.setPreviewCallback(this);
        // 将参数设置到camera中
        mCamera.setParameters(parameters);

        // 开启预览
        mCamera.startPreview();
    }

    // 相机预览回调，对每一帧进行识别
    @SuppressLint("NewApi")
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame goes through the recognizer until one succeeds. Frames that arrive while the
        // dialog is showing are dropped.
        try {
            if (!alertDialog.isShowing()) {
                // A 256-char buffer is passed with its length and the frame's byte length. The
                // direction is 1 for portrait and 0 otherwise.
                char[] text = new char[256];
                int direction = 0;
                if ("1".equals(this.activityDirection)) {
                    direction = 1;
                }
                int nRet = ocrApiAbout.OcrRecognizeNV21(data, preWidth, preHeight, text, text.length, data.length, direction);
                // A return value of 0 marks a recognised frame. Any other value drops the frame
                // and waits for the next one.
                if (0 == nRet) {
                    // 识别成功后移除预览回调
                    camera.setOneShotPreviewCallback(null);
                    // 震动提示
                    mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
                    mVibrator.vibrate(50);

                    // The frame is decoded at the preview size into an RGB_565 bitmap. data2file
                    // then fills strCaptureFilePath and base64Img, which invokeJsMethod reads, so
                    // this order must hold.
                    int[] imgPS = convertYUV420_NV21toARGB8888(data,
                            preWidth, preHeight);

                    bitmap = Bitmap.createBitmap(imgPS, preWidth,
                            preHeight, Bitmap.Config.RGB_565);
                    data2file(bitmap);

                    // The result text is taken from getOcrResult, not from the char buffer.
                    String ocrStr = ocrApiAbout.getOcrResult();
                    base64Img.replaceAll("\n", "");
                    invokeJsMethod(vPhotoName, strCaptureFilePath, ocrStr);
                    // Closing right after a single delivery lets onStop release the camera and the
                    // kernel.
                    finish();
                }
            }
        } catch (Exception e) {
            // Any error during recognition, saving or the callback shows its message and closes
            // the screen.
            alertDialog.setMessage(e.getMessage());
            alertDialog.show();
            finish();
        }
    }

    private void invokeJsMethod(String vCfjlx, String vFilePath, String ocrResult) {
        // 1.获取所有Webvier
        ArrayList<IWebview> children = SDK.obtainAllIWebview();

        // Every web view whose original URL contains vWebPageName gets the call. If none matches,
        // the result is not delivered anywhere.
        for (int i = 0; i < children.size(); ++i) {
            // 2.找到要传值的Webview
          if (children.get(i).getOriginalUrl().contains(vWebPageName)) {
              // A null OCR result is sent as an empty string rather than escaped. Each web view
              // escapes the result afresh.
              String vOCRStr = ocrResult;
              if (vOCRStr == null)
                  vOCRStr = "";
              else
                  vOCRStr = escapeJsString(vOCRStr);
                // Line breaks are stripped from the base64 text before escaping, and this is
                // redone for each matching view.
                String base64Str = escapeJsString(base64Img.replaceAll("\n", ""));
                Log.d(TAG, "Cfjlx:" + vCfjlx + ",ocrStr:" + vOCRStr+"--"+base64Str);
                // Builds getPhotoCallback(photoName, base64Image, ocrText, filePath) with each
                // value inside a double-quoted JavaScript literal. Escaping keeps every value
                // within its quotes.
                String url = "javascript:getPhotoCallback(\"" + escapeJsString(vCfjlx) + "\",\"" + base64Str +"\",\"" + vOCRStr+"\",\"" + escapeJsString(vFilePath)+ "\")";
                children.get(i).evalJS(url);
            }
        }
    }

    private static String escapeJsString(String value) {
        // String.valueOf turns a null argument into the text "null" rather than throwing.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == '\'' || c == '%' || c == '<' || c == '>'
                    || c == (char) 0x2028 || c == (char) 0x2029) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onStop() {
        // Runs whenever the screen leaves view, including after finish. It closes the dialog,
        // releases the camera and, under the flag, uninitialises the kernel; surfaceCreated
        // rebuilds them on return.
        super.onStop();
        if (null != alertDialog) {
            alertDialog.cancel();
            alertDialog.dismiss();
        }
        releaseCamera();
        if (bInitKernal) {
            ocrApiAbout.OcrKernalUnInit();
            bInitKernal = false;
            ocrApiAbout = null;
        }


    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The frame callback is cleared first so no frame arrives during stop and release.
            // Nulling the field makes a second call a no-op and lets surfaceCreated reopen the
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Changes only the Parameters object passed in, to continuous-video focus on API 14 and above.
     * The caller must apply it with setParameters.
     */
    private void NewApis(Camera.Parameters parameters) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
    }

    /**
     * 相机显示转相
     *
     * @param cameraId 0：back 后相机 1：front前相机
     */
    public void setCameraDisplayOrientation(int cameraId) {
        // Looks up the facing and sensor orientation of camera id 0, which is expected to be the
        // camera that Camera.open() returned.
        Camera.CameraInfo info = new Camera.CameraInfo();

        Camera.getCameraInfo(cameraId, info);

        int degrees = 0;
        // 获得手机的方向
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result = 0;
        // Front camera: the display rotation is added and the result mirrored, so sensor 270 with
        // rotation 0 gives 270, then (360 - 270) % 360 = 90. Back camera: sensor 90 with rotation
        // 90 gives 0, and with rotation 0 gives 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 前置摄像头需要镜像
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        // 调整相机预览显示的角度
        mCamera.setDisplayOrientation(result);

    }

    /**
     * Searches in up to three passes: matching aspect ratio with height at least 700, then any
     * height at least 700, then any size. Each pass picks the height closest to h. It returns null
     * only for a null or empty list.
     */
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null)
            return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // 首先尝试找与所要求的宽高比接近的大小
        for (Size size : sizes) {
            // Sizes lower than 700 px are ignored in the first two passes.
            if (size.height < 700)
                continue;   // 高度值太小的情况不做考虑
            double ratio = (double) size.width / size.height;
            // The ratio must be within 0.1 of the target. For a target of 1920/1080 = 1.78,
            // 1280x720 (1.78) passes and 1440x1080 (1.33) is skipped.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // The strict comparison keeps the first of two sizes that are equally close.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // 如果找不到，不考虑宽高比，选高度最接近的值
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (size.height < 700)
                    continue;// 高度值太小的情况不做考虑
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                } else if (Math.abs(size.height - targetHeight) == minDiff) {
                    optimalSize = size;
                }
            }
        }

        // 仍找不到的情况，不限高度，选高度最接近的值
        if (optimalSize == null) {
            // Without a height floor this pass always picks a size when the list is not empty.
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                } else if (Math.abs(size.height - targetHeight) == minDiff) {
                    optimalSize = size;
                }
            }
        }

        return optimalSize;
    }

    /**
     * 转BitMap
     */
    public int[] convertYUV420_NV21toARGB8888(byte[] data, int width, int height) {
        // NV21 layout: width*height luma bytes, then one interleaved V,U pair for each 2x2 pixel
        // block. Width and height must be even, and data must hold at least width*height*3/2
        // bytes.
        int size = width * height;
        int offset = size;
        int[] pixels = new int[size];
        int u, v, y1, y2, y3, y4;

        // i percorre os Y and the final pixels
        // k percorre os pixles U e V
        for (int i = 0, k = 0; i < size; i += 2, k += 2) {
            y1 = data[i] & 0xff;
            y2 = data[i + 1] & 0xff;
            y3 = data[width + i] & 0xff;
            y4 = data[width + i + 1] & 0xff;

            v = data[offset + k] & 0xff;
            u = data[offset + k + 1] & 0xff;
            // The chroma values are centred on zero, so 128 means no colour shift.
            v = v - 128;
            u = u - 128;

            pixels[i] = convertYUVtoARGB(y1, v, u);
            pixels[i + 1] = convertYUVtoARGB(y2, v, u);
            pixels[width + i] = convertYUVtoARGB(y3, v, u);
            pixels[width + i + 1] = convertYUVtoARGB(y4, v, u);

            // After the last block of a row pair, the odd row already written is skipped. The i !=
            // 0 check keeps the first block from triggering the skip when width is 2.
            if (i != 0 && (i + 2) % width == 0)
                i += width;
        }

        return pixels;
    }

    private int convertYUVtoARGB(int y, int v, int u) {
        int r, g, b;

        // Example: y=100, v=50, u=-20 gives r=150, g=100-(int)28.82=72 and b=80. Each channel is
        // clamped to 0..255 and packed with full alpha.
        r = y + v;
        g = y - (int) (u * 0.344f + v * 0.714f);
        b = y + u;
        r = r > 255 ? 255 : r < 0 ? 0 : r;
        g = g > 255 ? 255 : g < 0 ? 0 : g;
        b = b > 255 ? 255 : b < 0 ? 0 : b;
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }


    /**
     * Decode byte data to bitmap.
     *
     * @param data   The byte array data.
     * @param camera The Camera object.
     * @return The result of preview bitmap.
     */
    public Bitmap data2Bitmap(byte[] data, Camera camera) {
        // Builds a bitmap another way: the frame is compressed to JPEG at quality 100 using the
        // camera's current preview size, then decoded as RGB_565. It also clears the one-shot
        // preview callback, and any exception is rethrown to the caller.
        try {
            camera.setOneShotPreviewCallback(null);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, stream);
            byte[] bytes = stream.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding any items gives an empty options menu.
        return true;
    }

    /**
     * 保存bitmap到本地
     *
     * @param mBitmap 识别成功的预览帧图像
     */
    @SuppressLint("SdCardPath")
    private void data2file(Bitmap mBitmap) throws Exception {
        try {
            /**
             * 按屏幕方向旋转图片
             */
            Matrix matrix = new Matrix();
            matrix.reset();
            // The rotation comes from the shared static ChangeOrientationHandler.direction: 0
            // means none, 1 means 270°, 2 means 90°, and any other value leaves the identity
            // matrix.
            if (ChangeOrientationHandler.direction == 0)
                matrix.postRotate(0);
            else if (ChangeOrientationHandler.direction == 1)
                matrix.postRotate(270);
            else if (ChangeOrientationHandler.direction == 2)
                matrix.postRotate(90);

            Bitmap rotaBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            ImageFactory factory = new ImageFactory();
            // The longer side of the unrotated frame becomes 1024 and the other side keeps the
            // ratio. For example, 1280x720 gives 1024 and 576, and 720x1280 gives 576 and 1024.
            // destBitmapPixel ends as the width-derived value and bitPixel as the height-derived
            // one.
            float destBitmapPixel = 1024;

            float bitPixel;
            if (mBitmap.getWidth() > mBitmap.getHeight()) {
                bitPixel = destBitmapPixel / mBitmap.getWidth() * mBitmap.getHeight();
                destBitmapPixel = 1024;
            } else {
                bitPixel = destBitmapPixel;
                destBitmapPixel = destBitmapPixel / mBitmap.getHeight() * mBitmap.getWidth();
            }
            Bitmap filtBitmap = factory.transImage(rotaBitmap, destBitmapPixel, bitPixel);

            File vaFile;
            try {
                // An existing entry at the target path is deleted and the folders are created
                // again, then saveFile returns the stored path. An IOException is only printed,
                // which leaves strCaptureFilePath unchanged.
                vaFile = new File(PATH + "/" + vImgPath);
                if (vaFile.exists()) {
                    vaFile.delete();
                }
                vaFile.mkdirs();
                strCaptureFilePath = ImageFactory.saveFile(filtBitmap, vPhotoName + ".jpg", PATH + "/" + vImgPath);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            try {
                // The base64 text of the saved file is what invokeJsMethod sends. A failure shows
                // a storage-permission toast and closes the screen.
                base64Img = Img2Base64Util.encodeBase64File(strCaptureFilePath);
            } catch (Exception e) {
                Toast.makeText(this, "文件缓存失败,请检查存储权限。", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     *根据产品Code获取后台识别类型
     * @param productCode
     */
    private void getProductType(String productCode)
    {
        // Maps each code to a kernel type and a sub-type: 011/012/01 give 2 with 1/2/0; 04 gives
        // 6; 05 gives 62; 02 gives 5; 03 gives 1; 06 gives 68; 071 and 072 both give 7 with 1; 08
        // gives 41. An unknown code leaves productType 0 and certType null.
        switch (productCode) {
            case OCR_PRODUCT_TYPE_SIDCard_Front:
                this.productType = 2;
                this.certType = "1";
                break;
            case OCR_PRODUCT_TYPE_SIDCard_Back:
                this.productType = 2;
                this.certType = "2";
                break;
            case OCR_PRODUCT_TYPE_SIDCard_Auto:
                this.productType = 2;
                this.certType = "0";
                break;
            case OCR_PRODUCT_TYPE_PLATE:
                this.productType = 6;
                this.certType = "0";
                break;
            case OCR_PRODUCT_TYPE_Reg:
                this.productType = 62;
                this.certType = "0";
                break;
            case OCR_PRODUCT_TYPE_VL:
                this.productType = 5;
                this.certType = "0";
                break;
            case OCR_PRODUCT_TYPE_VIN:
                this.productType = 1;
                this.certType = "0";
                break;
            case OCR_PRODUCT_TYPE_QC:
                this.productType = 68;
                this.certType = "0";
                break;
            case OCR_PRODUCT_TYPE_DL_Sec:
                this.productType = 7;
                this.certType = "1";
                break;
            case OCR_PRODUCT_TYPE_DL_First:
                this.productType = 7;
                this.certType = "1";
                break;
            case OCR_PRODUCT_TYPE_BL:
                this.productType = 41;
                this.certType = "0";
                break;
            default:
                break;
        }
    }

    // 车牌
    private static final String OCR_PRODUCT_TYPE_PLATE = "04";
    // 行驶证
    private static final String OCR_PRODUCT_TYPE_Reg = "05";
    // 驾照增
    private static final String OCR_PRODUCT_TYPE_VL = "02";
    // VIN
    private static final String OCR_PRODUCT_TYPE_VIN = "03";
    // 抢卡识别
    private static final String OCR_PRODUCT_TYPE_QC = "06";
    // 驾照一
    private static final String OCR_PRODUCT_TYPE_DL_First = "071";
    // 驾照版
    private static final String OCR_PRODUCT_TYPE_DL_Sec = "072";
    // 身份正面识别
    private static final String OCR_PRODUCT_TYPE_SIDCard_Front = "011";
    // 身份反面识别
    private static final String OCR_PRODUCT_TYPE_SIDCard_Back = "012";
    // 营业执照
    private static final String OCR_PRODUCT_TYPE_BL = "08";
    // 身份弱光识别
    private static final String OCR_PRODUCT_TYPE_SIDCard_Auto = "01";

    /**
     * Stays 0 until getProductType matches a code. With 0, initCardKernal asks the activity to
     * finish.
     */
    private int productType = 0;

    /**
     * 虚拟导航栏高度
     */
    private int navigationBarHeight;


    /**
     * 横屏显示动画
     */
    private void horAnimation() {
        Toast.makeText(this, "水平动画", Toast.LENGTH_LONG);
        // If the vertical sweep was started earlier, it is stopped and its line hidden so only one
        // line shows.
        if (null != this.verticalAnimation) {
            this.verticalAnimation.cancel();
            this.mScanVerticalLineImageView.clearAnimation();
            this.mScanVerticalLineImageView.invalidate();
            this.mScanVerticalLineImageView.setVisibility(View.GONE);
        }
        // The line moves vertically from -14% to +14% of the parent height over 5 s, then
        // reverses, repeating forever.
        this.horizontalAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.14f, Animation.RELATIVE_TO_PARENT, 0.14f);
        this.horizontalAnimation.setDuration(5000);
        this.horizontalAnimation.setRepeatCount(Animation.INFINITE);
        this.horizontalAnimation.setRepeatMode(Animation.REVERSE);
        this.mScanHorizontalLineImageView.startAnimation(this.horizontalAnimation);
        this.mScanHorizontalLineImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 竖屏显示动画
     */
    private void VerAnimation() {
        Toast.makeText(this, "垂直动画", Toast.LENGTH_LONG);
        // If the horizontal sweep was started earlier, it is stopped and its line hidden.
        if (null != this.horizontalAnimation) {
            this.horizontalAnimation.cancel();
            this.mScanHorizontalLineImageView.clearAnimation();
            this.mScanHorizontalLineImageView.invalidate();
            this.mScanHorizontalLineImageView.setVisibility(View.GONE);
        }
        // The line moves horizontally from -5% to +5% of the parent width over 4.5 s. RESTART
        // makes it jump back to the start for each cycle.
        this.verticalAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.05f, Animation.RELATIVE_TO_PARENT, 0.05f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        this.verticalAnimation.setDuration(4500);
        this.verticalAnimation.setRepeatCount(Animation.INFINITE);
        this.verticalAnimation.setRepeatMode(Animation.RESTART);
        this.mScanVerticalLineImageView.startAnimation(this.verticalAnimation);
        this.mScanVerticalLineImageView.setVisibility(View.VISIBLE);
    }
}
