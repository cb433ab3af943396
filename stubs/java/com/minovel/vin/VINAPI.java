// Stand-in for the vendor OCR engine API (VIN): the licence is always refused, every other call fails.
package com.minovel.vin;

import android.content.Context;
import android.telephony.TelephonyManager;

public class VINAPI {

    /** 授权校验：始终不通过。 */
    public int VinKernalInit(String path, String licPath, String userId, int type, int nCheckNet, TelephonyManager tm, Context context) {
        return 1;
    }

    public void VinKernalUnInit() {
    }

    public int VinRecognizeNV21(byte[] data, int width, int height, char[] result, int length) {
        return -1;
    }

    public String VinGetEndTime() {
        return null;
    }

    public String VinGetResult() {
        return null;
    }
}
