package com.valvinia.backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in endpoint a listener uses on a playing work and its comments: like (or unlike) a work,
 * an oral record or a comment. Each caller has one praise row per target; the count on a liked
 * work or comment follows it. (Follows are in {@link PeopleEndpoints}, comments in
 * {@link CommentEndpoints}.)
 */
final class PlayEndpoints {
  static final int PRAISE_PRODUCT = 1;
  static final int PRAISE_COMMENT = 2;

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
  }
}
