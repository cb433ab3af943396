/*
 * Wraps several document-recognition SDK engines behind one object whose behaviour is chosen by an
 * integer type code given to the constructor. Only the SDK object for that code is created; every
 * later switch uses the same code to reach it. A caller is expected to init the kernel, feed NV21
 * frames through OcrRecognizeNV21, then read fields with getOcrResultList or getOcrResult, and
 * finally call OcrKernalUnInit. For the business licence code 41 the flow differs: the frame call
 * only detects lines into m_lineX and m_lineY, and the actual recognition runs on the stored
 * bitmap when results are requested. Results come back as an ordered list of strings that a
 * per-type model class turns into a single string.
 */
package com.qm.dms.dmscamera.ocr.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.minovel.BL.BLCardAPI;
import com.minovel.DL.DLCardAPI;
import com.minovel.MVQualityCertificate.MVQualityCertificateAPI;
import com.minovel.MVRegisterCertificate.MVRegisterCertificateAPI;
import com.minovel.SIDCard.SIDCardAPI;
import com.minovel.VL.VLCardAPI;
import com.minovel.plate.PlateAPI;
import com.minovel.vin.VINAPI;
import com.qm.dms.dmscamera.ocr.Model.QMBLModel;
import com.qm.dms.dmscamera.ocr.Model.QMDLModel;
import com.qm.dms.dmscamera.ocr.Model.QMIDCardModel;
import com.qm.dms.dmscamera.ocr.Model.QMPlateModel;
import com.qm.dms.dmscamera.ocr.Model.QMQCModel;
import com.qm.dms.dmscamera.ocr.Model.QMRegModel;
import com.qm.dms.dmscamera.ocr.Model.QMVLModel;
import com.qm.dms.dmscamera.ocr.Model.QMVinModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class QMOcrApiAbout {

    /// <summary>
    /// 证件类型标识：身份证自动判别
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_SIDCard_Auto = "01";
    /// <summary>
    /// 证件类型标识：身份证正面
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_SIDCard_Front = "011";
    /// <summary>
    /// 证件类型标识：身份证背面
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_SIDCard_Back = "012";
    /// <summary>
    /// 证件类型标识：行驶证
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_VL  = "02";
    /// <summary>
    /// 证件类型标识：识别VIN码
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_VIN = "03";
    /// <summary>
    /// 证件类型标识：车牌号
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_PLATE = "04";
    /// <summary>
    /// 证件类型标识：机动车登记证书
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_Reg = "05";
    /// <summary>
    /// 证件类型标识：机动车质保证书
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_QC = "06";
    /// <summary>
    /// 证件类型标识：驾驶证正页
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_DL_First = "071";
    /// <summary>
    /// 证件类型标识：驾驶证副页
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_DL_Sec = "072";
    /// <summary>
    /// 证件类型标识：营业执照
    /// </summary>
    private static final String OCR_PRODUCT_TYPE_BL = "08";


    /**
     * Of these SDK fields only the one matching the constructor's type code is ever assigned; the
     * rest stay null. Each type switch below therefore assumes the matching field is set.
     */
    private SIDCardAPI sidApi = null;         // 身份证SDK接口对象
    private DLCardAPI dlApi = null;           // 驾驶证SDK接口对象
    private MVQualityCertificateAPI mvQCApi = null; //机动车质保证书SDK接口对象
    private MVRegisterCertificateAPI nvRegApi = null; //机动车登记证书SDK接口对象
    private PlateAPI plateApi = null; //车牌号SDK接口对象
    private VINAPI vinApi = null; //VIN码SDK接口对象
    private VLCardAPI vlApi = null;           // 行驶证SDK接口对象
    public  BLCardAPI blApi = null;           // 营业执照SDK接口对象

    /**
     * Type code fixed at construction. Every switch in the class keys on it, except OcrKernalInit,
     * which switches on its company argument instead.
     */
    private int nProductType;
    /**
     * Set by setOcrRecogType. For the driving licence type it picks how many result fields are
     * read: 0 or 1 gives 10, 2 gives 12.
     */
    private int nRegionType = 0;    // 识别区域
    private static final int nAultType = 2;
    /**
     * Four-element arrays filled by BLDetectLine during OcrRecognizeNV21 and passed on to
     * BLRecognizePhoto in getOcrResultList. They carry detection data from the frame call to the
     * result call for type 41.
     */
    private int[] m_lineX={0,0,0,0};              // 矫正数据
    private int[] m_lineY={0,0,0,0};
    private String vImagePath="";
    /**
     * Read only by the business licence branch of getOcrResultList. It must be set through
     * setBitmapCamera before results are requested.
     */
    private Bitmap  bitmapCamera;


    /**
     * Creates exactly one SDK object for codes 1, 2, 5, 6, 7, 41, 62 and 68. Any other code
     * creates none, so later switches fall through to their defaults.
     */
    public QMOcrApiAbout(int lic_type) {
        nProductType = lic_type;
        switch (lic_type){
            // VIN码
            case 1:
                vinApi = new VINAPI();
                break;
            // 身份证
            case 2:
                sidApi = new SIDCardAPI();
                break;
            // 行驶证
            case 5:
                vlApi = new VLCardAPI();
                break;
            // 车牌号
            case 6:
                plateApi = new PlateAPI();
                break;
            // 驾驶证
            case 7:
                dlApi = new DLCardAPI();
                break;
            // 营业执照
            case 41:
                blApi = new BLCardAPI();
                break;
            // 机动车登记证书
            case 62:
                nvRegApi = new MVRegisterCertificateAPI();
                break;
            // 机动车质保证书
            case 68:
                mvQCApi = new MVQualityCertificateAPI();
                break;
        }

    }

    /// <param name="path">授权文件夹路径</param>
    /// <param name="name">卡证名称</param>
    /// <param name="datapath">识别数据文件路径</param>
    /// <param name="company">证件类型编号，决定调用哪个SDK初始化</param>
    public int OcrKernalInit(String path, String name, String datapath, int company, int nCheckNet, TelephonyManager tm, Context context) {
        // The company code must equal the type passed to the constructor, since only that SDK
        // field is non-null. A different listed code dereferences a null field.
        switch (company){
            // VIN码
            case 1:
                return vinApi.VinKernalInit(path, name, datapath, company, nCheckNet,tm,context);
            // 身份证
            case 2:
                return sidApi.SIDCardKernalInit(path, name, datapath, company, nCheckNet,tm,context);
            // 行驶证
            case 5:
                return vlApi.VLKernalInit(path,name,datapath,company,nCheckNet,tm,context);
            // 车牌号
            case 6:
                return plateApi.ETInitPlateKernal(path,name,datapath,company,nCheckNet,tm,context);
            // 驾驶证
            case 7:
                return dlApi.DLKernalInit(path,name,datapath,company,nCheckNet,tm,context);
            // 营业执照
            case 41:
                return blApi.BLKernalInit(path,name,datapath,company,nCheckNet,tm,context);
            // 机动车登记证书
            case 62:
                return nvRegApi.KernalInit(path,name,datapath,company,nCheckNet,tm,context);
            // 机动车质保证书
            case 68:
                // The quality certificate init is the only one here that takes no path argument.
                return mvQCApi.InitKernal(name,datapath,company,nCheckNet,tm,context);
        }

        // Reached for any code not listed above, giving -1 without touching an SDK.
        return -1;
    }

    /**
     * Null checks let this run on any instance. In practice only the one SDK created by the
     * constructor is released.
     */
    public void OcrKernalUnInit() {
        //身份证
        if(sidApi!=null){
            sidApi.SIDCardKernalUnInit();
        }
        //驾驶证
        if(dlApi!=null){
            dlApi.DLKernalUnInit();
        }
        //机动车质保证书
        if(mvQCApi!=null){
            mvQCApi.UninitKernal();
        }
        //机动车登记证书
        if(nvRegApi!=null){
            nvRegApi.KernalUnInit();
        }
        //车牌号
        if(plateApi!=null){
            plateApi.ETUnInitPlateKernal();
        }
        //vinApi
        if(vinApi!=null){
            vinApi.VinKernalUnInit();
        }
        //行驶证
        if(vlApi!=null){
            vlApi.VLKernalUnInit();
        }
        //营业执照
        if(blApi!=null){
            blApi.BLKernalUnInit();
        }
    }

    /// <param name="data">NV21图像数据</param>
    /// <param name="width">图像宽</param>
    /// <param name="height">图像高</param>
    /// <param name="result">识别结果数组</param>
    /// <param name="nColors">颜色序号</param>
    public int OcrRecognizeNV21(byte[] data, int width, int height, char[] result, int slength, int nColors ,int formatType) {
        // Stays -1 when nProductType matches no case.
        int recogType = -1;
        switch (nProductType){
            // VIN码
            case 1:
                recogType = vinApi.VinRecognizeNV21(data,width,height,result,slength);
                break;
            // 身份证
            case 2:
                recogType = sidApi.SIDCardRecognizeNV21(data,width,height,result,slength);
                break;
            // 行驶证
            case 5:
                recogType = vlApi.VLRecognizeNV21(data,width,height,result,slength);
                break;
            // 车牌号
            case 6:
                // A fresh 36000-int buffer is allocated on each plate call and passed to the SDK.
                // Its contents are not read in this class.
                int[] lpResult = new int[36000];
                recogType = plateApi.RecognizePlateNV21(data,formatType,width,height,result,slength,lpResult);
                break;
            // 驾驶证
            case 7:
                recogType = dlApi.DLRecognizeNV21(data,width,height,result,slength);
                break;
            // 营业执照
            case 41:
                // For the business licence this call only detects lines into m_lineX/m_lineY. Its
                // return is the detection status, and recognition happens later in
                // getOcrResultList.
                recogType = blApi.BLDetectLine(data,width,height,m_lineX,m_lineY);
                break;
            // 机动车登记证书
            case 62:
                // The registration and quality certificate engines get only the data and nColors.
                // Width, height, result and slength are not passed to them.
                recogType = nvRegApi.RecognizePhoto(data,nColors);
                break;
            // 机动车质保证书
            case 68:
                recogType = mvQCApi.RecogPhoto(data,nColors);
                break;
        }

        return recogType;
    }


    /**
     * Stores the region type for the driving licence branch of getOcrResultList. It forwards the
     * value to the SDK only when an ID card engine exists.
     */
    public void setOcrRecogType(int recogType) {
        nRegionType = recogType;
        if(sidApi!=null){
            sidApi.SIDCardSetRecogType(recogType);
        }
    }


    /**
     * Only the ID card engine can save a head image. Every other type returns -1.
     */
    public int OcrSaveHeadImage(String fileName)
    {
        if(sidApi!=null){
            return sidApi.SIDCardSaveHeadImage(fileName);
        }
       return -1;
    }


    /// <returns>返回结束时间</returns>
    public String getOcrEndTime() {
        // Returned as is when nProductType matches no case.
        String pEndTime = "1900-01-01";
        switch (nProductType){
            case 1:
                pEndTime = vinApi.VinGetEndTime();
                break;
            case 2:
                pEndTime = sidApi.SIDCardGetEndTime();
                break;
            //VL
            case 5:
                pEndTime = vlApi.VLGetEndTime();
                break;
            case 6:
                pEndTime = plateApi.GetEndTime();
                break;
            case 7:
                pEndTime = dlApi.DLGetEndTime();
                break;
            case 41:
                pEndTime = blApi.BLGetEndTime();
                break;
            case 62:
                pEndTime = nvRegApi.GetEndTime();
                break;
            case 68:
                pEndTime = mvQCApi.GetEndTime();
                break;
        }

        return pEndTime;
    }

    /// <returns>识别结果列表</returns>
    public ArrayList<String> getOcrResultList() {
        // Each type reads a fixed number of fields by index: VIN 1, ID card 8, VL 10, plate 2,
        // registration 14, QC 35. The order of entries is the SDK's index order, which the model
        // classes rely on.
        ArrayList<String> add_info = new ArrayList<>();
        switch (nProductType){
            case 1:
                add_info.add(vinApi.VinGetResult());
                break;
            case 2:
                for (int i = 0; i < 8; i++) {
                    add_info.add(sidApi.SIDCardGetResult(i));
                }
                break;
            case 5:
                for (int i = 0; i < 10; i++) {
                    add_info.add(vlApi.VLGetResult(i));
                }
                break;
            case 6:
                for (int i = 0; i < 2; i++) {
                    add_info.add(plateApi.GetRecogResult(i));
                }

                break;
            case 7:
                // Any nRegionType other than 0, 1 or 2 adds nothing, so the list comes back empty.
                if (nRegionType == 0 || nRegionType == 1) {
                    for (int i = 0; i < 10; i++){
                        add_info.add(dlApi.DLGetResult(i));
                    }
                }  else if (nRegionType == 2) {
                    for (int i = 0; i < 12; i++) {
                        add_info.add(dlApi.DLGetResult(i));
                    }
                }
                break;
            case 41:
                // If no bitmap was set, or BLRecognizePhoto returns non-zero, the list stays
                // empty. Otherwise nine fields, indices 0 to 8, are added. Recognition runs again
                // on every call, using the line data from the last OcrRecognizeNV21.
                if(bitmapCamera!=null){
                    byte[] qmDataImages = Bitmap2Bytes(bitmapCamera);
                    // The bitmap is re-encoded to PNG bytes on each call, and the byte length is
                    // passed along with the data.
                    if(blApi.BLRecognizePhoto(qmDataImages,qmDataImages.length,m_lineX,m_lineY)==0){
                        for(int irow=0;irow<9;irow++) {
                            Log.i("营业执照识别结果","getOcrResultList: "+blApi.BLGetResult(irow));
                            add_info.add(blApi.BLGetResult(irow));
                        }
                    }
                }
                break;
            case 62:
                for (int i = 0; i < 14; i++) {
                    add_info.add(nvRegApi.GetResult(i));
                }
                break;
            case 68:
                for (int i = 0; i < 35; i++) {
                    add_info.add(mvQCApi.GetResult(i));
                }
                break;
        }
        return add_info;
    }

    /**
     * Builds the result list first, so for type 41 this call is what triggers recognition. The
     * list is then handed to the model class for the type, and its toString is returned. For an
     * unknown type the list is empty and the initial value is returned unchanged.
     */
    public String getOcrResult() {
        String resultOCR = "";
        ArrayList<String> add_info = getOcrResultList();
        switch (nProductType){
            case 1:
                 QMVinModel vinModel = new QMVinModel(add_info);
                resultOCR = vinModel.toString();
                break;
            case 2:
                 QMIDCardModel idCardModel = new QMIDCardModel(add_info);
                resultOCR = idCardModel.toString();
                break;
            case 5:
                 QMVLModel vlModel = new QMVLModel(add_info);
                resultOCR = vlModel.toString();
                break;
            case 6:
                 QMPlateModel plateModel = new QMPlateModel(add_info);
                resultOCR = plateModel.toString();
                break;
            case 7:
                QMDLModel qmdlModel = new QMDLModel(add_info);
                resultOCR = qmdlModel.toString();
                break;
            case 41:
                QMBLModel qmBlModel = new QMBLModel(add_info);
                resultOCR = qmBlModel.toString();
                break;
            case 62:
                QMRegModel qmRegModel = new QMRegModel(add_info);
                resultOCR = qmRegModel.toString();
                break;
            case 68:
                QMQCModel qmqcModel = new QMQCModel(add_info);
                resultOCR = qmqcModel.toString();
                break;
        }
        return resultOCR;
    }


    public void setFilePath(String filedPath){
        vImagePath = filedPath;
    }

    public void setBitmapCamera(Bitmap bitmap){
        bitmapCamera = bitmap;
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the output. Any bitmap is
     * accepted, and a null bitmap would throw.
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Returns the live array, not a copy. Writes by the caller change what the next
     * BLRecognizePhoto receives.
     */
    public int[] getM_lineX() {
        return m_lineX;
    }

    public int[] getM_lineY() {
        return m_lineY;
    }

    /**
     * Replaces the array used by the next BLDetectLine and BLRecognizePhoto. It should keep four
     * elements, like the initial arrays.
     */
    public void setM_lineX(int[] m_lineX) {
        this.m_lineX = m_lineX;
    }

    public void setM_lineY(int[] m_lineY) {
        this.m_lineY = m_lineY;
    }
}
