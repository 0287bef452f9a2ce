/*
 * Sends chat group changes to the server and reports the resulting group back through
 * ChatGroupInfoListener. Every request takes the same path: a JSON object from
 * OKHttpManager.buildRequstParamJson receives the group fields, RequRespUtil.encryptReqJson wraps
 * it, its string form goes out as a form body through the app's Retrofit API, and an anonymous
 * Callback handles the reply. The name, description and avatar setters all funnel into one private
 * method, each passing null for the two fields it does not change. A reply counts as successful
 * only when retCode equals "0000".
 */
package com.valvinia.manager.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.appinfo.ChatGroupInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description:
 * 群组信息操作
 */
public class ChatGroupController {

    private static final String TAG = "ChatGroupController";
    /**
     * Double-checked lazy creation of the one shared controller. The only field besides TAG is the
     * instance itself, so each request's state lives in its own callback object rather than in the
     * controller.
     */
    public static ChatGroupController getInstance() {
        if (mInstance == null) {
            synchronized (ChatGroupController.class) {
                if (mInstance == null) {
                    mInstance = new ChatGroupController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Assigned once inside the synchronized block of getInstance and read without the lock on
     * later calls.
     */
    private static ChatGroupController mInstance;


    //更新群组成员
    private void excuteUpdateChatGroupMebers(int chatGroupGid, JSONArray chatGroupMembersUsername){

        // Sends the whole member list as a JSON array under chatGroupMembersUsername, next to the
        // group id. No listener is taken, so the caller learns nothing of the outcome: HTTP errors
        // are only logged, and network failures only appear as a toast.
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();

        JSONObject reqJson = okHttpManager.buildRequstParamJson();

        try {
            reqJson.put("chatGroupGid", chatGroupGid);
            reqJson.put("chatGroupMembersUsername", chatGroupMembersUsername);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> result = response.body();

                boolean isSuccess = ("0000".equals(result.retCode));

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Network or conversion failures show a toast that ends with the throwable's text.
                ToastUtil.show("网络出错" + t.toString());
            }
        };

        // The encrypted JSON's string form becomes the form body for updateChatGroupMembers.
        // Retrofit's enqueue runs the call asynchronously and later invokes one of the two
        // callback methods.
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().
                updateChatGroupMembers(okHttpManager.buildRequestFormBody(RequRespUtil.encryptReqJson(reqJson).toString()));
        // When the API returns no call, the request is dropped quietly and neither callback method
        // runs.
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * Changes only the avatar. Name and description are passed as null, so they are left out of
     * the request body.
     */
    public void excuteUpdateChatGroupAvater(
            int chatGroupGid,
            String chatGroupAvatar,
            ChatGroupInfoListener chatGroupInfoListener
    ) {

        //更新头像
        excuteUpdateChatGroupInfo(chatGroupGid,
                null,
                null,
                chatGroupAvatar,
                chatGroupInfoListener
        );
    }

    /**
     * Changes only the name. Description and avatar go in as null and are therefore not sent.
     */
    public void excuteUpdateChatGroupName(
            int chatGroupGid,
            String chatGroupName,
            ChatGroupInfoListener chatGroupInfoListener
    ) {

        //更新群名字
        excuteUpdateChatGroupInfo(chatGroupGid,
                chatGroupName,
                null,
                null,
                chatGroupInfoListener
        );
    }

    /**
     * Changes only the description. Name and avatar go in as null and are therefore not sent.
     */
    public void excuteUpdateChatGroupDesc(
            int chatGroupGid,
            String chatGroupDesc,
            ChatGroupInfoListener chatGroupInfoListener
    ) {

        //更新群描述
        excuteUpdateChatGroupInfo(chatGroupGid,
                null,
                chatGroupDesc,
                null,
                chatGroupInfoListener
        );
    }

    //更新群信息
    private void excuteUpdateChatGroupInfo(
            int chatGroupGid,
            String chatGroupName,
            String chatGroupDesc,
            String chatGroupAvatar,
            final ChatGroupInfoListener chatGroupInfoListener
    ) {

        // Shared worker for the three single-field setters. Its listener is final because the
        // anonymous callback below captures it.
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();

        JSONObject reqJson = okHttpManager.buildRequstParamJson();

        try {
            reqJson.put("chatGroupGid", chatGroupGid);
            // With org.json, put with a null value removes the key instead of writing JSON null.
            // So excuteUpdateChatGroupName(7, "A", l) sends chatGroupGid 7 and chatGroupName "A",
            // and omits both chatGroupDesc and chatGroupAvatar.
            reqJson.put("chatGroupName", chatGroupName);
            reqJson.put("chatGroupDesc", chatGroupDesc);
            reqJson.put("chatGroupAvatar", chatGroupAvatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                // An HTTP error gives the listener the same text "错误" used for rejection, parse
                // and network failures, so the listener cannot tell these causes apart.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (chatGroupInfoListener != null) {
                        chatGroupInfoListener.onUpdateChatGroupInfoError("错误");
                    }
                    return;
                }
                AppBean<AppData> result = response.body();

                boolean isSuccess = ("0000".equals(result.retCode));

                // The success callback is called only when the code is "0000", data is present and
                // parsing gives a non-null group. Any other outcome, including a network failure,
                // reaches onUpdateChatGroupInfoError.
                if (isSuccess && result.data != null) {

                    //接受到信息后解密
                    AppDataDe eappDataDe = RequRespUtil.excuteRepsAppBean(result.data, false);

                    //解析结果
                    ChatGroupInfo chatGroupInfo = JsonParserManager.parserByGson(
                            JsonParserManager.getContentFromJson(eappDataDe.app_service_resp_de,
                                    "chatGroupInfo"),
                            ChatGroupInfo.class
                            );

                    if (chatGroupInfo != null) {
                        if (chatGroupInfoListener != null) {
                            chatGroupInfoListener.onUpdateChatGroupInfoSuccess(chatGroupInfo);
                        }
                        // Returning here keeps the listener from also getting the trailing error
                        // call below.
                        return;
                    }
                }
                if (chatGroupInfoListener != null) {
                    chatGroupInfoListener.onUpdateChatGroupInfoError("错误");
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A failure both shows a toast and tells the listener.
                ToastUtil.show("网络出错" + t.toString());
                if (chatGroupInfoListener != null) {
                    chatGroupInfoListener.onUpdateChatGroupInfoError("错误");
                }
            }
        };

        // Same send path as the member update, aimed at updateChatGroupInfo.
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().
                updateChatGroupInfo(okHttpManager.buildRequestFormBody(RequRespUtil.encryptReqJson(reqJson).toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    //强制加群
    public void excuteForceJoinChatGroupInfo(
            final long chatGroupGid,
            final ChatGroupInfoListener chatGroupInfoListener
    ) {

        LogUtils.e(TAG, "excuteForceJoinChatGroupInfo Gid=" + chatGroupGid);
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();

        JSONObject reqJson = okHttpManager.buildRequstParamJson();

        try {
            // The id is a long here, while the update methods take an int. It is written as a JSON
            // number either way.
            reqJson.put("chatGroupGid", chatGroupGid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                // Unlike the update path, an HTTP error here is only logged. In this method the
                // listener's error method is reached only from onFailure.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> result = response.body();

                boolean isSuccess = ("0000".equals(result.retCode));

                // A code other than "0000" shows the server's retMsg through ToastUtil.showError,
                // with "加入群失败" as the second argument, and does not call the listener.
                if (isSuccess) {

                    //接受到信息后解密
                    AppDataDe eappDataDe = RequRespUtil.excuteRepsAppBean(result.data, false);

                    LogUtils.e(TAG, "excuteForceJoinChatGroupInfo eappDataDe.app_service_resp_de=" + eappDataDe.app_service_resp_de);

                    //解析结果
                    ChatGroupInfo chatGroupInfo = JsonParserManager.parserByGson(
                            JsonParserManager.getContentFromJson(eappDataDe.app_service_resp_de,
                                    "chatGroupInfo"),
                            ChatGroupInfo.class
                            );

                    // The parsed group is handed to onUpdateChatGroupInfoSuccess as the parser
                    // returns it. This path has neither the data check nor the null test that the
                    // update path applies.
                    if (chatGroupInfoListener != null) {
                        chatGroupInfoListener.onUpdateChatGroupInfoSuccess(chatGroupInfo);
                    }
                } else {
                    ToastUtil.showError(result.retMsg, "加入群失败");
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (chatGroupInfoListener != null) {
                    chatGroupInfoListener.onUpdateChatGroupInfoError("错误");
                }
            }
        };

        // Same send path, aimed at forceJoinGroup.
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().
                forceJoinGroup(okHttpManager.buildRequestFormBody(RequRespUtil.encryptReqJson(reqJson).toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    //获取群信息监听接口
    public interface ChatGroupInfoListener {

        //获取群组信息成功
        void onUpdateChatGroupInfoSuccess(ChatGroupInfo chatGroupInfo);

        //获取群组信息失败
        void onUpdateChatGroupInfoError(String errorMsg);
    }
}
