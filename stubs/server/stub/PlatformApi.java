/*
 * Stand-in for the HTTP APIs the app's platform actions call (DESIGN §4): the diagnosis cloud
 * platform (app login, experts, DTC titles and details, knowledge tabs, address and position
 * upload), the VHG gateway (vehicle by VIN, T-BOX mode) and the FAW SCRM (VIN of a work order).
 * Every call is a POST of JSON; every answer is HTTP 200 with {code, msg, data}: code 0 and the
 * data, or code 1 and why the call was refused. The data are the JSON files in stubs/data.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

class PlatformApi implements HttpHandler {

    private static final Gson GSON = new Gson();
    final Map<String, Function<JsonObject, Object>> calls = new HashMap<>();
    /** Uploaded position records. */
    private final List<JsonObject> positions = new ArrayList<>();
    private volatile String vhgMode = "run";
    private final JsonObject experts = read("experts.json").getAsJsonObject();
    private final JsonArray vehicles = read("vehicles.json").getAsJsonArray();
    private final JsonArray dtcs = read("dtcs.json").getAsJsonArray();
    private final JsonArray knowledge = read("knowledge.json").getAsJsonArray();
    private final JsonArray places = read("places.json").getAsJsonArray();
    private final JsonObject scrm = read("scrm.json").getAsJsonObject();

    PlatformApi() {
        calls.put("/api/app/login", this::login);
        calls.put("/api/expert/assist-state", this::assisting);
        calls.put("/api/expert/list-by-user", body -> experts(e -> e.get("online").getAsBoolean()));
        calls.put("/api/expert/list-by-province", body -> experts(e -> Objects.equals(text(e, "province"), text(experts.getAsJsonObject("users"), text(body, "userName")))));
        calls.put("/api/expert/business", body -> provinces());
        calls.put("/api/dtc/titles", this::dtcTitles);
        calls.put("/api/dtc/info", this::dtcInfo);
        calls.put("/api/knowledge/tabs", body -> filter(knowledge, e -> matches(e, body, "dtcCode", "ecuModel")));
        calls.put("/api/location/address", this::address);
        calls.put("/api/location/upload", this::upload);
        calls.put("/vhg/vehicle", body -> first(vehicles, e -> text(e, "vin").equals(text(body, "vin")), "未找到该VIN的车辆"));
        calls.put("/vhg/mode", this::switchMode);
        calls.put("/scrm/order/vin", this::orderVin);
    }

    void register(com.sun.net.httpserver.HttpServer server) {
        for (String path : calls.keySet()) {
            server.createContext(path, this);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            Object data = calls.get(exchange.getRequestURI().getPath()).apply(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            answer.addProperty("code", 0);
            answer.addProperty("msg", "成功");
            answer.add("data", GSON.toJsonTree(data));
        } catch (Refused refused) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", refused.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object login(JsonObject body) {
        String userId = text(body, "userId");
        if (userId.isEmpty()) throw new Refused("用户ID不能为空");
        JsonObject data = new JsonObject();
        data.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return data;
    }

    /** The experts in the consultations of the user that suserId (type-client-user) names. */
    private JsonArray assisting(JsonObject body) {
        String[] suserId = text(body, "suserId").split("-", 3);
        if (suserId.length < 3) throw new Refused("无效的用户：" + text(body, "suserId"));
        return experts(e -> contains(e.getAsJsonArray("assists"), suserId[2]));
    }

    private JsonArray experts(Predicate<JsonObject> test) {
        return filter(experts.getAsJsonArray("experts"), test);
    }

    private JsonObject provinces() {
        JsonArray provinces = new JsonArray();
        for (JsonElement expert : experts.getAsJsonArray("experts")) {
            if (!provinces.contains(expert.getAsJsonObject().get("province"))) provinces.add(expert.getAsJsonObject().get("province"));
        }
        JsonObject data = new JsonObject();
        data.add("provinces", provinces);
        return data;
    }

    /** The title of each code asked for that the ECU model knows; unknown codes are left out. */
    private JsonArray dtcTitles(JsonObject body) {
        JsonArray titles = new JsonArray();
        for (JsonElement asked : body.getAsJsonArray("dtcs")) {
            JsonObject query = new JsonObject();
            query.addProperty("code", text(asked.getAsJsonObject(), "dtcNumber"));
            query.addProperty("ecuModel", text(body, "ecuModel"));
            for (JsonElement dtc : filter(dtcs, e -> matches(e, query, "code", "ecuModel"))) {
                JsonObject title = asked.getAsJsonObject().deepCopy();
                title.addProperty("describe", text(dtc.getAsJsonObject(), "title"));
                titles.add(title);
            }
        }
        return titles;
    }

    private JsonObject dtcInfo(JsonObject body) {
        JsonObject dtc = first(dtcs, e -> matches(e, body, "code", "ecuType", "ecuModel"), "未找到该故障码");
        JsonObject info = new JsonObject();
        info.add("fCode", dtc.get("code"));
        info.add("title", dtc.get("title"));
        info.add("describe", dtc.get("describe"));
        return info;
    }

    /** The name of the known place nearest to the position. */
    private String address(JsonObject body) {
        double latitude = number(body, "latitude");
        double longitude = number(body, "longitude");
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            double distance = Math.pow(number(place, "latitude") - latitude, 2) + Math.pow(number(place, "longitude") - longitude, 2);
            if (distance < best) {
                best = distance;
                nearest = text(place, "name");
            }
        }
        return nearest;
    }

    private Object upload(JsonObject body) {
        if (text(body, "vin").isEmpty()) throw new Refused("VIN不能为空");
        if (text(body, "latitude").isEmpty() || text(body, "longitude").isEmpty()) throw new Refused("位置不能为空");
        synchronized (positions) {
            positions.add(body);
        }
        return null;
    }

    private String switchMode(JsonObject body) {
        String mode = text(body, "mode");
        if (!mode.equals("diagnose") && !mode.equals("run")) throw new Refused("无效的模式：" + mode);
        vhgMode = mode;
        return vhgMode;
    }

    private JsonObject orderVin(JsonObject body) {
        if (!text(body, "scrmKey").equals(text(scrm, "scrmKey"))) throw new Refused("SCRM密钥无效");
        JsonObject order = first(scrm.getAsJsonArray("orders"), e -> text(e, "orderNumber").equals(text(body, "orderNumber")), "未找到该工单");
        JsonObject data = new JsonObject();
        data.add("vin", order.get("vin"));
        return data;
    }

    /** True when each named field the query gives (not empty) has the same value in the entry. */
    static boolean matches(JsonObject entry, JsonObject query, String... fields) {
        for (String field : fields) {
            if (!text(query, field).isEmpty() && !text(query, field).equals(text(entry, field))) return false;
        }
        return true;
    }

    static JsonArray filter(JsonArray entries, Predicate<JsonObject> test) {
        JsonArray found = new JsonArray();
        for (JsonElement entry : entries) {
            if (test.test(entry.getAsJsonObject())) found.add(entry);
        }
        return found;
    }

    static JsonObject first(JsonArray entries, Predicate<JsonObject> test, String refusal) {
        JsonArray found = filter(entries, test);
        if (found.size() == 0) throw new Refused(refusal);
        return found.get(0).getAsJsonObject();
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) return true;
        }
        return false;
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double number(JsonObject object, String field) {
        try {
            return Double.parseDouble(text(object, field));
        } catch (NumberFormatException e) {
            throw new Refused("无效的坐标：" + field);
        }
    }

    static JsonElement read(String name) {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data", name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Can't read stubs/data/" + name, e);
        }
    }

    /** A call the platform refuses, with the reason it gives. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }
}
