/*
 * Posts, deletes and pages through comments on the server. Each method starts from OKHttpManager's
 * base request JSON, adds the comment fields, encrypts it with RequRespUtil.encryptReqJson and
 * enqueues it through the app's Retrofit API. A reply is accepted when retCode is "0000". The add
 * and list calls then decrypt the data with RequRespUtil.excuteRepsAppBean, parse it with
 * JsonParserManager into UserCommentInfo objects and hand the result to CommentAddListener or
 * CommentGetListener. Deletion takes no listener: it sends a status change and only logs the
 * reply.
 */
package com.valvinia.manager.net;

import com.valvinia.activity.play.dialog.UserCommentInfo;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.constant.CommentConstants;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description:
 * 评论查看，发布处理流程
 */
public class CommentController {

    private static final String TAG = "CommentController";
    /**
     * Double-checked lazy creation of the one shared controller. No per-request state is kept
     * here; each request's listener is captured by its own callback.
     */
    public static CommentController getInstance() {
        if (mInstance == null) {
            synchronized (CommentController.class) {
                if (mInstance == null) {
                    mInstance = new CommentController();
                }
            }
        }
        return mInstance;
    }
    /**
     * Assigned once under the class lock in getInstance and read unlocked afterwards.
     */
    private static CommentController mInstance;

