/*
 * Sends one-field updates of a topic to the server and reports the parsed reply to a single
 * registered listener. Each public updater fills one field and passes 0 or null for the others
 * down to the eight-argument updateTopicInfoById. That method builds the parameter JSON, encrypts
 * it through RequRespUtil and enqueues the call. The callback decrypts the reply, takes its
 * "topicInfo" member and hands the parsed TopicInfo to the listener set through
 * setUpdateTopicInfoListener.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.TopicInfo;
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

public class UpdateTopicInfoController {
    /**
     * Single shared instance, so the listener field below is shared by every caller of
     * getInstance.
     */
    private static UpdateTopicInfoController mInstance;
    private final static String TAG = "UpdateTopicInfoController";
    /**
     * Read when each reply arrives, not when the request is sent, so a listener set later receives
     * replies to earlier requests; while it is null, failures produce only log output.
     */
    private TopicController.GetTopicInfoListener mGetTopicInfoListener;

    public static UpdateTopicInfoController getInstance() {
        if (mInstance == null) {
            synchronized (UpdateTopicInfoController.class) {
                if (mInstance == null) {
                    mInstance = new UpdateTopicInfoController();
                }
            }
        }
        return mInstance;
    }

    public void setUpdateTopicInfoListener(TopicController.GetTopicInfoListener listener) {
        this.mGetTopicInfoListener = listener;
    }

    /**
     * Only the topicType slot carries a caller value; fatherId and pointBookId go out as 0 and the
     * string fields as null.
     */
    public  void updateTopicType(int topicId,int topicType){
        updateTopicInfoById(topicId,topicType,0,null,null,null,null);
    }
    public  void updateTopicFatherId(int topicId,int fatherId){
        updateTopicInfoById(topicId,0,fatherId,null,null,null,null);
    }
    public  void updateTopicTopBgImage(int topicId,String topBgImage){
        updateTopicInfoById(topicId,0,0,topBgImage,null,null,null);
    }
    public  void updateTopicTopHeadImage(int topicId,String topHeadImage){
        updateTopicInfoById(topicId,0,0,null,topHeadImage,null,null);
    }
    public  void updateTopicIntroduce(int topicId,String introduce){
        updateTopicInfoById(topicId,0,0,null,null,introduce,null);
    }
    public  void updateTopicUrl(int topicId,String url){
        updateTopicInfoById(topicId,0,0,null,null,null,url);
    }
    /**
     * Fills pointBookId with 0, so only updateTopicPointBookId sends a non-zero book id.
     */
    private void updateTopicInfoById(int topicId,int topicType,int fatherId,String topBgImage,String topHeadImage,String introduce,String linkUrl) {
        updateTopicInfoById(topicId,topicType,fatherId,0,topBgImage,topHeadImage,introduce,linkUrl);
    }

    public  void updateTopicPointBookId(int topicId,int pointBookId){
        updateTopicInfoById(topicId,0,0,pointBookId,null,null,null,null);
    }

    /**
     * All eight keys are put on every call, but org.json's put with a null value removes the key,
     * so null string fields are absent from the JSON rather than sent as null.
     */
    private void updateTopicInfoById(int topicId,int topicType,int fatherId,int pointBookId,String topBgImage,String topHeadImage,String introduce,String linkUrl) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("topicId", topicId);
            jsonObject.put("topicType", topicType);
            jsonObject.put("topicFatherId", fatherId);
            jsonObject.put("topicPointBookId", pointBookId);
            jsonObject.put("topicTopBgImage", topBgImage);
            jsonObject.put("topicTopHeadImage", topHeadImage);
            jsonObject.put("topicIntroduce", introduce);
            jsonObject.put("topicUrl", linkUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-2xx status is logged and a toast is shown only when a listener is
                // registered; onUpdateTopicError is not called in this case.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (mGetTopicInfoListener != null) {
                        ToastUtil.showNetError();
                    }
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if (appBean == null) {
                    LogUtils.e(TAG, "onResponse empty body code=" + response.code());
                    if (mGetTopicInfoListener != null) {
                        ToastUtil.showNetError();
                    }
                    return;
                }
                // With success code "0000" the data is decrypted with flag false, the "topicInfo"
                // member is extracted and parsed with Gson; null data ends the reply without any
                // listener call.
                if ("0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                        LogUtils.e(TAG,"data content ="+ appDataDe.app_service_resp_de);
                        String topicInfoContent = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicInfo");
                        TopicInfo topicInfo = JsonParserManager.parserByGson(topicInfoContent, TopicInfo.class);
                        if (mGetTopicInfoListener != null) {
                            mGetTopicInfoListener.onUpdateTopicSuccess(topicInfo, true);
                        }
                    }

                } else {
                    // Any other retCode passes the server's retMsg to the listener.
                    if (mGetTopicInfoListener != null)
                        mGetTopicInfoListener.onUpdateTopicError(appBean.retMsg);
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Transport failures only toast, and only when a listener is set; neither listener
                // method is called.
                if (mGetTopicInfoListener != null)
                    ToastUtil.show("网络出错" + t.toString());
            }
        };
        // The whole parameter JSON is encrypted before being form-encoded; if the API returns a
        // null Call, nothing is sent and no callback ever runs.
        JSONObject postJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().updateTopicInfo(okHttpManager.buildRequestFormBody(postJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }


    }

}
