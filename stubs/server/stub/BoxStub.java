/*
 * Stand-in for the vehicle-communication box (VCI), a device (DESIGN §4). Plain: it answers each
 * action of the car-box layer (POST /carbox/<group>/<action>, JSON in and out) from the vehicle
 * profile in stubs/data/box_vehicle.json, and keeps what writes change (the connected ECU and its
 * monitored parameters). A new connection to the box has no ECU connected; without one, the box
 * reads the vehicle's OBD parameters ("obd" of the profile). The hotspot setting of
 * CarBoxSocketClient arrives on a raw TCP port and is answered OK (FAIL for an empty SSID); a
 * message of another form gets no reply.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoxStub {
    /** The box's action port and hotspot port, as src/main/assets/carbox.properties names them. */
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18090;
    public static final int HOTSPOT_PORT = 18091;
    private static final Pattern HOTSPOT = Pattern.compile("SSID:(.*);PASS:(.*);TIMEOUT:(\\d+);LINK:([YN])");
    private static final Gson GSON = new Gson();

    private static JsonObject profile;
    private static JsonObject ecu;
    private static JsonArray monitored;

    /**
     * Opens the box's ports once for this JVM; later calls do nothing. Each Robolectric sandbox
     * loads its own copy of this class, so a port already taken means another copy is the box.
     */
    public static synchronized void start() throws IOException {
        if (profile != null) return;
        profile = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/box_vehicle.json")), StandardCharsets.UTF_8), JsonObject.class);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (BindException alreadyOpen) {
            return;
        }
        server.createContext("/carbox/", BoxStub::handle);
        server.start();
        ServerSocket hotspotSocket = new ServerSocket(HOTSPOT_PORT, 10, InetAddress.getByName(HOST));
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = hotspotSocket.accept()) {
                    byte[] buffer = new byte[4096];
                    int len = socket.getInputStream().read(buffer);
                    Matcher m = HOTSPOT.matcher(len < 0 ? "" : new String(buffer, 0, len, StandardCharsets.UTF_8));
                    if (m.matches()) {
                        socket.getOutputStream().write((m.group(1).trim().isEmpty() ? "FAIL" : "OK").getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException ignored) {
                }
            }
        }, "box-hotspot");
        thread.setDaemon(true);
        thread.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/carbox/".length());
        JsonObject args;
        try (InputStream in = exchange.getRequestBody()) {
            args = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        JsonObject result;
        synchronized (BoxStub.class) {
            result = answer(action, args == null ? new JsonObject() : args);
        }
        byte[] body = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(result == null ? 404 : 200, result == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (result != null) out.write(body);
        }
    }

    private static JsonObject answer(String action, JsonObject args) {
        switch (action) {
            case "assistant/connect": ecu = null; monitored = null; return ok();
            case "assistant/disconnect": ecu = null; monitored = null; return ok();
            case "assistant/initVehicleEcuConfig": return ok("infos", profile.get("vehicles"));
            case "assistant/initEcuConfig": return ok("infos", profile.get("ecus"));
            case "ecu/disconnectEcu": ecu = null; monitored = null; return ok();
            case "ecu/setCanResistance": return ok();
            case "ecu/connectEcu":
                ecu = find(args.get("ecuModel").getAsString(), args.get("assemblyStyle").getAsInt());
                return ecu == null ? fail("ECU连接失败：车辆未配置该ECU") : ok("info", ecu);
            case "vehicle/readVehicleDtcInfo": {
                JsonObject target = find(args.get("ecuModel").getAsString(), null);
                return target == null ? fail("ECU通道不存在") : ok("infos", dtcs(target, null));
            }
            case "vehicle/checkEcuChannel":
                for (String model : args.get("channels").getAsString().split(",")) {
                    if (find(model.trim(), null) == null) return fail("ECU通道不存在：" + model);
                }
                return ok();
            case "vehicle/setEcuChannel":
                for (JsonElement channel : GSON.fromJson(args.get("json").getAsString(), JsonObject.class).getAsJsonArray("infos")) {
                    String model = channel.getAsJsonObject().get("ecuModel").getAsString();
                    if (find(model, null) == null) return fail("ECU通道不存在：" + model);
                }
                return ok();
        }
        // Without a connected ECU the box reads the vehicle's OBD parameters.
        JsonArray parameters = ecu == null ? profile.getAsJsonArray("obd") : ecu.getAsJsonArray("parameters");
        switch (action) {
            case "parameter/readParameterInfo": return ok("infos", parameters);
            case "parameter/startParameterMonitor": monitored = args.getAsJsonArray("infos"); return ok();
            case "parameter/stopParameterMonitor": monitored = null; return ok();
            case "parameter/obtainParameterMonitorResult": {
                if (monitored == null) return fail("参数监控未开始");
                JsonArray values = new JsonArray();
                for (JsonElement parameter : parameters) {
                    for (JsonElement wanted : monitored) {
                        if (wanted.getAsJsonObject().get("sid").equals(parameter.getAsJsonObject().get("sid"))) {
                            JsonObject item = new JsonObject();
                            item.add("sid", parameter.getAsJsonObject().get("sid"));
                            item.add("value", parameter.getAsJsonObject().get("value"));
                            values.add(item);
                        }
                    }
                }
                return ok("infos", values);
            }
        }
        if (ecu == null) return fail("未连接ECU");
        if (action.equals("dtc/readDtc")) return ok("infos", dtcs(ecu, args.get("dtcType").getAsString()));
        return IniBoxStub.answer(action, args);
    }

    /** The ECU of the profile with the model (and assembly style, when given). */
    private static JsonObject find(String ecuModel, Integer assemblyStyle) {
        for (JsonElement element : profile.getAsJsonArray("ecus")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("ecuModel").getAsString().equals(ecuModel)
                    && (assemblyStyle == null || candidate.get("assemblyStyle").getAsInt() == assemblyStyle)) {
                return candidate;
            }
        }
        return null;
    }

    /** The ECU's fault codes (of the type, when given), each naming its ECU. */
    private static JsonArray dtcs(JsonObject target, String type) {
        JsonArray result = new JsonArray();
        for (JsonElement element : target.getAsJsonArray("dtcs")) {
            JsonObject dtc = element.getAsJsonObject().deepCopy();
            if (type != null && !type.equals(dtc.get("type").getAsString())) continue;
            dtc.add("ecuModel", target.get("ecuModel"));
            dtc.add("ecuCode", target.get("ecuCode"));
            result.add(dtc);
        }
        return result;
    }

    private static JsonObject ok(Object... fields) {
        JsonObject result = new JsonObject();
        result.addProperty("enOK", true);
        for (int i = 0; i < fields.length; i += 2) {
            result.add((String) fields[i], (JsonElement) fields[i + 1]);
        }
        return result;
    }

    private static JsonObject fail(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("enOK", false);
        result.addProperty("message", message);
        return result;
    }
}
