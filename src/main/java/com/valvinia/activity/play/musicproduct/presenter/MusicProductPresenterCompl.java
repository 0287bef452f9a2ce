/*
 * Loads one page of products for a music item over the network and reports the result to a view.
 * doGetProductInfoList checks the page number and connectivity, marks a request as running, and
 * queues an encrypted form request with this object as its callback. onResponse or onFailure then
 * clears the running flag and passes the decoded product list, the music details or an error
 * message to the view. isGettingData exposes the running flag between those two points.
 */
package com.valvinia.activity.play.musicproduct.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.MusicInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicProductPresenterCompl implements IMusicProductPresenter, Callback<AppBean<AppData>> {
    private static final String TAG = "MusicProductPresenterCompl";
    /**
     * Receives all results and errors; the response callbacks return early when it is null.
     */
    private IMusicProductView iMusicProductView;
    /**
     * Set to true when a request is accepted and back to false in onResponse or onFailure.
     */
    private boolean mIsGettingData;
    /**
     * Page index of the latest accepted request, echoed back to the view in onResponse.
     */
    private int mPageNum;

    public MusicProductPresenterCompl(IMusicProductView iMusicProductView) {
        this.iMusicProductView = iMusicProductView;
    }

    @Override
    public boolean isGettingData() {
        return mIsGettingData;
    }

    @Override
    public void doGetProductInfoList(int musicId, int pageNum) {
        LogUtils.e(TAG, "doGetProductInfoList() musicId=" + musicId);
        // A negative page is dropped with no callback to the view, so neither a request nor an
        // error follows.
        if (pageNum >= 0) {
            // Without a network the view gets an error at once and the running flag stays
            // unchanged.
            if (PhoneManager.getInstance().checkNetworkEnable()) {
                mIsGettingData = true;
                mPageNum = pageNum;
                excuteGetMusicProductInfoList(musicId, pageNum);

            } else {
                iMusicProductView.onNetworkError("网络错误");
            }
        }
    }

    private void excuteGetMusicProductInfoList(int musicId, int pageNum) {
        LogUtils.e(TAG, "excuteGetMusicProductInfoList() musicId=" + musicId);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        final JSONObject repsJson = okHttpManager.buildRequstParamJson();
        try {
            repsJson.put("productMusicId", musicId);
            // pageIndex is sent as a row offset, not a page number: page 2 with a page size of 5
            // becomes offset 10, so rows 10 to 14 are asked for.
            repsJson.put("pageIndex", pageNum * 5);
            repsJson.put("pageSize", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parameters are encrypted by RequRespUtil before being wrapped as a form body.
        JSONObject postRequestJSon = RequRespUtil.encryptReqJson(repsJson);
        RequestBody body = okHttpManager.buildRequestFormBody(postRequestJSon.toString());
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getProductByMusicId(body);
        if (call != null) {
            // Retrofit runs the call asynchronously and delivers the outcome to onResponse or
            // onFailure on this object, on the main thread on Android.
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // The flag is cleared before the view check, so a later request can start even when no
        // view is attached.
        mIsGettingData = false;
        if (iMusicProductView == null) {
            return;
        }
        // A non-2xx HTTP status is reported to the view the same way as a transport failure.
        if (!response.isSuccessful()) {
            iMusicProductView.onNetworkError("网络错误");
            return;
        }
        AppBean<AppData> appbean = response.body();
        if (appbean == null) {
            iMusicProductView.onNetworkError("服务返回为空");
            return;
        }
        // Only retCode "0000" counts as success; any other code forwards the server's retMsg to
        // the view.
        if ("0000".equals(appbean.retCode)) {
            // When a success carries no data, the view gets no callback at all.
            if (appbean.data != null) {
                // The payload arrives encrypted; after decoding, its app_service_resp_de string
                // holds JSON whose productList and musicInfo entries are extracted and parsed
                // separately.
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appbean.data, false);
                String musicListJson = appDataDe.app_service_resp_de;
                LogUtils.e(TAG, "data content =" + musicListJson);
                String productListJson = JsonParserManager.getContentFromJson(musicListJson, "productList");
                String musicInfoJson = JsonParserManager.getContentFromJson(musicListJson, "musicInfo");
                Gson gson = new Gson();
                List<ProductUserInfo> userInfoList = gson.fromJson(productListJson, new TypeToken<List<ProductUserInfo>>() {
                }.getType());

                MusicInfo musicInfo = JsonParserManager.parserByGson(musicInfoJson, MusicInfo.class);
                // The product list is reported before the music details, tagged with the page
                // stored by the latest doGetProductInfoList call.
                iMusicProductView.onGetResultSuccess(userInfoList, mPageNum);
                // Music details are reported only when musicInfo parsed into an object.
                if (musicInfo != null) {
                    iMusicProductView.onGetMusicInfoSuccess(musicInfo);
                }
            }
        } else {
            iMusicProductView.onNetworkError(appbean.retMsg);
            LogUtils.d(TAG, "retMsg=" + appbean.retMsg);
            LogUtils.d(TAG, "retCode=" + appbean.retCode);
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.d(TAG, "onFailure t=" + t.toString());
        mIsGettingData = false;
        if (iMusicProductView == null) {
            return;
        }
        iMusicProductView.onNetworkError("网络错误");
    }
}
