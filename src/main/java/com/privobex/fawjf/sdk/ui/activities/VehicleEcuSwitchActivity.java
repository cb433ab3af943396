/*
 * ECU connection screen for the route detection$connect$vehicle, showing one
 * VehicleEcuSwitchFragment that is created once and reused. When it is left in remote use, that
 * route is finished through the router bridge, and every finish() call here goes to onExitRemote.
 * The technician mode and the expert-meeting mode each register a listener that acts only when the
 * router reports this route as finished.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.support.v4.app.Fragment;

import com.bless.base.util.UiHandler;
import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.bridge.RouterControllerBridge;
import com.zendador.cloud.platform.strategy.core.framework.controller.RouterControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnRouterFinishListener;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.DefaultVehicleEcuSwitchActivity;
import com.privobex.fawjf.sdk.framework.mvp.view.VehicleEcuSwitchFragment;

@RouterName("detection$connect$vehicle")
@UmengPageTrace
public class VehicleEcuSwitchActivity extends DefaultVehicleEcuSwitchActivity {

    /**
     * The fragment is created on the first request and kept, so repeated onProvideFragment calls
     * return the same instance.
     */
    protected Fragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new VehicleEcuSwitchFragment();
        }
        return fragment;
    }


    @Override
    protected void onRemoteBackMenu() {
        getUiHelper().showProgress();
        // The router finish runs asynchronously. Its callback shows a failure as an error toast,
        // but it still clears the result and closes the screen in both cases.
        RouterControllerBridge.router().finish("detection$connect$vehicle").execute(routerDataModel -> {
            if (isFinishing()) return;
            getUiHelper().dismissProgress();
            if (!routerDataModel.isSuccessful()) {
                String text = routerDataModel.getMessage();
                getUiHelper().showToastError(text);
            }
            routerDataModel.clearResult();
            finish();
        });
        // This is a fallback after 1000 ms: if the router callback has not closed the screen by
        // then, the progress is dismissed and the screen is closed anyway, so a stalled router
        // call cannot leave the spinner showing. Both paths check isFinishing before touching the
        // UI.
        UiHandler.runOnUiThreadDelayed(() -> {
            if (isFinishing()) return;
            getUiHelper().dismissProgress();
            finish();
        }, 1000);

    }

    @Override
    public void onDisplayTechnicianRemote() {
        OnRouterFinishListener listener = new OnRouterFinishListener() {
            @Override
            public void onFinish(RouterDataModel routerModel) {
                // Route names are compared ignoring case, and finishes of other routes are
                // ignored. In this mode the route is finished once more through the router before
                // the screen closes.
                if ("detection$connect$vehicle".equalsIgnoreCase(routerModel.getRouterName())) {
                    RouterControllerBridge.router().finish("detection$connect$vehicle").execute(routerDataModel -> {
                        routerDataModel.clearResult();
                        finish();
                    });
                }
            }
        };
        // The same listener is attached both as a remote-message listener and to
        // RouterControllerHandler's finish listeners.
        addRemoteMessageListener(listener);
        RouterControllerHandler.registerFinishListener(listener);
    }

    @Override
    public void onDisplayExpertMeeting() {
        OnRouterFinishListener listener = new OnRouterFinishListener() {
            @Override
            public void onFinish(RouterDataModel routerModel) {
                if ("detection$connect$vehicle".equalsIgnoreCase(routerModel.getRouterName())) {
                    // Unlike the technician case, this mode closes directly, without a second
                    // router finish call.
                    finish();
                }
            }
        };
        addRemoteMessageListener(listener);
        RouterControllerHandler.registerFinishListener(listener);
    }

    @Override
    public void finish() {
        onExitRemote();
    }
}
