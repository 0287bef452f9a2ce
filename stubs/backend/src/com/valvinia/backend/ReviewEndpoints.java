package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in endpoints of the review screens: what waits for a staff member's review (scripts and
 * works saved as 1 or shown before review as 6, topics and music of the asked status, pictures of
 * the asked open status). Only a signed-in user with some permission gets them.
 */
final class ReviewEndpoints {
  private ReviewEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("review/getArticleListByStatus", req -> staff(req, () -> OralEndpoints.list("articleList", req,
        Store.newestFirst(req.store.where("articles", pending("articleStatus")), "articleCreateTimeStamp"))));
    b.on("review/getProductListByStatus", req -> staff(req, () -> {
      int status = req.integer("productStatus", 1);
      JsonArray out = new JsonArray();
      for (JsonElement p : Store.page(Store.newestFirst(req.store.where("products",
          p -> Store.i(p, "productStatus") == status), "productDate"), req.offset(), req.limit())) {
        out.add(ContentEndpoints.productView(req.store, p.getAsJsonObject()));
      }
      JsonObject payload = new JsonObject();
      payload.add("productList", out);
      return payload;
    }));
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

  private static Predicate<JsonObject> pending(String key) {
    return r -> Store.i(r, key) == 1 || Store.i(r, key) == 6;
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
