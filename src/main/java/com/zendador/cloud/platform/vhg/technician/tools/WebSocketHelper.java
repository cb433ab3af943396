package com.zendador.cloud.platform.vhg.technician.tools;

import android.content.Context;
import android.util.Log;

import com.privobex.fawjf.ids.utils.CommonUtils;
import com.zendador.cloud.platform.sdk.core.bridge.ServerPropertiesHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The VHG gateway's channel for the connected vehicle: open while the T-BOX diagnoses it. Its
 * address is channelUrl in the app's vhg_gateway.properties.
 */
public class WebSocketHelper {

    private static final String TAG = "WebSocketHelper";
    private static final WebSocketHelper INSTANCE = new WebSocketHelper();

    private final OkHttpClient client = new OkHttpClient();
    private WebSocket webSocket;

    public static WebSocketHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the channel for the current VIN; an open one is closed first. */
    public synchronized void start(Context context) {
        stop();
        String url = ServerPropertiesHelper.getProperties("vhg_gateway.properties").getProperty("channelUrl");
        Request request = new Request.Builder().url(url + "?vin=" + CommonUtils.getVin()).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Log.i(TAG, "网关消息：" + text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.w(TAG, "网关通道异常：" + t.getMessage());
            }
        });
    }

    public synchronized void stop() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
