/*
 * Registers review and permission handlers, each first passing the caller through allowed: no
 * caller is refused, exactly 1 passes every check, and otherwise the asked bit must be set, so 96
 * opens both review areas but gets 3002 on user and permission calls. Lists filter rows by status
 * (default 1), sort them newest first by date and page them by offset and limit. Updates find a
 * row by id, fail with a code when it is absent, keep the old status when none is sent, and copy
 * optional fields only when sent.
 */
package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in endpoints of review and administration. Each asks the caller for the permission bit the
 * app's own menu asks for (1 = every right): 32 works, 64 scripts, 1 users, memberships and
 * permissions.
 */
final class AdminEndpoints {
  static final int PERMISSION_ALL = 1;
  static final int PERMISSION_PRODUCT = 32;
  static final int PERMISSION_ARTICLE = 64;
  static final int STATUS_PENDING = 1;

  private AdminEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("review/getProductListByStatus", req -> {
      if (!allowed(req, PERMISSION_PRODUCT)) {
        return refused();
      }
      int status = req.integer("productStatus", STATUS_PENDING);
      List<JsonObject> rows = Store.newestFirst(req.store.where("products",
          p -> Store.i(p, "productStatus") == status), "productDate");
      JsonArray out = new JsonArray();
      for (JsonElement p : Store.page(rows, req.offset(), req.limit())) {
        out.add(ContentEndpoints.productView(req.store, p.getAsJsonObject()));
      }
      JsonObject payload = new JsonObject();
      payload.add("productList", out);
      return Reply.ok(payload);
    });
    b.on("review/updateProductStatus", req -> {
      if (!allowed(req, PERMISSION_PRODUCT)) {
        return refused();
      }
      JsonObject product = req.store.find("products", "productId", req.integer("productId", 0));
      if (product == null) {
        return Reply.fail("3003", "作品不存在");
      }
      product.addProperty("productStatus", req.integer("productStatus", Store.i(product, "productStatus")));
      copy(req, product, "productType");
      copy(req, product, "productOther1");
      copy(req, product, "productEditorRecommends");
      return Reply.ok(new JsonObject());
    });
    b.on("review/getArticleListByStatus", req -> {
      if (!allowed(req, PERMISSION_ARTICLE)) {
        return refused();
      }
      int status = req.integer("articleStatus", STATUS_PENDING);
      List<JsonObject> rows = Store.newestFirst(req.store.where("articles",
          a -> Store.i(a, "articleStatus") == status), "articleDate");
      return Reply.ok(OralEndpoints.list("articleList", req, rows));
    });
    b.on("review/updateArticleStatus", req -> {
      if (!allowed(req, PERMISSION_ARTICLE)) {
        return refused();
      }
      JsonObject article = req.store.find("articles", "articleId", req.integer("articleId", 0));
      if (article == null) {
        return Reply.fail("3004", "文稿不存在");
      }
      article.addProperty("articleStatus", req.integer("articleStatus", Store.i(article, "articleStatus")));
      copy(req, article, "articleType");
      copy(req, article, "articleOther1");
      copy(req, article, "articleEditorRecommend");
      return Reply.ok(new JsonObject());
    });
    b.on("review/setUserVipDate", req -> {
      if (!allowed(req, PERMISSION_ALL)) {
        return refused();
      }
      JsonObject user = req.store.find("users", "id", req.integer("userIdTarget", 0));
      if (user == null) {
        return Reply.fail("1004", "用户不存在");
      }
      user.addProperty("userVipType", req.integer("userVipType", 0));
      user.addProperty("userVipDate", req.longValue("userVipDate", 0L));
      return Reply.ok(OralEndpoints.one("userInfo", SocialEndpoints.publicUser(req.store, user)));
    });
    b.on("review/updateUserInfoStatus", req -> {
      if (!allowed(req, PERMISSION_ALL)) {
        return refused();
      }
      JsonObject user = req.store.find("users", "id", req.integer("userIdReview", 0));
      if (user == null) {
        return Reply.fail("1004", "用户不存在");
      }
      user.addProperty("userStatus", req.integer("userStatus", Store.i(user, "userStatus")));
      JsonObject payload = OralEndpoints.one("userInfo", SocialEndpoints.publicUser(req.store, user));
      payload.addProperty("fansStatus", AccountEndpoints.fansStatus(req.store, req.callerId(), Store.i(user, "id")));
      return Reply.ok(payload);
    });
    b.on("permissions/getUsersByAuthAndKeyWord", req -> {
      if (!allowed(req, PERMISSION_ALL)) {
        return refused();
      }
      String key = req.str("searchKeyWord");
      List<JsonObject> rows = req.store.where("users", u -> Store.i(u, "userPermissions") != 0
          && (key == null || key.isEmpty() || contains(u, "userName", key) || contains(u, "userPhone", key)));
      JsonArray out = new JsonArray();
      for (JsonElement u : Store.page(rows, req.offset(), req.limit())) {
        out.add(SocialEndpoints.publicUser(req.store, u.getAsJsonObject()));
      }
      JsonObject payload = new JsonObject();
      payload.add("userList", out);
      return Reply.ok(payload);
    });
    b.on("permissions/updateUserPermissions", req -> {
      if (!allowed(req, PERMISSION_ALL)) {
        return refused();
      }
      JsonObject user = req.store.find("users", "id", req.integer("id", 0));
      if (user == null) {
        return Reply.fail("1004", "用户不存在");
      }
      user.addProperty("userPermissions", req.integer("userPermissions", Store.i(user, "userPermissions")));
      return Reply.ok(OralEndpoints.one("userInfo", SocialEndpoints.publicUser(req.store, user)));
    });
  }

  /** As AppAcountCache.hasThePermission: exactly 1 grants all, else the asked bit. */
  static boolean allowed(Req req, int bit) {
    JsonObject caller = req.caller();
    if (caller == null) {
      return false;
    }
    int permissions = Store.i(caller, "userPermissions");
    return permissions == PERMISSION_ALL || (permissions & bit) != 0;
  }

  private static Reply refused() {
    return Reply.fail("3002", "无权操作");
  }

  private static void copy(Req req, JsonObject row, String key) {
    if (req.has(key)) {
      row.add(key, req.p.get(key));
    }
  }

  private static boolean contains(JsonObject row, String key, String part) {
    String value = Store.s(row, key);
    return value != null && value.contains(part);
  }
}
