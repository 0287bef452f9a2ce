/*
 * Registers routes for following users or topics, hiding history rows, listing a user's liked
 * works, finding, adding and managing topics, and keyword search, all of which read and change
 * rows of the shared Store. A follow reuses the row that already matches caller, type and target,
 * and moves the topic's count, or the two users' counts, by the change in state, so a repeated
 * follow leaves the counts as they were. Changing a topic's status needs a manager permission,
 * while editing a topic or changing its links also lets its creator through. Search gathers
 * results for each type bit asked for, works and scripts by default, into one paged list.
 */
package com.valvinia.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints of users, topics and search: following a user or a topic, a user's liked
 * works, finding and adding topics, what topic managers change, and the search over works,
 * scripts, comments, users and topics.
 */
final class PeopleEndpoints {
  private static final int SEARCH_PRODUCT = 1;
  private static final int SEARCH_ARTICLE = 2;
  private static final int SEARCH_COMMENT = 4;
  private static final int SEARCH_USER = 16;
  private static final int SEARCH_TOPIC = 32;

  private PeopleEndpoints() {}

  static void register(BackendStandIn b) {
    // ---- follow: fansType 1 user, 2 topic; fansStatus 1 follow, 9 cancelled ----
    b.on("fans/addOrUpdateFansInfo", req -> {
      int caller = req.callerId();
      if (caller == 0) {
        return Reply.notSignedIn();
      }
      int type = req.integer("fansType", 1);
      int to = req.integer("fansToUserId", 0);
      int status = req.integer("fansStatus", 1) == 1 ? 1 : 9;
      if (type != 2 && to == caller) {
        return Reply.fail("3005", "不能关注自己");
      }
      List<JsonObject> old = req.store.where("follows", f -> Store.i(f, "fansType") == type
          && Store.i(f, "fansFromUserId") == caller && Store.i(f, "fansToUserId") == to);
      JsonObject row = old.isEmpty() ? new JsonObject() : old.get(0);
      int delta = (status == 1 ? 1 : 0) - (Store.i(row, "fansStatus") == 1 ? 1 : 0);
      row.addProperty("fansType", type);
      row.addProperty("fansFromUserId", caller);
      row.addProperty("fansToUserId", to);
      row.addProperty("fansStatus", status);
      row.addProperty("fansDate", System.currentTimeMillis());
      if (old.isEmpty()) {
        req.store.insert("follows", "fansId", row);
      }
      if (type == 2) {
        Store.bump(req.store.find("topics", "topicId", to), "topicFollowTimes", delta);
      } else {
        Store.bump(req.store.find("users", "id", caller), "userFollowNum", delta);
        Store.bump(req.store.find("users", "id", to), "userFansNum", delta);
      }
      return Reply.ok(OralEndpoints.one("fansInfo", row));
    });

    // ---- my history and collections: status 1 takes a row off the list ----
    b.on("history/updateHistoryProductInfoStatus", req -> {
      JsonObject row = req.store.find("history", "historyId", req.integer("historyId", 0));
      if (row == null || req.callerId() == 0 || Store.i(row, "historyUserId") != req.callerId()) {
        return Reply.fail("3002", "无权操作");
      }
      row.addProperty("historyStatus", req.integer("historyStatus", Store.i(row, "historyStatus")));
      return Reply.ok(new JsonObject());
    });

    // ---- what one user wrote and liked ----
    b.on("praise/getPaisedProductByUserId", req -> {
      int userId = req.integer("id", req.callerId());
      List<JsonObject> rows = new ArrayList<>();
      for (JsonObject p : Store.newestFirst(req.store.where("praises", p -> Store.i(p, "praiseUserId") == userId
          && Store.i(p, "praiseType") == 1 && Store.i(p, "praiseStatus") == 1), "praiseData")) {
        JsonObject product = req.store.find("products", "productId", Store.i(p, "praiseFromId"));
        if (product != null && ContentEndpoints.visible(Store.i(product, "productStatus"))) {
          rows.add(ContentEndpoints.productView(req.store, product));
        }
      }
      JsonObject payload = new JsonObject();
      payload.add("historyProductList", Store.page(rows, req.offset(), req.limit()));
      return Reply.ok(payload);
    });

    // ---- topics: found by keyword, added by anyone (pending, status 1) ----
    b.on("topic/getTopicInfoListByKeyword", req -> {
      String word = req.has("topicKeyWord") ? req.str("topicKeyWord") : "";
      return Reply.ok(OralEndpoints.list("topicList", req, topicsLike(req.store, word)));
    });
    b.on("topic/addOneTopic", req -> {
      int caller = req.callerId();
      if (caller == 0) {
        return Reply.notSignedIn();
      }
      String name = req.has("topicKeyWord") ? req.str("topicKeyWord").trim() : "";
      if (name.isEmpty()) {
        return Reply.fail("3702", "话题不能为空");
      }
      JsonObject topic = null;
      for (JsonObject t : req.store.table("topics")) {
        if (name.equals(Store.s(t, "topicName"))) {
          topic = t;
        }
      }
      if (topic == null) {
        JsonObject user = req.store.find("users", "id", caller);
        topic = new JsonObject();
        topic.addProperty("topicName", name);
        topic.addProperty("topicKeyWord", name);
        topic.addProperty("topicType", 0);
        topic.addProperty("topicStatus", 1);
        topic.addProperty("topicRequestType", req.integer("topicRequestType", 1));
        topic.addProperty("topicCreateUserId", caller);
        topic.addProperty("topicCreateUserName", user == null ? "" : Store.s(user, "userName"));
        topic.addProperty("topicCreateDate", System.currentTimeMillis());
        req.store.insert("topics", "topicId", topic);
      }
      return Reply.ok(OralEndpoints.one("topicInfo", withFollow(req, topic)));
    });

    // ---- topic managers (perm 16384, or the all-rights 1); the creator may edit and unlink ----
    b.on("topic/updateTopicInfoStatus", req -> {
      JsonObject topic = req.store.find("topics", "topicId", req.integer("topicId", 0));
      if (topic == null) {
        return Reply.fail("3701", "话题不存在");
      }
      if (!topicManager(req.caller())) {
        return Reply.fail("3703", "无权操作");
      }
      topic.addProperty("topicStatus", req.integer("topicStatus", Store.i(topic, "topicStatus")));
      return Reply.ok(new JsonObject());
    });
    b.on("topic/updateTopicInfo", req -> {
      JsonObject topic = req.store.find("topics", "topicId", req.integer("topicId", 0));
      if (topic == null) {
        return Reply.fail("3701", "话题不存在");
      }
      if (!topicManager(req.caller()) && Store.i(topic, "topicCreateUserId") != req.callerId()) {
        return Reply.fail("3703", "无权操作");
      }
      // Numbers sent as 0 and texts left out stay as they are.
      for (String key : new String[] {"topicType", "topicFatherId", "topicPointBookId"}) {
        if (req.integer(key, 0) != 0) {
          topic.addProperty(key, req.integer(key, 0));
        }
      }
      for (String key : new String[] {"topicTopBgImage", "topicTopHeadImage", "topicIntroduce", "topicUrl"}) {
        if (req.has(key)) {
          topic.addProperty(key, req.str(key));
        }
      }
      return Reply.ok(OralEndpoints.one("topicInfo", withFollow(req, topic)));
    });
    b.on("topicto/updateTopicToInfoStatus", req -> {
      int topicId = req.integer("topicToTopicId", 0);
      JsonObject topic = req.store.find("topics", "topicId", topicId);
      if (topic == null) {
        return Reply.fail("3701", "话题不存在");
      }
      if (!topicManager(req.caller()) && Store.i(topic, "topicCreateUserId") != req.callerId()) {
        return Reply.fail("3703", "无权操作");
      }
      int type = req.integer("topicToType", 0);
      int target = req.integer("topicToTargetId", 0);
      for (JsonObject link : req.store.where("topicto", t -> Store.i(t, "topicToTopicId") == topicId
          && Store.i(t, "topicToType") == type && Store.i(t, "topicToTargetId") == target)) {
        link.addProperty("topicToStatus", req.integer("topicToStatus", Store.i(link, "topicToStatus")));
      }
      return Reply.ok(new JsonObject());
    });

    // ---- search everything by keyword ----
    b.on("search/searchAllByKeyWord", req -> {
      int types = req.integer("searchTypes", SEARCH_PRODUCT | SEARCH_ARTICLE);
      String word = req.has("searchKeyWord") ? req.str("searchKeyWord").trim() : "";
      List<JsonObject> found = new ArrayList<>();
      if (!word.isEmpty()) {
        if ((types & SEARCH_PRODUCT) != 0) {
          for (JsonObject p : req.store.where("products", p -> ContentEndpoints.visible(Store.i(p, "productStatus"))
              && (has(p, "productArticleTitle", word) || has(p, "productArticleAuthor", word)))) {
            found.add(result(SEARCH_PRODUCT, "productInfo", ContentEndpoints.productView(req.store, p)));
          }
        }
        if ((types & SEARCH_ARTICLE) != 0) {
          for (JsonObject a : req.store.where("articles", a -> ContentEndpoints.visible(Store.i(a, "articleStatus"))
              && (has(a, "articleTitle", word) || has(a, "articleAuthor", word)))) {
            found.add(result(SEARCH_ARTICLE, "articleInfo", a));
          }
        }
        if ((types & SEARCH_COMMENT) != 0) {
          for (JsonObject c : commentsWith(req.store, c -> has(c, "commentContent", word))) {
            found.add(result(SEARCH_COMMENT, "commentProductInfo", c));
          }
        }
        if ((types & SEARCH_USER) != 0) {
          for (JsonObject u : req.store.where("users", u -> Store.i(u, "userStatus") != 110 && has(u, "userName", word))) {
            found.add(result(SEARCH_USER, "userInfo", SocialEndpoints.publicUser(req.store, u)));
          }
        }
        if ((types & SEARCH_TOPIC) != 0) {
          for (JsonObject t : topicsLike(req.store, word)) {
            found.add(result(SEARCH_TOPIC, "topicInfo", t));
          }
        }
      }
      JsonObject payload = new JsonObject();
      payload.add("searchList", Store.page(found, req.offset(), req.limit()));
      return Reply.ok(payload);
    });
  }

