// Stand-in for the vendor OCR engine API (driving licence): the licence is always refused, every other call fails.
package com.minovel.DL;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DLCardAPI {

    /** 授权校验：始终不通过。 */
    public int DLKernalInit(String path, String licPath, String userId, int type, int nCheckNet, TelephonyManager tm, Context context) {
        return 1;
    }

    public void DLKernalUnInit() {
    }

    public int DLRecognizeNV21(byte[] data, int width, int height, char[] result, int length) {
        return -1;
    }

    public String DLGetEndTime() {
        return null;
    }

    public String DLGetResult(int index) {
        return null;
    }
}