    //发布评论
    public void addCommentInfo(
            int commentType,//评论类型
            int commentTargetId,//评论对象id
            int commentFatherId,//如果是回复评论有这个
            String commentContent,//回复内容
            String commentFatherContent,//被回复的内容
            String commentContentHtml,//评论内容的html类型文字
            String commentFatherContentHtml,//被回复内容的html类型文字
            CommentAddListener commentAddListener
            ) {

        // All seven values are sent as given, including the father id and both father content
        // fields. A null string drops its key, because org.json put with null removes the mapping.
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();

        JSONObject reqJson = okHttpManager.buildRequstParamJson();

        try {
            reqJson.put("commentType", commentType);
            reqJson.put("commentTargetId", commentTargetId);
            reqJson.put("commentFatherId", commentFatherId);
            reqJson.put("commentContent", commentContent);
            reqJson.put("commentFatherContent", commentFatherContent);
            reqJson.put("commentContentHtml", commentContentHtml);
            reqJson.put("commentFatherContentHtml", commentFatherContentHtml);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //加密信息
        JSONObject request=RequRespUtil.encryptReqJson(reqJson);

        //网络上传信息
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().
                addOneComment(okHttpManager.buildRequestFormBody(request.toString()));
        // When the API yields no call, nothing is sent and the listener is never called.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // HTTP errors and, below, a null body end silently for the add call: they are
                    // logged or ignored, and the listener gets no error.
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> result = response.body();
                    if (result == null) {
                        return;
                    }
                    if ("0000".equals(result.retCode)) {
                        // With retCode "0000" but null data, neither listener method runs.
                        if (result.data != null) {
                            //接受到信息后解密
                            AppDataDe eappDataDe = RequRespUtil.excuteRepsAppBean(result.data, true);

                            // The decrypted reply is logged at error level.
                            LogUtils.e(TAG, "app_service_resp_de=" + eappDataDe.app_service_resp_de);

                            UserCommentInfo userCommentInfo;

                            // A parse error is passed to onAddCommentError. The listener is
                            // skipped when the decrypted body is null.
                            try {
                                //解析结果
                                if(eappDataDe.app_service_resp_de!=null){
                                    // The parse and the success call both sit inside the try. An
                                    // exception thrown by onAddCommentSuccess itself is therefore
                                    // caught too, and the listener then also receives
                                    // onAddCommentError with the exception text.
                                    userCommentInfo = JsonParserManager.
                                            parserUserCommentOneInfo(
                                                eappDataDe.app_service_resp_de);
                                    //回调到主线程
                                    if (commentAddListener != null) {
                                        commentAddListener.onAddCommentSuccess(userCommentInfo);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (commentAddListener != null) {
                                    commentAddListener.onAddCommentError(e.toString());
                                }
                            }
                        }
                    } else {
                        if (commentAddListener != null) {
                            // Server rejection passes the server's retMsg text straight to the
                            // listener.
                            commentAddListener.onAddCommentError(result.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // Unlike the other methods here, a network failure on add shows no toast. The
                    // message, prefixed with "网络出错", goes only to the listener.
                    if (commentAddListener != null) {
                        commentAddListener.onAddCommentError("网络出错" + t.toString());
                    }
                }
            });
        }
    }

    //删除评论
    public void excuteDeleteOneCommentInfo(int commentId) {

        // Deletion is a status update: the comment id is sent to updateOneComment together with
        // COMMENT_STATUS_DELETE_BY_USER. No listener is taken, so callers are not told whether it
        // worked.
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();

        JSONObject reqJson = okHttpManager.buildRequstParamJson();

        //2删除状态
        int commentStatus = CommentConstants.CommentStatus.COMMENT_STATUS_DELETE_BY_USER;

        try {
            reqJson.put("commentId", commentId);
            reqJson.put("commentStatus", commentStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // Deletion reports HTTP errors only to the log. A null body just returns.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> result = response.body();
                if (result == null) {
                    return;
                }

                boolean isSuccess = ("0000".equals(result.retCode));

                // On success the raw reply fields app_service_resp, app_service_signinfo and OKT
                // are only logged. They are not decrypted, and nothing is returned to the caller.
                if (isSuccess) {
                    LogUtils.e(TAG, "userType=");
                    if (result.data != null) {
                        String app_service_resp = result.data.app_service_resp;
                        String app_service_signinfo = result.data.app_service_signinfo;
                        String OKTBase64 = result.data.OKT;
                        LogUtils.e(TAG, "app_service_resp=" + app_service_resp);
                        LogUtils.e(TAG, "app_service_signinfo=" + app_service_signinfo);
                        LogUtils.d(TAG, "OKTBase64=" + OKTBase64);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A network failure on delete is shown only as a toast.
                ToastUtil.show("网络出错" + t.toString());
            }
        };

        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().
                updateOneComment(okHttpManager.buildRequestFormBody(RequRespUtil.encryptReqJson(reqJson).toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    //获取评论
    public void getCommentInfoList(
            int commentType,
            int commentTargetId,
            int commentFatherId,
            int page,
            final CommentGetListener commentGetListener

    ) {

        LogUtils.e(TAG, "getCommentInfoList()");
        // Requests one page of comments under a target and, when given, a father comment. The
        // listener parameter is final so the anonymous callback can capture it.
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();

        JSONObject reqJson = okHttpManager.buildRequstParamJson();

        try {
            reqJson.put("commentTargetId", commentTargetId);
            reqJson.put("commentFatherId", commentFatherId);
            reqJson.put("commentType", commentType);

            // pageIndex is an item offset, not a page number, with a fixed page size of 10. For
            // example page 0 gives offset 0 (rows 0–9) and page 3 gives offset 30 (rows 30–39).
            // Since 10 * page is int arithmetic, a page above 214748364 wraps to a negative
            // offset.
            reqJson.put("pageIndex", 10 * page);
            reqJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //加密信息
        JSONObject request=RequRespUtil.encryptReqJson(reqJson);

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // Unlike the add call, every failure here reaches the listener. An HTTP error
                // sends its status code, e.g. "onResponse error code=500", and a null body sends
                // "onResponse body null".
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (commentGetListener != null) {
                        commentGetListener.onGetCommentListError("onResponse error code=" + response.code());
                    }
                    return;
                }
                AppBean<AppData> result = response.body();
                if (result == null) {
                    if (commentGetListener != null) {
                        commentGetListener.onGetCommentListError("onResponse body null");
                    }
                    return;
                }

                boolean isSuccess = ("0000".equals(result.retCode));

                // A non-"0000" code or missing data calls onGetCommentListError with the
                // server's retMsg.
                if (isSuccess && result.data != null) {
                    //接受到信息后解密
                    AppDataDe eappDataDe = RequRespUtil.excuteRepsAppBean(result.data, true);

                    // The decrypted reply is logged at error level before parsing.
                    LogUtils.e(TAG, "app_service_resp_de=" + eappDataDe.app_service_resp_de);

                    List<UserCommentInfo> userCommentInfoList;

                    // As with adding a comment, a parse exception is passed to
                    // onGetCommentListError.
                    try {
                        //解析结果
                        userCommentInfoList = JsonParserManager.parserUserCommentInfoList(
                                    eappDataDe.app_service_resp_de);
                        //回调到主线程
                        if (commentGetListener != null) {
                            // An exception thrown by onGetCommentListSuccess is caught by the same
                            // catch, so the listener would then also receive
                            // onGetCommentListError.
                            commentGetListener.onGetCommentListSuccess(userCommentInfoList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (commentGetListener != null) {
                            commentGetListener.onGetCommentListError(e.toString());
                        }
                    }
                } else if (commentGetListener != null) {
                    commentGetListener.onGetCommentListError(result.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A network failure both shows a toast and reports the same text to the listener.
                ToastUtil.show("网络出错" + t.toString());
                if (commentGetListener != null) {
                    commentGetListener.onGetCommentListError("网络出错" + t.toString());
                }
            }
        };

        // The request was encrypted before the callback was built; here it is sent to getComments.
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().
                getComments(okHttpManager.buildRequestFormBody(request.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }


    //获取评论信息监听接口
    public interface CommentGetListener {

        //获取评论信息成功
        void onGetCommentListSuccess(List<UserCommentInfo> userCommentInfoList);

        //获取评论信息失败
        void onGetCommentListError(String errorMsg);
    }

    //添加评论信息监听接口
    public interface CommentAddListener {

        //添加评论信息成功
        void onAddCommentSuccess(UserCommentInfo userCommentInfo);

        //添加评论信息失败
        void onAddCommentError(String errorMsg);
    }

}
