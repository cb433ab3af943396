/*
 * Hosts LocationFragment and keeps a NetState receiver for connectivity broadcasts registered from
 * onCreate to onDestroy. The four remote display callbacks from BaseRemoteActivity are left empty,
 * so none of those modes changes this page.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteActivity;
import com.privobex.fawjf.sdk.ui.activities.location.LocationFragment;
import com.privobex.fawjf.sdk.ui.activities.location.NetState;

@RouterName({"app$home", "LOCATION"})
public class LocationActivity extends BaseRemoteActivity {
    private LocationFragment fragment;
    private NetState locatiopnBroadcast; //网络状态监测

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new LocationFragment();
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
        registerReceiver(locatiopnBroadcast, filter);
    }

    @Override
    protected void onDestroy() {
        // Unconditional, unlike the other activities; unregisterReceiver throws
        // IllegalArgumentException if onCreate did not register the receiver.
        unregisterReceiver(locatiopnBroadcast);
        super.onDestroy();
    }

    // Empty override: this page does not react to the mode.
    @Override
    public void onDisplayTechnicianLocal() {

    }

    @Override
    public void onDisplayTechnicianRemote() {

    }

    @Override
    public void onDisplayExpertPlayback() {

    }

    @Override
    public void onDisplayExpertRemote() {

    }
}
