package com.valvinia.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.EaseObservable;

/**
 * The app's WeChat API, registered once under the app id, and the observable that the WeChat
 * callback notifies with the signed-in user's WXInfo.
 */
public class AppWXApi {
    public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static EaseObservable onWXObservable = new EaseObservable();
    private static IWXAPI mWXAPI;

    public static IWXAPI getWXAPI() {
        if (mWXAPI == null) {
            mWXAPI = WXAPIFactory.createWXAPI(LangduApplication.getInstance(), WX_APP_ID, true);
            mWXAPI.registerApp(WX_APP_ID);
        }
        return mWXAPI;
    }
}
