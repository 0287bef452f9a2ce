package com.valvinia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvinia.net.RequRespUtil;

/**
 * A reply: {"retCode","retMsg","retTime","data"}. For the app's calls data is the signed
 * AppData envelope of the payload; the dictionary calls get their data plain.
 */
public class Reply {
  private final String code;
  private final String msg;
  private final JsonElement data;

  private Reply(String code, String msg, JsonElement data) {
    this.code = code;
    this.msg = msg;
    this.data = data;
  }

  /** Success with a payload the app decodes through RequRespUtil.excuteRepsAppBean. */
  public static Reply ok(JsonObject payload) {
    String body = RequRespUtil.encode(payload.toString());
    String okt = RequRespUtil.newOkt();
    JsonObject appData = new JsonObject();
    appData.addProperty("app_service_resp", body);
    appData.addProperty("app_service_signinfo", RequRespUtil.sign(okt, body));
    appData.addProperty("OKT", okt);
    return new Reply(BackendStandIn.CODE_OK, "ok", appData);
  }

  /** Success with data sent as it is (the dictionary calls). */
  public static Reply plain(JsonObject data) {
    return new Reply(BackendStandIn.CODE_OK, "ok", data);
  }

  public static Reply fail(String code, String msg) {
    return new Reply(code, msg, null);
  }

  public static Reply notSignedIn() {
    return fail("2001", "请先登录");
  }

  JsonObject toJson() {
    JsonObject json = new JsonObject();
    json.addProperty("retCode", code);
    json.addProperty("retMsg", msg);
    json.addProperty("retTime", String.valueOf(System.currentTimeMillis()));
    if (data != null) {
      json.add("data", data);
    }
    return json;
  }
}
