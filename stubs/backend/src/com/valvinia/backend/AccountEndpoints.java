package com.valvinia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in account endpoints (ActionFactory.LoginAccount): SMS codes, logins, profile reads and
 * edits, account cancellation. The real password stays on the server (key userPasswordReal);
 * users see userPassword "seted" or "unset".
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
    payload.add("userInfo", view(user, true));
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
    payload.add("userInfo", view(user, callerId == Store.i(user, "id")));
    payload.addProperty("fansStatus", fansStatus(req.store, callerId, Store.i(user, "id")));
    return Reply.ok(payload);
  }

  /** 0 none, 1 from follows to, 2 to follows from, 3 both. */
  static int fansStatus(Store store, int from, int to) {
    int status = 0;
    if (follows(store, from, to)) {
      status |= 1;
    }
    if (follows(store, to, from)) {
      status |= 2;
    }
    return status;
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
    if (!own) {
      out.remove("userToken");
    }
    return out;
  }
}
