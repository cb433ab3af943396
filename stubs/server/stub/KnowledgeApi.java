/*
 * Stand-in for the platform's knowledge repository (DESIGN §4): vehicle filters, categories and
 * entries from stubs/data/repository.json; searches by keyword, vehicle and category in pages of
 * three; keeps the keywords searched and the entries opened (recent records, the latest first).
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class KnowledgeApi extends PlatformApi {
    private static final int PAGE_SIZE = 3;
    private final JsonObject repository = read("repository.json").getAsJsonObject();
    private final JsonArray keywords = new JsonArray();
    private final JsonArray recent = new JsonArray();

    KnowledgeApi() {
        calls.clear();
        calls.put("/api/repository/vehicles", this::vehicles);
        calls.put("/api/repository/search", this::search);
        calls.put("/api/repository/item", this::item);
        calls.put("/api/repository/keywords", body -> keywords);
        calls.put("/api/repository/recent", body -> {
            JsonObject log = new JsonObject();
            log.add("content", recent);
            return log;
        });
        calls.put("/api/repository/recent/clear", body -> {
            while (recent.size() > 0) recent.remove(0);
            return null;
        });
    }

    /** The models of a series, else the series of a brand, else the brands of the client type. */
    private JsonArray vehicles(JsonObject body) {
        JsonArray brands = filter(repository.getAsJsonArray("brands"), e -> matches(e, body, "clientType"));
        if (text(body, "brandId").isEmpty()) return brands;
        JsonObject brand = find(brands, text(body, "brandId"));
        JsonArray series = brand == null ? new JsonArray() : brand.getAsJsonArray("series");
        if (text(body, "seriesId").isEmpty()) return series;
        JsonObject oneSeries = find(series, text(body, "seriesId"));
        return oneSeries == null ? new JsonArray() : oneSeries.getAsJsonArray("models");
    }

    private static JsonObject find(JsonArray entries, String id) {
        JsonArray found = filter(entries, e -> text(e, "id").equals(id));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private JsonObject search(JsonObject body) {
        String keyword = text(body, "keyword");
        if (!keyword.isEmpty() && !keywords.contains(history(keyword))) keywords.add(history(keyword));
        JsonArray found = filter(repository.getAsJsonArray("items"), e -> (text(e, "title") + text(e, "content") + text(e, "dtcCode")).contains(keyword)
                && vehicle(e, body, "vehicleBrand") && vehicle(e, body, "vehicleSeries") && vehicle(e, body, "vehicleModel")
                && (text(body, "cyclopediaId").equals("0") || text(body, "cyclopediaId").equals(text(e, "typeId"))));
        int page = Math.max(1, Integer.parseInt(text(body, "page")));
        JsonArray entries = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) entries.add(found.get(i));
        JsonObject list = new JsonObject();
        list.add("cyclopediaTypes", repository.get("types"));
        list.add("cyclopediList", entries);
        JsonObject data = new JsonObject();
        data.addProperty("curPage", page);
        data.add("list", new JsonArray());
        data.getAsJsonArray("list").add(list);
        return data;
    }

    private static JsonObject history(String keyword) {
        JsonObject history = new JsonObject();
        history.addProperty("his_keyword", keyword);
        return history;
    }

    /** An "all" filter (全部…) or none takes every entry. */
    private static boolean vehicle(JsonObject entry, JsonObject body, String field) {
        return text(body, field).isEmpty() || text(body, field).startsWith("全部") || matches(entry, body, field);
    }

    private JsonObject item(JsonObject body) {
        JsonObject item = first(repository.getAsJsonArray("items"), e -> text(e, "id").equals(text(body, "id")), "该知识不存在");
        JsonObject record = new JsonObject();
        record.add("cyclopedia", item);
        for (int i = 0; i < recent.size(); i++) {
            if (text(recent.get(i).getAsJsonObject().getAsJsonObject("cyclopedia"), "id").equals(text(item, "id"))) recent.remove(i);
        }
        JsonArray latestFirst = new JsonArray();
        latestFirst.add(record);
        latestFirst.addAll(recent);
        while (recent.size() > 0) recent.remove(0);
        recent.addAll(latestFirst);
        return item;
    }
}
