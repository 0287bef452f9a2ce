/*
 * Updates one field of the logged-in user's profile at a time and refreshes the cached account
 * from the server's reply. Each public updater passes its single value to updateUserInfoById with
 * the others null, and that method builds the request around the login user id, encrypts it and
 * posts it to updateUserInfo. On retCode "0000", the reply's "userInfo" entry is parsed into a
 * UserInfo and stored with AppAcountCache.login. That UserInfo is then passed, with the reply's
 * "fansStatus", to the listener set through setUserNetListener. Errors are shown as toasts rather
 * than sent to the listener.
 */
package com.valvinia.manager.net;

import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.map.GaodeLocationPoi;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 更新用户信息
 */
public class UpdateMyUserInfoController {

    private static final String TAG = "UpdateMyUserInfoController";
    private static UpdateMyUserInfoController mInstance;
    /**
     * Set separately from the update calls. While it is null, HTTP and transport failures show no
     * toast, though an error retCode from the server still does.
     */
    private UserNetController.UserNetListener userNetListener;

    public static UpdateMyUserInfoController getInstance() {
        if (mInstance == null) {
            synchronized (UpdateMyUserInfoController.class) {
                if (mInstance == null) {
                    mInstance = new UpdateMyUserInfoController();
                }
            }
        }
        return mInstance;
    }
    public void setUserNetListener(UserNetController.UserNetListener userNetListener) {
        this.userNetListener = userNetListener;
    }

    /**
     * Sends only the new name, with every other field passed as null.
     */
    public void updateUserName(String userName) {
        this.updateUserInfoById(null,userName,null,null,null);
    }
    public void updateUserHeadImage(String headImage) {
        this.updateUserInfoById(headImage,null,null,null,null);
    }
    public void updateUserIntroduce(String userIntroduce) {
        this.updateUserInfoById(null,null,userIntroduce,null,null);
    }
    public void updateUserLocationPoi(GaodeLocationPoi gaodeLocationPoi) {
        this.updateUserInfoById(null,null,null,null,gaodeLocationPoi);
    }
    public void updateUserSex(String sex) {
        this.updateUserInfoById(null,null,null,sex,null);
    }

    /**
     * Builds the request and its callback. Only the fields that are not null end up in the JSON.
     */
    private void updateUserInfoById(String headImage,String userName,String userSign,String userSex,GaodeLocationPoi gaodeLocationPoi) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestParams = okHttpManager.buildRequstParamJson();
        try {
            requestParams.put("id", AppAcountCache.getLoginUserId());
            // org.json's put removes the key when the value is null, so null fields are left out
            // of the request. For example, updateUserName("a") sends id and userName on top of the
            // base parameters, and nothing else.
            requestParams.put("userName", userName);
            requestParams.put("userSex", userSex);
            requestParams.put("userSign", userSign);
            requestParams.put("userHeadImage", headImage);
            // The location is sent as two keys, the POI name and its location value, and only when
            // a POI is given.
            if (gaodeLocationPoi!=null){
                requestParams.put("userLocation", gaodeLocationPoi.getName());
                requestParams.put("userLocationValue", gaodeLocationPoi.getLocationValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> responseCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code()
                            + response.errorBody());
                    // The network-error toast appears only while a listener is set.
                    if (userNetListener!=null){
                        ToastUtil.showNetError();
                    }
                    return;
                }
                AppBean appBean = response.body();
                // An empty body is only logged, with no toast and no listener call.
                if (appBean == null) {
                    LogUtils.e(TAG, "onResponse empty body code=" + response.code());
                    return;
                }
                if ("0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        AppData appData = (AppData) appBean.data;
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                        String appContent = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "userInfo");
                        // fansStatus is read from the same decoded text as userInfo and passed on
                        // unchanged.
                        int status = JsonParserManager.getIntFromJson(appDataDe.app_service_resp_de, "fansStatus");
                        UserInfo userInfo = JsonParserManager.parserByGson(appContent,UserInfo.class);
                        // The cache is updated before the listener runs, so the listener sees the
                        // new account already stored. If parsing yields null, neither the cache
                        // update nor the callback happens.
                        if (userInfo!=null){
                            AppAcountCache.login(userInfo, appContent);
                            if (userNetListener!=null){
                                userNetListener.onGetUserInfoSuccess(userInfo,status);
                            }
                        }
                    }
                }else {
                    // A retCode other than "0000" shows an error toast built from retMsg and a
                    // fixed text, and the listener is not called.
                    ToastUtil.showError(appBean.retMsg,"出错");
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Like the HTTP-error path, the transport-failure toast is shown only while a
                // listener is set.
                if (userNetListener!=null){
                    ToastUtil.show("网络出错"+t.toString());
                }
            }
        };

        JSONObject contentDe = RequRespUtil.encryptReqJson(requestParams);
        Call<AppBean<AppData>> appContent = okHttpManager.getLoginAccountApi().updateUserInfo(
                okHttpManager.buildRequestFormBody(contentDe.toString()));
        if (appContent != null) {
            appContent.enqueue(responseCallback);
        }
    }

}