  /** The topic with the caller's follow state (1 following, 0 not), as TopicInfo reads it. */
  private static JsonObject withFollow(Req req, JsonObject topic) {
    JsonObject view = topic.deepCopy();
    int caller = req.callerId();
    view.addProperty("topicFollowStatus", req.store.where("follows", f -> Store.i(f, "fansType") == 2
        && Store.i(f, "fansFromUserId") == caller && Store.i(f, "fansToUserId") == Store.i(topic, "topicId")
        && Store.i(f, "fansStatus") == 1).isEmpty() ? 0 : 1);
    return view;
  }

  private static boolean topicManager(JsonObject caller) {
    int perms = caller == null ? 0 : Store.i(caller, "userPermissions");
    return perms == 1 || (perms & 16384) != 0;
  }

  /** Normal topics whose name holds the word, newest first. */
  private static List<JsonObject> topicsLike(Store store, String word) {
    return Store.newestFirst(store.where("topics", t -> Store.i(t, "topicStatus") == 2
        && (has(t, "topicName", word) || has(t, "topicKeyWord", word))), "topicCreateDate");
  }

  /** Comments (not deleted) with their work and their writer joined in, newest first. */
  private static List<JsonObject> commentsWith(Store store, java.util.function.Predicate<JsonObject> test) {
    List<JsonObject> rows = new ArrayList<>();
    for (JsonObject c : Store.newestFirst(store.where("comments", c -> Store.i(c, "commentStatus") != 2
        && test.test(c)), "commentData")) {
      JsonObject product = store.find("products", "productId", Store.i(c, "commentProductId"));
      if (product == null) {
        continue;
      }
      JsonObject row = ContentEndpoints.productView(store, product);
      for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : c.entrySet()) {
        row.add(e.getKey(), e.getValue().deepCopy());
      }
      JsonObject writer = store.find("users", "id", Store.i(c, "commentUserId"));
      if (writer != null) {
        row.addProperty("id", Store.i(writer, "id"));
        row.addProperty("userName", Store.s(writer, "userName"));
        row.addProperty("userHeadImage", Store.s(writer, "userHeadImage"));
      }
      rows.add(row);
    }
    return rows;
  }

  private static boolean has(JsonObject row, String key, String word) {
    String value = Store.s(row, key);
    return value != null && value.contains(word);
  }

  private static JsonObject result(int type, String key, JsonObject row) {
    JsonObject out = new JsonObject();
    out.addProperty("searchType", type);
    out.add(key, row.deepCopy());
    return out;
  }
}
