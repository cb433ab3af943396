package com.qm.dms.mobile.jfcx.dealer.store;

import android.content.Context;

import com.bless.base.util.UiHandler;
import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.action.BaseAction;
import com.privobex.fawjf.sdk.action.BaseActionExecutor;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;

/**
 * The app's start into diagnosis: the page's user becomes the signed-in user, and the
 * diagnostic-device screen opens with that user as its technician.
 */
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

    /**
     * Runs it once the SDK is started: after the box protocol check, the route opens on the main
     * thread with the user id as its technicianId.
     */
    public static class Executor extends BaseActionExecutor<DiagnosisAction> {

        @Override
        protected Object doInBackground(DiagnosisAction action) throws Exception {
            if (isUnsupported(action)) {
                return false;
            }
            UserInfoEntityImpl userInfo = new UserInfoEntityImpl();
            userInfo.setUserName(action.getUserId());
            new UserInfoDataModel().setUserInfo(userInfo);
            checkUpdate(action, code -> UiHandler.runOnUiThread(() -> RouterWrapper.newBuilder(action.getContext()).setRouterName("diagnostic_device")
                    .setParams(RouterWrapper.ParameterBuilder.create().addParam("technicianId", action.getUserId()).build()).build().start()));
            return true;
        }
    }
}
