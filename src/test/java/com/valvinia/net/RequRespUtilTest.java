/*
 * Round-trips payloads through RequRespUtil's encode, sign, verify and decode, building a reply as
 * the server side would and reading it back as the client does.
 */
package com.valvinia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire encoding: what one end signs the other decodes and verifies. */
@RunWith(RobolectricTestRunner.class)
public class RequRespUtilTest {

  /**
   * The reply holds the encoded payload, a fresh OKT value and a signature computed over both.
   */
  private static AppData reply(String payload) {
    AppData data = new AppData();
    data.app_service_resp = RequRespUtil.encode(payload);
    data.OKT = RequRespUtil.newOkt();
    data.app_service_signinfo = RequRespUtil.sign(data.OKT, data.app_service_resp);
    return data;
  }

  @Test
  public void signedReplyDecodesAndPassesTheCheck() {
    AppDataDe de = RequRespUtil.excuteRepsAppBean(reply("{\"a\":\"朗读\"}"), true);
    assertEquals("{\"a\":\"朗读\"}", de.app_service_resp_de);
    assertTrue(de.app_service_sign_check);
  }

  @Test
  public void replyWhoseSignatureDoesNotMatchFailsTheCheck() {
    AppData data = reply("{\"a\":1}");
    // The payload is swapped after signing, so the signature no longer matches what the reply
    // carries.
    data.app_service_resp = RequRespUtil.encode("{\"a\":2}");
    assertFalse(RequRespUtil.excuteRepsAppBean(data, true).app_service_sign_check);
    // Without the check the payload is only decoded.
    assertTrue(RequRespUtil.excuteRepsAppBean(data, false).app_service_sign_check);
    // No reply at all: an empty payload that fails the check.
    AppDataDe none = RequRespUtil.excuteRepsAppBean(null, true);
    // A null reply decodes to an empty JSON object and fails the check.
    assertEquals("{}", none.app_service_resp_de);
    assertFalse(none.app_service_sign_check);
  }

  @Test
  public void requestEnvelopeCarriesTheSignedParams() throws Exception {
    // The envelope carries the encoded params, the OKT value and a signature, under the KEY_
    // constants.
    JSONObject envelope = RequRespUtil.encryptReqJson(new JSONObject().put("userPhone", "1"));
    String body = envelope.getString(RequRespUtil.KEY_REQ);
    assertTrue(RequRespUtil.verify(envelope.getString(RequRespUtil.KEY_OKT), body,
        envelope.getString(RequRespUtil.KEY_SIGN)));
    // Decoding the body gives back the original params.
    assertEquals("1", new JSONObject(RequRespUtil.decode(body)).getString("userPhone"));
  }
}
