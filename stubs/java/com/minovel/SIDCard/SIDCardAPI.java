// Stand-in for the vendor OCR engine API (ID card): the licence is always refused, every other call fails.
package com.minovel.SIDCard;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIDCardAPI {

    /** 授权校验：始终不通过。 */
    public int SIDCardKernalInit(String path, String licPath, String userId, int type, int nCheckNet, TelephonyManager tm, Context context) {
        return 1;
    }

    public void SIDCardKernalUnInit() {
    }

    public int SIDCardSetRecogType(int type) {
        return -1;
    }

    public int SIDCardRecognizeNV21(byte[] data, int width, int height, char[] result, int length) {
        return -1;
    }

    public int SIDCardRecogImgaeFile(String path) {
        return -1;
    }

    public int SIDCardGetRecogType() {
        return -1;
    }

    public int SIDCardSaveHeadImage(String fileName) {
        return -1;
    }

    public String SIDCardGetEndTime() {
        return null;
    }

    public String SIDCardGetResult(int index) {
        return null;
    }
}
