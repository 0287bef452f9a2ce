/*
 * Sends play and collection records for a work to the server and, for play records, hands the
 * returned work details to a caller-supplied listener. Both public entry points go through one
 * private method. That method fills a parameter JSON from OKHttpManager, encrypts it with
 * RequRespUtil, wraps it as a form body and enqueues the Retrofit call asynchronously. The only
 * shared state is the listener field on the lazily created singleton. excuteAdd1Play sets it, and
 * each request captures its current value when built, so a collection request reports to whatever
 * listener the last play request stored.
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.OpenProductDetailInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 作品详情&&添加0 播放  添加1 收藏  更新收藏   网络请求控制类
 */
public class PlayNetController {

    private static final String TAG = "PlayControllerController";

    private static PlayNetController mInstance;


    /**
     * Creates the single shared instance on first use; the lock is taken only while the instance
     * is still null.
     */
    public static PlayNetController getInstance() {
        if (mInstance == null) {
            synchronized (PlayNetController.class) {
                if (mInstance == null) {
                    mInstance = new PlayNetController();
                }
            }
        }
        return mInstance;
    }


    /**
     * 添加一条播放记录，结果通过listener回调
     *  @param productId
     * @param productFromUserId
     * @param listener
     */

    public void excuteAdd1Play(int productId, int productFromUserId, PlayListener listener) {
        // The listener is a field of the singleton; each request keeps the listener stored when it
        // was sent.
        mPlayListener = listener;

        // historyType 0 marks a play record, and historyStatus is fixed at 0 here.
        excuteAddHistory(productId,0, 0, productFromUserId);
    }

    public void excuteAddCollection(int productId, boolean isCurrentCollection, int productFromUserId) {

        // The status sent is the inverse of the current state: a work already collected (true) is
        // sent with 0, and one not yet collected (false) with 1.
        int historyStatus = isCurrentCollection ? 0 : 1;

        //1代表收藏作品
        excuteAddHistory(productId, 1, historyStatus,productFromUserId);
    }


    /**
     * 添加播放或者收藏作品执行方法
     *
     * @param productId
     * @param historyType
     * @param historyStatus
     * @param productFromUserId
     */
    private void excuteAddHistory(int productId, int historyType, int historyStatus, int productFromUserId) {

        OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();
        // The request is still sent if a put fails, carrying only the fields added before the
        // failure.
        try {
            jsonObject.put("productId", productId);

            jsonObject.put("historyType", historyType);
            jsonObject.put("historyStatus", historyStatus);

            jsonObject.put("fansToUserId", productFromUserId);

            LogUtils.e(TAG, "productId=" + productId + " historyType=" + historyType + " historyStatus=" + historyStatus + "toUserId =" + productFromUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the asynchronous callback uses the listener current at send
        // time, not one set by a later call.
        final PlayListener playListener = mPlayListener;
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> resultBean = response.body();
                // Only retCode "0000" with a data payload counts as success; other codes are
                // dropped with no callback.
                if ("0000".equals(resultBean.retCode) && resultBean.data != null) {
                    AppDataDe data = RequRespUtil.excuteRepsAppBean(resultBean.data, false);
                    if (playListener != null && data != null) {
                        LogUtils.e(TAG, "result.data=" + data.app_service_resp_de);
                        // The decrypted response text is parsed with Gson into
                        // OpenProductDetailInfo before being passed on.
                        OpenProductDetailInfo openProductDetailInfo = JsonParserManager.parserByGson(data.app_service_resp_de, OpenProductDetailInfo.class);
                        playListener.onGetOpenProductDetailInfo(openProductDetailInfo);
                    }

                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

            }
        };

        JSONObject build_request = RequRespUtil.encryptReqJson(jsonObject);
        //添加一条播放或收藏记录
        Call<AppBean<AppData>> call = manager.getAppActionsApi().addOneHistoryInfo(OKHttpManager.getInstance().buildRequestFormBody(build_request.toString()));

        // Enqueue sends the request asynchronously; nothing is sent when the API returns no call.
        if (call != null) {
            call.enqueue(callback);
        }
    }


    /**
     * 接口回调
     */
    private PlayListener mPlayListener;

    public interface PlayListener {
        void onGetOpenProductDetailInfo(OpenProductDetailInfo openProductDetailInfo);
    }
}
