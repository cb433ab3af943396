/*
 * On each broadcast it receives, reads the active network and shows a short toast when there is
 * none or it is not connected. It never reports a restored network.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.privobex.fawjf.sdk.R;

/** Network state monitor of a screen: tells the user when the phone has lost its network. */
public class NetState extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Toast.makeText(context, R.string.net_state_disconnected, Toast.LENGTH_SHORT).show();
        }
    }
}
