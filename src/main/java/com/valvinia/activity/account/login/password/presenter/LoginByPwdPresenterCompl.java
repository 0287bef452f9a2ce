/*
 * Sends a phone and password login request. doLogin drops the request unless both values are
 * non-empty. Otherwise excuteLogin takes the base parameter JSON from OKHttpManager, adds the
 * credentials, encrypts it with RequRespUtil.encryptReqJson, wraps it as a form body and enqueues
 * the login call. The response is not read here: it goes to the Callback given to the constructor,
 * so the caller handles all results.
 */
package com.valvinia.activity.account.login.password.presenter;

import android.text.TextUtils;

import com.valvinia.activity.account.login.ILoginView;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class LoginByPwdPresenterCompl implements ILoginByPwdPresenter {
    private static final String TAG = "LoginByPhonePresenterCompl";
    private ILoginView iLoginView;
    private Callback mLoginCallback;
    /**
     * The callback is stored once and reused for every login request this instance sends.
     */
    public LoginByPwdPresenterCompl(Callback callback){
        this.mLoginCallback = callback;
    }


    @Override
    public void doLogin(String phone,String pwd) {
        // A null or empty phone or password makes this a silent no-op: no request is sent and the
        // callback never fires.
        if(!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(pwd)){
            excuteLogin(phone,pwd);
        }


    }



    private void excuteLogin(String phone,String pwd){
        LogUtils.d(TAG, "excuteLogin() " +
                "phone="+phone);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject json = okHttpManager.buildRequstParamJson();
        try {
            json.put("userPhone",phone);
            json.put("userPassword", pwd);
            // With org.json a null value removes the key, so the request carries no userPushId
            // entry.
            json.put("userPushId", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqJson = RequRespUtil.encryptReqJson(json);

        Call<AppBean<AppData>> call = okHttpManager.getLoginAccountApi().loginByPwd(okHttpManager.buildRequestFormBody(reqJson.toString()));
        // The request is enqueued asynchronously, and only when the API hands back a call.
        if (call != null) {
            call.enqueue(mLoginCallback);
        }
    }
}
