/*
 * Stand-in for the diagnosis cloud platform's auxiliary diagnosis (DESIGN §4): POST /api/aux/dtc
 * (a fault code of an ECU model) and /api/aux/value (the ECU model's values) answer with the
 * diagnosis tree of stubs/data/aux_diagnosis.json in {code, msg, data}; data is null when the
 * platform has none.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class AuxDiagnosisApi {

    private static final Gson GSON = new Gson();
    private final JsonArray diagnoses;

    AuxDiagnosisApi() throws IOException {
        diagnoses = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/aux_diagnosis.json")), StandardCharsets.UTF_8), JsonArray.class);
    }

    void register(HttpServer server) {
        server.createContext("/api/aux/dtc", exchange -> answer(exchange, true));
        server.createContext("/api/aux/value", exchange -> answer(exchange, false));
    }

    private void answer(HttpExchange exchange, boolean byDtc) throws IOException {
        JsonObject body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String dtc = byDtc && body.has("dtc") ? body.get("dtc").getAsString() : "";
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "成功");
        for (JsonElement element : diagnoses) {
            JsonObject diagnosis = element.getAsJsonObject();
            if (diagnosis.get("dtc").getAsString().equals(dtc) && body.has("ecuModel")
                    && diagnosis.get("ecuModel").getAsString().equals(body.get("ecuModel").getAsString())) {
                answer.add("data", diagnosis.get("tree"));
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
