/*
 * Sends article requests to the server and reports each outcome to a listener. The three status
 * wrappers store their listener on the shared instance and call excuteUpdateArticleInfoStatus with
 * a status constant. That method snapshots the listener, posts articleId and articleStatus, and
 * hands back the caller's position on success. The two fetch methods take their listener as a
 * parameter, convert the reply with RequRespUtil.excuteRepsAppBean and map JSON fields through
 * JsonParserManager.parserByGson. Every request starts from OKHttpManager's base parameters, goes
 * through RequRespUtil.encryptReqJson, is posted as a form body and is enqueued without blocking.
 */
package com.valvinia.manager.net;

import android.text.TextUtils;

import com.valvinia.ArticlePatternInfo;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.constant.ArticleConstants;
import com.valvinia.manager.JsonParserManager;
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
 * 说明：图书馆 文稿 相关的网络请求类
 */

@SuppressWarnings("ALL")
public class ArticleController {

    private final static String TAG="ArticleController";

    private static ArticleController mInstance;

    /**
     * Set by each status wrapper and read once when a status request is built; the fetch methods
     * do not use it.
     */
    private ArticleInfoStatusListener articleInfoStatusListener=null;
    private ArticleInfoListener mArticleInfoListener = null;

    /**
     * Created once under the class lock and shared by all callers.
     */
    public static ArticleController getInstance(){
        if(mInstance==null) {
            synchronized (ArticleController.class) {
                if(mInstance==null)
                    mInstance = new ArticleController();
            }
        }
        return mInstance;
    }


    /**
     *  文稿状态变更为 1
     * @param articleId
     * @param parentPosition
     * @param mControllerListener
     */

    public void excuteArticleInfoStatusToNoReview(int articleId, int parentPosition, ArticleInfoStatusListener mControllerListener) {
        // Requests status 1. The listener is stored on the shared instance and captured by each
        // request, so every response reaches the caller that issued it.
        this.articleInfoStatusListener = mControllerListener;
        excuteUpdateArticleInfoStatus(articleId,parentPosition,ArticleConstants.ArticleStatus.ARTICLE_STATUS_NO_REVIEW);
    }
    
    /**
     * Same flow as the other wrappers, requesting ARTICLE_STATUS_DOWN.
     */
    public void excuteArticleInfoStatusToDown(int articleId, int parentPosition, ArticleInfoStatusListener mControllerListener) {
        this.articleInfoStatusListener = mControllerListener;
        excuteUpdateArticleInfoStatus(articleId,parentPosition,ArticleConstants.ArticleStatus.ARTICLE_STATUS_DOWN);
    }

    /**
     * Requests status 5. parentPosition is passed back as the position in onUpdateProductSuccess.
     */
    public void excuteArticleInfoStatusToDelete(int article_id, int parentPosition, ArticleInfoStatusListener iArticleInfoAdapterListener) {
        // Logs the article id and the logged-in user id at error level before sending the request.
        LogUtils.e(TAG,"excuteArticleInfoStatusToDelete() articleId="+article_id+" myid="+ AppAcountCache.getLoginUserId());
        this.articleInfoStatusListener = iArticleInfoAdapterListener;
        excuteUpdateArticleInfoStatus(article_id,parentPosition,ArticleConstants.ArticleStatus.ARTICLE_STATUS_DELETE);
    }

    /**
     * position is the parentPosition given to the wrapper. type is 1 on every success path shown.
     */
    public interface ArticleInfoStatusListener {
        void onUpdateProductSuccess(int position,int type);

        void onUpdateProductError(String errorroMsg);
    }

