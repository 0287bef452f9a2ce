/*
 * Posts an image URL for OCR and reports the result, or an error message, to a listener.
 * excuteGetOcrResult stores the listener and builds the request: OKHttpManager's base parameters
 * plus aiOcrUrl, passed through RequRespUtil.encryptReqJson, posted as a form body and enqueued.
 * The callback turns an HTTP error, an empty body, a retCode other than "0000" and a transport
 * failure into onGetAIError. On "0000" it converts the data with RequRespUtil.excuteRepsAppBean
 * and passes its aiOcrResult field to onGetAISuccess.
 */
package com.valvinia.manager.net;

import com.valvinia.activity.main.chat.chat.takevideo.utils.LogUtils;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 说明：AI识别相关的网络请求类
 */

public class AINetController {

    private final static String TAG="AINetController";

    private static AINetController mInstance;

    private AINetControllerListener aiNetControllerListener=null;

    /**
     * Creates the shared instance once, under the class lock.
     */
    public static AINetController getInstance(){
        if(mInstance==null) {
            synchronized (AINetController.class) {
                if(mInstance==null)
                    mInstance = new AINetController();
            }
        }
        return mInstance;
    }



    public void excuteGetOcrResult(String aiOcrUrl, AINetControllerListener mControllerListener) {
        // The listener is stored on the shared instance and captured by each request when it is
        // built, so every response goes to the listener passed with its own call.
        this.aiNetControllerListener = mControllerListener;
        excuteGetOcrResultInfo(aiOcrUrl);
    }

    public interface AINetControllerListener {
        void onGetAISuccess(String data);

        void onGetAIError(String errorroMsg);
    }

    /**
     * 通过网络获取OCR图像识别
     * @param aiOcrUrl
     */
    private void excuteGetOcrResultInfo(String aiOcrUrl) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        final AINetControllerListener listener = aiNetControllerListener;
        try {
            // If put fails, the error is only printed and the request is still sent without the
            // URL.
            jsonObject.put("aiOcrUrl", aiOcrUrl);
         } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> requestit = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                // A non-2xx response is logged and reported to onGetAIError.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (listener != null) {
                        listener.onGetAIError("onResponse error code=" + response.code());
                    }
                    return;
                }
                AppBean<AppData> body = response.body();
                if (body == null) {
                    if (listener != null) {
                        listener.onGetAIError("onResponse empty body");
                    }
                    return;
                }

                // Only retCode "0000" counts as success. Because equals is called on the literal,
                // a null retCode falls to the error branch with retMsg.
                if ( "0000".equals(body.retCode)) {
                    AppData data = body.data;
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(data, false);
                    // Only the aiOcrResult field of the converted response reaches the listener.
                    String result = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de,"aiOcrResult");
                    if (listener != null) {
                        listener.onGetAISuccess(result);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetAIError(body.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Transport failures show a toast as well as calling the listener.
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onGetAIError(t.toString());
                }
            }
        };

        JSONObject reqJsonObj= RequRespUtil.encryptReqJson(jsonObject);
        // 异步请求
        Call<AppBean<AppData>> getMusicIndexBeanCall = okHttpManager.getAppActionsApi().getOcrResult(okHttpManager.buildRequestFormBody(reqJsonObj.toString()));
        // If the API returns no Call, nothing is sent and the listener is never called.
        if (getMusicIndexBeanCall != null)
            getMusicIndexBeanCall.enqueue(requestit);
    }


}
