/*
 * Runs a paged keyword search against the app's action API and forwards the outcome to an
 * ISearchView. doGetSearchInfoList checks the page number and network state, sets a busy flag and
 * records the page, then excuteGetSearchInfoList builds, encrypts and enqueues the request with
 * this object as the Retrofit callback. onResponse or onFailure later clears the flag and reports
 * a tip or the parsed list to the view. The busy flag and stored page number are the state shared
 * between the request side and the callback side.
 */
package com.valvinia.activity.search.gloable.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.SearchInfo;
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

/**
 * Serves as its own Retrofit callback, so every enqueued call comes back to onResponse or
 * onFailure on this instance.
 */
public class SearchInfoPresenterCompl implements ISearchPresenter,Callback<AppBean<AppData>> {


    private static final String TAG = "SearchInfoPresenterCompl";
    private ISearchView iSearchView;
    /**
     * Holds the page of the most recent request; onResponse hands it to the view along with the
     * parsed list.
     */
    private int mPageNum;// 获得第几页
    private boolean mIsGettingData;


    public SearchInfoPresenterCompl(ISearchView iSearchView) {
        this.iSearchView = iSearchView;
    }

    @Override
    public boolean isGettingData() {
        return mIsGettingData;
    }

    @Override
    public void doGetSearchInfoList(String keyWord, int pageNum,int pageSize, int searchType) {
        LogUtils.e(TAG,"doGetHistoryList() keyWord="+keyWord);
        // A negative page returns at once, with no view callback and the busy flag left unchanged.
        if (pageNum<0){
            return;
        }
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            // The flag is set before the request is enqueued and is cleared only in onResponse or
            // onFailure.
            mIsGettingData=true;
            this.mPageNum=pageNum;
            excuteGetSearchInfoList(keyWord,pageNum,pageSize,searchType);
        } else {
            iSearchView.onNetworkError("网络错误");
        }
    }

    /**
     * 执行智能搜索查询
     * @param keyWord
     */
    private void excuteGetSearchInfoList(String keyWord,int pageNum,int pageSize, int searchType) {
        LogUtils.e(TAG,"excuteGetSearchInfoList() keyWord="+keyWord);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();

        try {
            jsonObject.put("searchTypes", searchType);
            jsonObject.put("searchKeyWord", keyWord);
            // The server receives an item offset, not a page number: page 2 with pageSize 10 sends
            // pageIndex 20.
            jsonObject.put("pageIndex", pageNum*pageSize);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The parameter object is encrypted first, and its string form becomes the form body of
        // the call.
        JSONObject objectRequest = RequRespUtil.encryptReqJson(jsonObject);

        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi()
                .searchAllByKeyWord(okHttpManager.buildRequestFormBody(objectRequest.toString()));
        if (null != call) {
            call.enqueue(this);
        }
    }


    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // Cleared before the view null check, so the busy state resets even when there is no view
        // to notify.
        mIsGettingData=false;

        if (null == iSearchView) return;

        if (!response.isSuccessful()) {
            iSearchView.onNetworkError("网络错误");
            return;
        }

        AppBean<AppData> bean = response.body();
        if (null == bean) {
            iSearchView.onNetworkError("服务返回为空");
            return;
        }
        // Only a retCode of "0000" leads to the result being parsed; any other code sends retMsg
        // to the view as the tip.
        if ("0000".equals(bean.retCode)) {
            List<SearchInfo> list =null;
            // When the success response has no data, the view receives no callback at all.
            if (bean.data != null) {
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(bean.data,false);
                LogUtils.e(TAG,"data content ="+appDataDe.app_service_resp_de);
                // The response payload is decrypted and then the "searchList" field is pulled out
                // as JSON text before Gson turns it into SearchInfo objects.
                String content= JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "searchList");
                Gson gson=new Gson();
                list= gson.fromJson(content, new TypeToken<List<SearchInfo>>(){}.getType());

                iSearchView.onGetResultSuccess(list, mPageNum);
            }
        } else {
            iSearchView.onNetworkError(bean.retMsg);
            LogUtils.d(TAG,"retMsg="+bean.retMsg);
            LogUtils.d(TAG,"retCode="+bean.retCode);
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.d(TAG,"onFailure t="+t.toString());
        mIsGettingData=false;
        if (null == iSearchView) return;
        iSearchView.onNetworkError("网络错误");
    }
}
