/*
 * Handlers read topic links, music, patterns, races and users from the request's Store. Only
 * addOneTopicToInfo writes: it refuses a link whose four ids match an existing link in status 2,
 * and otherwise inserts the link and bumps the linked topic's counter for its type. Topic link
 * lists page the matching links newest first and resolve each one through target. A link is
 * dropped when its target is gone or, for works and scripts, is not in status 2 or 6.
 */
package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in endpoints behind the pages a user browses to: what is linked to a topic (topicto: 1
 * sub-topic, 2 work, 4 script, 8 user, 16 comment; status 2 shown, 5 removed), background music by
 * kind, a script with its model readings, contests by state and the VIP members list.
 */
final class DiscoverEndpoints {
  /** The topic's counter of each kind of link. */
  private static final java.util.Map<Integer, String> COUNTERS = java.util.Map.of(1, "topicSonNum",
      2, "topicProductNum", 4, "topicArticleNum", 8, "topicStudentNum", 16, "topicCommentNum");

  private DiscoverEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("topicto/addOneTopicToInfo", req -> {
      if (req.caller() == null) {
        return Reply.notSignedIn();
      }
      JsonObject link = new JsonObject();
      String[] keys = {"topicToTopicId", "topicToType", "topicToTargetId", "topicToTargetId2"};
      for (String k : keys) {
        link.addProperty(k, req.integer(k, 0));
      }
      // a topic holds an item once
      if (!req.store.where("topicto", t -> Store.i(t, "topicToStatus") == 2
          && java.util.Arrays.stream(keys).allMatch(k -> Store.i(t, k) == Store.i(link, k))).isEmpty()) {
        return Reply.fail("3704", "话题中已有此项");
      }
      link.addProperty("topicToStatus", req.integer("topicToStatus", 2));
      link.addProperty("topicToDate", System.currentTimeMillis());
      req.store.insert("topicto", "topicToId", link);
      String counter = COUNTERS.get(Store.i(link, "topicToType"));
      if (counter != null) {
        Store.bump(req.store.find("topics", "topicId", Store.i(link, "topicToTopicId")), counter, 1);
      }
      return Reply.ok(new JsonObject());
    });
    b.on("topicto/getTopicToInfoListByType", req -> {
      int topicId = req.integer("topicToId", 0);
      int type = req.integer("topicToType", 2);
      JsonArray out = new JsonArray();
      for (JsonElement e : Store.page(Store.newestFirst(req.store.where("topicto",
          t -> Store.i(t, "topicToTopicId") == topicId && Store.i(t, "topicToType") == type
              && Store.i(t, "topicToStatus") == 2), "topicToDate"), req.offset(), req.limit())) {
        JsonObject target = target(req.store, type, Store.i(e.getAsJsonObject(), "topicToTargetId"));
        if (target != null) {
          out.add(target);
        }
      }
      JsonObject payload = new JsonObject();
      payload.add("topicList", out);
      return Reply.ok(payload);
    });
    b.on("music/getMusicList", req -> {
      int type = req.integer("musicType", 1);
      return Reply.ok(OralEndpoints.list("musicList", req, Store.newestFirst(req.store.where("music",
          m -> Store.i(m, "musicStatus") == 2 && (type == 1 || Store.i(m, "musicType") == type)),
          "musicUsedTimes")));
    });
    b.on("article/getArticlePatternsById", req -> {
      int articleId = req.integer("articleId", 0);
      JsonObject article = req.store.find("articles", "articleId", articleId);
      if (article == null) {
        return Reply.fail("3001", "文章不存在");
      }
      JsonObject pattern = req.store.find("patterns", "articleId", articleId);
      JsonObject payload = OralEndpoints.one("articleInfo", article);
      if (pattern == null) {
        pattern = new JsonObject();
        pattern.addProperty("articleId", articleId);
      }
      payload.add("articlePatternInfo", pattern.deepCopy());
      return Reply.ok(payload);
    });
    b.on("race/getRaceInfoByStatus", req -> {
      int status = req.integer("raceStatus", 2);
      JsonObject payload = new JsonObject();
      payload.add("raceList", Store.page(Store.newestFirst(req.store.where("races",
          r -> Store.i(r, "raceStatus") == status), "raceDate"), 0, 100));
      return Reply.ok(payload);
    });
    b.on("order/getVipUsers", req -> {
      List<JsonObject> vips = Store.newestFirst(req.store.where("users",
          u -> Store.i(u, "userVipType") > 0), "userCreateDate");
      JsonArray out = new JsonArray();
      for (JsonElement u : Store.page(vips, req.offset(), req.limit())) {
        out.add(SocialEndpoints.publicUser(req.store, u.getAsJsonObject()));
      }
      JsonObject payload = new JsonObject();
      payload.add("userList", out);
      return Reply.ok(payload);
    });
  }

  /** What a topic link points at, in the shape its list reads. */
  private static JsonObject target(Store store, int type, int id) {
    switch (type) {
      case 1:
        return copy(store.find("topics", "topicId", id));
      case 2:
        JsonObject product = store.find("products", "productId", id);
        return product == null || !ContentEndpoints.visible(Store.i(product, "productStatus"))
            ? null : ContentEndpoints.productView(store, product);
      case 4:
        JsonObject article = store.find("articles", "articleId", id);
        return article == null || !ContentEndpoints.visible(Store.i(article, "articleStatus"))
            ? null : article.deepCopy();
      case 8:
        JsonObject user = store.find("users", "id", id);
        return user == null ? null : SocialEndpoints.publicUser(store, user);
      case 16:
        JsonObject comment = store.find("comments", "commentId", id);
        if (comment == null) {
          return null;
        }
        JsonObject row = comment.deepCopy();
        JsonObject commented = store.find("products", "productId", Store.i(comment, "commentProductId"));
        if (commented != null) {
          for (java.util.Map.Entry<String, JsonElement> e : ContentEndpoints.productView(store, commented).entrySet()) {
            if (!row.has(e.getKey())) {
              row.add(e.getKey(), e.getValue());
            }
          }
        }
        return row;
      default:
        return null;
    }
  }

  private static JsonObject copy(JsonObject row) {
    return row == null ? null : row.deepCopy();
  }
}
