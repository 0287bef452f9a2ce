/*
 * Sends three sample requests (add one sample, fetch one by id, fetch by type) and reports each
 * result through a SampleAddListener. Each method stores its listener in one shared field, builds
 * the base parameter JSON from OKHttpManager, adds its single field, encrypts it with
 * RequRespUtil, posts it as a form body and enqueues the call. The callback treats an HTTP
 * failure, an empty body, a retCode other than "0000" and a parse failure as errors. On "0000" it
 * decodes the response data and reads its "sampleInfo" entry into a SampleInfo. Because the
 * listener is one field, a second call made before the first one answers replaces the listener
 * that the first call's callbacks reach.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.SampleInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 样本相关网络请求数据交互
 */
public class SampleNetController {

    private static final String TAG = "SampleNetController";
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static SampleNetController mInstance;
    /**
     * Holds the listener of the most recent call. Every callback reads this field when the reply
     * arrives, not the argument it was given, so the field is set before the request is enqueued.
     */
    private SampleAddListener sampleAddListener;

    /**
     * Returns the one instance and creates it on first use. The second null check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static SampleNetController getInstance() {
        if (mInstance == null) {
            synchronized (SampleNetController.class) {
                if (mInstance == null) {
                    mInstance = new SampleNetController();
                }
            }
        }
        return mInstance;
    }
    /**
     * Posts sampleContent to the add-sample endpoint. On retCode "0000" the listener gets the
     * SampleInfo decoded from the reply. Otherwise it gets onAddSampleError with either the
     * server's retCode and retMsg or the local code "0".
     */
    public void excuteAddSample(String sampleContent,SampleAddListener sampleAddListener) {
        this.sampleAddListener = sampleAddListener;
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestParams = okHttpManager.buildRequstParamJson();
        try {
            // If put throws, the exception is only printed and the request is still sent.
            requestParams.put("sampleContent", sampleContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The parameters are encrypted before they go into the form body, and the reply is decoded
        // later with excuteRepsAppBean.
        JSONObject contentDe = RequRespUtil.encryptReqJson(requestParams);
        Call<AppBean<AppData>> appContent = okHttpManager.getAppActionsApi().addOneSample(
                okHttpManager.buildRequestFormBody(contentDe.toString()));
        // If the API gives back no Call, nothing is sent and no listener method is ever invoked.
        if (appContent != null) {
            appContent.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // A non-2xx HTTP status is reported as code "0" with a network-error message,
                    // the same as a transport failure in onFailure.
                    if (!response.isSuccessful()){
                        if (SampleNetController.this.sampleAddListener!=null){
                            SampleNetController.this.sampleAddListener.onAddSampleError("0","网络错误");
                        }
                        return;
                    }
                    AppBean appBean = response.body();
                    // A successful status with no parsed body gets its own message, still with
                    // code "0".
                    if (appBean==null) {
                        if (SampleNetController.this.sampleAddListener!=null){
                            SampleNetController.this.sampleAddListener.onAddSampleError("0","服务返回为空");
                        }
                        return;
                    }
                    // Only the exact string "0000" counts as success. Any other retCode, including
                    // null, goes to the else branch and passes on the server's retCode and retMsg.
                    if ("0000".equals(appBean.retCode)) {
                        AppData appData = (AppData) appBean.data;
                        try {
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                            // sampleInfo is read from the decoded response text. If decoding or
                            // parsing throws, onAddSampleError is called with retCode "0".
                            SampleInfo sampleInfo = FastJsonHelper.parserJsonToObject(appDataDe.app_service_resp_de, SampleInfo.class,"sampleInfo");
                            if (SampleNetController.this.sampleAddListener!=null){
                                SampleNetController.this.sampleAddListener.onAddSampleSuccess(sampleInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (SampleNetController.this.sampleAddListener!=null){
                                SampleNetController.this.sampleAddListener.onAddSampleError("0","数据解析失败");
                            }
                        }
                    } else {
                        if (SampleNetController.this.sampleAddListener!=null){
                            SampleNetController.this.sampleAddListener.onAddSampleError(appBean.retCode,appBean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // Reached for transport failures such as no connection or a timeout, and for
                    // exceptions Retrofit hits while creating the request or processing the
                    // response. All of these are reported as code "0".
                    if (SampleNetController.this.sampleAddListener!=null){
                        SampleNetController.this.sampleAddListener.onAddSampleError("0","网络错误");
                    }
                }
            });
        }
    }

    /**
     * Same flow as excuteAddSample, but it sends the integer sampleId to getSampleInfoById.
     * Results still arrive through the same two SampleAddListener callbacks.
     */
    public void excuteGetSampleInfoById(int id,SampleAddListener sampleAddListener) {
        this.sampleAddListener = sampleAddListener;
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestParams = okHttpManager.buildRequstParamJson();
        try {
            requestParams.put("sampleId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject contentDe = RequRespUtil.encryptReqJson(requestParams);
        Call<AppBean<AppData>> appContent = okHttpManager.getAppActionsApi().getSampleInfoById(
                okHttpManager.buildRequestFormBody(contentDe.toString()));
        if (appContent != null) {
            appContent.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()){
                        if (SampleNetController.this.sampleAddListener!=null){
                            SampleNetController.this.sampleAddListener.onAddSampleError("0","网络错误");
                        }
                        return;
                    }
                    AppBean appBean = response.body();
                    if (appBean==null) {
                        if (SampleNetController.this.sampleAddListener!=null){
                            SampleNetController.this.sampleAddListener.onAddSampleError("0","服务返回为空");
                        }
                        return;
                    }
                    if ("0000".equals(appBean.retCode)) {
                        AppData appData = (AppData) appBean.data;
                        try {
                            // Decoding and parsing share one try here, so a failure in either
                            // gives code "0" with the parse-failure message.
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                            SampleInfo sampleInfo = FastJsonHelper.parserJsonToObject(appDataDe.app_service_resp_de, SampleInfo.class,"sampleInfo");
                            if (SampleNetController.this.sampleAddListener!=null){
                                SampleNetController.this.sampleAddListener.onAddSampleSuccess(sampleInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (SampleNetController.this.sampleAddListener!=null){
                                SampleNetController.this.sampleAddListener.onAddSampleError("0","数据解析失败");
                            }
                        }
                    } else {
                        if (SampleNetController.this.sampleAddListener!=null){
                            SampleNetController.this.sampleAddListener.onAddSampleError(appBean.retCode,appBean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (SampleNetController.this.sampleAddListener!=null){
                        SampleNetController.this.sampleAddListener.onAddSampleError("0","网络错误");
                    }
                }
            });
        }
    }
    /**
     * Sends sampleType to getSampleListByType. Like the other two methods, it reads a single
     * "sampleInfo" object from the reply and passes it to onAddSampleSuccess.
     */
    public void excuteGetSamplesByType(int type,SampleAddListener sampleAddListener) {
        this.sampleAddListener = sampleAddListener;
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestParams = okHttpManager.buildRequstParamJson();
        try {
            requestParams.put("sampleType",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject contentDe = RequRespUtil.encryptReqJson(requestParams);
        Call<AppBean<AppData>> appContent = okHttpManager.getAppActionsApi().getSampleListByType(
                okHttpManager.buildRequestFormBody(contentDe.toString()));
        if (appContent != null) {
            appContent.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()){
                        if (SampleNetController.this.sampleAddListener!=null){
                            SampleNetController.this.sampleAddListener.onAddSampleError("0","网络错误");
                        }
                        return;
                    }
                    AppBean appBean = response.body();
                    if (appBean==null) {
                        if (SampleNetController.this.sampleAddListener!=null){
                            SampleNetController.this.sampleAddListener.onAddSampleError("0","服务返回为空");
                        }
                        return;
                    }
                    // Declared before the branch and assigned only on the success path.
                    AppData appData;
                    AppDataDe appDataDe;
                    if ("0000".equals(appBean.retCode)) {
                        appData = (AppData) appBean.data;
                        // Unlike in the other two methods, the decode call sits outside the try
                        // here. Only an exception from the parse step becomes the parse-failure
                        // callback, and one thrown while decoding leaves onResponse.
                        appDataDe = RequRespUtil.excuteRepsAppBean(appData, false);
                        try {
                            SampleInfo sampleInfo = FastJsonHelper.parserJsonToObject(appDataDe.app_service_resp_de, SampleInfo.class,"sampleInfo");
                            if (SampleNetController.this.sampleAddListener!=null){
                                SampleNetController.this.sampleAddListener.onAddSampleSuccess(sampleInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (SampleNetController.this.sampleAddListener!=null){
                                SampleNetController.this.sampleAddListener.onAddSampleError("0","数据解析失败");
                            }
                        }
                    } else {
                        if (SampleNetController.this.sampleAddListener!=null){
                            SampleNetController.this.sampleAddListener.onAddSampleError(appBean.retCode,appBean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (SampleNetController.this.sampleAddListener!=null){
                        SampleNetController.this.sampleAddListener.onAddSampleError("0","网络错误");
                    }
                }
            });
        }
    }
    /**
     * Shared callback for all three requests. Success carries the parsed SampleInfo. Error carries
     * a retCode, which is "0" for local failures and the server's code otherwise, plus a message.
     */
    public interface SampleAddListener {
        void onAddSampleSuccess(SampleInfo sampleInfo);
        void onAddSampleError(String retCode, String retMessage);
    }
}
