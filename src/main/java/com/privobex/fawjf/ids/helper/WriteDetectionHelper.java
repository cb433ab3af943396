package com.privobex.fawjf.ids.helper;

import com.privobex.fawjf.ids.R;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;

/** The FOTA check before a data rewrite through the VHG gateway: the user confirms the vehicle is ready. */
public class WriteDetectionHelper {

    private static final WriteDetectionHelper INSTANCE = new WriteDetectionHelper();

    public static WriteDetectionHelper get() {
        return INSTANCE;
    }

    /** Asks for the confirmation; confirming goes on with callback.onNext(). */
    public void showFotaVerification(UiHelper uiHelper, OnHelperCallback callback) {
        uiHelper.showTips(R.string.fota_verification_title, R.string.fota_verification_message,
                R.string.framework_tips_confirm, (dialog, which) -> callback.onNext());
    }
}
