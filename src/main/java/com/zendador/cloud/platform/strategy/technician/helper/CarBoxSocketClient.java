/*
 * Runs one TCP exchange with a car box that sends it access-point settings and reads back its
 * reply. Builder checks and copies the host, port, timeouts and message into a client that has
 * only getters. start() returns an Observable that connects and logs the socket state, then writes
 * the message, reads one reply and maps it to a DefaultCarBoxSetWiFiAPResponse. Connect failures
 * are logged and passed on as errors, while write and read failures are logged and become INVALID.
 */
package com.zendador.cloud.platform.strategy.technician.helper;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.config.rules.impl.DefaultCarBoxSetWiFiAPResponse;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CarBoxSocketClient {

    /**
     * ssid and password fill in as given, with no padding, e.g.
     * "SSID:car;PASS:1234;TIMEOUT:120;LINK:Y".
     */
    private static final String MSG_WIFI_AP_INFO_ORDER = "SSID:%1$s;PASS:%2$s;TIMEOUT:120;LINK:Y";

    /**
     * These defaults are seen only by the private constructor; build() overwrites all five, so a
     * built client never keeps the empty host or port -1.
     */
    private String host = "";
    private int port = -1;
    private int connectTimeout = 5*1000;
    private int readTimeout = 30*1000;
    private String apInfo = "";

    private CarBoxSocketClient() {}

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getApInfo() {
        return apInfo;
    }

    /**
     * The Socket is created when start() is called, but nothing connects until the Observable is
     * subscribed. No scheduler is set here, so the blocking connect, write and read run on the
     * subscribing thread unless the caller adds subscribeOn.
     */
    public Observable<DefaultCarBoxSetWiFiAPResponse> start() {
        return Observable.just(new Socket())
                .doOnNext(socket -> {
                    // A connectTimeout of 0 waits without limit. An unreachable host, or a port
                    // outside 0..65535 rejected by InetSocketAddress, throws here, which skips map
                    // and reaches doOnError.
                    socket.connect(new InetSocketAddress(host, port), connectTimeout);
                    // A box that never replies ends the read after readTimeout, so the socket closes.
                    socket.setSoTimeout(readTimeout);

                    WifiLogger.getInstance().getLogWriter()
                            .writeLog(
                                    String.format("Socket={\"isBound\":%s,\"isClosed\":%s,\"isConnected\":%s,\"isInputShutdown\":%s,\"isOutputShutdown\":%s,\"localAddress\":\"%s\"}"
                                    , socket.isBound()
                                    , socket.isClosed()
                                    , socket.isConnected()
                                    , socket.isInputShutdown()
                                    , socket.isOutputShutdown()
                                    , socket.getLocalAddress().toString())
                            );
                })
                .doOnError(throwable -> {
                    // Only errors from emitting or connecting the socket reach this handler,
                    // because map catches its own IOExceptions; after logging, the error still
                    // goes on to the subscriber.
                    Context context = BoxClientConfig.getInstance().getAppContext();
                    String msg = context.getString(R.string.detection_wifi_tips_carbox_connection_failed);
                    WifiLogger.getInstance().getLogWriter().writeLog(msg);
                    WifiLogger.getInstance().getLogWriter().writeLog(throwable.getLocalizedMessage());
                })
                .map(socket -> {
                    DefaultCarBoxSetWiFiAPResponse response;
                    // Closing a socket's stream closes the socket, so this try-with-resources
                    // closes it on every path through map, including the early INVALID return.
                    try (
                            OutputStream os = socket.getOutputStream();
                            OutputStreamWriter writer = new OutputStreamWriter(os);
                            InputStream is = socket.getInputStream()
                    ){
                        writer.write(apInfo);
                        writer.flush();

                        // read the reply from the carbox device
                        byte[] buffer = new byte[4096];
                        if (!socket.isClosed() && !socket.isInputShutdown()) {
                            // Only one read is made, so the reply is whatever arrived first, up to
                            // 4096 bytes. A box that closes without replying (-1) gives an
                            // empty reply, which is INVALID.
                            int len = is.read(buffer);

                            response = DefaultCarBoxSetWiFiAPResponse
                                    .parseValue(new String(Arrays.copyOf(buffer, Math.max(len, 0))).trim());
                        } else {
                            Context context = BoxClientConfig.getInstance().getAppContext();
                            String msg = context.getString(R.string.detection_wifi_tips_hotspot_information_setting_failed);
                            WifiLogger.getInstance().getLogWriter().writeLog(msg);
                            return DefaultCarBoxSetWiFiAPResponse.INVALID;
                        }
                    } catch (IOException e) {
                        Context context = BoxClientConfig.getInstance().getAppContext();
                        String msg = context.getString(R.string.detection_wifi_tips_hotspot_information_sentting_failed);
                        WifiLogger.getInstance().getLogWriter().writeLog(msg);
                        WifiLogger.getInstance().getLogWriter().writeLog(e.getLocalizedMessage());
                        response = DefaultCarBoxSetWiFiAPResponse.INVALID;
                    }
                    closeSocket(socket);
                    return response;
                })
                .timeout(readTimeout, TimeUnit.MILLISECONDS, observer -> {
                    observer.onError(new TimeoutException("读取数据超时"));
                });
    }

    /**
     * The isClosed guard skips sockets already closed by the stream closes above; a close failure
     * is only printed.
     */
    private void closeSocket(Socket socket) {
        if (!socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults match the client: 5 s to connect, 30 s overall and for the reply, and port -1
     * meaning unset.
     */
    public static class Builder {

        private String host;
        private int port = -1;
        private int connectTimeout = 5*1000;
        private int readTimeout = 30*1000;
        private String apInfo;

        public Builder() {}

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setApInfo(String apInfo) {
            this.apInfo = apInfo;
            return this;
        }

        /**
         * String.format writes a null ssid or password as the text "null".
         */
        public Builder setApInfo(String ssid, String password) {
            this.apInfo = String.format(MSG_WIFI_AP_INFO_ORDER, ssid, password);
            return this;
        }

        /**
         * The checks run in the order apInfo, host, port, so the message names the first unset
         * value. Port 0 passes because only negative ports are rejected, and the timeouts are
         * copied unchecked.
         */
        public CarBoxSocketClient build() throws BuildException {
            if (apInfo == null || apInfo.isEmpty()) {
                throw new BuildException("The apInfo is not set!");
            }
            if (host == null || host.length() < 1) {
                throw new BuildException("The host is not set!");
            }
            if (port < 0) {
                throw new BuildException("The port is not set!");
            }

            CarBoxSocketClient newInstance = new CarBoxSocketClient();
            newInstance.host = this.host;
            newInstance.port = this.port;
            newInstance.connectTimeout = this.connectTimeout;
            newInstance.readTimeout = this.readTimeout;
            newInstance.apInfo = this.apInfo;
            return newInstance;
        }

        /**
         * It is checked, so callers of build() must catch or declare it.
         */
        public static class BuildException extends Exception {
            public BuildException(String message) { super(message); }
        }

    }

}
