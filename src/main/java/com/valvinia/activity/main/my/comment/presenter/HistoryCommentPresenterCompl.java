/*
 * Sends a user's comment history requests and comment-status updates to the server and reports the
 * results to an IHistoryCommentView. Each request starts from OKHttpManager's base parameter JSON
 * and adds its own fields. RequRespUtil then encrypts it, it is posted as a form body, and
 * Retrofit delivers the reply asynchronously. List requests use this object as their callback, so
 * mIsGettingData and mPageNum describe the latest list request and are read back in onResponse.
 * Status updates use their own anonymous callback and touch neither field.
 */
package com.valvinia.activity.main.my.comment.presenter;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ProductCommentUserInfo;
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

public class HistoryCommentPresenterCompl  implements IHistoryCommentPresenter, Callback<AppBean<AppData>> {

    private static final String TAG = "HistoryPresenterCompl";
    private IHistoryCommentView iHistoryCommentView;
    /**
     * True from the moment a list request is queued until onResponse or onFailure runs;
     * isGettingData exposes it to callers.
     */
    private boolean mIsGettingData;
    /**
     * Page number of the latest list call, kept here because onResponse receives only the call and
     * the response and must hand the page back to the view.
     */
    private int mPageNum;

    public HistoryCommentPresenterCompl(IHistoryCommentView iHistoryCommentView) {
        this.iHistoryCommentView = iHistoryCommentView;
    }

    @Override
    public boolean isGettingData() {
        return mIsGettingData;
    }

    @Override
    public void doGetHistoryCommentList(int userId,int pageNum) {
        if(pageNum >= 0 ) {
            if (PhoneManager.getInstance().checkNetworkEnable()) {
                mIsGettingData = true;
                mPageNum = pageNum;
                excuteGetHistoryCommentList(userId,pageNum);
            } else {
                iHistoryCommentView.onNetworkError("网络错误");
            }
        }
    }

    @Override
    public void doAddUpdateHistoryCommentStatus(int commentId,int commentType, int position) {
        if(PhoneManager.getInstance().checkNetworkEnable()){
            excuteUpdateHistoryCommentStatus(commentId,commentType,position);
        }else {
            iHistoryCommentView.onNetworkError("网络错误");
        }
    }

    /**
     * Posts commentId and commentStatus to updateOneComment. position is not sent; it is only
     * carried through to onAddUpdateHistoryTypeOK.
     */
    private void excuteUpdateHistoryCommentStatus(int commentId,int commentStatus, final int position) {
        LogUtils.e(TAG, "excuteUpdateHistoryCommentStatus() commentStatus=" + commentStatus);
        OKHttpManager okhttpManager = OKHttpManager.getInstance();
        JSONObject requJson = okhttpManager.buildRequstParamJson();
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // put before it.
        try {
            requJson.put("commentId",commentId);
            requJson.put("commentStatus", commentStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject paramJson = RequRespUtil.encryptReqJson(requJson);
        Call<AppBean<AppData>> call = okhttpManager.getAppActionsApi().updateOneComment(okhttpManager.buildRequestFormBody(paramJson.toString()));

        // If the API returns no call, nothing is queued and the view gets no callback.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (iHistoryCommentView == null) return;
                    if (response.isSuccessful()) {
                        AppBean<AppData> appBeanResult = response.body();
                        if (appBeanResult == null) {
                            iHistoryCommentView.onNetworkError("服务返回为空");
                            return;
                        }
                        // A retCode of "0000" counts as success; any other code passes the
                        // server's retMsg to the view as the error text.
                        if ("0000".equals(appBeanResult.retCode)) {
                            LogUtils.e(TAG, "excuteAddUpdateHistoryType() retMsg=" + appBeanResult.retMsg);
                            iHistoryCommentView.onAddUpdateHistoryTypeOK(commentStatus, position);
                        } else {
                            iHistoryCommentView.onNetworkError(appBeanResult.retMsg);
                            LogUtils.e(TAG, "excuteAddUpdateHistoryType() retMsg=" + appBeanResult.retMsg);
                            LogUtils.e(TAG, "excuteAddUpdateHistoryType()  retCode=" + appBeanResult.retCode);
                        }
                    } else {
                        iHistoryCommentView.onNetworkError("网络错误");
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (iHistoryCommentView == null) return;
                    iHistoryCommentView.onNetworkError("网络错误");
                }
            });
        }
    }
    /**
     * Turns the page number into an item offset at ten items per page: pageNum 2 gives pageIndex
     * 20 with pageSize 10. userId goes in the id field, and the call is queued with this object as
     * its callback.
     */
    private void excuteGetHistoryCommentList(int userId,int pageNum) {
        LogUtils.e(TAG,userId+ "excuteGetHistoryCommentList() pageNum="+pageNum);
        OKHttpManager okhttpManager = OKHttpManager.getInstance();
        JSONObject requJson = okhttpManager.buildRequstParamJson();
        try {

            requJson.put("pageIndex", pageNum*10);
            requJson.put("pageSize",10);
            requJson.put("id",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject paramJson = RequRespUtil.encryptReqJson(requJson);
        Call<AppBean<AppData>> call = okhttpManager.getAppActionsApi().queryMyCommentProductInfoList(okhttpManager.buildRequestFormBody(paramJson.toString()));
        if(call != null){
            call.enqueue(this);
        }
    }

    /**
     * Clears the busy flag before anything else, so an empty or failed reply still lets the next
     * page be requested.
     */
    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        mIsGettingData = false;
        if (iHistoryCommentView == null) return;

        if (response.isSuccessful()) {
            AppBean<AppData> appBeanResult = response.body();
            if (appBeanResult == null ){
                iHistoryCommentView.onNetworkError("服务返回为空");
                return;
            }
             if ("0000".equals(appBeanResult.retCode)) {
                    // If the reply succeeds but data is null, no view method is called. Otherwise
                    // the payload goes through RequRespUtil.excuteRepsAppBean, its
                    // app_service_resp_de text is parsed into ProductCommentUserInfo items, and
                    // the list is delivered with the remembered page.
                    if(appBeanResult.data!= null  ){
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBeanResult.data,false);
                        LogUtils.e(TAG, "data content ="+appDataDe.app_service_resp_de);
                        List<ProductCommentUserInfo> commentUserInfoList = JsonParserManager.parserCommentProductInfoList(appDataDe.app_service_resp_de);
                        iHistoryCommentView.onGetResultSuccess(commentUserInfoList,mPageNum);
                    }

                } else {
                    iHistoryCommentView.onNetworkError(appBeanResult.retMsg);
                }
        } else {
            iHistoryCommentView.onNetworkError("网络错误");
        }
    }
    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.d(TAG, "onFailure t="+ t.toString());
        mIsGettingData = false;
        if (iHistoryCommentView == null) return;
        iHistoryCommentView.onNetworkError("网络错误");
    }
}
