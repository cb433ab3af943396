// Stand-in for the vendor OCR engine API (business licence): the licence is always refused, every other call fails.
package com.minovel.BL;

import android.content.Context;
import android.telephony.TelephonyManager;

public class BLCardAPI {

    /** 授权校验：始终不通过。 */
    public int BLKernalInit(String path, String licPath, String userId, int type, int nCheckNet, TelephonyManager tm, Context context) {
        return 1;
    }

    public void BLKernalUnInit() {
    }

    public int BLDetectLine(byte[] data, int width, int height, int[] lineX, int[] lineY) {
        return -1;
    }

    public int BLRecognizePhoto(byte[] data, int length, int[] lineX, int[] lineY) {
        return -1;
    }

    public String BLGetEndTime() {
        return null;
    }

    public String BLGetResult(int index) {
        return null;
    }
}