    /**
     *  文稿状态变更
     * @param articleId
     * @param parentPosition
     * @param articleStatus 1、4 或 5
     */
    private void excuteUpdateArticleInfoStatus(int articleId,int parentPosition, int articleStatus) {
        // Read here, before the call is enqueued, rather than inside onResponse. By the time the
        // reply arrives, the field may hold another caller's listener.
        final ArticleInfoStatusListener statusListener = articleInfoStatusListener;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("articleId", articleId);
            // On top of OKHttpManager's base parameters, the server receives only the article id
            // and the numeric status; a failed put is only printed.
            jsonObject.put("articleStatus", articleStatus);
         } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> requestit = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                // Non-2xx responses are logged and reported to the listener.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (statusListener != null) {
                        // Example: HTTP 500 reports "网络出错500", while a missing body reports "网络出错"
                        // with no code.
                        statusListener.onUpdateProductError("网络出错" + response.code());
                    }
                    return;
                }
                AppBean<AppData> body = response.body();
                if (body == null) {
                    if (statusListener != null) {
                        statusListener.onUpdateProductError("网络出错");
                    }
                    return;
                }

                if ( "0000".equals(body.retCode)) {
                    
                    if (statusListener != null) {
                        // The type argument is 1 whatever status was requested. The listener
                        // therefore cannot tell the kind of change from this call, only the
                        // position.
                        statusListener.onUpdateProductSuccess(parentPosition,1);
                    }
                } else {
                    if (statusListener != null) {
                        statusListener.onUpdateProductError(body.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Transport failures show a toast, then pass the exception text to the listener.
                ToastUtil.show("网络出错" + t.toString());
                if (statusListener != null) {
                    statusListener.onUpdateProductError(t.toString());
                }
            }
        };

        // The parameter JSON goes through RequRespUtil.encryptReqJson and is posted as a form
        // body; the reply is handled asynchronously by the callback above.
        JSONObject reqJsonObj= RequRespUtil.encryptReqJson(jsonObject);
        // 异步请求
        Call<AppBean<AppData>> getMusicIndexBeanCall = okHttpManager.getAppActionsApi().updateArticleStatus(okHttpManager.buildRequestFormBody(reqJsonObj.toString()));
        // When the API gives no Call, nothing is sent and no listener method runs.
        if (getMusicIndexBeanCall != null)
            getMusicIndexBeanCall.enqueue(requestit);
    }


    /**
     *  获取 文稿 信息
     */

    public void excuteGetArticleById(int articleId,final ArticleInfoListener mArticleInfoListener) {
        LogUtils.e(TAG,"excuteGetArticleById() articleId="+articleId);

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("articleId", articleId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> requestit = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                // Unlike status updates, an HTTP error or a null body here only logs or returns,
                // so the listener gets no callback at all.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> body = response.body();
                if(body==null)
                    return ;

                if ( "0000".equals(body.retCode)) {


                    AppData data = body.data;
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(data, false);

                    LogUtils.e(TAG,"userType=");

                    // The converted response carries the article as a JSON string under
                    // articleInfo, which is then mapped to ArticleInfo.
                    String articleInfoStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de,"articleInfo");

                    // A success reply with an empty or missing articleInfo also ends with no
                    // callback.
                    if(!TextUtils.isEmpty(articleInfoStr)) {
                        ArticleInfo articleInfo = JsonParserManager.parserByGson(articleInfoStr, ArticleInfo.class);

                        if (mArticleInfoListener != null)
                            mArticleInfoListener.onGetArticleInfoSuccess(articleInfo);

                    }


                } else {
                    // A server-side error is reported through onGetArticleInfoError, or shown as
                    // a toast when there is no listener.
                    if (mArticleInfoListener != null)
                        mArticleInfoListener.onGetArticleInfoError(body.retMsg);
                    else
                        ToastUtil.showError(body.retMsg, "获取文稿id出错");

                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                // Transport failures pass the fixed message "网络出错" and show no toast.
                if (mArticleInfoListener != null)
                    mArticleInfoListener.onGetArticleInfoError("网络出错");

            }
        };

        JSONObject reqJsonObj= RequRespUtil.encryptReqJson(jsonObject);
        // 异步请求
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getArticleById(okHttpManager.buildRequestFormBody(reqJsonObj.toString()));
        // A null Call means no request and no callback.
        if (call != null)
            call.enqueue(requestit);
    }

    /**
     *  获取 文稿 以及相关样式
     */

    public void excuteGetArticlePatternById(int articleId,final ArticlePatternInfoListener articlePatternInfoListener) {
        // Same request and error flow as excuteGetArticleById, but through getArticlePatternsById
        // and reading two fields from the reply.
        LogUtils.e(TAG,"excuteGetArticlePatternById() articleId="+articleId);

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("articleId", articleId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> requestit = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                // HTTP errors and a null body end silently here too, with no listener call.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> body = response.body();
                if(body==null)
                    return ;

                if ( "0000".equals(body.retCode)) {


                    AppData data = body.data;
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(data, false);

                    String articleInfoStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de,"articleInfo");

                    // The pattern string is read and parsed whenever articleInfo is present. Only
                    // an empty articleInfo suppresses the success callback.
                    String articlePatternStr = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de,"articlePatternInfo");

                    if(!TextUtils.isEmpty(articleInfoStr)) {
                        ArticleInfo articleInfo = JsonParserManager.parserByGson(articleInfoStr, ArticleInfo.class);
                        ArticlePatternInfo articlePatternInfo = JsonParserManager.parserByGson(articlePatternStr, ArticlePatternInfo.class);

                        if (articlePatternInfoListener != null)
                            articlePatternInfoListener.onGetArticlePatternInfoSuccess(articleInfo,articlePatternInfo);

                    }


                } else {
                    // As with excuteGetArticleById, server errors go to the listener, or show a
                    // toast when there is none.
                    if (articlePatternInfoListener != null)
                        articlePatternInfoListener.onGetArticlePatternInfoError(body.retMsg);
                    else
                        ToastUtil.showError(body.retMsg, "获取文稿id出错");

                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                // Transport failures report the fixed message "网络出错", and only through the
                // listener.
                if (articlePatternInfoListener != null)
                    articlePatternInfoListener.onGetArticlePatternInfoError("网络出错");

            }
        };

        JSONObject reqJsonObj= RequRespUtil.encryptReqJson(jsonObject);
        // 异步请求
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getArticlePatternsById(okHttpManager.buildRequestFormBody(reqJsonObj.toString()));
        // A null Call means nothing is sent.
        if (call != null)
            call.enqueue(requestit);
    }


    /**
     * Receives the results of excuteGetArticleById. Neither method is called on an HTTP error or
     * an empty body.
     */
    public interface ArticleInfoListener {
        void onGetArticleInfoSuccess(ArticleInfo articleInfo);

        void onGetArticleInfoError(String errorroMsg);
    }

    /**
     * Receives the results of excuteGetArticlePatternById, with the same silent cases as
     * ArticleInfoListener.
     */
    public interface ArticlePatternInfoListener {
        void onGetArticlePatternInfoSuccess(ArticleInfo articleInfo, ArticlePatternInfo patternInfo);
        void onGetArticlePatternInfoError(String errorroMsg);
    }
}
