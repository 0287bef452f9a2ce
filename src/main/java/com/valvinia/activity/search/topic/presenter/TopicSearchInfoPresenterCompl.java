/*
 * Runs keyword topic searches and topic additions against the server for a view. A list request is
 * checked for a valid page and an available network, and its page and keyword are recorded. It is
 * then sent as an encrypted form body with this object as the Retrofit callback. onResponse and
 * onFailure clear the busy flag and report back to the view. The stored page, keyword and latest
 * call are shared between the request and its callback. A newer search replaces them, so only the
 * newest request's list reaches the view. Adding a topic uses its own anonymous callback and
 * leaves this shared state untouched.
 */
package com.valvinia.activity.search.topic.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.TopicInfo;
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
 * 话题搜索逻辑控制
 */
public class TopicSearchInfoPresenterCompl implements ITopicSearchPresenter,Callback<AppBean<AppData>> {
    private static final String TAG="TopicSearchInfoPresenterCompl";
    private ITopicSearchView iTopicSearchView;   //view实例

    /**
     * Page number of the most recent accepted request; onResponse hands this stored value to the
     * view, not one tied to the call that completed.
     */
    private int mPageNum;                //请求分页的起始页面
    private String mKeyWord;             //请求分页的关键字
    /**
     * Set when a list request starts and cleared by either list callback; doGetSearchInfoList
     * itself never checks it, so callers must consult isGettingData to avoid overlapping loads.
     */
    private boolean mIsGettingData;      //是否正在请求数据
    /**
     * Identity of the last enqueued list request, compared by reference in onResponse.
     */
    private Call<AppBean<AppData>> mLatestSearchCall;  //最近一次列表请求
    //构造
    public TopicSearchInfoPresenterCompl(ITopicSearchView iView){
        this.iTopicSearchView =iView;
    }

    @Override
    public boolean isGettingData() {
        return mIsGettingData;
    }

    @Override
    public void doGetSearchInfoList(String keyWord, int requNum,int requestType) {
        LogUtils.e(TAG,"doGetHistoryList() keyWord="+keyWord);
        // A negative page number is ignored silently: no request is made and the view gets no
        // callback.
        if(requNum<0){
            return;
        }else {
            // When offline the view is told at once, and the busy flag, page and keyword keep
            // their previous values.
            if(PhoneManager.getInstance().checkNetworkEnable()) {//当前网络可用的情况下才发起请求
                // State is recorded before sending so the callback can report which page and
                // keyword the results belong to.
                mIsGettingData=true;
                mPageNum=requNum;//保存分页的页面
                mKeyWord=keyWord;//保存请求的关键字
                excuteGetSearchInfoList(keyWord,requNum,requestType);
            }else {
                iTopicSearchView.onNetworkError("网络错误");
            }
        }
    }

