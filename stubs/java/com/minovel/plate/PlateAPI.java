// Stand-in for the vendor OCR engine API (licence plate): the licence is always refused, every other call fails.
package com.minovel.plate;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PlateAPI {

    /** 授权校验：始终不通过。 */
    public int ETInitPlateKernal(String path, String licPath, String userId, int type, int nCheckNet, TelephonyManager tm, Context context) {
        return 1;
    }

    public void ETUnInitPlateKernal() {
    }

    public int RecognizePlateNV21(byte[] data, int formatType, int width, int height, char[] result, int length, int[] lpResult) {
        return -1;
    }

    public String GetEndTime() {
        return null;
    }

    public String GetRecogResult(int index) {
        return null;
    }
}
