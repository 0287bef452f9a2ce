/*
 * Loads one user's follow or fans list page by page, changes a follow status, and reports each
 * result to an IFollowView. doGetFollowList checks the page number and the network, records the
 * busy flag and the page, then has excuteGetFansList send an encrypted request with this object as
 * the callback. onResponse and onFailure clear the busy flag, then decode and parse the "fansList"
 * array or report an error. mPageNum is read back when a response arrives, so the view gets the
 * page of the latest request rather than one carried by the reply. doUpdateFollowStatus uses its
 * own anonymous callback and leaves the shared flag and page alone.
 */
package com.valvinia.activity.main.my.followfans.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.FansInfo;
import com.valvinia.bean.FansUserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.FansNetController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 业务层
 */
public class FollowPresenterCompl implements IFollowPresenter , Callback<AppBean<AppData>> {
    private IFollowView iFollowView;
    private boolean mIsGettingData;
    private int mPageNum;
    private static final String TAG = "FollowPresenterCompl";

    public FollowPresenterCompl(IFollowView iFollowView) {
        this.iFollowView = iFollowView;
    }

    /**
     * Lets callers see whether a list request is in flight; it is true from the moment a request
     * starts until onResponse or onFailure runs.
     */
    @Override
    public boolean isGettingData() {
        return mIsGettingData;
    }

    @Override
    public void doGetFollowList(int id, int fansType, int pageNum) {
        LogUtils.e(TAG, "doGetFollowList() fansType=" + fansType);
        if(pageNum < 0){
            return;
        }
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            mIsGettingData = true;
            mPageNum = pageNum;
            excuteGetFansList(id, fansType, pageNum);
        } else {
            iFollowView.onNetworkError("网络错误");
        }
    }

    @Override
    public void doUpdateFollowStatus(int fansStatus, int fansFromUserId, int fansToUserId, int position) {
        // The shared follow state in FansNetController is changed before the request is sent, so
        // it holds the new value even if the request later fails.
        FansNetController.getInstance().setFollowProductUserId(fansStatus == 1, fansToUserId);

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject bodyStr = okHttpManager.buildRequstParamJson();
        try {
            // fansType is always 1 for a status update; a JSONException only prints a trace, and
            // the request is still sent with whatever fields were added.
            bodyStr.put("fansType", 1);
            bodyStr.put("fansFromUserId", fansFromUserId);
            bodyStr.put("fansToUserId", fansToUserId);
            bodyStr.put("fansStatus", fansStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //正常请求
        Callback<AppBean<AppData>> callback = new retrofit2.Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // Neither an HTTP error nor a retCode other than "0000" reaches the view here; the
                // HTTP error is only logged and the other codes are dropped.
                if (!response.isSuccessful()) {
                    int code = response.code();
                    LogUtils.e(TAG, "onResponse error code=" + code + response.errorBody());
                    return;
                }
                AppBean<AppData> info = response.body();
                if (info != null && "0000".equals(info.retCode)) {
                    // The payload is decoded into AppDataDe, and its app_service_resp_de string is
                    // the JSON that holds the "fansInfo" object.
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(info.data, false);
                    LogUtils.e(TAG, "onResponse str=" + appDataDe.app_service_resp_de);
                    String dataStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "fansInfo");

                    FansInfo fansInfo = JsonParserManager.parserByGson(dataStr, FansInfo.class);
                    if (iFollowView != null) {
                        if (fansInfo != null) {
                            // The status passed on is the one the server returns in fansInfo, and
                            // position is handed back unchanged so the view can find its row.
                            iFollowView.onUpdateStatusSuccess(fansInfo.getFansStatus(), position);
                        } else {
                            iFollowView.onNetworkError("更新状态出错");
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A transport failure shows a toast directly and does not call the view.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        // Encryption must follow the field puts, because the encrypted object replaces bodyStr and
        // is what gets sent; if the API returns a null call, nothing is sent and no callback runs.
        bodyStr = RequRespUtil.encryptReqJson(bodyStr);
        Call<AppBean<AppData>> fansCall = okHttpManager.getAppActionsApi().addOrUpdateFansInfo(okHttpManager.buildRequestFormBody(bodyStr.toString()));
        if (fansCall != null) {
            fansCall.enqueue(callback);
        }
    }

    private void excuteGetFansList(int id, int fansType, int pageNum) {
        LogUtils.e(TAG, "excuteGetFansList() fansType=" + fansType);

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject bodyStr = okHttpManager.buildRequstParamJson();
        try {
            bodyStr.put("id", id);
            bodyStr.put("fansType", fansType);
            // pageIndex is the page number times the page size of 10, so page 2 sends pageIndex 20
            // with pageSize 10.
            bodyStr.put("pageIndex", pageNum * 10);
            bodyStr.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bodyStr = RequRespUtil.encryptReqJson(bodyStr);
        Call<AppBean<AppData>> fansCall = okHttpManager.getAppActionsApi().getFansUserInfos(okHttpManager.buildRequestFormBody(bodyStr.toString()));
        if (fansCall != null) {
            // Passing this makes the onResponse and onFailure below handle the list result.
            fansCall.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // The flag is cleared before the view check so it resets even when no view is attached.
        mIsGettingData = false;
        if (iFollowView == null) {
            return;
        }
        if (!response.isSuccessful()) {
            iFollowView.onNetworkError("网络错误");
            return;
        }
        AppBean<AppData> appBean = response.body();
        if (appBean == null) {
            iFollowView.onNetworkError("服务返回为空");
            return;
        }

        if ("0000".equals(appBean.retCode)) {
            // A "0000" reply with null data ends here with no view callback at all.
            if (appBean.data != null) {
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                LogUtils.e(TAG, "data content =" + appDataDe.app_service_resp_de);

                String dataFansListStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "fansList");

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the element type, so Gson builds
                // FansUserInfo objects instead of generic maps.
                Type textListType = new TypeToken<List<FansUserInfo>>() {
                }.getType();
                List<FansUserInfo> fansList = gson.fromJson(dataFansListStr, textListType);
                iFollowView.onGetResultSuccess(fansList, mPageNum);
            }
        } else {
            // On any code other than "0000", the server's own retMsg is shown to the user.
            iFollowView.onNetworkError(appBean.retMsg);
            LogUtils.d(TAG, "retMsg=" + appBean.retMsg);
            LogUtils.d(TAG, "retCode=" + appBean.retCode);
        }
    }


    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.d(TAG, "onFailure t=" + t.toString());
        // Failure also clears the busy flag and reports a generic network error.
        mIsGettingData = false;
        if (iFollowView == null) {
            return;
        }
        iFollowView.onNetworkError("网络错误");
    }


}
