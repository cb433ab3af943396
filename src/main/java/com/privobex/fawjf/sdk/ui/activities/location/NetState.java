package com.privobex.fawjf.sdk.ui.activities.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.privobex.fawjf.sdk.R;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkUtils;

/** 网络状态监测: tells the user when the network is lost while a diagnosis page is open. */
public class NetState extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }
}
