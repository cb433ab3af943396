package com.zendador.cloud.platform.vhg.technician.tools;

import android.content.Context;

/**
 * The message channel of the VHG gateway for the connected vehicle: started on a VHG connection,
 * stopped on disconnect. Its messages come with the diagnostic-device screen's gateway work.
 */
public class WebSocketHelper {

    private static final WebSocketHelper INSTANCE = new WebSocketHelper();

    private Context context;

    public static WebSocketHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void stop() {
        context = null;
    }
}
