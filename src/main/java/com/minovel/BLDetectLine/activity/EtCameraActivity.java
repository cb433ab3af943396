/*
 * Runs a full-screen camera screen for one of two document kinds, chosen by the ProductType extra.
 * For "08" an engine checks each preview frame for the document's border lines and can shoot
 * automatically; for "06" the user usually shoots by hand and a second engine recognises the
 * photo. surfaceCreated opens the camera and initCamera picks preview and picture sizes, after
 * which onPreviewFrame or the shutter button leads through isTakePicture to autofocus and
 * takePicture. picturecallback handles the JPEG on a worker thread: "08" stores it and passes the
 * scaled corners through handler to EditPhotoActivity, while "06" saves it, runs recognition and
 * sends image and results to matching web pages through invokeJsMethod. The worker thread and
 * onDestroy share the two engine fields and take the activity's monitor before using or releasing
 * them.
 */
package com.minovel.BLDetectLine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.BL.BLCardAPI;
import com.minovel.BLDetectLine.R;
import com.minovel.BLDetectLine.utils.ActualHeightUtil;
import com.minovel.BLDetectLine.utils.BusineInfoConfig;
import com.minovel.BLDetectLine.utils.ConstantUtil;
import com.minovel.BLDetectLine.utils.DataUtil;
import com.minovel.BLDetectLine.utils.StreamUtil;
import com.minovel.BLDetectLine.utils.ToastUtil;
import com.minovel.BLDetectLine.view.LineViewfinderView;
import com.minovel.MVQualityCertificate.MVQualityCertificateAPI;
import com.qm.dms.photohelper.Img2Base64Util;
import com.qm.dms.dmscamera.PhotoHelper;
import com.qm.dms.dmscamera.ocr.Model.QMQCModel;
import com.qm.dms.dmscamera.ocr.Utils.DmsOcrUtils;
import com.qm.dms.dmscamera.ocr.Utils.StreamEmpowerFileUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相机图像画面捕捉
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class EtCameraActivity extends Activity implements Callback, PreviewCallback, OnClickListener {

	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private LineViewfinderView myView;
	//加载数据
	private boolean bInitKernal = false;
	private BLCardAPI eiapi = null;					//营业执照检测
	private MVQualityCertificateAPI qcApi =null;		//检验合格证
	/**
	 * The preview size is chosen in initCamera and passed with every frame to detection; the photo
	 * size is the capture resolution, and the ratio between the two scales the detected corners
	 * after a shot.
	 */
	private int preWidth = 0, preHeight = 0, photoWidth = 0, photoHeight = 0;
	private BusineInfoConfig busineInfoConfig;

	/**
	 * Only forwarded to EditPhotoActivity; this screen does not read it otherwise.
	 */
	private Boolean isSaveImage;
	private boolean isAutoPhoto;	
	private String strCaptureFilePath,saveImagePATH;
    /**
     * Corner coordinates filled by BLDetectLine in preview pixels and later scaled to photo
     * pixels; the fallback rectangle in handler fills them in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    private int[] m_lineX = new int[]{0, 0, 0, 0};
    private int[] m_lineY = new int[]{0, 0, 0, 0};
	private ImageButton ibBack, ibFlash, ibChange, ibTakePic;
	private TextView mTvMode,mTvRemind;
	private SurfaceHolder surfaceHolder;
	private RelativeLayout mainRl;
	private LinearLayout llProgressBar;

	private String vCallBack,vWebPageName,vFileDir,vImgPath, vPhotoName; // 回调函数
	/**
	 * Recognition results for indexes 1 to 35, added on the UI thread after a successful
	 * recognition and turned into a QMQCModel.
	 */
	private ArrayList<String> mResultList = new ArrayList<String> ();
	/**
	 * Working bitmap of the certificate branch, reassigned several times on the capture thread.
	 */
	private Bitmap bitmap;
    private int targetWidth;
	private int screenWidth,screenHeight;
    private String vProductType = "";
    
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.etop_bus_activity_main);//加载布局
	    // Full screen and keep-screen-on are set before the window size is read below.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			     WindowManager.LayoutParams.FLAG_FULLSCREEN );
	    getWindow().setFlags( 
			     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
			     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
	    //获取窗口属性
	    screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
	    screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
	    Configuration mConfiguration = this.getResources().getConfiguration();  
	    int ori = mConfiguration.orientation;   
		// A failure of this copy is only logged and startup continues.
		try {
			StreamEmpowerFileUtils.copyDataBase(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		final Intent oldIntent = getIntent();

		//web页面的回调函数
	    vFileDir = this.getIntent().getStringExtra("vFilePath");
	    vWebPageName = this.getIntent().getStringExtra("vWebPageName");
	    vCallBack = this.getIntent().getStringExtra("vCallBack");
	    targetWidth = this.getIntent().getExtras().getInt("targetWidth");
	    vPhotoName = this.getIntent().getStringExtra("vPhotoName");
	    vProductType = oldIntent.getStringExtra("ProductType"); //产品分类
	    
	    // Only "06" and "08" choose a mode; any other product type leaves automatic capture off,
	    // and onPreviewFrame runs detection only for "08".
	    if(vProductType.equals("06")) {/*检验合格证*/
	    	isAutoPhoto = false;
	    }else if(vProductType.equals("08")) {/*营业执照*/
	    	isAutoPhoto = true;
	    }
	     
	    // Creates ConstantUtil.PATH, where the business-licence shot is later written as bl_temp.
	    File fp = new File(ConstantUtil.PATH);    
	    if (!fp.exists()) {     
	        if(!fp.isDirectory()){   
	            fp.mkdirs();   
	        }   
	    }
	    //是否保存图片
	    busineInfoConfig = (BusineInfoConfig) getIntent().getExtras().get("businessConfig");
	    // Without a businessConfig extra the defaults keep images unsaved and take the save path
	    // from vImgPath.
	    if(busineInfoConfig == null) {
	    	busineInfoConfig = new BusineInfoConfig();
	    	busineInfoConfig.setIsSaveImage(false);
	    	busineInfoConfig.setStrSaveImagePath(vImgPath);/*保存的文件路径*/
	    }
	    isSaveImage = busineInfoConfig.getIsSaveImage();
	    // The configured path is appended to the external storage root; PhotoHelper writes the
	    // certificate photo into this directory.
	    saveImagePATH = Environment.getExternalStorageDirectory() + busineInfoConfig.getStrSaveImagePath()+"/";
	    
	    if(saveImagePATH!=null){
       	 File fileImage = new File(saveImagePATH);    
            if (!fileImage.exists()) {     
             if(!fileImage.isDirectory()){   
                 fileImage.mkdirs();   
             }   
            }
       }else{
       	Toast.makeText(EtCameraActivity.this, "路径不正确", Toast.LENGTH_SHORT).show();
       }
	     
	    // The engines are created only in portrait orientation; for type "08" onPreviewFrame calls
	    // the engine created here on every frame.
	    if(ori == Configuration.ORIENTATION_PORTRAIT){        		  
			initKernal();						//初始化核心
			}

		findView();							//初始化布局中的各个控件
		// Sets the mode label and shutter button for the initial mode; this needs the views that
		// findView has just looked up.
		if(isAutoPhoto){
			isAutoTakePhoto(true);
		}else{
			isAutoTakePhoto(false);
		}
	}
	

	
	//初始化布局中的各个控件
	private void findView(){

		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceViwe);
		mainRl = (RelativeLayout) findViewById(R.id.main_rl);
		ibBack = (ImageButton) findViewById(R.id.back_camera_etop);
		ibFlash = (ImageButton) findViewById(R.id.flash_camera_etop);
		ibChange = (ImageButton) findViewById(R.id.etop_change);
		ibTakePic = (ImageButton) findViewById(R.id.take_pic_etop);
		mTvMode = (TextView) findViewById(R.id.tv_main_mode_etop);
		mTvRemind = (TextView)findViewById(R.id.tv_main_remind_etop);
        llProgressBar = (LinearLayout) findViewById(R.id.ll_jdt);
		// The holder callback ties the camera to the surface: surfaceCreated opens it and
		// surfaceDestroyed releases it.
		surfaceHolder = mSurfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		//获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		// These metric values replace the ones read in onCreate and are the ones initCamera and
		// the viewfinder overlay use.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;  
		screenHeight = dm.heightPixels;
		
 	    ibBack.setOnClickListener(this);
 	    ibFlash.setOnClickListener(this);
 	    ibChange.setOnClickListener(this);
 	    ibTakePic.setOnClickListener(this);
        
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.back_camera_etop) {
			finish();

		} else if (id == R.id.flash_camera_etop) {

			// Devices without a flash stop here before any camera parameter is touched.
			if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) == false){
				ToastUtil.show(this, "当前设备不支持闪光灯");
				return;
			}

			if (mCamera != null) {	//切换闪光灯 
				Camera.Parameters currentParams = mCamera.getParameters();
				// Torch on becomes off with exposure compensation back to 0; any other mode turns
				// the torch on and lowers compensation by one step.
				if (currentParams.getFlashMode().equals(Parameters.FLASH_MODE_TORCH)) {
 					 currentParams.setFlashMode(Parameters.FLASH_MODE_OFF); 
								                  
					 currentParams.setExposureCompensation(0);    
					 ibFlash.setBackgroundResource(R.drawable.ocr_flash_on);
				} else {
 					 currentParams.setFlashMode(Parameters.FLASH_MODE_TORCH); 

					 currentParams.setExposureCompensation(-1);   
					 ibFlash.setBackgroundResource(R.drawable.ocr_flash_off);

				}
 				// Rejected parameters keep the previous mode and only show a toast; the preview is
 				// restarted either way.
 				try{
 					mCamera.setParameters(currentParams);
 				}catch(Exception e) {
 					ToastUtil.show(this, "当前设备不支持闪光灯");
 				}			    
				mCamera.startPreview();
			}
			
		} else if (id == R.id.etop_change) {	//自动拍照和手动拍照切换

		 // The labels and the isAutoPhoto field change together, so onPreviewFrame sees the new
		 // mode on its next frame.
		 if(isAutoPhoto) {
			isAutoTakePhoto(false);
			isAutoPhoto = false;
		 }else {
			 isAutoTakePhoto(true);
			 isAutoPhoto = true;
		 }
		 
		} else if (id == R.id.take_pic_etop) {	//手动模式下拍照按钮 
			// Any exception from the capture sequence is only logged, so the tap then has no
			// further effect.
			if(mCamera != null){
				try {
                    isTakePicture();
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}
	}
	
	//自动拍照和手动拍照模式切换
	@SuppressLint("ResourceAsColor")
	private void isAutoTakePhoto(Boolean isAutoPhoto) {
		// Manual mode hides the hint and shows the shutter button; automatic mode shows the hint
		// and hides the button with INVISIBLE, so its space in the layout stays reserved.
		if (!isAutoPhoto) {
			mTvMode.setText("当前为手动拍照识别模式");
			mTvRemind.setVisibility(View.GONE);	
            mTvMode.setTextColor(Color.WHITE);
			ibTakePic.setVisibility(View.VISIBLE);
		} else if(isAutoPhoto) {
			mTvMode.setText("当前为自动拍照识别模式");
			mTvRemind.setVisibility(View.VISIBLE);
			mTvRemind.setText("正在查找证件...");
            mTvMode.setTextColor(Color.WHITE);
			ibTakePic.setVisibility(View.INVISIBLE);
		}
	}
	
	//自动拍照和手动拍照的模式切换判断是否拍照
	private void isTakePicture() {
		 // Cancels any running focus and restarts the preview, then switches to single auto-focus
		 // when supported, so each shot starts from a fresh focus pass instead of the continuous
		 // focus set in initCamera.
		 mCamera.cancelAutoFocus();
		 mCamera.stopPreview();
		 mCamera.startPreview();
		 Parameters parameters = mCamera.getParameters();
		 List<String> supportedFocusModes = parameters.getSupportedFocusModes();
		 if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			 parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		 }
		 mCamera.setParameters(parameters);
	        	// The picture is taken only when focus succeeds; a failed focus or a takePicture
	        	// error clears isTakeingPic so a later frame in automatic mode can try again,
	        	// while on success the flag stays set and takePicture stops the preview.
	        	mCamera.autoFocus(new AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (success) {
							try {
	                    	mTvRemind.setVisibility(View.GONE);
						    llProgressBar.setVisibility(View.VISIBLE);
	                        mCamera.takePicture(null, null, picturecallback);
	                        
	                    	} catch (RuntimeException ex) {
	                    		ex.printStackTrace();
	                    		isTakeingPic = false;
	                    	}
						}else {
							isTakeingPic = false;
						}
					}
	        	});
	}
	
	/**
	 * While set, onPreviewFrame ignores frames; it is set in onPreviewFrame before an automatic
	 * shot and cleared only when focus or takePicture fails.
	 */
	private boolean isTakeingPic = false;
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// The camera is opened once; if opening or reading parameters fails, a half-opened camera
		// is released, a toast is shown and initCamera is skipped, so no preview runs.
		if (mCamera == null) {
            try {
            	mCamera = Camera.open();
            	Camera.Parameters parameters = mCamera.getParameters();
				mCamera.setParameters(parameters);

            } catch (Exception e) {
				e.printStackTrace();
            	if (null != mCamera) {
					mCamera.release();
					mCamera = null;
				}
				Toast.makeText(this,getResources().getString(R.string.toast_camera),Toast.LENGTH_SHORT).show();
				return;
			}
		}
		initCamera(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}
	/**
	 * 释放相机资源
	 */
	private void releaseCamera() {
		if (null != mCamera) {

			// The preview callback is removed first so onPreviewFrame is not called for a camera
			// being released; nulling mCamera lets later calls and picturecallback see that no
			// camera is held.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
	
	/**
	 * Creates and activates the engine for the current product type once, using a licence file
	 * named after UserID in the external cache directory, sets bInitKernal from the result and
	 * warns when the licence ends within seven days.
	 */
	private void initKernal() {
		String strLic;
		//初始化证件提取模块
		if(vProductType.equals("08")) {/*营业执照*/
			if (eiapi == null) {
				eiapi = new BLCardAPI();
				strLic = getExternalCacheDir().getPath() + "/" + UserID + ".lic";
				
				TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				int iRet = eiapi.BLKernalInit("", strLic, UserID, 41,
						2, telephonyManager, this);				
				
				// A non-zero code leaves bInitKernal false and skips the expiry check, while the
				// engine object stays assigned.
				if (iRet != 0) {
					Toast.makeText(getApplicationContext(), "激活失败", Toast.LENGTH_SHORT).show();
					Log.e("激活失败 - ErrorCode:", "" + iRet);
					bInitKernal = false;
					return;
				}

				bInitKernal = true;
				String strEndTime = eiapi.BLGetEndTime();
				
				// The end time is split on '-' into year, month and day, in that order.
				String[] str = strEndTime.split("-");

				//授权到期的日期
				int EndYear = Integer.parseInt(str[0]);		//年
				int EndMonth = Integer.parseInt(str[1]);	//月
				int EndDay = Integer.parseInt(str[2]);		//日
				//获取现在的日期时间
			    Time t=new Time();
			    t.setToNow(); // 取得系统时间。	
			    int Year = t.year;		//年
			    int Month = t.month+1; //0-11	//月
			    int MonthDay = t.monthDay;			//日
			    //同年同月
			    if(EndYear == Year && EndMonth == Month) { 
			    	int days = EndDay - MonthDay + 1;
			    	if(days <= 7 && days >= 0) {
				        Toast.makeText(this, "授权将于" + days + "天后到期", Toast.LENGTH_SHORT).show();
			    	}
			    }
			    else if(EndYear == Year && EndMonth - Month == 1 && EndDay < 7) {
			    	int days = getDays(Year, Month); //天

			    	int temp = days - MonthDay + 1;
			    	days = temp + EndDay;
			    	
			    	if(days <= 7 && days >= 0) {
				        Toast.makeText(this, "授权将于" + days + "天后到期", Toast.LENGTH_SHORT).show();
			    	}
			    }
			    else if(EndYear - Year == 1 &&  EndMonth == 1 && EndDay < 7) {
			    	int days = 31;

			    	int temp = days - MonthDay + 1;
			    	days = temp + EndDay;
			    	
			    	if(days <= 7 && days >= 0) {
				        Toast.makeText(this, "授权将于" + days + "天后到期", Toast.LENGTH_SHORT).show();
			    	}
			    }
			}
		}else if(vProductType.equals("06")) {/*检验合格证*/
			// Same activation and expiry steps as the branch above, with this engine's own init
			// and end-time calls.
			if(qcApi == null) {
				qcApi = new  MVQualityCertificateAPI();
				strLic = getExternalCacheDir().getPath() + "/" + UserID + ".lic";
				
				TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				int iRet = qcApi.InitKernal(strLic, UserID, 68, 
						2, telephonyManager, this);

				if (iRet != 0) {
					Toast.makeText(getApplicationContext(), "激活失败", Toast.LENGTH_SHORT).show();
					Log.e("激活失败 - ErrorCode:", "" + iRet);
					bInitKernal = false;
					return;
				}
				
				bInitKernal = true;
				String strEndTime = qcApi.GetEndTime();
				
				String[] str = strEndTime.split("-");
				//授权到期的日期
				int EndYear = Integer.parseInt(str[0]);		//年
				int EndMonth = Integer.parseInt(str[1]);	//月
				int EndDay = Integer.parseInt(str[2]);		//日
				//获取现在的日期时间
			    Time t=new Time();
			    t.setToNow(); // 取得系统时间。	
			    int Year = t.year;		//年
			    int Month = t.month+1; //0-11	//月
			    int MonthDay = t.monthDay;			//日
			    //同年同月
			    if(EndYear == Year && EndMonth == Month) { 
			    	int days = EndDay - MonthDay + 1;
			    	if(days <= 7 && days >= 0) {
				        Toast.makeText(this, "授权将于" + days + "天后到期", Toast.LENGTH_SHORT).show();
			    	}
			    }
			    else if(EndYear == Year && EndMonth - Month == 1 && EndDay < 7) {
			    	int days = getDays(Year, Month); //天

			    	int temp = days - MonthDay + 1;
			    	days = temp + EndDay;
			    	
			    	if(days <= 7 && days >= 0) {
				        Toast.makeText(this, "授权将于" + days + "天后到期", Toast.LENGTH_SHORT).show();
			    	}
			    }
			    else if(EndYear - Year == 1 &&  EndMonth == 1 && EndDay < 7) {
			    	int days = 31;

			    	int temp = days - MonthDay + 1;
			    	days = temp + EndDay;
			    	
			    	if(days <= 7 && days >= 0) {
				        Toast.makeText(this, "授权将于" + days + "天后到期", Toast.LENGTH_SHORT).show();
			    	}
			    }
			}
		}
	}
	
	//计算每个月的天数（月份取1-12）
	int getDays(int y, int m) {
		// Returns the length of month m in year y, with February decided by isLeap; a month
		// outside 1 to 12 returns 0.
		int days = 28;
		if (m == 1 || m == 3 || m == 5 || m == 7 || m == 8 || m == 10
				|| m == 12)
		{
			days = 31;
		}
		else if (m == 4 || m == 6 || m == 9 || m == 11)
		{
			days = 30;
		}
		else if (m == 2)
		{
			days = isLeap(y) ? 29 : 28;
		}
		else
		{
			days = 0;
		}
		return days;
	}

	//判断是否为闰年
	@SuppressLint("NewApi")
	private boolean isLeap(int td) {

		// Century years are leap only when divisible by 400; other years are leap when divisible
		// by 4.
		if (td % 100 == 0) {
			if (td % 400 == 0) {
				return true;
			}
		}
		else
		{
			if (td % 4 == 0) {
				return true;
			}
		}
		return false;
	}


	private void initCamera(SurfaceHolder holder) {
		Camera.Parameters parameters = mCamera.getParameters();

        List<Size> previewSizes = parameters.getSupportedPreviewSizes();

        List<Size> pictureSizes = parameters.getSupportedPictureSizes();

		// The preview size is matched against the screen width and the height from
		// ActualHeightUtil.
		int heightDpi = ActualHeightUtil.getHeightDpi(this);
	    Size properSize = getAdapterPreviewSize(previewSizes, screenWidth, heightDpi);

	    // Without a ratio match, the widest preview size no wider than heightDpi is used, starting
	    // from the first listed size, which stays if no later size qualifies.
	    if (properSize != null) {
	        preWidth = properSize.width;
	        preHeight = properSize.height;
        } else {
        	Toast.makeText(this,"没有匹配得到合适的分辨率，可能导致图片拉伸", Toast.LENGTH_LONG).show();
  	      	Camera.Size size = previewSizes.get(0);
	  	   	for (int i = 0; i < previewSizes.size(); i++) {
	  	   		if ( (previewSizes.get(i).width > size.width) && (previewSizes.get(i).width <= heightDpi) ) {
	  	   			size = previewSizes.get(i);
	  	   		}
	  	   	}
	  	   	
	  	   	preWidth = size.width;
	  	   	preHeight = size.height;
        }
	    
	    //照片分辨率设置
	    Size properPicSize = getAdapterPictureSize(pictureSizes, preWidth, preHeight);
	    if (properPicSize != null) {
	    		photoWidth = properPicSize.width;
				photoHeight = properPicSize.height;
        } else {
  	      	// Same fallback as for the preview, also bounded by heightDpi.
  	      	Camera.Size size = pictureSizes.get(0);
	  	   	for (int i = 0; i < pictureSizes.size(); i++) {  	   		
	  	   		if ( (pictureSizes.get(i).width > size.width) && (pictureSizes.get(i).width <= heightDpi) ) {
	  	   			size = pictureSizes.get(i);
	  	   		}
	  	   	}
	  	   	
	  	   	photoWidth = size.width;
	  	   	photoHeight = size.height;
        }

		// The overlay is added only once because initCamera runs again each time the surface is
		// recreated.
		if (myView == null) {
			myView = new LineViewfinderView(this, screenWidth, screenHeight);		//框线
			mainRl.addView(myView);
		}

		parameters.setPictureFormat(ImageFormat.JPEG);//设置图片格式
		parameters.setJpegQuality(100);// 设置照片质量

		parameters.setPreviewSize(preWidth, preHeight);//设置预览图像大小
		parameters.setPictureSize(photoWidth, photoHeight);//设置拍摄的图像大小

		List<String> focusModes = parameters.getSupportedFocusModes();
		// Continuous focus is used while previewing; isTakePicture switches to single auto-focus
		// before each shot.
		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);// 连续对焦
	    }

		// From here every preview frame reaches onPreviewFrame.
		mCamera.setPreviewCallback(this);//设置相机在preview时对帧信息（包括颜色、大小、以及逐行排序）处理函数

		// Rotates only the displayed preview for portrait; preview frames and the JPEG keep the
		// sensor orientation, which is why the certificate photo is rotated by 90 degrees after
		// capture.
		mCamera.setDisplayOrientation(90);
	   //设置缩放级别
        if (parameters.isZoomSupported()) {
            // The argument is an index into the camera's zoom table, not a magnification factor.
            parameters.setZoom(2);
        }

		mCamera.setParameters(parameters);

		// A failure to attach the surface is only logged and startPreview is still called.
		try {
			mCamera.setPreviewDisplay(holder);//通过SurfaceView显示取景画面
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();//开始预览

	}

	//抓取相机预览的每一帧图片
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
		// -100 means no detection ran, as for every product type other than "08"; it matches none
		// of the cases below, so automatic mode does nothing for them.
		int rt = -100;
        // Once a shot is under way, frames that arrive before the preview stops are ignored.
        if(isTakeingPic) return;
        if(vProductType.equals("08")) {/*营业执照*/
        	    rt = eiapi.BLDetectLine(data, preWidth, preHeight, m_lineX, m_lineY);	//检测线是否合格，合格后自动拍摄
        } 
        
		if (isAutoPhoto) {
			// 0 sets isTakeingPic before starting the shot so following frames return early; 31,
			// 33 and 32 only change the hint text.
			if (rt == 0) {
				mTvRemind.setText("准备拍照，请不要移动...");
                isTakeingPic = true;
				isTakePicture();						//拍照
			}  else 	if (rt == 31) {
				mTvRemind.setText("请靠近点...");
			}  else 	if (rt == 33) {
				mTvRemind.setText("正在查找营业执照...");
			}  else 	if (rt == 32) {
				mTvRemind.setText("正在检线...");
			}

		}

	}

    //拍照后生成图片
	private PictureCallback picturecallback = new PictureCallback() {
		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			// A camera already released by surfaceDestroyed or onDestroy ends handling here.
			if (mCamera == null)
				return;
			// File for the business-licence shot; the certificate branch replaces it with the path
			// PhotoHelper returns.
			strCaptureFilePath = ConstantUtil.PATH+"bl_temp";
			         // Saving and recognition run on a new thread; results return to the UI thread
			         // through handler or runOnUiThread.
			         new Thread(new Runnable() {
				   	 public void run(){ 	
				   		 
				   		if(vProductType.equals("08")) {/*营业执照*/
					   				// takePicture stops the preview, so no further frame reaches
					   				// BLDetectLine after this point. The engine is released here,
					   				// and because eiapi is then null, onDestroy does not release
					   				// it a second time; both release under the same lock.
					   				try {		

										synchronized (EtCameraActivity.this) {
											if (eiapi != null) {
												eiapi.BLKernalUnInit();
												eiapi = null;
											}
										}
										
					                        // The JPEG bytes are written unchanged and also handed
					                        // to DataUtil; a failure is only printed and the flow
					                        // still goes on to the editor.
					                        StreamUtil.saveBitmapFile(data , strCaptureFilePath);

					                        DataUtil.setData(data);

					                } catch (Exception e) {
					                        System.out.println("图像写入失败！");
					                }
				                    /*按照拍照分辨率调整检线坐标*/
				                    for(int i = 0; i < 4; i ++) 
						   			m_lineX[i] = m_lineX[i]*photoWidth/preWidth;
						   				
				                    // Both loops scale preview-pixel corners to photo pixels,
				                    // multiplying before dividing so integer division loses less.
				                    // Example: preview height 720, photo height 2160 and y 100
				                    // give 100 * 2160 / 720 = 300.
				                    for(int i = 0; i < 4; i ++) 		   		
							   			m_lineY[i] = m_lineY[i]*photoHeight/preHeight;
				                    // Message 1 makes handler open the editor on the UI thread.
				                    Message msg = new Message();
				                    msg.what = 1;
				                    handler.sendMessage(msg);

				   		}else if(vProductType.equals("06")) {/*检验合格证*/
		   				
			   			try { 			   				
			   				
			   				// 判断SD卡是否存在  
							boolean sdCardExit = Environment.getExternalStorageState()   
							        .equals(android.os.Environment.MEDIA_MOUNTED); //判断sd卡是否存在
							// The JPEG is decoded and rotated by 90 degrees; createBitmap takes a
							// photoWidth by photoHeight region of the decoded image.
							if (sdCardExit) {  
							bitmap= BitmapFactory.decodeByteArray(data, 0, data.length);

						   	Matrix m= new Matrix();
						    m.setRotate(90);
						    bitmap=Bitmap.createBitmap(bitmap, 0, 0, photoWidth, photoHeight, m, true);
						    
						    // PhotoHelper writes the rotated image under saveImagePATH with
						    // vPhotoName, and the returned path is used for the Base64 encoding
						    // and the JS callback.
						    PhotoHelper photoHelper = new PhotoHelper(EtCameraActivity.this,saveImagePATH, vPhotoName);
						    strCaptureFilePath = photoHelper.saveToSDCard(bitmap);// 保存照片

						    //生成base64图片
						    base64Img = Img2Base64Util.encodeBase64File(strCaptureFilePath);
			   				
						    // The saved file is decoded again only to log its in-memory byte size,
						    // then recycled.
						    bitmap=BitmapFactory.decodeFile(strCaptureFilePath);
						    int size=bitmap.getByteCount();
						    bitmap.recycle();
									    
						    Log.i("图片大小", String.valueOf(size));						    
							} else {  
								ToastUtil.show(EtCameraActivity.this, "SD卡异常");
							 }
		                } catch (Exception e) {
		                        System.out.println("图像写入失败！");
		                }
				   			
							final int nRet;
							// onDestroy releases the engine under the same lock, so it waits for a
							// running recognition, and a screen left before it starts has no engine.
							synchronized (EtCameraActivity.this) {
								if (qcApi == null) {
									return;
								}
								// Enables result indexes 1 to 35, the same range read back with
								// GetResult; recognition runs on the original unrotated JPEG
								// bytes.
								for (int i = 1; i < 36; i++) {
									qcApi.SetRecogIndex(i);
								}
								nRet = qcApi.RecogPhoto(data, data.length);//结果
							}

							// Results are read and sent on the UI thread; the qcApi check there
							// covers an activity destroyed between recognition and this run.
							EtCameraActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (qcApi == null) {//页面已关闭,识别核心已释放
										return;
									}
									// The activity finishes in both cases; only success calls
									// invokeJsMethod with the photo name, file path and a
									// QMQCModel built from the 35 results.
									if(nRet == 0) {
										for(int i = 1; i < 36; i ++) {
							    			mResultList.add(qcApi.GetResult(i));
										}    
						    		    String ocrStr = new QMQCModel(mResultList).toString();
										invokeJsMethod(vPhotoName, strCaptureFilePath, ocrStr);

										 finish();
									}else {
									    Toast.makeText(EtCameraActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
									    finish();
									}
								}
							});
				   		}
				}}).start();
		}
	};
	
	//拍照完成后，跳转到图片编辑页面
	Handler handler = new Handler() {

		// The handler is created when the activity is constructed on the main thread, so this runs
		// there and may touch views.
		public void handleMessage(Message msg) {
			
			if(msg.what == 1) {
			
                llProgressBar.setVisibility(View.GONE);

				// A missing path or corners that coincide in x or y fall back to a rectangle 20
				// pixels inside the saved image. Example: a 3000 by 2000 image gives x 20, 2980,
				// 2980, 20 and y 20, 20, 1980, 1980.
				if (strCaptureFilePath == null || (m_lineX[0] == m_lineX[2] || m_lineX[1] == m_lineX[3])
                        || (m_lineY[0] == m_lineY[2] || m_lineY[1] == m_lineY[3])) {
                    Bitmap bitmapImg = BitmapFactory.decodeFile(strCaptureFilePath);
                    int bitmapW = bitmapImg.getWidth();
                    int bitmapH = bitmapImg.getHeight();
                    m_lineX[0] = 20;
                    m_lineX[1] = bitmapW - 20;
                    m_lineX[2] = bitmapW - 20;
                    m_lineX[3] = 20;
                    m_lineY[0] = 20;
                    m_lineY[1] = 20;
                    m_lineY[2] = bitmapH - 20;
                    m_lineY[3] = bitmapH - 20;

                    // The editor receives the file, the corners and the caller's settings; this
                    // branch also passes vImgPath, which the other branch leaves out, and finish
                    // removes the camera screen from the back stack.
                    Intent intent = new Intent(EtCameraActivity.this, EditPhotoActivity.class);
                    intent.putExtra("strCaptureFilePath", strCaptureFilePath);
                    intent.putExtra("isAutoPhoto", isAutoPhoto);
                    intent.putExtra("isSaveImage", isSaveImage);
                    intent.putExtra("m_lineX", m_lineX);
                    intent.putExtra("m_lineY", m_lineY);
                    intent.putExtra("vImgPath", vImgPath);
                    intent.putExtra("vFilePath", vFileDir);
                    intent.putExtra("vWebPageName", vWebPageName);
                    intent.putExtra("vCallBack", vCallBack);
                    intent.putExtra("vPhotoName", vPhotoName);
                    intent.putExtra("targetWidth", targetWidth);
                    intent.putExtra("ProductType", vProductType);

                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(EtCameraActivity.this, EditPhotoActivity.class);
                    intent.putExtra("strCaptureFilePath", strCaptureFilePath);
                    intent.putExtra("isAutoPhoto", isAutoPhoto);
                    intent.putExtra("isSaveImage", isSaveImage);
                    intent.putExtra("m_lineX", m_lineX);
                    intent.putExtra("m_lineY", m_lineY);
                    intent.putExtra("vFilePath", vFileDir);
                    intent.putExtra("vWebPageName", vWebPageName);
                    intent.putExtra("vCallBack", vCallBack);
                    intent.putExtra("vPhotoName", vPhotoName);
                    intent.putExtra("targetWidth", targetWidth);
                    intent.putExtra("ProductType", vProductType);

                    startActivity(intent);
                    finish();
                }
			}
		}	
	};

	// 拍照base64图片数据
	private String base64Img;
	/**
	 * Set when the activity is constructed, so it is available before initKernal builds the
	 * licence file name.
	 */
	private String UserID= DmsOcrUtils.getUserId();//用户ID

	@Override
	 protected void onRestart() {
	  super.onRestart();
	  // Resumes the preview stopped in onStop while the camera is still held, that is when the
	  // surface was not destroyed.
	  if (mCamera != null) {
	   mCamera.startPreview();
	  }
	 }

	/**
	 * Activity因系统调用,资源调用,页面状态改变停止
	 */
	@Override
	protected void onStop() {
		super.onStop();
		//取消提示
	    ToastUtil.cancelToast();

		// Only the preview stops here; the camera is released when the surface is destroyed or in
		// onDestroy.
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	/**
	 * Activity释放相关资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The camera goes first; nulling each engine afterwards lets the capture thread and its UI
		// callback see that it is gone.
		releaseCamera();

		synchronized (this) {//识别线程用完识别核心后再释放
			if (eiapi != null) {/*营业执照*/
				eiapi.BLKernalUnInit();
				eiapi=null;
			}
			if(qcApi != null) {/*检验合格证*/
				qcApi.UninitKernal();
				qcApi = null;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.etop_bus_main, menu);
		return true;
	}
	
	/**
	 * 按屏幕最大预览尺寸比例找照片大小
	 */
	private Camera.Size getAdapterPictureSize(List<Camera.Size> sizes, int maxWidth, int maxHeight) {
	    // Target ratio is the short side over the long side of the preview, raised to 0.5 when
	    // lower; candidates need a height of at least 1000 and a ratio within 0.002 of it.
	    double _Size = maxHeight / Double.valueOf(maxWidth);

	    if (_Size > 1)
	        _Size = maxWidth / Double.valueOf(maxHeight);
	    if (_Size < .5)
	        _Size = .5;
	    Camera.Size currentSize = null;
	    for (Camera.Size size : sizes) {

	        double CurrentSize = size.height / Double.valueOf(size.width);//先找到合适的拍照的比例
	        if (CurrentSize > 1)
	        	CurrentSize = size.width / Double.valueOf(size.height);
	        if (size.height >= 1000 && (Math.abs(CurrentSize - _Size) < 0.002)) {
	            if (currentSize == null) {
	                currentSize = size;
	                continue;
	            }
	            // A candidate replaces the pick unless the pick is at least as large in both
	            // dimensions, so the largest match is kept; null is returned when nothing matches.
	            if (currentSize.width >= size.width && currentSize.height >= size.height)
	                continue;
	            currentSize = size;
	        }
	    }

	    return currentSize;

	}
	
	
	/**
	 * 根据屏幕比例适配合适预览大小
	 */
	private Camera.Size getAdapterPreviewSize(List<Camera.Size> sizes, int maxWidth, int maxHeight) {
	    // Target ratio is the short side over the long side of the screen, raised to 0.5 when
	    // lower. Example: 1080 by 1920 gives 0.5625.
	    double _Size = maxHeight / Double.valueOf(maxWidth);//屏幕宽高
	    if (_Size > 1)
	        _Size = maxWidth / Double.valueOf(maxHeight);
	    if (_Size < .5)
	        _Size = .5;
	    Camera.Size currentSize = null;
	    for (Camera.Size size : sizes) {

	        double CurrentSize = size.height / Double.valueOf(size.width);
	        if (CurrentSize > 1)
	        	CurrentSize = size.width / Double.valueOf(size.height);//取得当前预览比例
	        // The first pass needs a height from 700 to 1200 and an exactly equal ratio, and keeps
	        // the smallest match. Example with target 0.5625: 1280x720 is kept and 1920x1080
	        // skipped.
	        if (size.height >= 700 && size.height <= 1200 && (CurrentSize == _Size)) {
	            if (currentSize == null) {
	                currentSize = size;
	                continue;
	            }
	            if (currentSize.width <= size.width && currentSize.height <= size.height)
	                continue;
	            currentSize = size;
	        }
	    }
	    //如果没查到
	    if (currentSize == null) {
	        for (Camera.Size size : sizes) {

	            double CurrentSize = size.height / Double.valueOf(size.width);
	            if (CurrentSize > 1)
	            	CurrentSize = size.width / Double.valueOf(size.height);
	            if (size.height >= 600 && (Math.abs(CurrentSize - _Size) < 0.026)) {
	                if (currentSize == null) {
	                    currentSize = size;
	                    continue;
	                }
	                if (currentSize.width <= size.width && currentSize.height <= size.height)
	                    continue;
	                currentSize = size;
	            }
	        }
	    }
	    return currentSize;

	}
	
	/**
	 * 调用JS的方法
	 */
	private void invokeJsMethod(String type, String path, String result) {
	  	// Every open web view whose original URL contains vWebPageName receives the call, so
	  	// several pages may receive it, or none.
	  	ArrayList<IWebview> webViewList = SDK.obtainAllIWebview();
		for(int i = 0; i < webViewList.size(); i++) {
			if(webViewList.get(i).getOriginalUrl().contains(vWebPageName)) {
				// A null result becomes empty. Otherwise it is escaped for a double-quoted JS
				// literal. In replaceAll's replacement string a backslash is itself an escape, so
				// the literal "\\\\\"" yields one backslash followed by a quote. Each web view
				// escapes the result afresh.
				String ocrStr = result;
				if(ocrStr == null) {
					ocrStr = "";
				}else {
					// 转义为JS字符串字面量
					ocrStr = ocrStr.replace("\\", "\\\\").replaceAll("\"", "\\\\\"")
							.replace("\n", "\\n").replace("\r", "\\r");
				}

				
				// Line breaks are removed because a raw newline would end the double-quoted JS
				// literal. The Base64 alphabet has no quote or backslash, so nothing else needs
				// escaping. A photo that could not be saved or encoded is sent as empty.
				String base64 = base64Img == null ? "" : base64Img.replaceAll("\n", "");
			    Log.d("识别合格证", "Cfjlx:" + type + ",ocrStr:" + ocrStr+"--"+base64);
			    // Argument order is type, Base64 image, recognition text, file path; type and path
			    // go through toJsStringContent.
			    String javascript = "javascript:getPhotoCallback(\"" + toJsStringContent(type)
			    		  + "\",\"" + base64 + "\",\"" + ocrStr + "\",\"" + toJsStringContent(path)
			    		  +"\")";
				webViewList.get(i).evalJS(javascript);
			}
		}
	}

	/**
	 * 转义为JS双引号字符串字面量的内容
	 */
	private static String toJsStringContent(String s) {
		// A null input is returned as null, which the string concatenation in invokeJsMethod
		// writes as the text null.
		if (s == null) {
			return s;
		}
		// Backslashes are escaped first so those added for quotes and line breaks are not doubled;
		// U+2028 and U+2029 are escaped because JavaScript source may treat them as line endings.
		return s.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
}
