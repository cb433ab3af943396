package com.privobex.fawjf.ids.helper;

/**
 * The SDK's state in this run of the app: the signed-in user and whether the SDK is logged in,
 * the diagnostic-device ("advance") screen, the current VIN, and the VHG, pre-diagnosis and T-box
 * flags of the connected box. This app is the technician's, not the expert app.
 */
public class SdkDataHelper {

    private static final SdkDataHelper INSTANCE = new SdkDataHelper();

    private volatile String userId;
    private volatile boolean login;
    private volatile boolean advance;
    private volatile String vin;
    private volatile boolean vhg;
    private volatile boolean preDiagnose;
    private volatile boolean tbox;

    public static SdkDataHelper get() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public SdkDataHelper saveUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public boolean isExpertApp() {
        return false;
    }

    public boolean isLogin() {
        return login;
    }

    public SdkDataHelper saveLoginState(boolean login) {
        this.login = login;
        return this;
    }

    public boolean isAdvance() {
        return advance;
    }

    public SdkDataHelper saveAdvanceState(boolean advance) {
        this.advance = advance;
        return this;
    }

    public String getVin() {
        return vin;
    }

    public SdkDataHelper saveVin(String vin) {
        this.vin = vin;
        return this;
    }

    public boolean isVhg() {
        return vhg;
    }

    public SdkDataHelper saveVhgState(boolean vhg) {
        this.vhg = vhg;
        return this;
    }

    public boolean isPreDiagnose() {
        return preDiagnose;
    }

    public SdkDataHelper savePreDiagnoseState(boolean preDiagnose) {
        this.preDiagnose = preDiagnose;
        return this;
    }

    public boolean isTbox() {
        return tbox;
    }

    public SdkDataHelper saveTboxState(boolean tbox) {
        this.tbox = tbox;
        return this;
    }
}
