/*
 * Chains two asynchronous Retrofit calls, each handled by a WXReply. That class sends success to
 * onJson and every failure, bad body or error reply to done(null). The token request must finish
 * before the user-info request, because that request takes the access_token and openid from its
 * reply. Every path ends in done, which notifies observers once and closes the activity.
 */
package com.valvinia.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.ActionFactory;
import com.valvinia.net.OKHttpManager;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Where WeChat answers the app's requests; the intent goes to the SDK. A granted sign-in
 * (SendAuth.Resp) brings a code, which buys a token and then the user's info. The WXInfo, or null
 * when any step fails, goes to AppWXApi.onWXObservable, and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false when the intent carries no WeChat data; the screen then
        // closes without notifying anyone.
        if (!AppWXApi.getWXAPI().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled and only close the screen.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Anything other than a successful sign-in reply, including a user cancel or denial,
        // reports null.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            done(null);
            return;
        }
        // Exchanges the one-time code, together with the app id and secret, for a token, using the
        // authorization_code grant.
        OKHttpManager.getInstance().getWeixinApi(ActionFactory.WeixinSDKAPI.baseUrl)
                .getAccessToken(AppWXApi.WX_APP_ID, AppWXApi.WX_APP_SECRET, ((SendAuth.Resp) resp).code, "authorization_code")
                .enqueue(new WXReply() {
                    @Override
                    void onJson(String json) {
                        // The token reply supplies both the access_token and the openid that the
                        // user-info request needs.
                        OKHttpManager.getInstance().getWeixinApi(ActionFactory.WeixinSDKAPI.baseUserInfoUrl)
                                .getUserInfo(JsonParserManager.getContentFromJson(json, "access_token"),
                                        JsonParserManager.getContentFromJson(json, "openid"))
                                .enqueue(new WXReply() {
                                    @Override
                                    void onJson(String json) {
                                        done(JsonParserManager.parserByGson(json, WXInfo.class));
                                    }
                                });
                    }
                });
    }

    private void done(WXInfo wxInfo) {
        // Observers are notified before finish, so they get the result while this activity is
        // still open.
        AppWXApi.onWXObservable.notifyObservers(wxInfo);
        finish();
    }

    /** WeChat's reply as text; a failed call or an error reply ("errcode") ends with null. */
    private abstract class WXReply implements Callback<ResponseBody> {
        abstract void onJson(String json);

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                String json = response.body() == null ? "" : response.body().string();
                // A reply counts as usable only when it is a JSON object without an errcode field.
                // An empty body fails the first check.
                if (json.startsWith("{") && !json.contains("\"errcode\"")) {
                    onJson(json);
                    return;
                }
            } catch (IOException e) {
                // A body that cannot be read falls through to the null result below.
                e.printStackTrace();
            }
            done(null);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            done(null);
        }
    }
}
