/*
 * Serves oral practice reads from the in-memory store: samples listed by type or as the caller's
 * own (type 1024), one sample or oral by id, and orals listed by type or by sample, newest first
 * and paged. Fetching an oral by id first settles its scoring task if it is due; listing by sample
 * can re-sort by overall score and joins in each reader's public fields.
 */
package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Stand-in endpoints of oral practice: the texts to read (samples: 1 a character, 2 a sentence, 4 a
 * paragraph; 1024 asks for the caller's own) and the readings made of them (orals), with the
 * reader's public fields joined in for the per-text ranking.
 */
final class OralEndpoints {
  static final int TYPE_MINE = 1024;

  private OralEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("sample/getSampleListByType", req -> {
      int type = req.integer("sampleType", 1);
      int caller = req.callerId();
      int status = req.integer("sampleStatus", 2);
      List<JsonObject> rows = req.store.where("samples", s -> type == TYPE_MINE
          ? caller != 0 && Store.i(s, "sampleUserId") == caller
          : Store.i(s, "sampleType") == type && Store.i(s, "sampleStatus") == status);
      return Reply.ok(list("sampleList", req, Store.newestFirst(rows, "sampleDateCreate")));
    });
    b.on("sample/getSampleInfoById", req -> {
      JsonObject sample = req.store.find("samples", "sampleId", req.integer("sampleId", 0));
      if (sample == null) {
        return Reply.fail("3501", "样本不存在");
      }
      return Reply.ok(one("sampleInfo", sample));
    });
    b.on("oral/getOralInfoById", req -> {
      JsonObject oral = req.store.find("orals", "oralId", req.integer("oralId", 0));
      if (oral == null) {
        return Reply.fail("3601", "评测不存在");
      }
      OralScoreEndpoints.settle(req.store, oral);
      return Reply.ok(one("oralInfo", oral));
    });
    b.on("oral/getOralListByType", req -> {
      int type = req.integer("oralSampleType", 1);
      int caller = req.callerId();
      List<JsonObject> rows = req.store.where("orals", o -> type == TYPE_MINE
          ? caller != 0 && Store.i(o, "oralUserId") == caller
          : Store.i(o, "oralSampleType") == type && published(o));
      return Reply.ok(list("oralList", req, Store.newestFirst(rows, "oralDateCreate")));
    });
    b.on("oral/getOralListBySampleId", req -> {
      int sampleId = req.integer("oralSampleId", 0);
      List<JsonObject> rows = Store.newestFirst(req.store.where("orals",
          o -> Store.i(o, "oralSampleId") == sampleId && published(o)), "oralDateCreate");
      // The app sends the flag false from the ranking tab (榜单) and true from the newest tab.
      if (req.has("oralListNeedRank") && !req.p.get("oralListNeedRank").getAsBoolean()) {
        rows.sort(Comparator.comparingInt((JsonObject o) -> Store.i(o, "oralOverall")).reversed());
      }
      JsonArray out = new JsonArray();
      for (JsonElement e : Store.page(rows, req.offset(), req.limit())) {
        JsonObject oral = e.getAsJsonObject();
        JsonObject user = req.store.find("users", "id", Store.i(oral, "oralUserId"));
        if (user != null) {
          oral.addProperty("userId", Store.i(user, "id"));
          for (String k : new String[] {"userName", "userHeadImage", "userHeadImageBg", "userStatus",
              "userAuthStatus", "userType"}) {
            if (user.has(k)) {
              oral.add(k, user.get(k));
            }
          }
        }
        out.add(oral);
      }
      JsonObject payload = new JsonObject();
      payload.add("oralList", out);
      return Reply.ok(payload);
    });
  }

  /** Status 2, graded (8) or not. */
  static boolean published(JsonObject oral) {
    return (Store.i(oral, "oralStatus") & ~8) == 2;
  }

  static JsonObject one(String key, JsonObject row) {
    JsonObject payload = new JsonObject();
    payload.add(key, row.deepCopy());
    return payload;
  }

  static JsonObject list(String key, Req req, List<JsonObject> rows) {
    JsonObject payload = new JsonObject();
    payload.add(key, Store.page(rows, req.offset(), req.limit()));
    return payload;
  }
}
