/*
 * Runs paged keyword searches against a remote API and reports the outcome to an ISearchView.
 * doGetSearchInfoList checks the page and the network, records the page and a busy flag, then
 * builds an encrypted request whose Retrofit callback is this object itself. onResponse or
 * onFailure clears the busy flag. A successful reply is decrypted and parsed into SearchInfo
 * items, which go to the view together with the stored page number; every other outcome goes to
 * the view as an error message.
 */
package com.valvinia.activity.search.presenter;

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

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchInfoPresenterCompl implements ISearchPresenter,Callback<AppBean<AppData>> {
    private static final String TAG = "SearchInfoPresenterCompl" ;
    private ISearchView iSearchView;
    /**
     * True from the start of a request until either Retrofit callback runs; callers can poll it
     * through isGettingData to avoid starting overlapping loads.
     */
    private boolean        mIsGettingData;
    /**
     * Page of the latest request, passed back to the view with the results because the Retrofit
     * callback does not carry it.
     */
    private int              mPageNum ;

    public SearchInfoPresenterCompl(ISearchView iSearchView){
        this.iSearchView = iSearchView;
    }

    @Override
    public boolean isGettingData(){
        return  mIsGettingData;
    }

    @Override
    public void doGetSearchInfoList(String keyWord , int pageNum , int searcType) {
        LogUtils.e(TAG ,  "doGetHistoryList() keyWord=" + keyWord);
        // A negative page is dropped silently, and the view gets no callback at all.
        if(pageNum<0) return ;
        if(! PhoneManager.getInstance().checkNetworkEnable()){
            iSearchView.onNetworkError("网络错误");
            return  ;
        }
        // The flag and the page are set only after both checks pass, so a rejected call leaves the
        // previous state untouched.
        mIsGettingData = true ;
        mPageNum = pageNum ;
        excuteGetSearchInfoList(keyWord , pageNum , searcType);
    }

    private void excuteGetSearchInfoList(String keyWord ,  int pageNum , int searcType){
        LogUtils.e(TAG ,  "excuteGetSearchInfoList() keyWord=" + keyWord);
        OKHttpManager okHttpUtil = OKHttpManager.getInstance();
        JSONObject json = okHttpUtil.buildRequstParamJson();
        try {
            json.put("searchTypes" , searcType );
            json.put("searchKeyWord",keyWord);
            // pageIndex is an item offset, not a page number: page 2 gives 2*6 = 12, and with
            // pageSize 6 that requests items 12 to 17.
            json.put("pageIndex",pageNum*6);
            json.put("pageSize" , 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server receives the encrypted form of the parameter JSON, sent as a form body.
        JSONObject secJson = RequRespUtil.encryptReqJson(json);
        Call<AppBean<AppData>> call = okHttpUtil.getAppActionsApi().searchAllByKeyWord(okHttpUtil.buildRequestFormBody(secJson.toString())) ;
        // The request runs asynchronously, and its result arrives in onResponse or onFailure of
        // this presenter.
        if(call != null) call.enqueue(this);
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // The flag is cleared before the view check, so it resets even when no view is attached.
        mIsGettingData = false ;
        if(iSearchView == null) return;

        if(! response.isSuccessful()){
            iSearchView.onNetworkError("网络错误");
            return  ;
        }
        AppBean<AppData>  resDatas =  response.body();
        if(resDatas == null) {
            iSearchView.onNetworkError("服务返回为空");
            return  ;
        }
        // Only retCode "0000" counts as success, and any other code passes the server's retMsg to
        // the view. On success with null data, nothing reaches the view.
        if("0000".equals(resDatas.retCode)) {
            if(resDatas .data != null){
                // The payload is decrypted first. Then its searchList field is taken out as a JSON
                // string, and Gson parses it into a SearchInfo list using the TypeToken's generic
                // type.
                AppDataDe appDataDe =  RequRespUtil.excuteRepsAppBean(resDatas.data,false);
                LogUtils.e( TAG ,  "data content =" + appDataDe.app_service_resp_de);
                String data = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de,"searchList");
                Type type = new TypeToken<List<SearchInfo>>() {
                }.getType();
                final List<SearchInfo> dataList = new Gson().fromJson(data, type);
                iSearchView.onGetResultSuccess(dataList,mPageNum)  ;
            }
        }else{
            iSearchView.onNetworkError(resDatas.retMsg);
            LogUtils.d(TAG, "retMsg=" + resDatas.retMsg);
            LogUtils.d(TAG, "retCode=" + resDatas.retCode);
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.d(TAG, "onFailure t=" +t.toString());
        // Any transport failure clears the busy flag and reaches the view as the same generic
        // network error as a non-2xx response.
        mIsGettingData = false ;
        if(iSearchView == null) return;
        iSearchView.onNetworkError("网络错误");
    }
}
