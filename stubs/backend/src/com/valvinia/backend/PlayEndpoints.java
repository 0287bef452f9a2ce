package com.valvinia.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints a listener uses on a playing work: like a work, an oral record or a comment,
 * follow a user or a topic, and the comments of a work (read, write, reply, delete). Each caller
 * has one praise row per target and one follow row per followed; the counts on the target follow
 * them. Comment status 2 is deleted.
 */
final class PlayEndpoints {
  static final int PRAISE_PRODUCT = 1;
  static final int PRAISE_COMMENT = 2;
  static final int COMMENT_DELETED = 2;

  private PlayEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("praise/addOrUpdatePraise", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      int userId = Store.i(caller, "id");
      int target = req.integer("praiseFromId", 0);
      int type = req.integer("PraiseType", PRAISE_PRODUCT);
      boolean on = req.integer("praiseStatus", 1) == 1;
      List<JsonObject> old = req.store.where("praises", p -> Store.i(p, "praiseUserId") == userId
          && Store.i(p, "praiseFromId") == target && Store.i(p, "praiseType") == type);
      boolean wasOn = !old.isEmpty() && Store.i(old.get(0), "praiseStatus") == 1;
      JsonObject row = old.isEmpty() ? new JsonObject() : old.get(0);
      row.addProperty("praiseUserId", userId);
      row.addProperty("praiseFromId", target);
      row.addProperty("praiseType", type);
      row.addProperty("praiseTargetUserId", req.integer("praiseTargetUserId", 0));
      row.addProperty("praiseStatus", on ? 1 : 2);
      row.addProperty("praiseData", System.currentTimeMillis());
      if (old.isEmpty()) {
        req.store.insert("praises", "praiseId", row);
      }
      if (on != wasOn) {
        JsonObject liked = type == PRAISE_COMMENT ? req.store.find("comments", "commentId", target)
            : type == PRAISE_PRODUCT ? req.store.find("products", "productId", target) : null;
        if (liked != null) {
          Store.bump(liked, type == PRAISE_COMMENT ? "commentPraiseTimes" : "productPraiseTimes",
              on ? 1 : -1);
        }
      }
      return Reply.ok(new JsonObject());
    });

    b.on("fans/addOrUpdateFansInfo", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      int from = Store.i(caller, "id");
      int to = req.integer("fansToUserId", 0);
      int type = req.integer("fansType", 1);
      int status = req.integer("fansStatus", 1);
      List<JsonObject> old = req.store.where("follows", f -> Store.i(f, "fansFromUserId") == from
          && Store.i(f, "fansToUserId") == to && Store.i(f, "fansType") == type);
      boolean wasOn = !old.isEmpty() && Store.i(old.get(0), "fansStatus") == 1;
      JsonObject row = old.isEmpty() ? new JsonObject() : old.get(0);
      row.addProperty("fansFromUserId", from);
      row.addProperty("fansToUserId", to);
      row.addProperty("fansType", type);
      row.addProperty("fansStatus", status);
      row.addProperty("fansDate", System.currentTimeMillis());
      if (old.isEmpty()) {
        req.store.insert("follows", "fansId", row);
      }
      boolean on = status == 1;
      if (type == 1 && on != wasOn) {
        JsonObject followed = req.store.find("users", "id", to);
        if (followed != null) {
          Store.bump(followed, "userFansNum", on ? 1 : -1);
        }
        Store.bump(caller, "userFollowNum", on ? 1 : -1);
      }
      return Reply.ok(OralEndpoints.one("fansInfo", row));
    });

    b.on("comment/getComments", req -> {
      int father = req.integer("commentFatherId", 0);
      boolean oral = req.has("commentTargetId");
      int target = req.integer(oral ? "commentTargetId" : "commentProductId", 0);
      int type = req.integer("commentType", 0);
      List<JsonObject> rows = new ArrayList<>();
      for (JsonObject c : Store.newestFirst(req.store.where("comments",
          c -> Store.i(c, "commentStatus") != COMMENT_DELETED && Store.i(c, "commentFatherId") == father
              && (oral ? Store.i(c, "commentTargetId") == target && Store.i(c, "commentType") == type
                  : Store.i(c, "commentProductId") == target)), "commentData")) {
        rows.add(view(req.store, c));
      }
      return Reply.ok(OralEndpoints.list("commentList", req, rows));
    });

    b.on("comment/addOneComment", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      String content = req.has("commentContent") ? req.str("commentContent") : "";
      if (content.trim().isEmpty()) {
        return Reply.fail("3501", "评论内容不能为空");
      }
      JsonObject comment = new JsonObject();
      for (String k : new String[] {"commentProductId", "commentTargetId", "commentType",
          "commentFatherId", "commentContent", "commentFatherContent", "commentContentHtml",
          "commentFatherContentHtml"}) {
        if (req.has(k)) {
          comment.add(k, req.p.get(k));
        }
      }
      comment.addProperty("commentUserId", Store.i(caller, "id"));
      comment.addProperty("commentStatus", 0);
      comment.addProperty("commentPraiseTimes", 0);
      comment.addProperty("commentReplayTimes", 0);
      comment.addProperty("commentData", System.currentTimeMillis());
      req.store.insert("comments", "commentId", comment);
      countOn(req.store, comment, 1);
      JsonObject view = view(req.store, comment);
      JsonObject payload = OralEndpoints.one("UserCommentInfo", view);
      payload.add("commentInfo", view.deepCopy());
      return Reply.ok(payload);
    });

    b.on("comment/updateOneComment", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject comment = req.store.find("comments", "commentId", req.integer("commentId", 0));
      JsonObject product = comment == null ? null
          : req.store.find("products", "productId", Store.i(comment, "commentProductId"));
      int me = Store.i(caller, "id");
      boolean manager = (Store.i(caller, "userPermissions") & 1) != 0;
      if (comment == null || (Store.i(comment, "commentUserId") != me && !manager
          && (product == null || Store.i(product, "productUserId") != me))) {
        return Reply.fail("3002", "无权操作");
      }
      int status = req.integer("commentStatus", Store.i(comment, "commentStatus"));
      boolean wasDeleted = Store.i(comment, "commentStatus") == COMMENT_DELETED;
      comment.addProperty("commentStatus", status);
      if (wasDeleted != (status == COMMENT_DELETED)) {
        countOn(req.store, comment, wasDeleted ? 1 : -1);
      }
      return Reply.ok(new JsonObject());
    });
  }

  /** A reply counts on its father comment, a top-level comment on its work. */
  private static void countOn(Store store, JsonObject comment, int delta) {
    int father = Store.i(comment, "commentFatherId");
    JsonObject counted = father != 0 ? store.find("comments", "commentId", father)
        : store.find("products", "productId", Store.i(comment, "commentProductId"));
    if (counted != null) {
      Store.bump(counted, father != 0 ? "commentReplayTimes" : "productCommentTimes", delta);
    }
  }

  /** A comment with its writer's id, name and head image, as UserCommentInfo reads it. */
  private static JsonObject view(Store store, JsonObject comment) {
    JsonObject out = comment.deepCopy();
    JsonObject user = store.find("users", "id", Store.i(comment, "commentUserId"));
    out.addProperty("id", Store.i(comment, "commentUserId"));
    out.addProperty("userName", user == null ? "" : Store.s(user, "userName"));
    out.addProperty("userHeadImage", user == null ? "" : Store.s(user, "userHeadImage"));
    return out;
  }
}
