/*
 * Registers handlers that read and write the articles and products tables of the request's Store,
 * so what a handler returns depends on rows that earlier calls inserted or bumped. Writes need a
 * signed-in caller. The add handlers copy only the listed request keys into a new row, default its
 * status to 1, stamp its owner and time, and bump the caller's counters. setStatus lets only the
 * row's owner, or a caller whose userPermissions has bit 1 set, change a status. Lists filter
 * rows, order them (mostly newest first) and cut a page by the request's offset and limit. Each
 * work in a list goes through productView, which joins in its author's public user fields.
 */
package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in endpoints of scripts (articles) and works (products, recorded readings): add, detail
 * and the lists by channel, author, article, music and model-reading type; the home feed's first
 * page also carries the seeded cards of its channel (a script, user, topic or collection, as
 * Base64 JSON, or an update card). Status 2 (normal) and 6 (visible before review) are public; an
 * author also sees their own saved, pending and rejected ones. A script's works come newest
 * first, or by likes, then plays, for its rank; "make top record" lists the scripts with no
 * visible work yet.
 */
final class ContentEndpoints {
  static final int CHANNEL_FOLLOW = 104;
  static final int CHANNEL_RECOMMEND = 106;
  private static final String[] PRODUCT_KEYS = {
    "productArticleTitle", "productArticleAuthor", "productArticleContent", "productType",
    "productTypeSub", "productStatus", "productArticleId", "productBgImage", "productBgImages",
    "productMusicId", "productFontId", "productMusicName", "productFileUrl", "productTimeLength",
    "productIsSaveLocal", "productLocation", "productLocationValue", "productRecommendation",
    "productArticleLrcText", "productRaceId"
  };
  /** Model reading type -> the patterns row's slot (articleProductPatternId...). */
  private static final Map<Integer, String> PATTERN_SLOTS = Map.of(1, "First", 4, "Woman", 8, "Man", 2, "Child");
  /** Request key -> ArticleInfo key (requests write "BG", the bean reads "Bg"). */
  private static final String[][] ARTICLE_KEYS = {
    {"articleTitle", "articleTitle"}, {"articleType", "articleType"},
    {"articleFontId", "articleFontId"}, {"articleStatus", "articleStatus"},
    {"articleAuthor", "articleAuthor"}, {"articleContent", "articleContent"},
    {"articleBGMusicId", "articleBgMusicId"}, {"articleBGImage", "articleBgImage"},
    {"articleBGMusicName", "articleBgMusicName"}, {"articleBGMusicUrl", "articleBgMusicUrl"},
    {"articleLrcText", "articleLrcText"}, {"articleLrcLength", "articleLrcLength"},
    {"articleRecommendation", "articleRecommendation"}, {"articleLocation", "articleLocation"},
    {"articleLocationValue", "articleLocationValue"}
  };

  private ContentEndpoints() {}

  static boolean visible(int status) {
    return status == 2 || status == 6;
  }

  static void register(BackendStandIn b) {
    // ---- scripts (articles) ----
    b.on("article/addOneArticle", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject article = new JsonObject();
      for (String[] k : ARTICLE_KEYS) {
        if (req.has(k[0])) {
          article.add(k[1], req.p.get(k[0]));
        }
      }
      if (!article.has("articleStatus")) {
        article.addProperty("articleStatus", 1);
      }
      String content = req.has("articleContent") ? req.str("articleContent") : "";
      article.addProperty("articleContentNum", content.length());
      article.addProperty("articleOriginId", Store.i(caller, "id"));
      article.addProperty("articleOriginName", Store.s(caller, "userName"));
      article.addProperty("articleOriginHead", Store.s(caller, "userHeadImage"));
      long now = System.currentTimeMillis();
      article.addProperty("articleCreateTimeStamp", now);
      article.addProperty("articleUpdateTimeStamp", now);
      req.store.insert("articles", "articleId", article);
      Store.bump(caller, "userArticleNum", 1);
      Store.bump(caller, "userArticleNumTotal", 1);
      return Reply.ok(one("articleInfo", article));
    });
    b.on("article/getArticleById", req -> {
      JsonObject article = req.store.find("articles", "articleId", req.integer("articleId", 0));
      if (article == null) {
        return Reply.fail("3001", "文章不存在");
      }
      Store.bump(article, "articleReadTimes", 1);
      return Reply.ok(one("articleInfo", article));
    });
    b.on("article/getArticleByType", req -> {
      int type = req.integer("articleType", CHANNEL_RECOMMEND);
      int caller = req.callerId();
      return Reply.ok(list("articleList", req, Store.newestFirst(req.store.where("articles",
          a -> visible(Store.i(a, "articleStatus"))
              && inChannel(req.store, type, caller, Store.i(a, "articleType"),
                  Store.i(a, "articleOriginId"))), "articleCreateTimeStamp")));
    });
    b.on("article/getArticleInfosByUserId", req -> {
      int userId = req.integer("id", req.callerId());
      boolean own = userId == req.callerId();
      return Reply.ok(list("articleList", req, Store.newestFirst(req.store.where("articles",
          a -> Store.i(a, "articleOriginId") == userId
              && (own ? Store.i(a, "articleStatus") != 5 : visible(Store.i(a, "articleStatus")))),
          "articleCreateTimeStamp")));
    });
    b.on("article/getArticleByMakeTopRecord", req -> {
      int status = req.integer("articleStatus", 2);
      return Reply.ok(list("articleList", req, Store.newestFirst(req.store.where("articles",
          a -> Store.i(a, "articleStatus") == status && req.store.where("products",
              p -> Store.i(p, "productArticleId") == Store.i(a, "articleId")
                  && visible(Store.i(p, "productStatus"))).isEmpty()), "articleCreateTimeStamp")));
    });
    b.on("article/updateArticleStatus", req -> setStatus(req, "articles", "articleId",
        "articleStatus", "articleOriginId"));

