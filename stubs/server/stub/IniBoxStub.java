/*
 * Stand-in for the INI items of the ECU connected to the VCI box, a device (DESIGN §4). Plain: the
 * box's INI actions (ini/readIniInfo, ini/writeIniInfo, each for a group of items) answered from
 * stubs/data/box_ini.json, keeping the values that writes change. A write is refused whole when it
 * names an unknown item or changes a read-only one.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class IniBoxStub {
    private static JsonObject groups;

    /** The answer to an INI action, or null for another action. */
    static JsonObject answer(String action, JsonObject args) {
        if (!action.startsWith("ini/")) return null;
        if (groups == null) {
            try {
                groups = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/box_ini.json")), StandardCharsets.UTF_8), JsonObject.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        JsonArray items = groups.getAsJsonArray(args.get("group").getAsString());
        if (items == null) return result(false, "该ECU无此类信息");
        if (action.equals("ini/readIniInfo")) {
            JsonObject result = result(true, null);
            result.add("infos", items);
            return result;
        }
        JsonArray written = args.getAsJsonArray("infos");
        for (JsonElement value : written) {
            JsonObject item = find(items, value.getAsJsonObject().get("sid").getAsInt());
            if (item == null) return result(false, "无此信息项：" + value.getAsJsonObject().get("sid"));
            boolean readOnly = item.has("cannotWrite") && item.get("cannotWrite").getAsBoolean();
            if (readOnly && !item.get("value").equals(value.getAsJsonObject().get("value"))) {
                return result(false, "只读项不可写入：" + item.get("name").getAsString());
            }
        }
        for (JsonElement value : written) {
            find(items, value.getAsJsonObject().get("sid").getAsInt()).add("value", value.getAsJsonObject().get("value"));
        }
        return result(true, null);
    }

    private static JsonObject find(JsonArray items, int sid) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("sid").getAsInt() == sid) return item.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject result(boolean ok, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("enOK", ok);
        if (message != null) result.addProperty("message", message);
        return result;
    }
}
