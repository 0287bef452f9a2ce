/*
 * Fetches and changes user records on the server and keeps the cached login account in step. Each
 * method builds a parameter JSON, encrypts it, posts it through the login-account API or the
 * app-actions API, and decrypts the reply with flag false. When a fetched or status-updated user
 * has the logged-in user's id, AppAcountCache.login refreshes the cache and the static
 * mEaseObservable notifies its observers. Only the id lookup and the VIP-date update report to a
 * UserNetListener, which each call passes in rather than storing.
 */
package com.valvinia.manager.net;

import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.EaseObservable;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户controller
 */
public class UserNetController {

    private static UserNetController mInstance;
    private final static String TAG = "UserNetController";

    /**
     * Static and public, so any code can register as an observer; it is notified only after the
     * cache has been refreshed for the logged-in user.
     */
    public static EaseObservable mEaseObservable = new EaseObservable();


    public static UserNetController getInstance() {

        if (mInstance == null) {
            synchronized (UserNetController.class) {
                if (mInstance == null) {
                    mInstance = new UserNetController();
                }
            }
        }
        return mInstance;
    }

    /**
     *
     * @param userId 根据用户id 获取用户详情
     */
    public void excuteGetUserInfoById(int userId,final UserNetListener userNetListener) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    // The message includes the HTTP status, e.g. status 500 yields text ending in
                    // "code=500".
                    if (userNetListener != null)
                        userNetListener.onGetUserInfoError("网络出错 code=" + response.code());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                // Success needs both "0000" and non-null data. Every other outcome is reported to
                // the listener through onGetUserInfoError.
                if ("0000".equals(appBean.retCode) && appBean.data != null) {
                    // The decrypted body has two members read separately: "userInfo", parsed with
                    // Gson, and "fansStatus" as an int, both passed on to the listener.
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                    String userContent = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "userInfo");
                    int fansStatus = JsonParserManager.getIntFromJson(appDataDe.app_service_resp_de, "fansStatus");
                    UserInfo userInfo = JsonParserManager.parserByGson(userContent, UserInfo.class);
                    // A null parse result ends the reply with neither success nor error reported.
                    if (userInfo != null) {
                        // Matching the cached login id keeps other users' profiles out of the
                        // login cache; login runs before notifyObservers so observers read the
                        // refreshed data.
                        if (userInfo.getId() == AppAcountCache.getLoginUserId()) {
                            AppAcountCache.login(userInfo, userContent);
                            mEaseObservable.notifyObservers();
                        }
                        if (userNetListener != null)
                            userNetListener.onGetUserInfoSuccess(userInfo, fansStatus);
                    }
                } else if (userNetListener != null) {
                    userNetListener.onGetUserInfoError(appBean.retMsg);
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Failure is always logged; its text then goes to the listener if one is given,
                // otherwise to a toast, never to both.
                LogUtils.e(TAG, "网络出错" + t.toString());
                if (userNetListener != null)
                    userNetListener.onGetUserInfoError("网络出错" + t.toString());
                else
                    ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject postJson = RequRespUtil.encryptReqJson(jsonObject);
        // Uses getLoginAccountApi, while the other two requests in this class go through
        // getAppActionsApi.
        Call<AppBean<AppData>> call = okHttpManager.getLoginAccountApi().getUserInfoById(okHttpManager.buildRequestFormBody(postJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }

    }

    /**
     * @param userIdReview 用户id
     * @param userStatus   用户状态
     */
    public void executeUserInfoStatus(int userIdReview, int userStatus) {
        // Takes no listener: its only visible effect is refreshing the cache and observers when
        // the returned user is the logged-in one; HTTP errors are only logged and transport
        // failures only toast.
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("userIdReview", userIdReview);
            jsonObject.put("userStatus", userStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();

                if ("0000".equals(appBean.retCode) && appBean.data != null) {
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                    String userContent = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "userInfo");
                    int fansStatus = JsonParserManager.getIntFromJson(appDataDe.app_service_resp_de, "fansStatus");
                    UserInfo userInfo = JsonParserManager.parserByGson(userContent, UserInfo.class);
                    if (userInfo != null) {
                        if (userInfo.getId() == AppAcountCache.getLoginUserId()) {
                            AppAcountCache.login(userInfo, userContent);
                            mEaseObservable.notifyObservers();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject postJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().updateUserInfoStatus(okHttpManager.buildRequestFormBody(postJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    public void excuteUserInfoVipDate(int userId, int vipType, long vipDate,final UserNetListener userNetListener) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            // The target user goes under "userIdTarget" and vipDate is sent as a long under
            // "userVipDate".
            jsonObject.put("userIdTarget", userId);
            jsonObject.put("userVipDate", vipDate);
            jsonObject.put("userVipType", vipType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> appBean = response.body();

                if ("0000".equals(appBean.retCode) && appBean.data != null) {
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                    // FastJsonHelper extracts and parses the "userInfo" member in one call; the
                    // result is not compared with the login id, so the cache and observers are not
                    // refreshed here.
                    UserInfo userInfo = FastJsonHelper.parserJsonToObject(appDataDe.app_service_resp_de, UserInfo.class, "userInfo");
                    // fansStatus is passed as the constant 0 because this reply's fansStatus is
                    // not read.
                    if (userNetListener != null)
                        userNetListener.onGetUserInfoSuccess(userInfo, 0);
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Failures and non-success replies never reach the listener; only this toast or
                // the log shows them.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject postJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().setUserVipDate(okHttpManager.buildRequestFormBody(postJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * onGetUserInfoSuccess may receive fansStatus 0 from excuteUserInfoVipDate as a fixed value
     * rather than one read from the server.
     */
    public interface UserNetListener {
        void onGetUserInfoSuccess(UserInfo userInfo, int fansStatus);

        void onGetUserInfoError(String msg);
    }
}
