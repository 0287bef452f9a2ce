package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The stand-in's data: named tables of JSON records (users, dictionary, channels, articles,
 * products, comments, praises, follows, topics, music, images ...) whose keys are the field names
 * the app's beans use. Seeded from one file: the system property valvinia.seed, else
 * stubs/backend/seed.json under the working directory (the project), where {baseUrl} stands for
 * the stand-in's address; the files that its records name lie in files/ beside it.
 */
public class Store {
  public static final String SEED_PROPERTY = "valvinia.seed";
  public static final String SEED_PATH = "stubs/backend/seed.json";

  private final Map<String, List<JsonObject>> mTables = new ConcurrentHashMap<>();
  private String mBaseUrl;
  /** The last id given out in each table, so that a deleted record's id is not given again. */
  private final Map<String, Integer> mLastIds = new ConcurrentHashMap<>();

  public static Store seeded(String baseUrl) throws IOException {
    Store store = new Store();
    store.mBaseUrl = baseUrl;
    JsonObject seed =
        JsonParser.parseString(new String(Files.readAllBytes(seedPath()), StandardCharsets.UTF_8)
                .replace("{baseUrl}", baseUrl))
            .getAsJsonObject();
    for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
      for (JsonElement row : table.getValue().getAsJsonArray()) {
        store.table(table.getKey()).add(row.getAsJsonObject());
      }
    }
    return store;
  }

  private static Path seedPath() {
    return Paths.get(System.getProperty(SEED_PROPERTY, SEED_PATH));
  }

  /** A seeded file, by name. */
  public static Path seedFile(String name) {
    return seedPath().resolveSibling("files").resolve(name);
  }

  /** Back to the seed: what earlier calls posted is gone. */
  public synchronized void reset() throws IOException {
    mTables.clear();
    mLastIds.clear();
    mTables.putAll(seeded(mBaseUrl).mTables);
  }

  /** The table of that name (created empty when new). */
  public List<JsonObject> table(String name) {
    return mTables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
  }

  /** Adds the record under the next id in idKey that was never given out. */
  public synchronized JsonObject insert(String table, String idKey, JsonObject row) {
    int max = mLastIds.getOrDefault(table, 0);
    for (JsonObject r : table(table)) {
      max = Math.max(max, i(r, idKey));
    }
    mLastIds.put(table, max + 1);
    row.addProperty(idKey, max + 1);
    table(table).add(row);
    return row;
  }

  public JsonObject find(String table, String key, int value) {
    for (JsonObject r : table(table)) {
      if (r.has(key) && !r.get(key).isJsonNull() && i(r, key) == value) {
        return r;
      }
    }
    return null;
  }

  public List<JsonObject> where(String table, Predicate<JsonObject> test) {
    List<JsonObject> rows = new ArrayList<>();
    for (JsonObject r : table(table)) {
      if (test.test(r)) {
        rows.add(r);
      }
    }
    return rows;
  }

  /** Newest first by the given time key. */
  public static List<JsonObject> newestFirst(List<JsonObject> rows, String timeKey) {
    List<JsonObject> sorted = new ArrayList<>(rows);
    Collections.sort(sorted, Comparator.comparingLong((JsonObject r) -> l(r, timeKey)).reversed());
    return sorted;
  }

  public static JsonArray page(List<JsonObject> rows, int offset, int limit) {
    JsonArray out = new JsonArray();
    for (int k = offset; k < rows.size() && k < offset + limit; k++) {
      out.add(rows.get(k).deepCopy());
    }
    return out;
  }

  public static String s(JsonObject o, String key) {
    return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
  }

  public static int i(JsonObject o, String key) {
    try {
      return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    } catch (RuntimeException e) {
      return 0;
    }
  }

  public static long l(JsonObject o, String key) {
    try {
      return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0L;
    } catch (RuntimeException e) {
      return 0L;
    }
  }

  /** Adds delta to a counter field. */
  public static void bump(JsonObject o, String key, int delta) {
    if (o != null) {
      o.addProperty(key, i(o, key) + delta);
    }
  }
}
