package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in account endpoints (ActionFactory.LoginAccount): SMS codes, logins, profile reads and
 * edits, account cancellation. The real password stays on the server (key userPasswordReal);
 * users see userPassword "seted" or "unset". Also WeChat's sign-in API
 * (ActionFactory.WeixinSDKAPI), outside the app's protocol: each code it is given stands for its own
 * WeChat user. A user's likes, praises received, comments and medals are counted from the store.
 */
final class AccountEndpoints {
  private static final SecureRandom RANDOM = new SecureRandom();
  private static final String[] EDITABLE = {
    "userName", "userSign", "userHeadImage", "userLocation", "userLocationValue"
  };

  private AccountEndpoints() {}

  static void register(BackendStandIn b) {
    b.on("AppAccount/sendSMS", AccountEndpoints::sendSms);
    b.on("AppAccount/verifySMS", req -> {
      JsonObject payload = new JsonObject();
      payload.addProperty("sendSmsVerifyIsOK", codeMatches(req));
      return Reply.ok(payload);
    });
    b.on("AppAccount/loginBySMS", req -> {
      if (!codeMatches(req) && !managerSwitch(req)) {
        return Reply.fail("1002", "验证码错误");
      }
      useCode(req);
      // A signed-in account without a phone (made by WeChat) takes the phone no one else holds.
      JsonObject caller = req.caller();
      String own = caller == null ? null : Store.s(caller, "userPhone");
      if (caller != null && (own == null || own.isEmpty()) && userByPhone(req, false) == null) {
        caller.addProperty("userPhone", req.str("userPhone"));
        return login(req, caller);
      }
      return login(req, userByPhone(req, true));
    });
    b.on("AppAccount/loginByPwd", req -> {
      JsonObject user = userByPhone(req, false);
      String pwd = req.str("userPassword");
      if (user == null || pwd == null || !pwd.equals(Store.s(user, "userPasswordReal"))) {
        return Reply.fail("1003", "手机号或密码错误");
      }
      return login(req, user);
    });
    b.on("AppAccount/forgetPwd", req -> {
      if (!codeMatches(req) || req.str("userPassword") == null) {
        return Reply.fail("1002", "验证码错误");
      }
      useCode(req);
      JsonObject user = userByPhone(req, true);
      user.addProperty("userPasswordReal", req.str("userPassword"));
      return login(req, user);
    });
    b.on("AppAccount/loginByWX", AccountEndpoints::loginByWx);
    b.on("AppAccount/bindByWX", AccountEndpoints::loginByWx);
    b.on("AppAccount/updateUserInfo", AccountEndpoints::updateUserInfo);
    b.on("AppAccount/getUserInfoById", req -> {
      JsonObject user = req.store.find("users", "id", req.integer("id", req.callerId()));
      if (user == null) {
        return Reply.fail("1004", "用户不存在");
      }
      return userReply(req, user);
    });
    b.on("AppAccount/logout", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      // Cancels the account: the record and its sign-in go away.
      req.store.table("users").remove(caller);
      BackendStandIn.log("account " + Store.i(caller, "id") + " cancelled");
      return Reply.ok(new JsonObject());
    });
    b.on("AppAccount/getUserInfosForAuth", req -> {
      int status = req.integer("authStatus", 1);
      List<JsonObject> users =
          req.store.where("users", u -> Store.i(u, "userAuthStatus") == status);
      JsonArray list = new JsonArray();
      for (JsonObject u : users.subList(Math.min(req.offset(), users.size()),
          Math.min(req.offset() + req.limit(), users.size()))) {
        list.add(view(u, false));
      }
      JsonObject payload = new JsonObject();
      payload.add("userList", list);
      return Reply.ok(payload);
    });
    b.onRaw("/access_token", exchange -> weChat(b, exchange));
    b.onRaw("/userinfo", exchange -> weChat(b, exchange));
  }

  /** sns/oauth2/access_token: a code buys a token; sns/userinfo: the token reads the user. */
  private static void weChat(BackendStandIn b, HttpExchange exchange) throws IOException {
    Map<String, String> q = new HashMap<>();
    String query = exchange.getRequestURI().getQuery();
    for (String pair : query == null ? new String[0] : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        q.put(pair.substring(0, eq), pair.substring(eq + 1));
      }
    }
    String code = q.get("code");
    String openid = String.valueOf(q.get("openid"));
    JsonObject out = new JsonObject();
    // Any non-empty code is accepted here. The appid, secret and grant_type parameters that
    // WeChat's access_token endpoint requires are never read, and no refresh_token is returned.
    // The same code also gives the same token every time, whereas WeChat accepts each code only
    // once.
    if (exchange.getRequestURI().getPath().endsWith("access_token") && code != null && !code.isEmpty()) {
      out.addProperty("access_token", "token-" + code);
      out.addProperty("expires_in", 7200);
      out.addProperty("openid", "openid-" + code);
      out.addProperty("scope", "snsapi_userinfo");
    } else if (openid.startsWith("openid-") && ("token-" + openid.substring(7)).equals(q.get("access_token"))) {
      out.addProperty("openid", openid);
      out.addProperty("nickname", "微信" + openid.substring(7));
      out.addProperty("sex", 1);
      out.addProperty("headimgurl", b.baseUrl() + "oss/" + openid);
      out.addProperty("unionid", "union-" + openid.substring(7));
    } else {
      out.addProperty("errcode", 40029);
      out.addProperty("errmsg", "invalid code");
    }
    byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream body = exchange.getResponseBody()) {
      body.write(bytes);
    }
  }

  private static Reply sendSms(Req req) {
    String phone = req.str("userPhone");
    if (phone == null || phone.isEmpty()) {
      return Reply.fail("1001", "手机号为空");
    }
    String code = String.format("%06d", RANDOM.nextInt(1000000));
    req.backend.sendSms(phone, code);
    return Reply.ok(new JsonObject());
  }

  private static boolean codeMatches(Req req) {
    String phone = req.str("userPhone");
    String sent = phone == null ? null : req.backend.smsInbox(phone);
    return sent != null && sent.equals(req.str("smsCode"));
  }

  /**
   * Switch account (SwitchAccountActivity) signs in anyone with the code 123456 on a manager's
   * behalf; it signs itself out first, so the sign-in the request still carries is the manager's
   * user id.
   */
  private static boolean managerSwitch(Req req) {
    JsonObject manager = req.store.find("users", "id", req.integer("appLoginUserId", 0));
    return "123456".equals(req.str("smsCode")) && manager != null
        && Store.i(manager, "userPermissions") == AdminEndpoints.PERMISSION_ALL;
  }

  /** A code serves one login. */
  private static void useCode(Req req) {
    req.backend.useSms(req.str("userPhone"));
  }

  /** The user with the request's phone; with create, a new account when there is none. */
  private static JsonObject userByPhone(Req req, boolean create) {
    String phone = req.str("userPhone");
    for (JsonObject u : req.store.table("users")) {
      if (phone != null && phone.equals(Store.s(u, "userPhone"))) {
        return u;
      }
    }
    if (!create) {
      return null;
    }
    JsonObject user = newUser();
    user.addProperty("userPhone", phone);
    user.addProperty("userZone", req.has("userZone") ? req.str("userZone") : "86");
    user.addProperty("userName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
    return req.store.insert("users", "id", user);
  }

  private static JsonObject newUser() {
    JsonObject user = new JsonObject();
    user.addProperty("userName", "");
    user.addProperty("userPhone", "");
    user.addProperty("userWxId", "");
    user.addProperty("userSign", "");
    user.addProperty("userHeadImage", "");
    user.addProperty("userAuth", "");
    user.addProperty("userLocationProvince", "");
    user.addProperty("userLocationCity", "");
    user.addProperty("userStatus", 0);
    user.addProperty("userSex", 0);
    user.addProperty("userCreateDate", System.currentTimeMillis());
    return user;
  }

  private static Reply loginByWx(Req req) {
    String wxId = req.str("userWxId");
    if (wxId == null || wxId.isEmpty()) {
      return Reply.fail("1005", "微信授权失败");
    }
    JsonObject user = req.caller();
    if (user == null) {
      for (JsonObject u : req.store.table("users")) {
        if (wxId.equals(Store.s(u, "userWxId"))) {
          user = u;
        }
      }
    }
    if (user == null) {
      user = req.store.insert("users", "id", newUser());
      user.addProperty("userName", req.has("userName") ? req.str("userName") : "微信用户");
      user.addProperty("userSex", req.integer("userSex", 0));
      user.addProperty("userHeadImage", req.has("userWXHeadUrl") ? req.str("userWXHeadUrl") : "");
    }
    user.addProperty("userWxId", wxId);
    if (req.has("userWxUnionid")) {
      user.addProperty("userWxUnionid", req.str("userWxUnionid"));
    }
    return login(req, user);
  }

  /** Issues a new login token and answers with the user's own record. */
  private static Reply login(Req req, JsonObject user) {
    if (Store.i(user, "userStatus") != 110) {
      user.addProperty("userToken", UUID.randomUUID().toString().replace("-", ""));
    }
    user.addProperty("userLastUsedDate", System.currentTimeMillis());
    JsonObject payload = new JsonObject();
    payload.add("userInfo", counted(req.store, view(user, true)));
    return Reply.ok(payload);
  }

  private static Reply updateUserInfo(Req req) {
    JsonObject caller = req.caller();
    if (caller == null) {
      return Reply.notSignedIn();
    }
    JsonObject user = req.store.find("users", "id", req.integer("id", Store.i(caller, "id")));
    boolean manager = (Store.i(caller, "userPermissions") & 1) != 0;
    if (user == null || (user != caller && !manager)) {
      return Reply.fail("1006", "无权修改");
    }
    // A key the request leaves out stays as it is.
    for (String key : EDITABLE) {
      if (req.has(key)) {
        user.addProperty(key, req.str(key));
      }
    }
    if (req.has("userSex")) {
      user.addProperty("userSex", req.integer("userSex", 0));
    }
    return userReply(req, user);
  }

  private static Reply userReply(Req req, JsonObject user) {
    int callerId = req.callerId();
    JsonObject payload = new JsonObject();
    payload.add("userInfo", counted(req.store, view(user, callerId == Store.i(user, "id"))));
    payload.addProperty("fansStatus", fansStatus(req.store, callerId, Store.i(user, "id")));
    return Reply.ok(payload);
  }

  /**
   * The user's counts as the lists show them: works liked (visible), likes on the user's works and
   * comments, comments not deleted, medals (userMedalType: their types' bits).
   */
  private static JsonObject counted(Store store, JsonObject user) {
    int id = Store.i(user, "id");
    user.addProperty("userLikeNum", store.where("praises", p -> Store.i(p, "praiseUserId") == id
        && Store.i(p, "praiseType") == PlayEndpoints.PRAISE_PRODUCT && Store.i(p, "praiseStatus") == 1
        && visibleWork(store, Store.i(p, "praiseFromId"))).size());
    user.addProperty("userPraiseNum", store.where("praises", p -> Store.i(p, "praiseStatus") == 1
        && id == owner(store, Store.i(p, "praiseType"), Store.i(p, "praiseFromId"))).size());
    user.addProperty("userCommentNum", store.where("comments", c -> Store.i(c, "commentUserId") == id
        && Store.i(c, "commentStatus") != CommentEndpoints.STATUS_DELETED
        && store.find("products", "productId", Store.i(c, "commentProductId")) != null).size());
    List<JsonObject> medals = store.where("medals", m -> Store.i(m, "medalUserId") == id);
    int types = 0;
    for (JsonObject m : medals) {
      types |= Store.i(m, "medalType");
    }
    user.addProperty("userMedalNum", medals.size());
    user.addProperty("userMedalType", types);
    return user;
  }

  private static boolean visibleWork(Store store, int productId) {
    JsonObject product = store.find("products", "productId", productId);
    return product != null && ContentEndpoints.visible(Store.i(product, "productStatus"));
  }

  /** Who wrote the liked work or comment (0 if gone). */
  private static int owner(Store store, int type, int target) {
    JsonObject liked = type == PlayEndpoints.PRAISE_COMMENT ? store.find("comments", "commentId", target)
        : type == PlayEndpoints.PRAISE_PRODUCT ? store.find("products", "productId", target) : null;
    return liked == null ? 0 : Store.i(liked, type == PlayEndpoints.PRAISE_COMMENT ? "commentUserId" : "productUserId");
  }

  /** 1 when from follows to, else 0: a profile's follow button reads any other value as following. */
  static int fansStatus(Store store, int from, int to) {
    return follows(store, from, to) ? 1 : 0;
  }

  static boolean follows(Store store, int from, int to) {
    return !store.where("follows", f -> Store.i(f, "fansType") == 1
        && Store.i(f, "fansFromUserId") == from && Store.i(f, "fansToUserId") == to
        && Store.i(f, "fansStatus") == 1).isEmpty();
  }

  /** A user as others see it (own: with the login token); never the real password. */
  static JsonObject view(JsonObject user, boolean own) {
    JsonObject out = user.deepCopy();
    String pwd = Store.s(user, "userPasswordReal");
    out.remove("userPasswordReal");
    out.addProperty("userPassword", pwd == null || pwd.isEmpty() ? "unset" : "seted");
    // As the backend sends an account that has never bound WeChat: empty ids, not none.
    for (String key : new String[] {"userWxId", "userWxUnionid"}) {
      if (!out.has(key)) {
        out.addProperty(key, "");
      }
    }
    if (!own) {
      out.remove("userToken");
    }
    return out;
  }
}
