/*
 * Runs card and certificate recognition on an image file and turns the engine's field strings into
 * a JSON string. A caller builds it from an Activity, calls init once, and then calls
 * onPreviewFrameSub for each image with a product code. The product code selects an engine type
 * number. initCardKernal keeps at most one type initialised at a time, tracked by bInitKernal and
 * productTypeLast, and releases the engines when the type changes. resultStrToJson maps the
 * positional results to named keys for that code, and release must be called to uninitialise the
 * engines.
 */
package com.qm.dms.dmscamera.ocr.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.minovel.MVRegisterCertificate.MVRegisterCertificateAPI;
import com.minovel.SIDCard.SIDCardAPI;
import com.minovel.VL.VLCardAPI;
import com.qm.dms.dmscamera.R;
import com.qm.dms.dmscamera.ocr.Utils.DmsOcrUtils;
import com.qm.dms.dmscamera.ocr.Utils.StreamEmpowerFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QMOcrContext {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Output directory under external storage; init creates it if absent.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/alpha/SIDCard/";
    private Context ctx;
    private Activity act;
    public int getPreWidth() {
        return preWidth;
    }
    public void setPreWidth(int preWidth) {
        this.preWidth = preWidth;
    }
    public int getPreHeight() {
        return preHeight;
    }
    public void setPreHeight(int preHeight) {
        this.preHeight = preHeight;
    }
    private int preWidth;
    private int preHeight;
    private Vibrator mVibrator;
    /**
     * True only after an engine init returned 0. It guards both reuse of the engine in
     * initCardKernal and the uninit calls in release.
     */
    private boolean bInitKernal = false;
    private SIDCardAPI sidApi = null;
    private VLCardAPI vlApi = null;
    private MVRegisterCertificateAPI mvApi = null;
    /**
     * Engine type of the last successful init. It starts at 0, and initCardKernal compares it with
     * the requested type to decide whether to release first.
     */
    private int productTypeLast = 0;
    private String[] permissions = {Manifest.permission.VIBRATE};

    /**
     * The context must be an Activity, because the cast here throws otherwise and init,
     * initCardKernal and the Toast all use it as one.
     */
    public QMOcrContext(Context ctx){
        this.ctx = ctx;
        this.act = (Activity) ctx;
    }

    /**
     * Must run before onPreviewFrameSub, since mVibrator is only assigned here and the recognition
     * paths call vibrate on success. A failed copy is only printed, and setup carries on.
     */
    public void init(){
        Log.i(TAG, "init start");

        try {
            StreamEmpowerFileUtils.copyDataBase((Activity)ctx);
        } catch (IOException e) {
            e.printStackTrace();
        }

        File fileOut = new File(PATH);
        // mkdirs also creates missing parent folders, so a fresh device gets the whole path.
        if ((!fileOut.exists()) && (!fileOut.isDirectory()))
            fileOut.mkdirs();

        mVibrator = ((Vibrator) act.getApplication().getSystemService(ctx.VIBRATOR_SERVICE));

        Log.i(TAG, "init finish");
    }

    /**
     * The data argument is not read; recognition works from imagePath. The engine for the mapped
     * type is initialised (or reused), then the image is recognised. A successful result vibrates
     * for 50 ms and its strings are collected in engine order, and the list is handed to
     * resultStrToJson with the original productCode.
     */
    public String onPreviewFrameSub(byte[] data, String imagePath, String productCode) {
        int productType = 0;
        ArrayList<String> result = new ArrayList<String>();
        String jsonResult;

        // Maps the caller's product code to the engine type number passed to initCardKernal. Codes
        // outside every list get 0, and for 0 no engine branch in initCardKernalSub matches, so
        // init reports -1.
        if(productCode.equals("12") || productCode.equals("18") || productCode.equals("L02") || productCode.equals("L01")){
            productType = 2;

        }else if(productCode.equals("01") || productCode.equals("R50") || productCode.equals("17")){
            productType = 5;

        }else if(productCode.equals("04") || productCode.equals("L07") || productCode.equals("R51")){
            //暂不支持识别
            productType = 0;

        }else if(productCode.equals("03") || productCode.equals("15") || productCode.equals("032")  || productCode.equals("152") || productCode.equals("033")  || productCode.equals("153")){
            //机动车登记证书
            productType = 62;

        }else{
            productType = 0;
        }

        // Runs before every recognition. It is cheap when the same type is already initialised and
        // tears down the other engines when the type differs.
        initCardKernal(productType);

        if (productType == 2) {
            if (sidApi.SIDCardRecogImgaeFile(imagePath) == 0) {
                mVibrator.vibrate(50);

                int recogType = sidApi.SIDCardGetRecogType();

                // The recognition type decides which result slots exist. Type 1 yields slots 0 to
                // 5 and type 2 yields slots 6 and 7, so arrResult has 6 or 2 entries. Any other
                // type leaves the list empty.
                if (recogType == 1){
                    //获取识别的数据，用于输出
                    for (int index = 0; index < 6; index++) {
                        String valueBuf = sidApi.SIDCardGetResult(index);
                        result.add(valueBuf);
                    }
                }else if (recogType == 2){
                    // Slots 6 and 7 land at arrResult positions 0 and 1, which is why
                    // resultStrToJson reads DValidDate from index 1 for codes 18 and L02.
                    for (int index = 6; index < 8; index++) {
                        String valueBuf = sidApi.SIDCardGetResult(index);
                        result.add(valueBuf);
                    }
                }
            }

        } else if (productType == 5) {
            // Success (0) always yields exactly 10 strings from slots 0 to 9, matching the ten
            // indexed keys written for codes 01, R50 and 17.
            if(vlApi.VLRecognizeImageFileW(imagePath) == 0) {
                mVibrator.vibrate(50);

                for (int index = 0; index < 10; index++) {
                    String valueBuf = vlApi.VLGetResult(index);
                    result.add(valueBuf);
                }
            }
        }

        Log.i(TAG, "OCR识别的原始结果:");
        for(int i=0;i<result.size();i++){
            Log.i(TAG, i + ":"+result.get(i));
        }

        // A failed recognition leaves this array empty. resultStrToJson then fills every indexed
        // key with an empty string instead of failing.
        String [] arrResult = new String[result.size()];
        result.toArray(arrResult);

        jsonResult = resultStrToJson(arrResult, productCode);
        return  jsonResult;
    }

    /**
     * Works in two steps. Four independent if-chains set bussType, and the codes they test do not
     * overlap, so at most one chain changes it. Then one branch writes the keys for the code's
     * group. Every array read is guarded by a length check, so short arrays give empty values.
     * Example: code "18" with two strings gives bussType "01", VAttaType2 "18", and DValidDate set
     * to the second string.
     */
    public String resultStrToJson(String[] arrResult, String productCode){
        String jsonResult = "";

        JSONObject json = new JSONObject();
        String bussType = "";
        try {
            if(productCode.equals("12") || productCode.equals("18")){
                bussType = "01";
            }else if(productCode.equals("L01") || productCode.equals("L02")){
                bussType = "02";
            }

            if(productCode.equals("01") || productCode.equals("17")){
                bussType = "01";
            }else if(productCode.equals("R50")){
                bussType = "03";
            }

            if(productCode.equals("04") ){
                bussType = "01";
            }else if(productCode.equals("L07")){
                bussType = "02";
            }else if(productCode.equals("R51")){
                bussType = "03";
            }

            if(productCode.equals("03") || productCode.equals("032") || productCode.equals("033")){
                //机动车登记证书
                bussType = "01";
            }else if(productCode.equals("15")  || productCode.equals("152") || productCode.equals("153")){
                bussType = "03";
            }

            // Front-side group. The code goes into VAttaType1, and the six values are read by
            // position, with name at 0 and the number at 5.
            if(productCode.equals("12") || productCode.equals("L01")){
                json.put("VBussType", bussType);
                json.put("VAttaType1", productCode);
                json.put("VAttaType2", "");
                json.put("DValidDate", "");
                json.put("DBirthDate", arrResult.length > 3 ? arrResult[3] : "");
                json.put("VSex", arrResult.length > 1 ? arrResult[1] : "");
                json.put("VCertificateNo", arrResult.length > 5 ? arrResult[5] : "");
                json.put("VNation", arrResult.length > 2 ? arrResult[2] : "");
                json.put("VName", arrResult.length > 0 ? arrResult[0] : "");
                json.put("VAddress", arrResult.length > 4 ? arrResult[4] : "");

                jsonResult = json.toString();
            }else if(productCode.equals("18") || productCode.equals("L02")){
                json.put("VBussType", bussType);
                json.put("VAttaType1", "");
                json.put("VAttaType2", productCode);
                json.put("DValidDate", arrResult.length > 1 ? arrResult[1] : "");
                json.put("DBirthDate", "");
                json.put("VSex", "");
                json.put("VCertificateNo", "");
                json.put("VNation", "");
                json.put("VName", "");
                json.put("VAddress", "");

                jsonResult = json.toString();
            }else if(productCode.equals("01") || productCode.equals("R50") || productCode.equals("17")){
                json.put("VLicenseTag", arrResult.length > 0 ? arrResult[0] : "");
                json.put("VCarType", arrResult.length > 1 ? arrResult[1] : "");
                json.put("VOwnPer", arrResult.length > 2 ? arrResult[2] : "");
                json.put("VAddress", arrResult.length > 3 ? arrResult[3] : "");
                json.put("VUseProp", arrResult.length > 4 ? arrResult[4] : "");
                json.put("VBrandModel", arrResult.length > 5 ? arrResult[5] : "");
                json.put("VVin", arrResult.length > 6 ? arrResult[6] : "");
                json.put("VEngineNO", arrResult.length > 7 ? arrResult[7] : "");
                json.put("DRegDate", arrResult.length > 8 ? arrResult[8] : "");
                json.put("DCertDate", arrResult.length > 9 ? arrResult[9] : "");
                json.put("VAttaType1", productCode);
                json.put("VBussType", bussType);

                jsonResult = json.toString();
            }else if(productCode.equals("04") || productCode.equals("R51") || productCode.equals("L07")){
                json.put("VBillNo", arrResult.length > 1 ? arrResult[1] : "");
                json.put("VBillCode", arrResult.length > 0 ? arrResult[0] : "");
                json.put("DBillDate", arrResult.length > 2 ? arrResult[2] : "");
                json.put("VBuyPerOrUnit", arrResult.length > 3 ? arrResult[3] : "");
                json.put("VBuyCertNo", arrResult.length > 4 ? arrResult[4] : "");
                json.put("VSalPerOrUnit", arrResult.length > 6 ? arrResult[6] : "");
                json.put("VSalCertNo", arrResult.length > 7 ? arrResult[7] : "");
                json.put("VLicenseTag", arrResult.length > 9 ? arrResult[9] : "");
                json.put("VRegBillNo", arrResult.length > 10 ? arrResult[10] : "");
                json.put("VVin", arrResult.length > 12 ? arrResult[12] : "");
                json.put("VAttaType1", productCode);
                json.put("VBussType", bussType);

                jsonResult = json.toString();
            }else if(productCode.equals("03") || productCode.equals("15")){
                //机动车登记证书集合字段
                json.put("VBillNo", arrResult.length > 2 ? arrResult[2] : "");
                json.put("VCarOwnPer", arrResult.length > 0 ? arrResult[0] : "");
                json.put("VVin", "");
                json.put("DRegDate", arrResult.length > 1 ? arrResult[1] : "");
                json.put("VCarType", "");
                json.put("VCarBrand", "");
                json.put("VCarModel", "");
                json.put("VOutColor", "");
                json.put("VVinNo", "");
                json.put("VProdArea", "");
                json.put("VEngineNO", "");
                json.put("VEngineModel", "");
                json.put("VManuName", "");
                json.put("VCarObtainMode", "");
                json.put("DFacOutDate", "");
                json.put("DCertDate", "");
                json.put("Vname", "");
                json.put("VCertName", "");
                json.put("VCertificateNo", "");
                json.put("VObtainMode", "");
                json.put("DTranRegDate", "");
                json.put("VAttaType1", productCode);
                json.put("VBussType", bussType);

                jsonResult = json.toString();
            }else if(productCode.equals("032") || productCode.equals("033") || productCode.equals("152") || productCode.equals("153")){
                //机动车登记证书集合字段
                json.put("VBillNo", "");
                json.put("VCarOwnPer", "");
                json.put("VVin", "");
                json.put("DRegDate", "");
                json.put("VCarType", arrResult.length > 0 ? arrResult[0] : "");
                json.put("VCarBrand", arrResult.length > 1 ? arrResult[1] : "");
                json.put("VCarModel", arrResult.length > 2 ? arrResult[2] : "");
                json.put("VOutColor", arrResult.length > 3 ? arrResult[3] : "");
                json.put("VVinNo", arrResult.length > 4 ? arrResult[4] : "");
                json.put("VProdArea", arrResult.length > 5 ? arrResult[5] : "");
                json.put("VEngineNO", arrResult.length > 6 ? arrResult[6] : "");
                json.put("VEngineModel", arrResult.length > 7 ? arrResult[7] : "");
                json.put("VManuName", "");
                json.put("VCarObtainMode", "");
                json.put("DFacOutDate", "");
                json.put("DCertDate", "");
                json.put("Vname", "");
                json.put("VCertName", "");
                json.put("VCertificateNo", "");
                json.put("VObtainMode", "");
                json.put("DTranRegDate", "");
                json.put("VAttaType1", productCode);
                json.put("VBussType", bussType);

                jsonResult = json.toString();
            }

        } catch (JSONException e) {
            Log.e(TAG, "resultStrToJson失败！" + e.getMessage(), e);
            e.printStackTrace();
        }

        return jsonResult;
    }

    /**
     * Does nothing unless an init succeeded. It uninitialises and nulls every engine that is
     * non-null, not just the current one. The finally block clears bInitKernal even when an uninit
     * call throws, so the next initCardKernal always runs a fresh init.
     */
    public void release() {
        Log.i(TAG, "release start");

        if (this.bInitKernal) {
            try {
                if (this.sidApi != null) {
                    this.sidApi.SIDCardKernalUnInit();
                    this.sidApi = null;
                }
                if (this.vlApi != null) {
                    this.vlApi.VLKernalUnInit();
                    this.vlApi = null;
                }
                if (this.mvApi != null) {
                    this.mvApi.KernalUnInit();
                    this.mvApi = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "释放OCR资源失败！" + e.getMessage(), e);
            } finally {
                this.bInitKernal = false;
            }
        }

        Log.i(TAG, "release finish");
    }

    /**
     * Expects NV21 data: a width*height luma plane followed by interleaved V,U bytes, one pair per
     * 2x2 block. Width and height should be even and data at least size*3/2 long. Each step writes
     * a 2x2 block, and k advances one V,U pair per block.
     */
    public int[] convertYUV420_NV21toARGB8888(byte [] data, int width, int height) {
        int size = width*height;
        int offset = size;
        int[] pixels = new int[size];
        int u, v, y1, y2, y3, y4;

        // i percorre os Y and the final pixels
        // k percorre os pixles U e V
        for(int i=0, k=0; i < size; i+=2, k+=2) {
            y1 = data[i  ]&0xff;
            y2 = data[i+1]&0xff;
            y3 = data[width+i  ]&0xff;
            y4 = data[width+i+1]&0xff;

            v = data[offset+k  ]&0xff;
            u = data[offset+k+1]&0xff;
            v = v-128;
            u = u-128;

            pixels[i  ] = convertYUVtoARGB(y1, u, v);
            pixels[i+1] = convertYUVtoARGB(y2, u, v);
            pixels[width+i  ] = convertYUVtoARGB(y3, u, v);
            pixels[width+i+1] = convertYUVtoARGB(y4, u, v);

            // After the last block of a row pair, i skips the next row, which the block already
            // wrote. Example: width 4, height 2. Blocks at i=0 and i=2 fill pixels 0,1,4,5 and
            // 2,3,6,7. At i=2, (2+2)%4==0, so i becomes 6, the loop adds 2 to reach 8, and it
            // stops.
            if (i!=0 && (i+2)%width==0)
                i+=width;
        }

        return pixels;
    }

    /**
     * Converts one pixel with fixed coefficients, clamps each channel to 0..255, and packs it as
     * opaque ARGB. Example: y=128 with u=v=0 gives 0xff808080. With v=100, r is 128+140=268, which
     * clamps to 255.
     */
    private int convertYUVtoARGB(int y, int u, int v) {
        int r,g,b;

        r = y + (int)(1.402f*v);
        g = y - (int)(0.344f*u + 0.714f*v);
        b = y + (int)(1.772f*u);
        r = r>255? 255 : r<0 ? 0 : r;
        g = g>255? 255 : g<0 ? 0 : g;
        b = b>255? 255 : b<0 ? 0 : b;

        return 0xff000000 | (r<<16) | (g<<8) | b;
    }

    private void initCardKernal(int productType) {
        // When the requested type differs, every engine is released first, so only one type is
        // ever initialised. productTypeLast is unchanged on failure, so a retry with the same type
        // passes through here and releases again before re-initialising.
        if(this.productTypeLast != productType) {
            release();
        }

        Log.i(TAG, "initCardKernal start");
        if (!this.bInitKernal) {
            int nRet = initCardKernalSub(productType);
            if (nRet != 0) {
                String errInfo = act.getResources().getString(R.string.ocr_scan_init_err);
                errInfo += "[" + nRet + ":" + DmsOcrUtils.getMsgByCode(nRet) + "]";
                // The message joins the string resource with the numeric code and its text.
                // bInitKernal stays false, and the caller still goes on to the recognition branch.
                Toast.makeText(act, errInfo, Toast.LENGTH_LONG).show();

                this.bInitKernal = false;
            } else {
                this.bInitKernal = true;
                this.productTypeLast = productType;

                // The screen is kept on once an engine is ready. Nothing in this class clears the
                // flag.
                act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // The licence end time is read from the engine just initialised and shown through
                // DmsOcrUtils.
                String strEndTime = getEndTime(productType);
                DmsOcrUtils.showLicensesEndTime(act, strEndTime);
            }
        } else {
            Log.i(TAG, "无需再次执行初始化");
        }

        Log.i(TAG, "initCardKernal finish");
    }

    private boolean checkSelfPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(ctx, permissions[0]) == PackageManager.PERMISSION_GRANTED;
        }
        else {
            return true;
        }
    }

    /**
     * Builds the licence path from the external cache directory and the user id with a .lic
     * suffix, then initialises the engine for this type. An existing engine object is reused, and
     * one is created only when the field is null. Returns the engine's code, or -1 when the type
     * matches no branch.
     */
    private int initCardKernalSub(int nCardType) {
        String filePath = ctx.getExternalCacheDir().getPath() + "/" + DmsOcrUtils.getUserId() + ".lic";

        int nRet = -1;

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        if (nCardType == 2) {
            if(this.sidApi == null) {
                this.sidApi = new SIDCardAPI();
            }

            nRet = sidApi.SIDCardKernalInit("", filePath, DmsOcrUtils.getUserId(), nCardType, 2, tm, ctx);
            if (nRet == 0) {
                // For type 2, recognition type 0 is set right after a successful init, before any
                // image is recognised.
                sidApi.SIDCardSetRecogType(0);
            }
        } else if (nCardType == 5) {
            if(this.vlApi == null) {
                this.vlApi = new VLCardAPI();
            }

            nRet = vlApi.VLKernalInit("", filePath, DmsOcrUtils.getUserId(), nCardType, 2, tm, ctx);
        } else if (nCardType == 62) {
            if(this.mvApi == null) {
                this.mvApi = new MVRegisterCertificateAPI();
            }

            nRet = mvApi.KernalInit("", filePath, DmsOcrUtils.getUserId(), nCardType, 2, tm, ctx);
        }

        // The result is written both to Log and to standard output.
        String strInfo = "初始化识别核心 nRet=" + nRet + " " + DmsOcrUtils.getMsgByCode(nRet);
        Log.i(TAG, strInfo);
        System.out.println(strInfo);

        return nRet;
    }

    /**
     * Falls back to the fixed default string when the type has no branch or its engine field is
     * null.
     */
    private String getEndTime(int nCardType) {
        String strEndTime = "2099-12-31";

        if(nCardType == 2) {
            if (this.sidApi != null) {
                strEndTime = this.sidApi.SIDCardGetEndTime();
            }
        }
        else if(nCardType == 5) {
            if(this.vlApi != null) {
                strEndTime = this.vlApi.VLGetEndTime();
            }
        }
        else if(nCardType == 62) {
            if(this.mvApi != null) {
                strEndTime = this.mvApi.GetEndTime();
            }
        }

        return strEndTime;
    }
}
