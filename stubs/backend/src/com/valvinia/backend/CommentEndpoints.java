/*
 * A listing keeps rows that are not deleted and have the asked parent, matched by commentTargetId
 * and commentType when a target id is sent and by commentProductId otherwise; it sorts them newest
 * first by commentData, pages them and copies each with its writer's fields. Deleting lowers the
 * counters only when status first turns to 2, so sending the deletion again changes no count. Only
 * the writer, or a caller with any permission bits, may change a comment; others and unknown ids
 * get 3002.
 */
package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in endpoints of comments: on a work (commentProductId) or on another target such as an oral
 * reading (commentTargetId with its commentType), top-level (commentFatherId 0) or replies, each
 * with its writer's name and picture; add one, remove one (status 2), and a user's comments with
 * the works they are on. A work's, an oral reading's and a parent comment's counters follow.
 */
final class CommentEndpoints {
  static final int STATUS_DELETED = 2;
  static final int TYPE_ORAL = 41;

  private CommentEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("comment/getComments", req -> {
      boolean byTarget = req.has("commentTargetId");
      int target = req.integer(byTarget ? "commentTargetId" : "commentProductId", 0);
      int type = req.integer("commentType", 0);
      int father = req.integer("commentFatherId", 0);
      List<JsonObject> rows = Store.newestFirst(req.store.where("comments", c ->
          Store.i(c, "commentStatus") != STATUS_DELETED && Store.i(c, "commentFatherId") == father
              && (byTarget ? Store.i(c, "commentTargetId") == target && Store.i(c, "commentType") == type
                  : Store.i(c, "commentProductId") == target)), "commentData");
      return Reply.ok(comments(req, rows));
    });
    b.on("comment/addOneComment", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject comment = new JsonObject();
      for (String k : new String[] {"commentProductId", "commentTargetId", "commentType", "commentFatherId"}) {
        comment.addProperty(k, req.integer(k, 0));
      }
      for (String k : new String[] {"commentContent", "commentFatherContent", "commentContentHtml",
          "commentFatherContentHtml"}) {
        if (req.has(k)) {
          comment.addProperty(k, req.str(k));
        }
      }
      comment.addProperty("commentUserId", Store.i(caller, "id"));
      comment.addProperty("commentStatus", 0);
      comment.addProperty("commentPraiseTimes", 0);
      comment.addProperty("commentReplayTimes", 0);
      comment.addProperty("commentData", System.currentTimeMillis());
      req.store.insert("comments", "commentId", comment);
      Store.bump(req.store.find("products", "productId", Store.i(comment, "commentProductId")), "productCommentTimes", 1);
      if (Store.i(comment, "commentType") == TYPE_ORAL) {
        Store.bump(req.store.find("orals", "oralId", Store.i(comment, "commentTargetId")), "oralTimesComment", 1);
      }
      if (Store.i(comment, "commentFatherId") != 0) {
        Store.bump(req.store.find("comments", "commentId", Store.i(comment, "commentFatherId")), "commentReplayTimes", 1);
      }
      JsonObject view = withWriter(req.store, comment);
      JsonObject payload = new JsonObject();
      payload.add("UserCommentInfo", view);
      payload.add("commentInfo", view.deepCopy());
      return Reply.ok(payload);
    });
    b.on("comment/updateOneComment", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject comment = req.store.find("comments", "commentId", req.integer("commentId", 0));
      boolean manager = Store.i(caller, "userPermissions") != 0;
      if (comment == null || (Store.i(comment, "commentUserId") != Store.i(caller, "id") && !manager)) {
        return Reply.fail("3002", "无权操作");
      }
      int status = req.integer("commentStatus", Store.i(comment, "commentStatus"));
      if (status == STATUS_DELETED && Store.i(comment, "commentStatus") != STATUS_DELETED) {
        Store.bump(req.store.find("products", "productId", Store.i(comment, "commentProductId")), "productCommentTimes", -1);
        if (Store.i(comment, "commentType") == TYPE_ORAL) {
          Store.bump(req.store.find("orals", "oralId", Store.i(comment, "commentTargetId")), "oralTimesComment", -1);
        }
        if (Store.i(comment, "commentFatherId") != 0) {
          Store.bump(req.store.find("comments", "commentId", Store.i(comment, "commentFatherId")), "commentReplayTimes", -1);
        }
      }
      comment.addProperty("commentStatus", status);
      return Reply.ok(new JsonObject());
    });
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
