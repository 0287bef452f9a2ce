package com.valvinia.net;

import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire encoding shared by the app and its backend.
 *
 * <p>A request is {"app_service_req": Base64(params JSON), "OKT": Base64(nonce),
 * "app_service_signinfo": sign(OKT, app_service_req)}. A reply's AppData carries
 * app_service_resp = Base64(payload JSON), OKT and app_service_signinfo = sign(OKT,
 * app_service_resp). sign is the lower-case hex HMAC-SHA256 of OKT + "." + body under
 * {@link #SIGN_KEY}.
 */
public class RequRespUtil {
  private static final String TAG = "RequRespUtil";
  public static final String KEY_REQ = "app_service_req";
  public static final String KEY_SIGN = "app_service_signinfo";
  public static final String KEY_OKT = "OKT";
  /** The key both ends sign with. */
  public static final String SIGN_KEY = "valvinia-app-service-2019";
  private static final SecureRandom RANDOM = new SecureRandom();

  private RequRespUtil() {}

  /** Wraps the request parameters into the signed envelope that is posted. */
  public static JSONObject encryptReqJson(JSONObject params) {
    JSONObject envelope = new JSONObject();
    String body = encode(params == null ? "{}" : params.toString());
    String okt = newOkt();
    try {
      envelope.put(KEY_REQ, body);
      envelope.put(KEY_OKT, okt);
      envelope.put(KEY_SIGN, sign(okt, body));
    } catch (JSONException e) {
      LogUtils.e(TAG, e.toString());
    }
    return envelope;
  }

  /**
   * Decodes a reply's payload. With checkSign the signature is verified and
   * app_service_sign_check tells whether it matched; without, it tells whether the payload was
   * decoded. A missing reply gives an empty JSON object and false.
   */
  public static AppDataDe excuteRepsAppBean(AppData appData, boolean checkSign) {
    AppDataDe appDataDe = new AppDataDe();
    if (appData == null || appData.app_service_resp == null) {
      appDataDe.app_service_resp_de = "{}";
      appDataDe.app_service_sign_check = false;
      return appDataDe;
    }
    try {
      appDataDe.app_service_resp_de = decode(appData.app_service_resp);
      appDataDe.app_service_sign_check =
          !checkSign || verify(appData.OKT, appData.app_service_resp, appData.app_service_signinfo);
    } catch (IllegalArgumentException e) {
      LogUtils.e(TAG, "undecodable reply " + e);
      appDataDe.app_service_resp_de = "{}";
      appDataDe.app_service_sign_check = false;
    }
    return appDataDe;
  }

  public static String encode(String text) {
    return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  public static String decode(String base64) {
    return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
  }

  public static String newOkt() {
    byte[] nonce = new byte[12];
    RANDOM.nextBytes(nonce);
    return Base64.getEncoder().encodeToString(nonce);
  }

  public static String sign(String okt, String body) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
      byte[] digest =
          mac.doFinal((String.valueOf(okt) + "." + body).getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static boolean verify(String okt, String body, String signInfo) {
    return signInfo != null && body != null && sign(okt, body).equals(signInfo);
  }
}
