// Stand-in for the vendor OCR engine API (vehicle registration certificate): the licence is always refused, every other call fails.
package com.minovel.MVRegisterCertificate;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MVRegisterCertificateAPI {

    /** 授权校验：始终不通过。 */
    public int KernalInit(String path, String licPath, String userId, int type, int nCheckNet, TelephonyManager tm, Context context) {
        return 1;
    }

    public void KernalUnInit() {
    }

    public int RecognizePhoto(byte[] data, int length) {
        return -1;
    }

    public String GetEndTime() {
        return null;
    }

    public String GetResult(int index) {
        return null;
    }
}
