/*
 * Hosts AdvanceDetectionFragment and keeps a NetState receiver for connectivity changes registered
 * from onCreate to onDestroy. finish is guarded: with a VCI box that is not a T-box it first plays
 * a looping, vibrating alert and, after 100 ms, asks the user to take the box away. Only the
 * dialog's confirm button, or the other device cases directly, reach superFinish, which finishes
 * the fragment and then the activity.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bless.base.util.UiHandler;
import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.privobex.fawjf.ids.helper.AudioHelper;
import com.privobex.fawjf.ids.utils.CommonUtils;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.view.AdvanceDetectionFragment;
import com.privobex.fawjf.sdk.ui.activities.location.NetState;

@RouterName("diagnostic_device")
@UmengPageTrace
public class AdvanceDetectionActivity extends DefaultFragmentActivity {
    protected AdvanceDetectionFragment fragment;
    private NetState locatiopnBroadcast; //网络状态监测

    /**
     * Set by the first finish call and never reset, so later finish calls are ignored and no
     * second alert or dialog appears.
     */
    protected boolean hasFinish = false;

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new AdvanceDetectionFragment();
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播接收者
        locatiopnBroadcast = new NetState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy, which nulls the field so the receiver is
        // unregistered at most once.
        registerReceiver(locatiopnBroadcast, filter);
    }

    @Override
    protected void onDestroy() {
        if (locatiopnBroadcast != null) {
            unregisterReceiver(locatiopnBroadcast);
            locatiopnBroadcast = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (!hasFinish) {
            hasFinish = true;
            if (DeviceConnectHelper.getInstance().getCurrentDeviceType() == CarBoxDeviceType.VCI && !CommonUtils.isTbox()) {
                AudioHelper.get(getContext()).setLoop(true).setVibrator(true).play();
                UiHandler.runOnUiThreadDelayed(() -> {
                    getUiHelper().showTips(
                            R.string.warning_take_away_box_title,
                            R.string.warning_take_away_box_message,
                            R.string.label_dialog_button_confirm,
                            (dialog, which) -> {
                                // setLoop(true) keeps the alert playing, so it is stopped before
                                // the page closes.
                                AudioHelper.get(getContext()).stop();
                                superFinish();
                            });
                }, 100);
            } else {
                superFinish();
            }
        }
    }

    /**
     * Calls the base finish directly, bypassing the guarded finish override.
     */
    protected void superFinish() {
        if (fragment != null) {
            fragment.finish();
        }
        super.finish();
    }
}
