// Stand-in for the vendor OCR engine API (vehicle quality certificate): the licence is always refused, every other call fails.
package com.minovel.MVQualityCertificate;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MVQualityCertificateAPI {

    /** 授权校验：始终不通过。 */
    public int InitKernal(String licPath, String userId, int type, int nCheckNet, TelephonyManager tm, Context context) {
        return 1;
    }

    public void UninitKernal() {
    }

    public void SetRecogIndex(int index) {
    }

    public int RecogPhoto(byte[] data, int length) {
        return -1;
    }

    public String GetEndTime() {
        return null;
    }

    public String GetResult(int index) {
        return null;
    }
}
