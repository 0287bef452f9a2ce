/*
 * Sends two one-way image requests: one adds one to an image's use count, and the other sets an
 * image's open status and keyword. Each builds the base parameter JSON, adds the image fields,
 * encrypts it with RequRespUtil, and posts it as a form body through Retrofit. No result reaches
 * the caller. An HTTP error is logged, a network failure shows a toast, and the open-status
 * request shows a success toast on any HTTP success.
 */
package com.valvinia.manager.net;

import com.valvinia.activity.main.chat.chat.takevideo.utils.LogUtils;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 图片网络请求
 */
public class ImageNetController {

    private static final String TAG = "ImageNetController";
    private static ImageNetController mInstance;

    /**
     * Creates the single instance lazily. The null check is repeated inside a lock on the class.
     */
    public static ImageNetController getInstance() {
        if (mInstance == null) {
            synchronized (ImageNetController.class) {
                if (mInstance == null) {
                    mInstance = new ImageNetController();
                }
            }
        }
        return mInstance;
    }

    /**
     * 使用行为+1
     *
     * @param imageId
     */
    public void executeImageUsedTimesAdd1(final int imageId) {
        //1、获取请求参数
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            // Only the image id is added. The server applies the increment.
            jsonObject.put("imageId", imageId);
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
                // After the null check the body is not read, so a server-side error code goes
                // unnoticed here.
                if (appBean == null) {
                    return;
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A network failure shows a toast with the exception text and nothing else.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        //2、提交数据
        //实例化okhttp,获取接口,执行查找
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> appBeanCall = okHttpManager.getAppActionsApi().updateImageUsedTimeAdd1(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        if (appBeanCall != null) {
            appBeanCall.enqueue(appBeanCallback);
        }
    }

    /**
     * 更新开放状态
     * @param imageId
     * @param openStatus
     * @param keyWord
     */
    public void updateImageOpenStatus(final int imageId,final int openStatus,final String keyWord) {
        //1、获取请求参数
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("imageId", imageId);
            jsonObject.put("imageOpenStatus", openStatus);
            // With org.json, putting a null keyword removes that key, so a null keyWord means the
            // field is not sent at all.
            jsonObject.put("imageKeyWord", keyWord);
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
                // The success toast is shown for any HTTP success. The body and its retCode are
                // never checked.
                ToastUtil.show("成功");
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        //2、提交数据
        //实例化okhttp,获取接口,执行查找
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        // The encrypted JSON is posted as a form body, and the callback runs on reply.
        Call<AppBean<AppData>> appBeanCall = okHttpManager.getAppActionsApi().updateImageOpenStatus(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        if (appBeanCall != null) {
            appBeanCall.enqueue(appBeanCallback);
        }
    }
}
