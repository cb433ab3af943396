/*
 * Main vehicle diagnosis page hosting VehicleDiagnoseFragment. Each instance listens for
 * FinishVehicleDiagnoseEvent and closes through superFinish when it is posted, and keeps a
 * NetState connectivity receiver registered for its lifetime. finish is refused while the fragment
 * reads DTC info; otherwise it asks for confirmation, and on a non-advance VCI connection that is
 * not a T-box it also plays an alert and asks the user to take the box away before superFinish
 * disconnects and closes. The remote back menu opens the calling screen, and permission results go
 * to VideoMeetingDelegate first.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bless.base.util.UiHandler;
import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresViewPnl;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;
import com.privobex.fawjf.ids.event.FinishVehicleDiagnoseEvent;
import com.privobex.fawjf.ids.helper.AudioHelper;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.helper.VideoMeetingDelegate;
import com.privobex.fawjf.ids.utils.CommonUtils;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.view.VehicleDiagnoseFragment;
import com.privobex.fawjf.sdk.ui.activities.location.NetState;

@RouterName(value = {"app$home", "detection$menu$vehicle"})
@RequiresViewPnl("app$home")
public class VehicleDiagnoseActivity extends BaseDetectionActivity {
    protected VehicleDiagnoseFragment fragment;
    private NetState locatiopnBroadcast; //网络状态监测

    protected boolean hasFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom control bar is always hidden on this page.
        enableBottomControlBar(false);
        FinishVehicleDiagnoseEvent event = FinishVehicleDiagnoseEvent.get();
        // Clearing any earlier registration for this activity keeps a single listener per
        // instance.
        event.unregister(this);
        event.register(this, action -> {
            // superFinish unregisters before it posts, so this listener never runs in response to
            // its own activity's post.
            superFinish();
        });
        //注册广播接收者
        locatiopnBroadcast = new NetState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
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
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new VehicleDiagnoseFragment();
        }
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // VideoMeetingDelegate gets the result before the base class handles it.
        VideoMeetingDelegate.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRemoteBackMenu() {
        // Opens the screen registered as "remote$calling" instead of going back.
        RouterWrapper.newBuilder(this)
                .setRouterName("remote$calling")
                .build().start();
    }

    @Override
    protected void dismissRemoteStatusView() {
        super.dismissRemoteStatusView();
        if (fragment != null) {
            // Also hides the fragment's network latency view whenever the remote status view is
            // dismissed.
            fragment.dismissNetworkLatencyActionView();
        }
    }

    @Override
    public void finish() {
        if (fragment != null && fragment.isReadDtcInfo()) {
            // Returns before hasFinish is set, so a later finish call still shows the confirmation
            // dialog.
            return;
        }
        if (!hasFinish) {
            // Set before the dialog appears so repeated finish calls don't open more dialogs;
            // cancel resets it.
            hasFinish = true;
            getUiHelper().showTips(0, R.string.detection_connect_tips_quit_detection, R.string.label_dialog_button_confirm, (dialog, which) -> {
                // The box warning applies only outside advance mode, with a VCI device that is not
                // a T-box; every other case closes at once.
                if (!SdkDataHelper.get().isAdvance() && CarBoxDeviceType.VCI == DeviceConnectHelper.getInstance().getCurrentDeviceType() && !CommonUtils.isTbox()) {
                    AudioHelper.get(getContext()).setLoop(true).setVibrator(true).play();
                    UiHandler.runOnUiThreadDelayed(() -> {
                        getUiHelper().showTips(
                                R.string.warning_take_away_box_title,
                                R.string.warning_take_away_box_message,
                                R.string.label_dialog_button_confirm,
                                (dialog1, which1) -> {
                                    // The looping alert is stopped before the page closes.
                                    AudioHelper.get(getContext()).stop();
                                    superFinish();
                                });
                    }, 100);
                } else {
                    superFinish();
                }
            }, R.string.label_dialog_button_cancel, (dialog, which) -> {
                // Cancel clears the flag so the next finish call asks again.
                hasFinish = false;
            });
        }
    }

    // Disconnects through the fragment before the activity finishes. The other vehicle diagnosis
    // pages on the released connection then close through the finish event, each once.
    protected void superFinish() {
        // Unregistering first keeps the post below from reaching this activity and running
        // superFinish a second time.
        FinishVehicleDiagnoseEvent.get().unregister(this);
        if (fragment != null) {
            fragment.disconnect();
        }
        super.finish();
        // Posted after this activity finishes, so the other registered diagnosis pages close in
        // turn.
        FinishVehicleDiagnoseEvent.get().post();
    }

}
