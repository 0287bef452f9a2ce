/*
 * Loads one page of products linked to an article and reports the outcome through
 * IArticleProductView. doGetProductInfoList checks the page number and the network, then records
 * the page and a busy flag. excuteGetProductInfoList then builds an encrypted JSON request and
 * enqueues it with this object as the Retrofit callback. onResponse or onFailure clears the busy
 * flag and passes the view either the decoded product list with the remembered page number plus
 * any article info, or an error message.
 */
package com.valvinia.activity.play.articleproduct.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ArticleInfo;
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

public class ArticleProductPresenterCompl implements IArticleProductPresenter,Callback<AppBean<AppData>> {
    private static final String TAG="ArticleProductPresenterCompl";
    /**
     * Set to true when a load starts and back to false in onResponse or onFailure; isGettingData
     * exposes it.
     */
    private boolean mIsGettingData;
    /**
     * Page number of the latest request; onResponse hands this stored value to the view because
     * the response itself carries no page number.
     */
    private int mPageNum;
    private IArticleProductView articleProductView;
    public ArticleProductPresenterCompl(IArticleProductView articleProductView) {
        this.articleProductView = articleProductView;
    }

    @Override
    public boolean isGettingData() {
        return mIsGettingData;
    }

    @Override
    public void doGetProductInfoList(int ArticleId, int pageNum, boolean listNoNeedRank) {
        LogUtils.e(TAG,"doGetProductInfoList() ArticleId="+ArticleId);
        // A negative page number is ignored: no request is sent and the view gets no callback at
        // all.
        if(pageNum>=0){//从0开始
            if(PhoneManager.getInstance().checkNetworkEnable()){
                mIsGettingData=true;
                mPageNum=pageNum;
                excuteGetProductInfoList(ArticleId,pageNum, listNoNeedRank);
            }else{
                // When offline the view is told at once, and neither the busy flag nor mPageNum
                // changes.
                articleProductView.onNetworkError("网络错误");
            }
        }
    }

    private void excuteGetProductInfoList(int ArticleId,int pageNum, boolean listNoNeedRank) {
        LogUtils.e(TAG,"getProductByArticleId() ArticleId="+ArticleId+" pageNum="+pageNum);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestAppJsonObjiect = okHttpManager.buildRequstParamJson();
        try {
            requestAppJsonObjiect.put("productArticleId", ArticleId);
            requestAppJsonObjiect.put("productNoNeedLoadArticle", true);
            requestAppJsonObjiect.put("productListNoNeedRank", listNoNeedRank);
            // pageIndex is an item offset, not a page: with pageSize 10, pageNum 2 gives pageIndex
            // 20, so the request asks for items 20 to 29.
            requestAppJsonObjiect.put("pageIndex", pageNum * 10);
            requestAppJsonObjiect.put("pageSize", 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The plain request is encrypted by RequRespUtil and sent as a form body; the result comes
        // back through this class's onResponse or onFailure.
        JSONObject encryptReqObject = RequRespUtil.encryptReqJson(requestAppJsonObjiect);
        Call<AppBean<AppData>> getProductByArticleIdCall = okHttpManager.getAppActionsApi().getProductByArticleId(okHttpManager.buildRequestFormBody(encryptReqObject.toString()));
        if(getProductByArticleIdCall != null)getProductByArticleIdCall.enqueue(this);
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        mIsGettingData = false;
        if(articleProductView==null){
            return;
        }
        if(!response.isSuccessful()){
            articleProductView.onNetworkError("网络错误");
            return;
        }
        AppBean<AppData> appBean = response.body();
        if(appBean!=null){
            // Only retCode "0000" counts as success; any other code passes the server's retMsg to
            // the view as the error text.
            if("0000".equals(appBean.retCode)){
                if(appBean.data!=null){
                    // The response data is turned into AppDataDe by RequRespUtil, whose
                    // app_service_resp_de JSON string holds both the productList and the
                    // articleInfo fields.
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data,false);
                    String productInfoListStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "productList");
                    String articleInfoStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "articleInfo");
                    // Gson needs the anonymous TypeToken subclass to keep the generic
                    // List<ProductUserInfo> type when deserializing.
                    List<ProductUserInfo> productInfoList = new Gson().fromJson(productInfoListStr,
                            new TypeToken< List<ProductUserInfo>>(){}.getType());
                    if(articleProductView!=null){
                        articleProductView.onGetResultSuccess(productInfoList,mPageNum);
                    }
                    // Article info is optional in the response and is reported only when the field
                    // is non-empty, after the product list has been delivered.
                    if(!TextUtils.isEmpty(articleInfoStr)){
                        articleProductView.onGetArticleSuccess(JsonParserManager.parserByGson(articleInfoStr, ArticleInfo.class));
                    }
                }
            }else{
                articleProductView.onNetworkError(appBean.retMsg);
            }
        }else{
            articleProductView.onNetworkError("服务返回为空");
        }

    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.d(TAG,"onFailure t="+t.toString());
        // Clearing the busy flag first lets the next load start even when the view has already
        // gone.
        mIsGettingData = false;
        if(articleProductView==null){
            return;
        }
        articleProductView.onNetworkError("网络错误");
    }
}
