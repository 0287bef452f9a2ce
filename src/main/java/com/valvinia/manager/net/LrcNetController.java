/*
 * Sends an article's title, author and content to the server and gets back lyric text and its
 * length. The request is built from the base parameter JSON, encrypted with RequRespUtil, and
 * posted through Retrofit. The asynchronous reply is decoded and checked before the two values are
 * read out. The outcome goes to a ComposeNetListener. Success passes the text and the parsed
 * length. An error is reported for a failed signature check, a non-"0000" retCode, or a network
 * failure.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 美文
 */
public class LrcNetController {

    private static final String TAG = "LrcNetController";
    private static LrcNetController mInstance;

    /**
     * Creates the single instance lazily. The null check is repeated under a class lock.
     */
    public static LrcNetController getInstance() {
        if (mInstance == null) {
            synchronized (LrcNetController.class) {
                if (mInstance == null) {
                    mInstance = new LrcNetController();
                }
            }
        }
        return mInstance;
    }

    /**
     * 美文
     */
    public interface ComposeNetListener {
        /**
         * Called with the lyric text and its length parsed to a long.
         */
        public void onComposeSuccess(String lrc, long length);

        public void onComposeError(String errorMsg);
    }


    /**
     * 添加文章
     * @param articleTitle
     * @param articleAuthor
     * @param articleContent
     */
    public void excuteComposeArticle(final String articleTitle, final String articleAuthor, final String articleContent, final ComposeNetListener composeNetListener){
        //1、获取请求参数
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        // The three article fields are added to the base parameter JSON without any checks.
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("articleTitle", articleTitle);
            jsonObject.put("articleAuthor", articleAuthor);
            jsonObject.put("articleContent",articleContent);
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
                if ("0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        AppData appData = appBean.data;
                        // This decode passes true, while the other controllers here pass false.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, true);
                        LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                        // When the signature check fails, the listener's error method is called.
                        if (!appDataDe.app_service_sign_check) {
                            if (composeNetListener != null) {
                                composeNetListener.onComposeError("网络出错");
                            }
                            return;
                        }
                        // Both values are read from the decoded reply as strings.
                        String articleLrcText = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "articleLrcText");
                        String articleLrcLength = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "articleLrcLength");
                        if (composeNetListener != null){
                            // The length must be a plain digit string, such as "1500", which
                            // becomes 1500L. A missing or non-numeric value makes Long.parseLong
                            // throw a NumberFormatException.
                            composeNetListener.onComposeSuccess(articleLrcText, Long.parseLong(articleLrcLength));
                        }
                    }
                } else {
                    // Shows the server message as an error toast, with "网络出错" given as the second
                    // argument, then passes retMsg to the listener.
                    ToastUtil.showError(appBean.retMsg, "网络出错");
                    if (composeNetListener != null) {
                        composeNetListener.onComposeError(appBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Failures show a toast and call the listener's error method.
                ToastUtil.show("网络出错" + t.toString());
                if (composeNetListener != null) {
                    composeNetListener.onComposeError(t.toString());
                }
            }
        };
        //2、提交数据
        //实例化okhttp,获取接口,执行查找
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        // The encrypted JSON is posted as a form body, and the callback handles the reply.
        Call<AppBean<AppData>> appBeanCall = okHttpManager.getAppActionsApi().composeArticleLrc(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        if (appBeanCall != null) {
            appBeanCall.enqueue(appBeanCallback);
        }
    }



}
