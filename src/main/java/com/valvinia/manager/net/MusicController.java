/*
 * Updates a music item's status on the server and reports the result to a listener. The two entry
 * calls store their listener in a field and then call excuteUpdateMusicStatusInfo. That method
 * copies the field into a local variable when it builds the request, so each callback keeps the
 * listener that was current at send time. The request is the base parameter JSON with the music id
 * and status, encrypted with RequRespUtil and posted through Retrofit. Success echoes the caller's
 * list position and the status back.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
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
 * 处理音乐接口
 */
public class MusicController {

    /**
     * Sends music status changes. The outcome is reported to the listener that was stored when the
     * request was sent.
     */
    private static MusicController mInstance;
    private static final String TAG = "MusicController";
    /**
     * Set by the entry calls. Each request keeps the listener that was set when it was sent.
     */
    private MusicControllerListener musicControllerListener;

    /**
     * Creates the single instance lazily. The null check is repeated inside a lock on the class.
     */
    public static MusicController getInstance() {
        if (mInstance == null) {
            synchronized (MusicController.class) {
                if (mInstance == null) {
                    mInstance = new MusicController();
                }
            }
        }
        return mInstance;
    }


    /**
     * 下载
     *
     * @param musicId
     */
    public void excuteDownMusicInfo(final int musicId, final int position, final MusicControllerListener musicControllerListener) {
        this.musicControllerListener = musicControllerListener;
        // A download is a status update with the fixed value 4.
        excuteUpdateMusicStatusInfo(musicId, 4, position);
    }


    /**
     * 管理音乐
     *
     * @param musicId
     */
    public void excuteManagerMusicInfo(final int musicId, final int status, final int position, final MusicControllerListener musicControllerListener) {
        this.musicControllerListener = musicControllerListener;
        // Sends the caller's status unchanged.
        excuteUpdateMusicStatusInfo(musicId, status, position);
    }

    /**
     * 更新音乐的状态
     */
    public void excuteUpdateMusicStatusInfo(final int musicId, final int status, final int position) {
        //1、获取请求参数
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        // When this method is called directly, the listener is whichever one an entry call stored
        // last, or null if none has run. The field is never cleared.
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("musicId", musicId);
            jsonObject.put("musicStatus", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final MusicControllerListener listener = musicControllerListener;
        Callback<AppBean<AppData>> musicStatusCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    // An HTTP error is reported as text such as "error code=500".
                    if (listener != null) {
                        listener.onUpdateMusicError("error code=" + response.code());
                    }
                    return;
                }
                AppBean<AppData> appBean = response.body();
                // The position is never sent to the server. It is only handed back so the caller
                // can find the affected row.
                if ("0000".equals(appBean.retCode)) {
                    if (listener != null) {
                        listener.onUpdateMusicSuccess(position, status);
                    }
                } else {
                    if (listener != null) {
                        listener.onUpdateMusicError(appBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A network failure shows a toast and passes the exception text to the listener.
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onUpdateMusicError(t.toString());
                }
            }
        };
        //2、提交数据
        //实例化okhttp,获取接口,执行查找
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        // The encrypted JSON is posted as a form body, and the callback runs on reply.
        Call<AppBean<AppData>> appBeanCall = okHttpManager.getAppActionsApi().updateMusicStatus(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        if (appBeanCall != null) {
            appBeanCall.enqueue(musicStatusCallback);
        }
    }

    /**
     * 音乐状态更新回调
     */
    public interface MusicControllerListener {

        /**
         * Called with the position and status exactly as the caller passed them.
         */
        public void onUpdateMusicSuccess(int position, int status);

        public void onUpdateMusicError(String errorMsg);
    }
}
