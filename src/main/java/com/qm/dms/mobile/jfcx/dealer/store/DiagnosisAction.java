package com.qm.dms.mobile.jfcx.dealer.store;

import android.content.Context;

import com.bless.base.util.UiHandler;
import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.action.BaseAction;
import com.privobex.fawjf.sdk.action.BaseActionExecutor;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;

/** The app's start into diagnosis: as the page's user, opens the diagnostic-device screen. */
public class DiagnosisAction extends BaseAction {

    private final String userId;

    public DiagnosisAction(Context context, String userId, Callback<Object> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /** Runs it once the SDK is started: after the box protocol check, the route opens on the main thread. */
    public static class Executor extends BaseActionExecutor<DiagnosisAction> {

        @Override
        protected Object doInBackground(DiagnosisAction action) throws Exception {
            if (isUnsupported(action)) {
                return false;
            }
            checkUpdate(action, code -> UiHandler.runOnUiThread(() -> RouterWrapper.startActivity(action.getContext(), "diagnostic_device")));
            return true;
        }
    }
}
