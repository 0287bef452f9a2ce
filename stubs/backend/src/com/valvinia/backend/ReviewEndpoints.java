package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in endpoints of the review screens beside AdminEndpoints' script and work lists: topics and
 * music of the asked status, pictures of the asked open status; a script's or work's background and
 * music, grades and quality flags, a picture opened or refused, the medal list (the most liked works
 * of a time window), and the other page's jobs: moving music off the old host, counting scripts
 * again, giving every script and track the status sent (in pageIndex), listing a user's works and
 * a test exception. Only a signed-in user with some permission gets them; an unknown id
 * answers as a server error. The two safety checks refuse text or a picture (its bytes) that holds a
 * word of the seed's blockedWords, and pass the rest.
 */
final class ReviewEndpoints {
  /** The host background music moves off, and the one it moves to. */
  static final String OLD_MUSIC_HOST = "http://music.cdn-two.example/";
  static final String NEW_MUSIC_HOST = "http://aliyunbgs.app.readhub.example/";
  /** Quality flags: the pattern readings (16 to 128), and the flag that takes them off. */
  private static final int FLAGS_PATTERN = 16 | 32 | 64 | 128;
  private static final int FLAG_DELETE = 1 << 30;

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
    b.on("review/updateArticleBgImage", req -> staff(req,
        () -> keep(req, "articles", "articleId", "articleBGImage", "articleBgImage")));
    b.on("review/updateProductBgImage", req -> staff(req,
        () -> keep(req, "products", "productId", "productBgImage", "productBgImage")));
    b.on("review/updateArticleMusicinfo", req -> staff(req, () -> {
      JsonObject article = row(req, "articles", "articleId", "articleId");
      JsonObject music = row(req, "music", "musicId", "articleBGMusicId");
      article.addProperty("articleBgMusicId", Store.i(music, "musicId"));
      article.addProperty("articleBgMusicName", Store.s(music, "musicName"));
      article.addProperty("articleBgMusicUrl", Store.s(music, "musicFileUrl"));
      return OralEndpoints.one("articleInfo", article);
    }));
    b.on("grade/addOrUpdateOneGrade", req -> staff(req, () -> {
      JsonObject product = row(req, "products", "productId", "gradeTargetId");
      Predicate<JsonObject> onIt = g -> Store.i(g, "gradeTargetId") == Store.i(product, "productId");
      List<JsonObject> mine = req.store.where("grades", onIt.and(of("gradeFromUserId", req.callerId())));
      JsonObject grade = mine.isEmpty() ? req.store.insert("grades", "gradeId", new JsonObject()) : mine.get(0);
      grade.addProperty("gradeFromUserId", req.callerId());
      for (String key : new String[] {"gradeToUserId", "gradeTargetId", "gradeType", "gradeStatus", "gradeValue"}) {
        grade.add(key, req.p.get(key));
      }
      List<JsonObject> all = req.store.where("grades", onIt);
      product.addProperty("productGrade",
          all.stream().mapToDouble(g -> g.get("gradeValue").getAsDouble()).average().orElse(0));
      product.addProperty("productGradePeopleNum", all.size());
      return OralEndpoints.one("gradeTargetInfo", ContentEndpoints.productView(req.store, product));
    }));
    b.on("product/updateProductQualityFlags", req -> staff(req, () -> {
      JsonObject product = row(req, "products", "productId", "productId");
      int flag = req.integer("productQualityFlagValue", 0);
      int flags = Store.i(product, "productQualityFlags");
      product.addProperty("productQualityFlags", flag == FLAG_DELETE ? flags & ~FLAGS_PATTERN : flags | flag);
      return new JsonObject();
    }));
    b.on("image/updateImageOpenStatus", req -> staff(req, () -> {
      JsonObject image = row(req, "images", "imageId", "imageId");
      image.addProperty("imageOpenStatus", req.integer("imageOpenStatus", Store.i(image, "imageOpenStatus")));
      if (req.has("imageKeyWord") && !req.str("imageKeyWord").isEmpty()) {
        image.addProperty("imageKeyWord", req.str("imageKeyWord"));
      }
      return new JsonObject();
    }));
    b.on("review/reviewProductMedalList", req -> staff(req, () -> {
      long from = req.longValue("timeStampStart", 0L);
      long to = req.longValue("timeStampEnd", Long.MAX_VALUE);
      List<JsonObject> works = Store.newestFirst(req.store.where("products",
          p -> ContentEndpoints.visible(Store.i(p, "productStatus"))
              && Store.l(p, "productDate") >= from && Store.l(p, "productDate") <= to), "productPraiseTimes");
      JsonArray out = new JsonArray();
      for (JsonElement p : Store.page(works, 0, req.integer("topNum", 10))) {
        out.add(ContentEndpoints.productView(req.store, p.getAsJsonObject()));
      }
      JsonObject payload = new JsonObject();
      payload.add("productList", out);
      return payload;
    }));
    b.on("review/changeQiniuMusicToAli", req -> staff(req, () -> {
      for (JsonObject music : window(req, "music")) {
        moveHost(music, "musicFileUrl");
      }
      for (JsonObject article : window(req, "articles")) {
        moveHost(article, "articleBgMusicUrl");
      }
      return new JsonObject();
    }));
    b.on("review/updateUserArticleNum", req -> staff(req, () -> {
      for (JsonObject user : window(req, "users")) {
        user.addProperty("userArticleNum", req.store.where("articles", of("articleOriginId", Store.i(user, "id"))
            .and(a -> Store.i(a, "articleStatus") != 5)).size());
      }
      return new JsonObject();
    }));
    b.on("review/testException", req -> staff(req, () -> {
      throw new IllegalStateException("test exception " + req.integer("pageIndex", 0));
    }));
    b.on("review/updateArticleOrMusicStatus", req -> staff(req, () -> {
      int status = req.integer("pageIndex", 0);
      req.store.table("articles").forEach(a -> a.addProperty("articleStatus", status));
      req.store.table("music").forEach(m -> m.addProperty("musicStatus", status));
      return new JsonObject();
    }));
    b.on("article/updateArticleContentNum", req -> staff(req, () -> {
      List<JsonObject> works = Store.newestFirst(req.store.where("products", of("productUserId",
          req.integer("userId", 0)).and(p -> ContentEndpoints.visible(Store.i(p, "productStatus")))), "productDate");
      JsonArray out = new JsonArray();
      for (JsonObject work : works) {
        out.add(ContentEndpoints.productView(req.store, work));
      }
      JsonObject payload = new JsonObject();
      payload.add("productList", out);
      return payload;
    }));
    b.on("weichat/msgSecCheck", req -> secCheck(req, req.str("content")));
    b.on("weichat/imgSecCheck", req -> secCheck(req, req.body));
  }

  /** The record the request names by idParam. */
  private static JsonObject row(Req req, String table, String idKey, String idParam) {
    JsonObject row = req.store.find(table, idKey, req.integer(idParam, 0));
    if (row == null) {
      throw new IllegalArgumentException("no " + idKey + " " + req.str(idParam));
    }
    return row;
  }

  /** The request's value of param kept under key on the record it names. */
  private static JsonObject keep(Req req, String table, String idKey, String param, String key) {
    JsonObject row = row(req, table, idKey, idKey);
    row.addProperty(key, req.str(param));
    return new JsonObject();
  }

  /** The records of the request's pageIndex and pageSize, in table order. */
  private static List<JsonObject> window(Req req, String table) {
    List<JsonObject> rows = req.store.table(table);
    int from = Math.min(rows.size(), req.offset());
    return rows.subList(from, Math.min(rows.size(), from + Math.max(0, req.integer("pageSize", 10))));
  }

  private static void moveHost(JsonObject row, String key) {
    String url = Store.s(row, key);
    if (url != null && url.startsWith(OLD_MUSIC_HOST)) {
      row.addProperty(key, NEW_MUSIC_HOST + url.substring(OLD_MUSIC_HOST.length()));
    }
  }

  private static Reply secCheck(Req req, String content) {
    for (JsonObject word : req.store.table("blockedWords")) {
      if (content != null && content.contains(Store.s(word, "word"))) {
        return Reply.fail("3801", "内容含有违规信息");
      }
    }
    return Reply.ok(new JsonObject());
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
