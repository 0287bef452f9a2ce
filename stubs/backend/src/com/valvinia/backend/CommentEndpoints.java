package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in endpoint of a user's comments (My page), each with its writer's name and picture and the
 * work it is on; removed ones (status 2) left out. The comments of a work are PlayEndpoints'.
 */
final class CommentEndpoints {
  static final int STATUS_DELETED = 2;

  private CommentEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("history/queryMyCommentProductInfoList", req -> {
      int userId = req.integer("id", req.callerId());
      List<JsonObject> rows = Store.newestFirst(req.store.where("comments", c ->
          Store.i(c, "commentUserId") == userId && Store.i(c, "commentStatus") != STATUS_DELETED
              && req.store.find("products", "productId", Store.i(c, "commentProductId")) != null), "commentData");
      JsonObject payload = comments(req, rows);
      for (JsonElement e : payload.getAsJsonArray("commentList")) {
        JsonObject row = e.getAsJsonObject();
        JsonObject product = ContentEndpoints.productView(req.store,
            req.store.find("products", "productId", Store.i(row, "commentProductId")));
        for (java.util.Map.Entry<String, JsonElement> p : product.entrySet()) {
          if (p.getKey().startsWith("product") && !row.has(p.getKey())) {
            row.add(p.getKey(), p.getValue());
          }
        }
      }
      return Reply.ok(payload);
    });
  }

  private static JsonObject comments(Req req, List<JsonObject> rows) {
    JsonArray out = new JsonArray();
    for (JsonElement e : Store.page(rows, req.offset(), req.limit())) {
      out.add(withWriter(req.store, e.getAsJsonObject()));
    }
    JsonObject payload = new JsonObject();
    payload.add("commentList", out);
    return payload;
  }

  /** A comment with its writer's id, name and picture. */
  private static JsonObject withWriter(Store store, JsonObject comment) {
    JsonObject out = comment.deepCopy();
    JsonObject user = store.find("users", "id", Store.i(comment, "commentUserId"));
    if (user != null) {
      out.addProperty("id", Store.i(user, "id"));
      out.addProperty("userName", Store.s(user, "userName"));
      out.addProperty("userHeadImage", Store.s(user, "userHeadImage"));
    }
    return out;
  }
}
