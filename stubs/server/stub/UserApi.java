/*
 * Stand-in for the platform's user login and its message server (DESIGN §4): the accounts are in
 * stubs/data/users.json; the message server only holds the connections the app opens.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

class UserApi extends PlatformApi {
    /** The message server's port, as the app's message_server.properties names it. */
    static final int MESSAGE_PORT = 18096;
    private final JsonArray users = read("users.json").getAsJsonArray();
    private final List<Socket> sessions = new ArrayList<>();

    UserApi() {
        calls.clear();
        calls.put("/api/user/login", body -> {
            JsonObject user = first(users, e -> text(e, "userName").equals(text(body, "userName"))
                    && text(e, "password").equals(text(body, "password")), "账号或密码错误");
            JsonObject data = new JsonObject();
            data.add("userName", user.get("userName"));
            return data;
        });
    }

    @Override
    void register(HttpServer server) {
        super.register(server);
        Thread accepting = new Thread(() -> {
            try (ServerSocket messages = new ServerSocket(MESSAGE_PORT, 10, InetAddress.getByName("127.0.0.1"))) {
                while (true) {
                    sessions.add(messages.accept());
                }
            } catch (IOException e) {
                // The port is held by another sandbox's server, which serves instead.
            }
        }, "message-server");
        accepting.setDaemon(true);
        accepting.start();
    }
}
