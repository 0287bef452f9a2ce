package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One decoded request: its parameters and the user who asks (from the login token it carries). */
public class Req {
  public final BackendStandIn backend;
  public final Store store;
  public final String path;
  public final JsonObject p;
  /** The body as sent (where an upload's file is read). */
  public final String body;
  final boolean badSignature;

  Req(BackendStandIn backend, String path, JsonObject params, String body, boolean badSignature) {
    this.backend = backend;
    this.store = backend.store;
    this.path = path;
    this.p = params;
    this.body = body;
    this.badSignature = badSignature;
  }

  public boolean has(String key) {
    return p.has(key) && !p.get(key).isJsonNull();
  }

  public String str(String key) {
    return has(key) ? p.get(key).getAsString() : null;
  }

  public int integer(String key, int def) {
    try {
      return has(key) ? p.get(key).getAsInt() : def;
    } catch (RuntimeException e) {
      return def;
    }
  }

  public long longValue(String key, long def) {
    try {
      return has(key) ? p.get(key).getAsLong() : def;
    } catch (RuntimeException e) {
      return def;
    }
  }

  public JsonArray array(String key) {
    JsonElement e = has(key) ? p.get(key) : null;
    return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
  }

  /** The signed-in user who asks, or null. */
  public JsonObject caller() {
    String token = str("appLoginToken");
    if (token == null || token.isEmpty()) {
      return null;
    }
    for (JsonObject user : store.table("users")) {
      if (token.equals(Store.s(user, "userToken"))) {
        return user;
      }
    }
    return null;
  }

  /** The caller's id, or 0 when signed out. */
  public int callerId() {
    JsonObject caller = caller();
    return caller == null ? 0 : caller.get("id").getAsInt();
  }

  /** Paging: pageIndex is an item offset, pageSize a count (clamped to 100). */
  public int offset() {
    return Math.max(0, integer("pageIndex", 0));
  }

  public int limit() {
    int size = integer("pageSize", 10);
    return size <= 0 ? 10 : Math.min(size, 100);
  }
}