    @Override
    public void doAddOneTopicInfo(String keyword,int requestType) {
        // Builds the same base parameter JSON as the list request, adds type and keyword, encrypts
        // it and posts it as a form body; there is no network check here.
        OKHttpManager okHttpManager=OKHttpManager.getInstance();
        JSONObject jsonObject =okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("topicRequestType",requestType);
            jsonObject.put("topicKeyWord",keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject=RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> mCall=okHttpManager.getAppActionsApi().addOneTopic(okHttpManager.buildRequestFormBody(jsonObject.toString()));
        // A null Call means nothing is sent and the view never hears back.
        if(mCall!=null){
            mCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // This callback leaves the shared busy flag alone, since doAddOneTopicInfo
                    // never sets it.
                    if(iTopicSearchView ==null){
                        return;
                    }
                    if(!response.isSuccessful()){
                        iTopicSearchView.onNetworkError("网络错误");
                        return;
                    }
                    AppBean<AppData> appBean=response.body();
                    if(appBean==null){
                        iTopicSearchView.onNetworkError("服务返回为空");
                        return;
                    }
                    if("0000".equals(appBean.retCode)){//请求成功
                        // A success code with null data ends without any view callback.
                        if(appBean.data!=null){//得到服务的返回的数据成功
                            //1、处理服务器返回的数据。
                            AppDataDe appDataDe= RequRespUtil.excuteRepsAppBean(appBean.data,false);//得到返回的数据
                            LogUtils.e(TAG,"data content ="+appDataDe.app_service_resp_de);

                            // The decrypted payload is a JSON string whose topicInfo field holds
                            // the created topic, parsed into a TopicInfo with Gson.
                            String topicInfoStr=JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de,"topicInfo");
                            TopicInfo topicInfo= JsonParserManager.parserByGson(topicInfoStr,TopicInfo.class);
                            iTopicSearchView.onGetAddTopicInfoSuccess(topicInfo);
                        }
                    }else {//错误信息
                        iTopicSearchView.onNetworkError(appBean.retMsg);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if(iTopicSearchView ==null){
                        return;
                    }
                    iTopicSearchView.onNetworkError("网络错误");
                }
                });
        }
    }

    /**
     * 根据关键字获取话题列表
     * @param keyWord
     * @param requNum
     * @param requestType
     */
    private void excuteGetSearchInfoList(String keyWord, int requNum, int requestType) {
        LogUtils.e(TAG,"excuteGetSearchInfoList() keyWord="+keyWord);
        OKHttpManager okHttpManager=OKHttpManager.getInstance();
        JSONObject jsonObject =okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("topicRequestType",requestType);
            jsonObject.put("topicKeyWord",keyWord);
            // pageIndex is an item offset rather than a page number, at five items per page:
            // requNum 2 sends pageIndex 10 and pageSize 5.
            jsonObject.put("pageIndex",requNum*5);
            jsonObject.put("pageSize",5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject=RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> mCall=okHttpManager.getAppActionsApi().getTopicInfoListByKeyword(okHttpManager.buildRequestFormBody(jsonObject.toString()));
        if(mCall!=null){
            // Recorded before enqueueing so the callback can recognise this call as the newest
            // one.
            mLatestSearchCall=mCall;
            mCall.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // Cleared first, ahead of the view check, so the flag resets even when the view is gone or
        // the response is an error.
        mIsGettingData=false;
        if(iTopicSearchView ==null){
            return;
        }
        if(!response.isSuccessful()){
            iTopicSearchView.onNetworkError("网络错误");
            return;
        }
        AppBean<AppData> appBean=response.body();
        if(appBean==null){
            iTopicSearchView.onNetworkError("服务返回为空");
            return;
        }
        if("0000".equals(appBean.retCode)){//请求成功
            if(appBean.data!=null){//得到服务的返回的数据成功
                //1、处理服务器返回的数据。
                AppDataDe appDataDe= RequRespUtil.excuteRepsAppBean(appBean.data,false);//得到返回的数据
                LogUtils.e(TAG,"data content ="+appDataDe.app_service_resp_de);
                // The topicList field of the decrypted payload is parsed through a TypeToken so
                // Gson keeps the TopicInfo element type of the list.
                String topicListStr=JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de,"topicList");
                Gson gson = new Gson();
                List<TopicInfo> list=gson.fromJson(topicListStr,new TypeToken<List<TopicInfo>>(){}.getType());
                // A response from an older search that a newer doGetSearchInfoList replaced is
                // parsed and then dropped; the error paths are not filtered this way.
                if(call==mLatestSearchCall){
                    iTopicSearchView.onGetResultSuccess(list, mPageNum,mKeyWord);
                }
            }
        }else {//错误信息
            // Any retCode other than "0000" passes the server's own message straight to the view.
            iTopicSearchView.onNetworkError(appBean.retMsg);
            LogUtils.d(TAG,"retMsg="+appBean.retMsg);
            LogUtils.d(TAG,"retCode="+appBean.retCode);
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.d(TAG,"onFailure t="+t.toString());
        mIsGettingData=false;
        if(iTopicSearchView ==null){
            return;
        }
        iTopicSearchView.onNetworkError("网络错误");
    }
}
