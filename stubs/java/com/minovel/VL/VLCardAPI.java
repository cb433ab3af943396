// Stand-in for the vendor OCR engine API (vehicle licence): the licence is always refused, every other call fails.
package com.minovel.VL;

import android.content.Context;
import android.telephony.TelephonyManager;

public class VLCardAPI {

    /** 授权校验：始终不通过。 */
    public int VLKernalInit(String path, String licPath, String userId, int type, int nCheckNet, TelephonyManager tm, Context context) {
        return 1;
    }

    public void VLKernalUnInit() {
    }

    public int VLRecognizeNV21(byte[] data, int width, int height, char[] result, int length) {
        return -1;
    }

    public int VLRecognizeImageFileW(String path) {
        return -1;
    }

    public String VLGetEndTime() {
        return null;
    }

    public String VLGetResult(int index) {
        return null;
    }
}
