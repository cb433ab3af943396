/*
 * Stand-in for the messaging service of remote assistance (DESIGN §4): a TCP port on 127.0.0.1,
 * one JSON message a line. It answers the calls about an expert from the experts' states in
 * stubs/data/experts.json (an expert's client id is his user name), and passes every other message
 * on to the other connected clients, as the service does between the peers of a session.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class RemoteStub {

    /** The service's port, as src/main/assets/remote_msg.properties names it. */
    static final int PORT = 18097;
    /** The statuses of the answers: a conversation code's position among the app's codes. */
    private static final int SUCCESS = 0, BUSY = 2, OFFLINE = 3, NOT_EXISTS = 4;
    private static final int AGREE_TRANSFER = 6, REFUSE_TRANSFER = 7, AGREE_REPLACE_HOST = 8, REFUSE_REPLACE_HOST = 9;
    /** How long the expert's phone rings before he answers a call. */
    private static final long RING_MILLIS = 500;

    private final JsonArray experts = PlatformApi.read("experts.json").getAsJsonObject().getAsJsonArray("experts");
    private final List<Writer> clients = new CopyOnWriteArrayList<>();

    /** Opens the port once per JVM: taken, another sandbox's copy serves. */
    static void start() throws IOException {
        ServerSocket server;
        try {
            server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException alreadyOpen) {
            return;
        }
        RemoteStub stub = new RemoteStub();
        daemon(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    daemon(() -> stub.serve(socket));
                }
            } catch (IOException e) {
                // the server is closed with the JVM
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "remote-stub");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) {
        Writer out = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            clients.add(out);
            String line;
            while ((line = in.readLine()) != null) {
                handle(JsonParser.parseString(line).getAsJsonObject(), out);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            clients.remove(out);
        }
    }

    private void handle(JsonObject message, Writer out) throws IOException, InterruptedException {
        String method = message.get("method").getAsString();
        JsonObject expert = message.get("data").isJsonObject() ? expert(message.getAsJsonObject("data")) : null;
        JsonObject answer = new JsonObject();
        switch (method) {
            case "assistant.load_user":
                answer.addProperty("successful", expert != null);
                if (expert == null) {
                    answer.addProperty("message", "专家不存在");
                } else {
                    JsonObject user = new JsonObject();
                    user.add("clientId", expert.get("userName"));
                    user.add("userName", expert.get("userName"));
                    user.add("online", expert.get("online"));
                    user.addProperty("idle", idle(expert));
                    user.add("participant", expert.get("participant"));
                    answer.add("selectedItem", user);
                }
                reply(message, answer, out);
                break;
            case "assistant.request_remote":
                Thread.sleep(RING_MILLIS);
                answer.addProperty("status", expert == null ? NOT_EXISTS : !is(expert, "online") ? OFFLINE : !idle(expert) ? BUSY : SUCCESS);
                answer.add("userName", message.getAsJsonObject("data").get("clientId"));
                send("assistant.request", answer, out);
                break;
            case "assistant.transfer":
                answer.addProperty("status", expert != null && is(expert, "online") && idle(expert) ? AGREE_TRANSFER : REFUSE_TRANSFER);
                send("assistant.update_status", answer, out);
                break;
            case "assistant.replace_host":
                answer.addProperty("status", expert != null && is(expert, "online") && is(expert, "participant") && !is(expert, "host") ? AGREE_REPLACE_HOST : REFUSE_REPLACE_HOST);
                send("assistant.update_status", answer, out);
                break;
            case "assistant.invite":
                boolean free = expert != null && is(expert, "online") && idle(expert);
                answer.addProperty("successful", free);
                answer.addProperty("message", expert == null ? "专家不存在" : expert.get("userName").getAsString() + (free ? "已受邀加入会诊" : "当前无法加入会诊"));
                reply(message, answer, out);
                break;
            default:
                for (Writer peer : clients) {
                    if (peer != out) {
                        send(method, message.get("data"), peer);
                    }
                }
                answer.addProperty("successful", true);
                reply(message, answer, out);
        }
    }

    private JsonObject expert(JsonObject data) {
        for (JsonElement expert : experts) {
            if (expert.getAsJsonObject().get("userName").getAsString().equals(data.has("clientId") ? data.get("clientId").getAsString() : "")) {
                return expert.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean is(JsonObject expert, String state) {
        return expert.get(state).getAsBoolean();
    }

    /** Neither host nor participant of a session. */
    private static boolean idle(JsonObject expert) {
        return !is(expert, "participant") && !is(expert, "host");
    }

    /** Only a message that asked for a response gets one. */
    private static void reply(JsonObject message, JsonObject data, Writer out) throws IOException {
        if (message.has("response") && message.get("response").getAsBoolean()) {
            JsonObject reply = new JsonObject();
            reply.add("id", message.get("id"));
            reply.add("data", data);
            write(reply, out);
        }
    }

    private static void send(String method, JsonElement data, Writer out) throws IOException {
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        message.add("data", data);
        write(message, out);
    }

    private static void write(JsonObject message, Writer out) throws IOException {
        synchronized (out) {
            out.write(message + "\n");
            out.flush();
        }
    }
}