    // ---- works (products) ----
    b.on("product/addOneProduct", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject product = new JsonObject();
      for (String k : PRODUCT_KEYS) {
        if (req.has(k)) {
          product.add(k, req.p.get(k));
        }
      }
      if (!product.has("productStatus")) {
        product.addProperty("productStatus", 1);
      }
      product.addProperty("productUserId", Store.i(caller, "id"));
      product.addProperty("productItemType", 0);
      product.addProperty("productDate", System.currentTimeMillis());
      req.store.insert("products", "productId", product);
      Store.bump(caller, "userProductNumTotal", 1);
      if (Store.i(product, "productStatus") != 0) {
        Store.bump(caller, "userProductNum", 1);
      }
      return Reply.ok(one("productInfo", productView(req.store, product)));
    });
    b.on("product/getProductById", req -> {
      JsonObject product = req.store.find("products", "productId", req.integer("productId", 0));
      if (product == null) {
        return Reply.fail("3101", "作品不存在");
      }
      OralScoreEndpoints.settle(req.store, req.store.find("orals", "oralId", Store.i(product, "productOralId")));
      return Reply.ok(one("productInfo", productView(req.store, product)));
    });
    b.on("product/getProductByUserId", req -> {
      int userId = req.integer("id", req.callerId());
      boolean own = userId == req.callerId();
      return Reply.ok(products("productList", req, p -> Store.i(p, "productUserId") == userId
          && (own ? Store.i(p, "productStatus") != 5 : visible(Store.i(p, "productStatus")))));
    });
    b.on("product/getProductByArticleId", req -> {
      int articleId = req.integer("productArticleId", 0);
      List<JsonObject> rows = Store.newestFirst(req.store.where("products",
          p -> Store.i(p, "productArticleId") == articleId && visible(Store.i(p, "productStatus"))), "productDate");
      if (req.has("productListNoNeedRank") && !req.p.get("productListNoNeedRank").getAsBoolean()) {
        rows.sort(Comparator.comparingInt((JsonObject p) -> -Store.i(p, "productPraiseTimes"))
            .thenComparingInt(p -> -Store.i(p, "productPlayTimes")));
      }
      JsonObject payload = products("productList", req, rows);
      JsonObject article = req.store.find("articles", "articleId", articleId);
      payload.add("articleInfo", article == null ? new JsonObject() : article.deepCopy());
      return Reply.ok(payload);
    });
    b.on("product/getProductByMusicId", req -> {
      int musicId = req.integer("productMusicId", 0);
      JsonObject payload = products("productList", req,
          p -> Store.i(p, "productMusicId") == musicId && visible(Store.i(p, "productStatus")));
      JsonObject music = req.store.find("music", "musicId", musicId);
      payload.add("musicInfo", music == null ? new JsonObject() : music.deepCopy());
      return Reply.ok(payload);
    });
    b.on("product/getPatternProductByType", req -> {
      String slot = "articleProductPatternId" + PATTERN_SLOTS.get(req.integer("productArticlePatternType", 1));
      return Reply.ok(products("productList", req, p -> visible(Store.i(p, "productStatus"))
          && !req.store.where("patterns", a -> Store.i(a, slot) == Store.i(p, "productId")).isEmpty()));
    });
    b.on("product/getProductOfMp4", req -> Reply.ok(products("productList", req,
        p -> visible(Store.i(p, "productStatus")) && Store.s(p, "productFileMp4Url") != null
            && !Store.s(p, "productFileMp4Url").isEmpty())));
    b.on("product/getProductMultipleByTypeLast", req -> {
      int type = req.integer("productType", CHANNEL_RECOMMEND);
      int caller = req.callerId();
      JsonObject payload = products("productList", req, p -> visible(Store.i(p, "productStatus"))
          && inChannel(req.store, type, caller, Store.i(p, "productType"),
              Store.i(p, "productUserId")));
      payload.add("productTopList", new JsonArray());
      if (req.offset() == 0) {
        for (JsonObject card : req.store.where("feed", f -> Store.i(f, "feedChannel") == type)) {
          JsonObject target = feedTarget(req.store, card);
          if (target != null) {
            JsonObject item = new JsonObject();
            item.addProperty("productItemType", Store.i(card, "feedItemType"));
            item.addProperty("targetObjectJson", Base64.getEncoder().encodeToString(
                target.toString().getBytes(StandardCharsets.UTF_8)));
            payload.getAsJsonArray("productList").add(item);
          }
        }
      }
      return Reply.ok(payload);
    });
    b.on("product/updateProductStatus", req -> setStatus(req, "products", "productId",
        "productStatus", "productUserId"));
  }

  /**
   * What a feed card shows: 1 a script, 2 a user, 4 a topic (by feedTargetId; null if gone); else
   * the card's own feedTarget (16 a collection: zhuantiName, zhuantiTitle and the zhuantiIndex
   * TopicActivity opens on), or nothing of its own (an update card, any type the app doesn't know).
   */
  private static JsonObject feedTarget(Store store, JsonObject card) {
    int itemType = Store.i(card, "feedItemType");
    int id = Store.i(card, "feedTargetId");
    JsonObject row = itemType == 1 ? store.find("articles", "articleId", id)
        : itemType == 2 ? store.find("users", "id", id)
        : itemType == 4 ? store.find("topics", "topicId", id)
        : card.has("feedTarget") ? card.getAsJsonObject("feedTarget") : new JsonObject();
    return row == null ? null : itemType == 2 ? SocialEndpoints.publicUser(store, row) : row;
  }

  /** 106: every channel; 104: the authors the caller follows; else that type. */
  private static boolean inChannel(Store store, int channel, int caller, int type, int author) {
    if (channel == CHANNEL_RECOMMEND) {
      return true;
    }
    if (channel == CHANNEL_FOLLOW) {
      return AccountEndpoints.follows(store, caller, author);
    }
    return type == channel;
  }

  private static Reply setStatus(Req req, String table, String idKey, String statusKey,
      String ownerKey) {
    JsonObject caller = req.caller();
    if (caller == null) {
      return Reply.notSignedIn();
    }
    JsonObject row = req.store.find(table, idKey, req.integer(idKey, 0));
    boolean manager = (Store.i(caller, "userPermissions") & 1) != 0;
    if (row == null || (Store.i(row, ownerKey) != Store.i(caller, "id") && !manager)) {
      return Reply.fail("3002", "无权操作");
    }
    row.addProperty(statusKey, req.integer(statusKey, Store.i(row, statusKey)));
    return Reply.ok(new JsonObject());
  }

  private static JsonObject one(String key, JsonObject row) {
    JsonObject payload = new JsonObject();
    payload.add(key, row.deepCopy());
    return payload;
  }

  private static JsonObject list(String key, Req req, List<JsonObject> rows) {
    JsonObject payload = new JsonObject();
    payload.add(key, Store.page(rows, req.offset(), req.limit()));
    return payload;
  }

  private static JsonObject products(String key, Req req, Predicate<JsonObject> test) {
    return products(key, req, Store.newestFirst(req.store.where("products", test), "productDate"));
  }

  private static JsonObject products(String key, Req req, List<JsonObject> rows) {
    JsonArray out = new JsonArray();
    for (JsonElement p : Store.page(rows, req.offset(), req.limit())) {
      out.add(productView(req.store, p.getAsJsonObject()));
    }
    JsonObject payload = new JsonObject();
    payload.add(key, out);
    return payload;
  }

  /** A work with its author's public fields joined in, as ProductUserInfo reads it. */
  static JsonObject productView(Store store, JsonObject product) {
    JsonObject out = product.deepCopy();
    JsonObject author = store.find("users", "id", Store.i(product, "productUserId"));
    if (author != null) {
      for (Map.Entry<String, JsonElement> e : AccountEndpoints.view(author, false).entrySet()) {
        boolean privateKey = e.getKey().equals("userPhone") || e.getKey().startsWith("userWx")
            || e.getKey().equals("userPassword");
        if ((e.getKey().startsWith("user") && !privateKey) || e.getKey().equals("id")) {
          out.add(e.getKey(), e.getValue());
        }
      }
      out.addProperty("productUserName", Store.s(author, "userName"));
      out.addProperty("productIconUrl", Store.s(author, "userHeadImage"));
    }
    return out;
  }
}
