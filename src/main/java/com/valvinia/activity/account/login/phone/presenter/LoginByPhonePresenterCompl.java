/*
 * Drives SMS code login through three independent asynchronous requests. Each takes the base
 * parameter JSON from OKHttpManager, adds its own fields, encrypts it with
 * RequRespUtil.encryptReqJson and enqueues a form body call. doLogin hands its result to the
 * Callback given to the constructor. verifySms reports to the ILoginView through onTryLording and
 * onTryVerifyCode, and sendSms only logs or toasts failures. The methods share only the two
 * constructor fields, and the code enforces no order between them.
 */
package com.valvinia.activity.account.login.phone.presenter;

import android.text.TextUtils;

import com.valvinia.activity.account.login.ILoginView;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginByPhonePresenterCompl implements ILoginByPhonePresenter {
    private static final String TAG = "LoginByPhonePresenterCompl";
    private ILoginView mILoginView;
    private Callback mLoginCallback;
    /**
     * loginView may be null; every call on it in this class is null-guarded.
     */
    public LoginByPhonePresenterCompl(Callback callback,ILoginView loginView){
        this.mLoginCallback = callback;
        this.mILoginView = loginView;
    }


    @Override
    public void doLogin(String phone,String verify) {
        // A null or empty phone or code makes this a silent no-op; the constructor callback never
        // fires.
        if(!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(verify)){
            excuteLogin(phone,verify);
        }


    }

    @Override
    public void verifySms(String zone, String phone, String code) {
        // The view is told a request is starting before it is built. After a transport failure the
        // view gets a toast and onTryVerifyCode(false).
        if(mILoginView!=null){
            mILoginView.onTryLording();
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject json = okHttpManager.buildRequstParamJson();
        // A JSONException is only printed; the request still goes out with whatever fields were
        // added.
        try {
            json.put("userZone",zone);
            json.put("userPhone",phone);
            json.put("smsCode", code);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback verifySmsCallback = new Callback<AppBean<AppData>>(){
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // Non-2xx HTTP responses are logged and reported to the view as a failed verify.
                if(!response.isSuccessful()){
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if(mILoginView!=null){
                        mILoginView.onTryVerifyCode(false);
                    }
                    return;
                }
                AppBean<AppData> appBean = response.body();
                // Only a retCode of "0000" counts as success; any other value reports a failed
                // verify and shows the server's retMsg.
                if ("0000".equals(appBean.retCode)){
                    AppData appData = appBean.data;
                    // The payload is decoded by RequRespUtil.excuteRepsAppBean, and its
                    // app_service_resp_de string is the JSON read below.
                    String json = RequRespUtil.excuteRepsAppBean(appData,false).app_service_resp_de;
                    // The view receives the server's sendSmsVerifyIsOK flag, so a successful call
                    // can still report a failed verify.
                    boolean ok = FastJsonHelper.parserJsonToBoolean(json,"sendSmsVerifyIsOK");
                    if(mILoginView!=null){
                        mILoginView.onTryVerifyCode(ok);
                    }

                }else{
                    if(mILoginView!=null){
                        mILoginView.onTryVerifyCode(false);
                    }
                    // The server's retMsg is appended to the network error prefix.
                    ToastUtil.show("网络出错"+appBean.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                if(mILoginView!=null){
                    mILoginView.onTryVerifyCode(false);
                }
                // t.toString() gives the exception class and message, which are shown to the user
                // as is.
                ToastUtil.show("网络出错"+t.toString());
            }
        };
        // The callback is built first, but the request is only enqueued if the API hands back a
        // call.
        JSONObject reqJson = RequRespUtil.encryptReqJson(json);
        Call<AppBean<AppData>> call = okHttpManager.getLoginAccountApi().verifySMS(okHttpManager.buildRequestFormBody(reqJson.toString()));
        if(call!=null){
            call.enqueue(verifySmsCallback);;
        }
    }

    @Override
    public void sendSms(String zone, String phone) {
        // Unlike verifySms, no loading notice is sent to the view, and no result is passed to it.
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject json = okHttpManager.buildRequstParamJson();
        try {
            json.put("userZone",zone);
            json.put("userPhone",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback sendSmsCallback = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-2xx response is only logged; neither the view nor the user is told.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                boolean isOK = false;
                AppBean<AppData> appBean = response.body();
                if ("0000".equals(appBean.retCode)) {
                    isOK = true;
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A transport failure only produces a toast; the view is not notified.
                ToastUtil.show("网络出错"+t.toString());
            }
        };
        JSONObject reqJson = RequRespUtil.encryptReqJson(json);

        Call<AppBean<AppData>> call = okHttpManager.getLoginAccountApi().sendSMS(okHttpManager.buildRequestFormBody(reqJson.toString()));
        if (call != null) {
            call.enqueue(sendSmsCallback);
        }
    }

    /**
     * Sends only phone and SMS code; unlike sendSms and verifySms, no zone is included.
     */
    private void excuteLogin(String phone,String verify){
        LogUtils.e(TAG, "excuteLogin() " +
                "phone="+phone);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject json = okHttpManager.buildRequstParamJson();
        try {
            json.put("userPhone",phone);
            json.put("smsCode", verify);
            // With org.json a null value removes the key, so no userPushId entry is sent.
            json.put("userPushId", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqJson = RequRespUtil.encryptReqJson(json);

        Call<AppBean<AppData>> call = okHttpManager.getLoginAccountApi().loginBySMS(okHttpManager.buildRequestFormBody(reqJson.toString()));
        if (call != null) {
            // The result goes asynchronously to the constructor callback; this method returns
            // before any response arrives.
            call.enqueue(mLoginCallback);
        }
        LogUtils.e(TAG, "excuteLogin() " +
                "url=");
    }
}
