package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints a user meets when opening people, topics and works: fans and follows lists,
 * users by kind, medals, play/collect history and the lists of it, topics by channel and one topic,
 * the caller's and the public pictures, and the subtitle fonts on offer.
 */
final class SocialEndpoints {
  private SocialEndpoints() {}

  static void register(BackendStandIn b) {
    // ---- people ----
    b.on("fans/getFansUserInfos", req -> {
      int userId = req.integer("id", req.callerId());
      int type = req.integer("fansType", 0);
      List<JsonObject> rows = new ArrayList<>();
      for (JsonObject f : Store.newestFirst(req.store.where("follows", f -> Store.i(f, "fansStatus") == 1
          && Store.i(f, "fansType") == (type == 2 ? 2 : 1)
          && Store.i(f, type == 0 ? "fansToUserId" : "fansFromUserId") == userId), "fansDate")) {
        JsonObject row = f.deepCopy();
        if (type == 2) {
          JsonObject topic = req.store.find("topics", "topicId", Store.i(f, "fansToUserId"));
          if (topic != null) {
            merge(row, topic);
          }
        } else {
          JsonObject user = req.store.find("users", "id", Store.i(f, type == 0 ? "fansFromUserId" : "fansToUserId"));
          if (user == null) {
            continue;
          }
          merge(row, publicUser(req.store, user));
          if (type == 0) {
            // a fan's row tells whether the caller follows that fan back
            row.addProperty("fansStatus", AccountEndpoints.follows(req.store, req.callerId(), Store.i(user, "id")) ? 1 : 0);
          }
        }
        rows.add(row);
      }
      return Reply.ok(OralEndpoints.list("fansList", req, rows));
    });
    b.on("fans/getUserInfosByTypes", req -> {
      int kind = req.integer("fansUserType", 1);
      List<JsonObject> rows = new ArrayList<>();
      for (JsonObject u : req.store.where("users", u -> (Store.i(u, "userType") & kind) != 0)) {
        rows.add(publicUser(req.store, u));
      }
      return Reply.ok(OralEndpoints.list("fansList", req, rows));
    });
    b.on("medal/getMedalListByUserId", req -> {
      int userId = req.integer("userIdTarget", req.callerId());
      List<JsonObject> rows = new ArrayList<>();
      for (JsonObject m : Store.newestFirst(req.store.where("medals",
          m -> Store.i(m, "medalUserId") == userId), "medalDateCreate")) {
        // The work a medal was won with is named from the store.
        JsonObject row = m.deepCopy();
        JsonObject product = req.store.find("products", "productId", Store.i(m, "medalProductId"));
        if (product != null) {
          row.addProperty("medalProductName", Store.s(product, "productArticleTitle"));
        }
        rows.add(row);
      }
      return Reply.ok(OralEndpoints.list("medalList", req, rows));
    });

    // ---- history: 0 played, 1 collected (status 0 kept, 1 removed) ----
    b.on("history/addOneHistoryInfo", req -> {
      int caller = req.callerId();
      JsonObject product = req.store.find("products", "productId", req.integer("productId", 0));
      int type = req.integer("historyType", 0);
      int status = req.integer("historyStatus", 0);
      if (product != null && type == 0) {
        Store.bump(product, "productPlayTimes", 1);
      }
      if (caller != 0 && product != null) {
        List<JsonObject> old = req.store.where("history", h -> Store.i(h, "historyUserId") == caller
            && Store.i(h, "historyProductId") == Store.i(product, "productId") && Store.i(h, "historyType") == type);
        JsonObject row = old.isEmpty() ? new JsonObject() : old.get(0);
        row.addProperty("historyUserId", caller);
        row.addProperty("historyProductId", Store.i(product, "productId"));
        row.addProperty("historyType", type);
        row.addProperty("historyStatus", status);
        row.addProperty("historyData", System.currentTimeMillis());
        if (old.isEmpty()) {
          req.store.insert("history", "historyId", row);
        }
      }
      JsonObject payload = new JsonObject();
      payload.addProperty("praiseIsPraised", product != null && !req.store.where("praises",
          p -> Store.i(p, "praiseUserId") == caller && Store.i(p, "praiseFromId") == Store.i(product, "productId")
              && Store.i(p, "praiseType") == 1 && Store.i(p, "praiseStatus") == 1).isEmpty());
      payload.addProperty("isFollow", AccountEndpoints.follows(req.store, caller, req.integer("fansToUserId", 0)));
      return Reply.ok(payload);
    });
    b.on("history/queryMyHistoryInfoList", req -> {
      int userId = req.integer("id", req.callerId());
      int type = req.integer("historyType", 0);
      JsonArray out = new JsonArray();
      for (JsonElement e : Store.page(Store.newestFirst(req.store.where("history",
          h -> Store.i(h, "historyUserId") == userId && Store.i(h, "historyType") == type
              && Store.i(h, "historyStatus") == 0), "historyData"), req.offset(), req.limit())) {
        JsonObject product = req.store.find("products", "productId", Store.i(e.getAsJsonObject(), "historyProductId"));
        if (product != null) {
          JsonObject row = ContentEndpoints.productView(req.store, product);
          merge(row, e.getAsJsonObject());
          out.add(row);
        }
      }
      JsonObject payload = new JsonObject();
      payload.add("historyProductList", out);
      return Reply.ok(payload);
    });


    // ---- topics: status 1 pending, 2 normal ----
    b.on("topic/getTopicInfoListByType", req -> {
      int type = req.integer("topicType", 0);
      return Reply.ok(OralEndpoints.list("topicList", req, Store.newestFirst(req.store.where("topics",
          t -> Store.i(t, "topicType") == type && Store.i(t, "topicStatus") == 2), "topicCreateDate")));
    });
    b.on("topic/getTopicById", req -> {
      JsonObject topic = req.store.find("topics", "topicId", req.integer("topicId", 0));
      if (topic == null) {
        return Reply.fail("3701", "话题不存在");
      }
      Store.bump(topic, "topicReadTimes", 1);
      JsonObject view = topic.deepCopy();
      int caller = req.callerId();
      view.addProperty("topicFollowStatus", req.store.where("follows", f -> Store.i(f, "fansType") == 2
          && Store.i(f, "fansFromUserId") == caller && Store.i(f, "fansToUserId") == Store.i(topic, "topicId")
          && Store.i(f, "fansStatus") == 1).isEmpty() ? 0 : 1);
      return Reply.ok(OralEndpoints.one("topicInfo", view));
    });

    // ---- pictures and fonts ----
    b.on("image/getImagesByUserId", req -> {
      int caller = req.callerId();
      return Reply.ok(OralEndpoints.list("imageList", req, req.store.where("images",
          i -> caller != 0 && Store.i(i, "imageUserId") == caller && Store.i(i, "imageStatus") != 6)));
    });
    b.on("image/getImagesByKeyWord", req -> {
      String word = req.has("imageKeyWord") ? req.str("imageKeyWord") : "";
      int open = req.integer("imageOpenStatus", 2);
      return Reply.ok(OralEndpoints.list("imageList", req, req.store.where("images",
          i -> Store.i(i, "imageOpenStatus") == open && Store.i(i, "imageStatus") != 6
              && (word.isEmpty() || word.contains(String.valueOf(Store.s(i, "imageKeyWord")))
                  || String.valueOf(Store.s(i, "imageKeyWord")).contains(word)))));
    });
    b.on("vip/getDiscoFontList", req -> {
      JsonObject payload = new JsonObject();
      payload.add("DiscoFontList", Store.page(req.store.where("fonts", f -> Store.i(f, "discoFontStatus") == 2), 0, 100));
      return Reply.ok(payload);
    });
  }

  /** A user's public fields (no phone, WeChat id or password). */
  static JsonObject publicUser(Store store, JsonObject user) {
    JsonObject out = AccountEndpoints.view(user, false);
    out.remove("userPhone");
    out.remove("userPassword");
    out.remove("userWxId");
    return out;
  }

  private static void merge(JsonObject into, JsonObject from) {
    for (java.util.Map.Entry<String, JsonElement> e : from.entrySet()) {
      into.add(e.getKey(), e.getValue().deepCopy());
    }
  }
}
