package com.valvinia.backend;

import com.google.gson.JsonObject;

import java.util.function.Predicate;

/**
 * Stand-in endpoints of the review screens beside AdminEndpoints' script and work lists: topics and
 * music of the asked status, pictures of the asked open status. Only a signed-in user with some
 * permission gets them.
 */
final class ReviewEndpoints {
  private ReviewEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("topic/getTopicInfoListByStatus", req -> staff(req, () -> OralEndpoints.list("topicList", req,
        Store.newestFirst(req.store.where("topics", of("topicStatus", req.integer("topicStatus", 1))),
            "topicCreateDate"))));
    // The music review screen sends the status under productStatus.
    b.on("music/getMusicListByStatus", req -> staff(req, () -> OralEndpoints.list("musicList", req,
        req.store.where("music", of("musicStatus", req.integer("musicStatus", req.integer("productStatus", 1)))))));
    b.on("image/getImagesByOpenStatus", req -> staff(req, () -> OralEndpoints.list("imageList", req,
        req.store.where("images", i -> Store.i(i, "imageOpenStatus") == req.integer("imageOpenStatus", 0)
            && Store.i(i, "imageStatus") != 6))));
  }

  private static Predicate<JsonObject> of(String key, int value) {
    return r -> Store.i(r, key) == value;
  }

  private static Reply staff(Req req, java.util.function.Supplier<JsonObject> payload) {
    JsonObject caller = req.caller();
    if (caller == null) {
      return Reply.notSignedIn();
    }
    if (Store.i(caller, "userPermissions") == 0) {
      return Reply.fail("3002", "无权操作");
    }
    return Reply.ok(payload.get());
  }
}
