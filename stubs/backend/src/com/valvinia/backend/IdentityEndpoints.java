/*
 * Adding an application inserts it with status 1 and sets the caller's userAuthStatus to 1.
 * updateAuthStatus is open only to callers that AdminEndpoints.allowed passes. It copies the new
 * status and authInfos onto both the application and its user, and also into userAuth when the
 * status is 2.
 */
package com.valvinia.backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in endpoints of identity verification: a user's application (kept as sent, waiting for
 * review), the latest application of a user, and a manager's decision, which the user's record
 * carries from then on (userAuthStatus 2 verified, 4 refused with the reason in userAuthInfos).
 */
final class IdentityEndpoints {
  static final int STATUS_WAITING = 1;
  static final int STATUS_VERIFIED = 2;
  private static final String[] KEYS = {
    "authType", "authGroupName", "authUserName", "authUserLevel", "authAddInfo",
    "authUserIdentityNo", "authPersonalJob", "authUserIdentityImage1", "authUserIdentityImage2",
    "authUserIdentityImage3", "authGroupImages", "authGroupPeopelNumberType"
  };

  private IdentityEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("auth/addOneAuth", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject auth = new JsonObject();
      for (String key : KEYS) {
        if (req.has(key)) {
          auth.add(key, req.p.get(key));
        }
      }
      auth.addProperty("authUserId", Store.i(caller, "id"));
      auth.addProperty("authStatus", STATUS_WAITING);
      auth.addProperty("authDate", System.currentTimeMillis());
      req.store.insert("auths", "authId", auth);
      caller.addProperty("userAuthStatus", STATUS_WAITING);
      return Reply.ok(OralEndpoints.one("authInfo", auth));
    });
    b.on("auth/getAuthInfoByUserId", req -> {
      int user = req.integer("id", req.callerId());
      if (user != req.callerId() && !AdminEndpoints.allowed(req, AdminEndpoints.PERMISSION_ALL)) {
        return Reply.fail("3002", "无权操作");
      }
      List<JsonObject> rows = Store.newestFirst(
          req.store.where("auths", a -> Store.i(a, "authUserId") == user), "authDate");
      if (rows.isEmpty()) {
        return Reply.fail("3701", "没有认证申请");
      }
      return Reply.ok(OralEndpoints.one("authInfo", rows.get(0)));
    });
    b.on("auth/updateAuthStatus", req -> {
      if (!AdminEndpoints.allowed(req, AdminEndpoints.PERMISSION_ALL)) {
        return Reply.fail("3002", "无权操作");
      }
      JsonObject auth = req.store.find("auths", "authId", req.integer("authId", 0));
      if (auth == null) {
        return Reply.fail("3702", "认证申请不存在");
      }
      int status = req.integer("authStatus", Store.i(auth, "authStatus"));
      String infos = req.str("authInfos");
      auth.addProperty("authStatus", status);
      auth.addProperty("authInfos", infos);
      if (req.has("authUserLevel")) {
        auth.add("authUserLevel", req.p.get("authUserLevel"));
      }
      JsonObject user = req.store.find("users", "id", Store.i(auth, "authUserId"));
      if (user != null) {
        user.addProperty("userAuthStatus", status);
        user.addProperty("userAuthInfos", infos);
        if (status == STATUS_VERIFIED) {
          user.addProperty("userAuth", infos);
        }
      }
      return Reply.ok(OralEndpoints.one("authInfo", auth));
    });
  }
}
