/*
 * Sends follow and unfollow requests and fetches paged fan lists, and keeps a local per-user flag
 * for who is followed. Both requests follow the same path: start from the base parameter JSON from
 * OKHttpManager, add fields, encrypt it with RequRespUtil, post it as a form body, and handle the
 * reply in an asynchronous Retrofit callback. A follow reply is only logged. A fan-list reply is
 * decoded and parsed into FansUserInfo objects. Each fan can be tagged with an index letter taken
 * from the pinyin of its name, and the list is then passed to a FansInfoListener. The follow flag
 * is written before the follow request goes out, so isFollowProductUserId reflects the caller's
 * choice at once, whatever the server later answers.
 */
package com.valvinia.manager.net;

import android.text.TextUtils;

import com.valvinia.activity.main.chat.pinyin.HanziToPinyin;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.FansUserInfo;
import com.valvinia.bean.constant.FansConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FansNetController {

    private static FansNetController mInstance;
    private static final String TAG = "FansNetController";

    /**
     * Creates the single instance lazily on first use. The null check is repeated inside a lock on
     * the class so that concurrent first calls create only one instance.
     */
    public static FansNetController getInstance() {
        if (mInstance == null) {
            synchronized (FansNetController.class) {
                if (mInstance == null) {
                    mInstance = new FansNetController();
                }
            }
        }
        return mInstance;
    }

    /**
     * 保存缓存
     *
     * @param productUserId
     */
    public void setFollowProductUserId(boolean isFollow, int productUserId) {
        // One boolean is stored per user id under a key made of a fixed prefix plus the id, for
        // example "isFollowProductUserId42" for id 42. isFollowProductUserId reads the same key.
        PersistTool.saveBoolean("isFollowProductUserId" + productUserId, isFollow);
    }

    /**
     * 读取缓存
     *
     * @param productUserId
     * @return
     */
    public boolean isFollowProductUserId(int productUserId) {
        // Returns false for any id that was never saved, so unknown users count as not followed.
        return PersistTool.getBoolean("isFollowProductUserId" + productUserId, false);
    }

    /**
     * 添加粉丝
     *
     * @param fromUserId 添加人
     * @param toUserId   被添加人
     */
    public void executeFollowInfo(boolean isFollow, final int fromUserId, final int toUserId) {
        // Always uses the user-follow type, so this overload always updates the local follow flag
        // before sending.
        executeFollowInfo(FansConstants.FansType.FANS_TYPE_USER_FOLLOW, isFollow, fromUserId, toUserId);
    }

    public void executeFollowInfo(final int fansType, final boolean isFollow, final int fromUserId, final int toUserId) {
        // Only the user-follow type touches the local flag. It is set before the request is built,
        // so it keeps the caller's value even if the request later fails.
        if (fansType == FansConstants.FansType.FANS_TYPE_USER_FOLLOW) {
            setFollowProductUserId(isFollow, toUserId);
        }
        //1、获取请求参数
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("fansType", fansType);
            jsonObject.put("fansFromUserId", fromUserId);
            jsonObject.put("fansToUserId", toUserId);
            // The server gets 1 to follow and 9 to unfollow.
            jsonObject.put("fansStatus", isFollow ? 1 : 9);
        } catch (JSONException e) {
            // A failed put is only printed. The request is still sent with whatever fields were
            // added before the failure.
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> followUserBeanCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // An HTTP error is only logged. This method has no listener, so the caller never
                // learns the outcome.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                // On retCode "0000" the reply is decoded and logged, and nothing else is done with
                // it.
                if ("0000".equals(appBean.retCode)) {
                    LogUtils.e(TAG, "userType=");
                    if (appBean.data != null) {
                        AppData appData = appBean.data;
                        // Decodes the reply data into an AppDataDe, which carries the decoded text
                        // and a signature check flag.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                        LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                        if (!appDataDe.app_service_sign_check) {
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Network failures show a toast with the exception text.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        //2、提交数据
        //实例化okhttp,获取接口,执行查找
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        // The encrypted JSON is sent as a form body, and the callback runs later when the reply
        // arrives.
        Call<AppBean<AppData>> appBeanCall = okHttpManager.getAppActionsApi().addOrUpdateFansInfo(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        // If the API returns no call, nothing is sent and no callback runs.
        if (appBeanCall != null) {
            appBeanCall.enqueue(followUserBeanCallback);
        }
    }


    /**
     * 获取粉丝列表
     *
     * @param userId
     * @param fansType
     * @param pageNo
     * @param cur_list_online_user_size
     */
    public void excuteGetFansList(final int userId, final int fansType, final int pageNo,
                                  final int cur_list_online_user_size, final boolean isNeedLetter, final FansInfoListener fansInfoListener) {
        LogUtils.e(TAG, "excuteGetFansList() fansType=" + fansType);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("id", userId);
            jsonObject.put("fansType", fansType);
            // The offset is pageNo times the caller's list size, while the page size is always 10.
            // For example, pageNo 2 with size 10 gives pageIndex 20. pageNo 1 with size 20 also
            // gives 20, but still asks for 10 items.
            jsonObject.put("pageIndex", (pageNo * cur_list_online_user_size));
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> appBeanCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                // An empty body ends the callback without calling the listener.
                if (appBean == null) {
                    return;
                }
                LogUtils.e(TAG, "data retCode =" + appBean.retCode + " " + appBean.retMsg);
                if ("0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        AppData appData = appBean.data;
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                        LogUtils.e(TAG, "data content =" + appDataDe.app_service_resp_de);
                        // Reads the "fansList" array from the decoded text into FansUserInfo
                        // objects. The result may be null, and that null is still passed to the
                        // listener below.
                        List<FansUserInfo> fansUserInfoList = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, FansUserInfo.class, "fansList");

                        // Letters are assigned only when the caller asks for them and the list has
                        // at least one entry.
                        if (isNeedLetter && fansUserInfoList != null && fansUserInfoList.size() > 0) {
                            for (FansUserInfo fansInfo : fansUserInfoList) {
                                // Fans with an empty name keep "#".
                                String letter = "#";
                                if (!TextUtils.isEmpty(fansInfo.getUserName())) {
                                    ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(fansInfo.getUserName());
                                    StringBuilder sb = new StringBuilder();

                                    if (tokens != null && tokens.size() > 0) {
                                        for (HanziToPinyin.Token token : tokens) {
                                            // 类型2为拼音，取转换结果
                                            if (token.type == HanziToPinyin.Token.PINYIN) {
                                                sb.append(token.target);
                                            } else {
                                                sb.append(token.source);
                                            }
                                        }
                                    }
                                    // Takes the first character in upper case. For example, "anna"
                                    // gives "A", while "9lives" gives "9" and so falls to "#"
                                    // below.
                                    String letterTemp = sb.length() > 0 ? sb.substring(0, 1).toUpperCase() : "#";
                                    // Only a single letter from A to Z is kept as the index
                                    // letter. Digits, symbols and anything else become "#".
                                    if (letterTemp.matches("[A-Z]")) {
                                        letter = letterTemp.toUpperCase();
                                    } else {
                                        letter = "#";
                                    }
                                }
                                fansInfo.setLetter(letter);
                            }
                        }
                        LogUtils.e(TAG, "excuteGetFansList() fansUserInfoList=" + (fansUserInfoList == null ? 0 : fansUserInfoList.size()));
                        // pageNo is passed back so the caller can tell which page the list belongs
                        // to.
                        if (fansInfoListener != null) {
                            LogUtils.e(TAG, "excuteGetFansList() onGetFansInfoSuccess()");
                            fansInfoListener.onGetFansInfoSuccess(pageNo, fansUserInfoList);
                        }
                    }
                } else {
                    // A non-"0000" retCode shows the server message as a toast. The listener is
                    // not called on this path.
                    ToastUtil.show(appBean.retMsg);
                    LogUtils.d(TAG, "retCode=" + appBean.retCode);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        //实例化okhttp,获取接口,执行查找
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> appBeanCall = okHttpManager.getAppActionsApi().getFansUserInfos(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        if (appBeanCall != null) {
            appBeanCall.enqueue(appBeanCallback);
        }

    }


    /**
     * Callback for fan-list requests. The success method receives the requested page number and
     * the parsed list.
     */
    public interface FansInfoListener {
        public void onGetFansInfoSuccess(int pageNo, List<FansUserInfo> fansUserInfoList);

        public void onGetFansInfoError(String errorMsg);
    }
}
