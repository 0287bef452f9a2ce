/*
 * Sends requests to add an authentication record and to update an authentication's status, through
 * one lazily created shared instance. Each method starts from OKHttpManager's base parameter JSON,
 * adds its own fields, encrypts the JSON with RequRespUtil, wraps it as a form body and enqueues a
 * Retrofit call. The call's callback maps the outcome onto a listener. A body retCode of "0000"
 * counts as success, while other codes, HTTP error statuses and transport failures take error
 * paths that differ between the two methods. Both methods return before any response arrives, so
 * results reach callers only through the listener interfaces declared at the end.
 */
package com.valvinia.manager.net;

import com.valvinia.activity.publish.record.AudioManager;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AuthInfo;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthNetController {

    private final static String TAG ="AuthNetController";


    private static AuthNetController mInstance;

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test stops two threads that both passed the outer test from each creating one.
     */
    public static AuthNetController getInstance() {
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AuthNetController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sends the auth request asynchronously and returns at once; addAuthNetListener may be null. Only
     * retCode "0000" reaches onAddAuthSuccess, and it gets back the same authInfo object that was
     * passed in; any other code reaches onAddAuthError with the server's message.
     */
    public void excuteAddAuth(final AuthInfo authInfo, final AddAuthNetListener addAuthNetListener){
        OKHttpManager httpMgr = OKHttpManager.getInstance();

        JSONObject paramJson = httpMgr.buildRequstParamJson();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were put before it.
        try {
            paramJson.put("authType",authInfo.getAuthType());
            paramJson.put("authGroupName",authInfo.getAuthGroupName());
            paramJson.put("authUserName",authInfo.getAuthUserName());
            paramJson.put("authUserLevel",authInfo.getAuthUserLevel());
            paramJson.put("authAddInfo",authInfo.getAuthAddInfo());
            paramJson.put("authUserIdentityNo",authInfo.getAuthUserIdentityNo());
            paramJson.put("authPersonalJob",authInfo.getAuthPersonalJob());
            paramJson.put("authUserIdentityImage1",authInfo.getAuthUserIdentityImage1());
            paramJson.put("authUserIdentityImage2",authInfo.getAuthUserIdentityImage2());
            paramJson.put("authUserIdentityImage3",authInfo.getAuthUserIdentityImage3());
            paramJson.put("authGroupImages",authInfo.getAuthGroupImages());
            paramJson.put("authGroupPeopelNumberType",authInfo.getAuthGroupPeopelNumberType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback reqCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (response.isSuccessful()) {
                    AppBean<AppData> res = response.body();
                    if ("0000".equals(res.retCode)) {
                        if (addAuthNetListener != null) {
                            addAuthNetListener.onAddAuthSuccess(authInfo);
                        }
                    } else if (addAuthNetListener != null) {
                        addAuthNetListener.onAddAuthError(res.retMsg);
                    }


                } else {
                    // An HTTP error status logs and reports to onAddAuthError.
                    int statusCode = response.code();
                    LogUtils.e(TAG, "onResponse error code=" + statusCode+response.errorBody());
                    if (addAuthNetListener != null) {
                        addAuthNetListener.onAddAuthError("onResponse error code=" + statusCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // With a listener, the failure text goes to the listener. Without one, it is shown
                // as a toast instead, so the failure is not silently dropped.
                if (addAuthNetListener != null) {
                    addAuthNetListener.onAddAuthError("网络出错"+t.toString());
                } else {
                    ToastUtil.show("网络出错"+t.toString());
                }
            }
        };

        // 用内部加密类加密，生成 JSON
        paramJson = RequRespUtil.encryptReqJson(paramJson);

        // 创建 Retrofit 请求句柄
        Call<AppBean<AppData>> call = httpMgr.getAppActionsApi().addOneAuth(httpMgr.buildRequestFormBody(paramJson.toString()));
        // The request is sent only when a Call was built. If none was, no callback of either kind
        // ever fires.
        if (call != null) {
            call.enqueue(reqCallback);
        }
    }

    /**
     * Updates one authentication record's status, level and info text. Like excuteAddAuth, it
     * returns at once and reports through the listener, which may be null.
     */
    public void excuteUpdateAuth(int authId,final int  authStatus,String authInfos,int authUserLevel, final UpdateAuthNetListener updateAuthNetListener){
        OKHttpManager httpMgr = OKHttpManager.getInstance();

        JSONObject paramJson = httpMgr.buildRequstParamJson();
        try {
            paramJson.put("authId",authId);
            paramJson.put("authStatus",authStatus);
            paramJson.put("authInfos",authInfos);
            paramJson.put("authUserLevel",authUserLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback reqCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (response.isSuccessful()) {
                    AppBean<AppData> res = response.body();
                    if ("0000".equals(res.retCode)) {
                        if (updateAuthNetListener != null) {
                            // The listener gets back the authStatus that was requested, not a
                            // value read from the response.
                            updateAuthNetListener.onUpdateAuthSuccess(authStatus);
                        }
                    }else{
                        if (updateAuthNetListener != null) {
                            updateAuthNetListener.onUpdateAuthError(res.retMsg);
                        }
                    }


                } else {
                    // Unlike the add path, an HTTP error status does not call onUpdateAuthError.
                    // It only logs and shows the generic network toast, and the toast appears only
                    // when a listener was given.
                    int statusCode = response.code();
                    LogUtils.e(TAG, "onResponse error code=" + statusCode+response.errorBody());
                    if (updateAuthNetListener != null) {
                        ToastUtil.showNetError();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A transport failure reaches the listener when there is one; otherwise it falls
                // back to a toast, as in excuteAddAuth.
                if (updateAuthNetListener != null) {
                    updateAuthNetListener.onUpdateAuthError("网络出错"+t.toString());
                } else {
                    ToastUtil.show("网络出错"+t.toString());
                }
            }
        };

        // 用内部加密类加密，生成 JSON
        paramJson = RequRespUtil.encryptReqJson(paramJson);

        // 创建 Retrofit 请求句柄
        Call<AppBean<AppData>> call = httpMgr.getAppActionsApi().updateAuthStatus(httpMgr.buildRequestFormBody(paramJson.toString()));
        if (call != null) {
            call.enqueue(reqCallback);
        }
    }

    /**
     * Result callbacks for excuteAddAuth. Both run from the Retrofit callback, never from inside
     * the call to excuteAddAuth itself.
     */
    public interface AddAuthNetListener {
        /**
         * 添加认证成功
         * @param authInfo 认证信息
         */
        void onAddAuthSuccess(AuthInfo authInfo);

        /**
         * 失败
         * @param errorMsg 错误信息
         */
        void onAddAuthError(String errorMsg);
    }

    /**
     * Result callbacks for excuteUpdateAuth. HTTP error statuses never reach onUpdateAuthError;
     * only non-"0000" codes and transport failures do.
     */
    public interface UpdateAuthNetListener {
        /**
         * 更新认证成功
         * @param authStatus 认证状态
         */
        void onUpdateAuthSuccess(int authStatus);

        /**
         * 失败
         * @param errorMsg 错误信息
         */
        void onUpdateAuthError(String errorMsg);
    }
}
