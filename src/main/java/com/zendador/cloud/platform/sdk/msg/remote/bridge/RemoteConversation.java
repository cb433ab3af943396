/*
 * Keeps one socket to the messaging service, opened on the first send and written by a single
 * sender thread, while a daemon reader thread parses each incoming line as a JSON object. Lines
 * with an id complete the pending reply of that id and update the measured latency. Lines without
 * an id go by their method to the static RECEIVERS table, which converts the data with Gson and
 * calls a controller handler on the reader thread. When reading ends or a write fails, close fails
 * every pending reply and drops the socket, so the next send reconnects.
 */
package com.zendador.cloud.platform.sdk.msg.remote.bridge;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RouterControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.RemoteRequestMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.UpdateStatusMsg;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkLatencyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.AsyncSubject;

/**
 * The connection to the messaging service of remote assistance: one JSON message a line each way.
 * It opens on the first message sent; what the service or the peer sends is handed to the
 * listeners of its method, a reply to the message that asked for it.
 */
public class RemoteConversation {

    private static final Gson GSON = new Gson();
    /**
     * Maps a method name to its converter and handler; it is filled only in the static block and
     * only read afterwards.
     */
    private static final Map<String, Consumer<JsonElement>> RECEIVERS = new HashMap<>();

    static {
        // Each entry parses the data into the given class before the handler sees it; for example,
        // the data of an assistant.request becomes a RemoteRequestMsg.
        receive("assistant.request", RemoteRequestMsg.class, AssistantControllerHandler::notifyRequestRemote);
        receive("assistant.update_status", UpdateStatusMsg.class, AssistantControllerHandler::notifyUpdateStatus);
        receive("ini_info.read", IniInfoDataModel.class, IniInfoControllerHandler::notifyReadIniInfo);
        receive("ini_info.write", IniInfoDataModel.class, IniInfoControllerHandler::notifyWriteIniInfo);
        receive("dtc.close_item", DtcInfoDataModel.class, DtcControllerHandler::notifyCloseItem);
        receive("router.finish", RouterDataModel.class, RouterControllerHandler::notifyFinish);
    }

    private final String host;
    private final int port;
    /**
     * A single thread does the writing, so messages go out one at a time and in the order send was
     * called.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Holds pending replies by message id; an entry lives from send until its reply arrives, its
     * write fails or the connection closes.
     */
    private final Map<Integer, AsyncSubject<JsonElement>> replies = new ConcurrentHashMap<>();
    /**
     * Holds the send time of each awaited message, used for the delay reported when its reply
     * arrives.
     */
    private final Map<Integer, Long> sentAt = new ConcurrentHashMap<>();
    /**
     * Null while no connection is open; it is changed only under this object's lock, in connection
     * and close.
     */
    private Socket socket;
    private Writer writer;

    public RemoteConversation(String host, int port) {
        this.host = host;
        this.port = port;
    }

    private static <T> void receive(String method, Class<T> type, Consumer<T> handler) {
        RECEIVERS.put(method, data -> handler.accept(GSON.fromJson(data, type)));
    }

    /**
     * Sends the message. The observable gives the reply to a message that asks for one, completes
     * empty for one that does not, and fails when the service can't be reached.
     */
    public Observable<JsonElement> send(RemoteMessage message) {
        // An AsyncSubject emits only its last value, at completion, and replays it to later
        // subscribers, so a caller that subscribes after the reply still gets it.
        AsyncSubject<JsonElement> reply = AsyncSubject.create();
        if (message.isResponse()) {
            // Registered before the write is queued, so a reply that comes back quickly still
            // finds its subject.
            replies.put(message.getId(), reply);
        }
        sender.execute(() -> {
            try {
                Writer out = connection();
                if (message.isResponse()) {
                    // Stamped after the connection is made, so the time to connect is not counted
                    // in the delay.
                    sentAt.put(message.getId(), System.currentTimeMillis());
                }
                out.write(GSON.toJson(message) + "\n");
                out.flush();
                if (!message.isResponse()) {
                    // Nothing answers such a message, so its observable completes with no value
                    // once the message is written.
                    reply.onComplete();
                }
            } catch (IOException e) {
                // This message fails, and through close every other pending reply fails too; the
                // socket is dropped so the next send reopens it.
                replies.remove(message.getId());
                reply.onError(e);
                close();
            }
        });
        return reply;
    }

    /**
     * Synchronized with close, so the reader thread can't drop the socket while it is being
     * opened.
     */
    private synchronized Writer connection() throws IOException {
        if (socket == null) {
            Socket opened = new Socket(host, port);
            writer = new OutputStreamWriter(opened.getOutputStream(), StandardCharsets.UTF_8);
            socket = opened;
            // The reader gets its own socket rather than the field, so it keeps reading that
            // socket even after the field is reset.
            Thread reader = new Thread(() -> read(opened), "remote-conversation");
            // A daemon thread, so a blocked read does not keep the process alive.
            reader.setDaemon(true);
            reader.start();
        }
        return writer;
    }

    private void read(Socket opened) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(opened.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            // readLine returns null when the service closes the stream, which ends the loop the
            // same way an exception does.
            while ((line = in.readLine()) != null) {
                // A line that is not a JSON object throws, which ends the reading and closes the
                // connection.
                onMessage(JsonParser.parseString(line).getAsJsonObject());
            }
        } catch (Exception e) {
            // the connection is gone: the next message opens a new one
        }
        // Reached on every end of reading, so pending replies fail instead of waiting.
        close();
    }

    private void onMessage(JsonObject message) throws Exception {
        if (message.has("id")) {
            int id = message.get("id").getAsInt();
            // The entry is removed from both maps either way; a reply whose id has already failed
            // is dropped.
            AsyncSubject<JsonElement> reply = replies.remove(id);
            Long sent = sentAt.remove(id);
            if (reply != null) {
                // For example, a message sent at 1000 ms and answered at 1120 ms gives a delay of
                // 120 ms.
                NetworkLatencyManager.setCurrentDelay(System.currentTimeMillis() - sent);
                reply.onNext(message.get("data"));
                reply.onComplete();
            }
            return;
        }
        // A message without an id comes from the service or the peer on its own; a method with no
        // entry is ignored.
        Consumer<JsonElement> receiver = RECEIVERS.get(message.get("method").getAsString());
        if (receiver != null) {
            receiver.accept(message.get("data"));
        }
    }

    /** Replies still awaited fail: they won't come on a new connection. */
    private synchronized void close() {
        // -1 is reported as the delay while no connection is open.
        NetworkLatencyManager.setCurrentDelay(-1);
        for (AsyncSubject<JsonElement> reply : replies.values()) {
            reply.onError(new IOException("connection to the messaging service closed"));
        }
        replies.clear();
        sentAt.clear();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
            // Null makes the next connection call open a new socket and a new reader thread.
            socket = null;
        }
    }
}
