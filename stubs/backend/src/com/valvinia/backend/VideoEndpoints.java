/*
 * A missing work and an empty URL both reply 3003; another user's work replies 3002.
 */
package com.valvinia.backend;

import com.google.gson.JsonObject;

/** Stand-in endpoint of work videos: the uploaded MP4 attached to its work (by the work's author). */
final class VideoEndpoints {
  private VideoEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("product/addMp4UrlToProduct", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject product = req.store.find("products", "productId", req.integer("productId", 0));
      String url = req.str("productFileMp4Url");
      if (product == null || url == null || url.isEmpty()) {
        return Reply.fail("3003", "作品不存在");
      }
      if (Store.i(product, "productUserId") != Store.i(caller, "id")) {
        return Reply.fail("3002", "无权操作");
      }
      product.addProperty("productFileMp4Url", url);
      return Reply.ok(new JsonObject());
    });
  }
}
