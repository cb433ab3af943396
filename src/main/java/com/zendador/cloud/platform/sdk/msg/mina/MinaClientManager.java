package com.zendador.cloud.platform.sdk.msg.mina;

import android.util.Log;

import com.zendador.cloud.platform.sdk.core.bridge.ServerPropertiesHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * The long-lived connection to the platform's message server, whose address is in the app's
 * message_server.properties (host, port). It is opened in the background and kept until closed.
 */
public class MinaClientManager {

    private static final MinaClientManager INSTANCE = new MinaClientManager();
    private volatile Socket session;

    public static MinaClientManager getInstance() {
        return INSTANCE;
    }

    /** Opens the connection off the calling thread unless it is up. */
    public void connect() {
        if (isConnected()) {
            return;
        }
        new Thread(() -> {
            Properties properties = ServerPropertiesHelper.getProperties("message_server.properties");
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(properties.getProperty("host"),
                        Integer.parseInt(properties.getProperty("port"))), 5000);
                session = socket;
            } catch (IOException e) {
                Log.w("MinaClientManager", "message server not reachable: " + e.getMessage());
            }
        }, "mina-connect").start();
    }

    public boolean isConnected() {
        Socket socket = session;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public void closeConnect() {
        Socket socket = session;
        session = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
