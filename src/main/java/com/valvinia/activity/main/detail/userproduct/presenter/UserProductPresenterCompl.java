/*
 * Loads one page of a user's products and reports it to an IUserProductView. doGetUserProductList
 * validates its input and checks the network, then sets the busy flag and stores the page. It
 * sends id, offset and size through RequRespUtil.encryptReqJson as a form body, with this object
 * as the Retrofit callback. onResponse and onFailure clear the flag and call the view: on success
 * with the decoded list and the stored page, and otherwise with an error text.
 */
package com.valvinia.activity.main.detail.userproduct.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ProductUserInfo;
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

public class UserProductPresenterCompl implements IUserProductPresenter, Callback<AppBean<AppData>> {
    private static final String TAG = "UserProductPresenterCompl";
    private IUserProductView iUserProductView;
    /**
     * Page of the most recent request, echoed to the view in onGetResultSuccess.
     */
    private int mPageNum;
    /**
     * True from the time a request is sent until onResponse or onFailure runs.
     */
    private boolean mIsGettingData;
    public UserProductPresenterCompl(IUserProductView iUserProductView) {
        this.iUserProductView = iUserProductView;
    }

    @Override
    public boolean isGettingData() {
        return mIsGettingData;
    }

    @Override
    public void doGetUserProductList(int userId, int pageNum) {
        LogUtils.e(TAG, "doGetHistoryList() userId=" + userId);
        // A negative id or page is dropped without any view callback and without touching the busy
        // flag.
        if(userId < 0 || pageNum < 0){
            return;
        }
        if(!PhoneManager.getInstance().checkNetworkEnable()){
            iUserProductView.onNetworkError("网络错误");
            return;
        }
        mIsGettingData = true;
        mPageNum = pageNum;
        excuteGetserProductList(userId, pageNum);
    }

    private void excuteGetserProductList(int userId, int pageNum) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // already added.
        try {
            jsonObject.put("id", userId);
            // pageIndex is an item offset: page 0 asks for items 0 to 9, and page 2 sends offset
            // 20 with size 10.
            jsonObject.put("pageIndex", pageNum * 10);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject signParam = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> appBeanCall = okHttpManager.getAppActionsApi().getProductByUserId(okHttpManager.buildRequestFormBody(signParam.toString()));
        if (appBeanCall != null) {
            // Results arrive asynchronously in onResponse or onFailure of this object.
            appBeanCall.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // The flag is cleared before any early return so that a later request can start.
        mIsGettingData = false;
        if (iUserProductView == null) {
            return;
        }
        if (!response.isSuccessful()) {
            iUserProductView.onNetworkError("网络错误");
            return;
        }

        AppBean<AppData> appBea = response.body();
        if (appBea == null) {
            iUserProductView.onNetworkError("服务返回为空");
            return;
        }
        // Only retCode 0000 counts as success. The data is decoded by RequRespUtil, the
        // productList field is taken from the decoded JSON, and Gson parses it into
        // ProductUserInfo objects. When data is null, the view gets no callback.
        if ("0000".equals(appBea.retCode)) {
            if (appBea.data != null) {
                String app_service_resp = appBea.data.app_service_resp;
                String app_service_signinfo = appBea.data.app_service_signinfo;
                AppDataDe appData = RequRespUtil.excuteRepsAppBean(appBea.data, false);
                String jsonStr = appData.app_service_resp_de;
                String productList = JsonParserManager.getContentFromJson(jsonStr, "productList");
                Gson gson = new Gson();
                List<ProductUserInfo> list = gson.fromJson(productList, new TypeToken<List<ProductUserInfo>>(){}.getType());
                iUserProductView.onGetResultSuccess(list, mPageNum);
            }
        } else {
            // For other codes, the server's retMsg is shown to the view as the error text.
            iUserProductView.onNetworkError(appBea.retMsg);
            LogUtils.d(TAG, "retMsg=" + appBea.retMsg);
            LogUtils.d(TAG, "retCode=" + appBea.retCode);
        }

    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        // The flag is cleared here as well, since a failed call never reaches onResponse.
        mIsGettingData = false;
        if (iUserProductView == null) {
            return;
        }
        iUserProductView.onNetworkError("网络错误");
    }
}
