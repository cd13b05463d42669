// Stand-in for the shop server's database: the shop's data in memory, seeded from
// stubs/shop-server/seed.json. Each table is a list of JSON rows, as the app receives them.
package com.zendenor.chedian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ShopData {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    private final Path seed;

    public ShopData(Path seed) throws IOException {
        this.seed = seed;
        reset();
    }

    /** Back to the seeded data, as a freshly started server has it. */
    public synchronized void reset() throws IOException {
        tables.clear();
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : root.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(table.getKey(), rows);
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (filter.test(row)) found.add(row);
        }
        return found;
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = find(table, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the row under the next free id of its table and returns that id. */
    public synchronized int insert(String table, JsonObject row) {
        int id = 0;
        for (JsonObject existing : table(table)) {
            if (existing.has("id")) id = Math.max(id, existing.get("id").getAsInt());
        }
        row.addProperty("id", id + 1);
        table(table).add(row);
        return id + 1;
    }

    /** A row's value as text; "" when the row, the key or its value is missing. */
    public static String text(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Now, in seconds since the epoch, as the rows keep their times. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
