/*
 * Fetches one page of a user's articles over Retrofit and reports the outcome to an
 * IUserArticleView. doGetUserArticleList checks its arguments and the network, records the page
 * number and a busy flag, then excuteGetArticleInfoList builds and encrypts the request JSON and
 * enqueues the call with this object as its callback. onResponse or onFailure clears the busy flag
 * and passes the view either a decrypted, Gson-parsed list tagged with the stored page number or
 * an error text. The page number sits in one field shared by request and reply, so each reply is
 * tagged with the page of the latest request made.
 */
package com.valvinia.activity.main.detail.userarticle.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 用户文章列表的数据加载类
 */
public class UserArticlePresenterCompl implements IUserArticlePresenter, Callback<AppBean<AppData>> {
    private static final String TAG = "UserArticlePresenterCompl";

    private IUserArticleView iUserArticleView;
    /**
     * Set true just before a request is built; reset to false in both onResponse and onFailure.
     */
    private boolean mIsGettingData;
    /**
     * Page number of the latest request, echoed back to the view in onResponse.
     */
    private int mPageNum;

    public UserArticlePresenterCompl(IUserArticleView iUserArticleView) {
        this.iUserArticleView = iUserArticleView;
    }


    @Override
    public boolean isGettingData() {
        return mIsGettingData;
    }

    @Override
    public void doGetUserArticleList(int userId, int pageNum) {
        LogUtils.e(TAG, "doGetHistoryList() userId=" + userId);
        // A negative user id or page number is dropped: no request is made and the view gets no
        // callback.
        if (userId >= 0 && pageNum >= 0) {
            // 当前没网
            if (!PhoneManager.getInstance().checkNetworkEnable()) {
                iUserArticleView.onNetworkError("网络错误");
            } else {
                mIsGettingData = true;
                mPageNum = pageNum;
                //获取文章列表
                excuteGetArticleInfoList(userId, mPageNum);
            }

        }
    }

    /**
     * 获取文章列表的请求
     */
    private void excuteGetArticleInfoList(int userId, int pageNum) {
        LogUtils.e(TAG, "excuteGetArticleInfoList() userId=" + userId);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            // 上传需要的参数
            jsonObject.put("id", userId);
            // The page number is scaled by the page size of 10 before sending, so page 2 goes out
            // as pageIndex 20.
            jsonObject.put("pageIndex", pageNum * 10);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with whatever fields were
            // already set.
            e.printStackTrace();
        }
        JSONObject encryptJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi()
                .getArticleInfosByUserId(okHttpManager.buildRequestFormBody(encryptJson.toString()));
        // If no Call is produced, nothing is enqueued and neither callback will run.
        if (call != null) {
            call.enqueue(this);
        }
    }

    /**
     * 请求成功的回调
     */
    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // Cleared before the view check, so the flag resets even when there is no view to notify.
        mIsGettingData = false;
        if (iUserArticleView == null) {
            return;
        }
        // 服务器错误
        if (!response.isSuccessful()) {
            iUserArticleView.onNetworkError("网络错误");
            return;
        }
        AppBean<AppData> appData = response.body();
        // 服务数据错误
        if (appData == null) {
            iUserArticleView.onNetworkError("服务返回为空");
            return;
        }
        // Only retCode "0000" counts as success; any other code passes retMsg to the view as the
        // error text.
        if ("0000".equals(appData.retCode)) {
            // A success reply with no data sends the view neither a result nor an error.
            if (appData.data != null) {
                // 解密数据
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appData.data, false);
                LogUtils.e(TAG, "data content =" + appDataDe.app_service_resp_de);

                // 取出文章列表的json内容
                String content = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "articleList");
                Gson gson = new Gson();
                List<ArticleInfo> dataList = gson.fromJson(content, new TypeToken<List<ArticleInfo>>() {
                }.getType());
                // Reporting mPageNum lets the view tell a first page (0) from a later one.
                iUserArticleView.onGetResultSuccess(dataList, mPageNum);
            }
        } else {
            iUserArticleView.onNetworkError(appData.retMsg);
            LogUtils.d(TAG, "retMsg=" + appData.retMsg);
            LogUtils.d(TAG, "retCode=" + appData.retCode);
        }

    }

    /**
     * 请求失败的回调
     */
    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        // Retrofit calls this when no HTTP response was obtained or handling it threw; the view
        // only sees a generic network error.
        LogUtils.d(TAG, "onFailure t=" + t.toString());
        mIsGettingData = false;
        if (iUserArticleView == null) {
            return;
        }
        iUserArticleView.onNetworkError("网络错误");
    }
}
