/*
 * Collects a group avatar, name and description, then asks the server to create a chat group whose
 * members are the users held in JGApplication.selectedUser. The avatar comes from an image-picker
 * screen and the name and description from a text-editing screen; each returns through
 * onActivityResult, matched by its request code, and lands in mPictureUrl or one of the two
 * TextViews. Tapping create checks those values, maps each selected user id to a messaging
 * account, shows a progress dialog and sends an encrypted request. On success it clears the
 * selection, opens the new group's chat, sends a welcome group message and closes itself.
 */
package com.valvinia.activity.main.chat.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.imagebase.UpdateGetImageVideoActivity;
import com.valvinia.activity.main.chat.app.JGApplication;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.activity.mi.chat.MiChatActivity;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.appinfo.ChatGroupInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.glide.GlideUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  创建群类型
 */
public class SelectCreateGroupTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three request codes tell onActivityResult which screen is answering, so each value must
     * stay distinct.
     */
    private static final int GET_GO_GROUP_NAME_CODE = 1;
    private static final int GET_GO_GROUP_DESCRIBE_CODE = 2;
    private static final int GET_GO_GROUP_IMAGE_CODE = 3;
    private TextView tv_group_name_content;//群名字
    private TextView tv_group_describe_content;//群相关描述
    private ImageView mIv_groupAvatar;//头像
    /**
     * Set only after the picker returns a non-empty http URL; while it is empty, the create button
     * stops at the first check.
     */
    private String mPictureUrl;//群头像地址
    /**
     * Created in onClick just before the request; both the response and the failure callbacks
     * dismiss it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_create_group_type);
        ((TextView) findViewById(R.id.tv_title)).setText("创建群");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_createGroup).setOnClickListener(this);
        findViewById(R.id.iv_groupAvatar).setOnClickListener(this);
        findViewById(R.id.rl_group_name).setOnClickListener(this);
        findViewById(R.id.rl_group_describe).setOnClickListener(this);
        // Must run after setContentView, because findViewById can only find views once the layout
        // is set.
        initView();
    }
    /**
     * Starts at 1 and is replaced by the number of selected users just before the create request
     * is sent.
     */
    private int mCurrentUserCount = 1;//群成员默认是1

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_createGroup:
                // The checks run in a fixed order: avatar, empty name, name length, Chinese text,
                // empty description, description length, selection. The first one that fails shows
                // its toast and stops. For example, "A" fails the length check, while "ab" passes
                // it but fails the Chinese check.
                String groupTitle = tv_group_name_content.getText().toString();
                String groupDesc = tv_group_describe_content.getText().toString();
                if (TextUtils.isEmpty(mPictureUrl)) {
                    ToastUtil.show("请设置群头像");
                    return;
                }
                if (TextUtils.isEmpty(groupTitle)) {
                    ToastUtil.show("请输入群名字");
                    return;
                }
                if(groupTitle.length()<2){
                    ToastUtil.show("你输入群名字太短");
                    return;
                }
                if(!CMStringFormat.isContainChinese(groupTitle)){
                    ToastUtil.show("群名字必需有中文");
                    return;
                }
                if (TextUtils.isEmpty(groupDesc)) {
                    ToastUtil.show("请输入群简介");
                    return;
                }
                if(groupDesc.length()<5){
                    ToastUtil.show("你输入群简介太短");
                    return;
                }
                // The selection is checked after the array is built; a null or empty selection
                // ends here with a toast and sends no request.
                JSONArray members = new JSONArray();
                if(JGApplication.selectedUser ==null ||JGApplication.selectedUser.size()<=0){
                    ToastUtil.show("选择的人不能为空");
                    return;
                }

                // Each id is turned into a string and resolved to a messaging account in the
                // selection's iteration order, so the array lines up with the selected users.
                for(Integer userId:JGApplication.selectedUser){
                    String memAccount = MiChatManager.getInstance().getMsgAccountByUserId(userId+"");
                    members.put(memAccount);
                }
                mCurrentUserCount = JGApplication.selectedUser.size();
                mDialog = EaseDialogUtil.showProgressDialog(this, "创建中", true);
                // Sends the checked title, avatar URL and description along with the fixed type
                // value 2.
                excuteCreateGroup(2, groupTitle, mPictureUrl, groupDesc, members);
                break;
            case R.id.iv_groupAvatar:
                updateImage();
                break;
            case R.id.rl_group_name:
                // The edited name comes back under GET_GO_GROUP_NAME_CODE, and the description
                // under GET_GO_GROUP_DESCRIBE_CODE; both are trimmed into their TextViews.
                NewCameraTextToReadActivity.startActivityForResult(this, tv_group_name_content.getText().toString(), "编辑群名称", 16, GET_GO_GROUP_NAME_CODE);
                break;
            case R.id.rl_group_describe:
                NewCameraTextToReadActivity.startActivityForResult(this, tv_group_describe_content.getText().toString(), "编辑群简介", 40, GET_GO_GROUP_DESCRIBE_CODE);
                break;
            default:
                break;
        }
    }

    private void initView() {
        mIv_groupAvatar = findViewById(R.id.iv_groupAvatar);
        tv_group_name_content = findViewById(R.id.tv_group_name_content);
        tv_group_describe_content = findViewById(R.id.tv_group_describe_content);
    }

    private void updateImage() {
        // When the network is off, the picker never opens and only the network-error toast
        // appears.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        UpdateGetImageVideoActivity.startActivityForSquareImage(SelectCreateGroupTypeActivity.this, GET_GO_GROUP_IMAGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is empty or not an http URL leaves the earlier avatar and image in place
        // and shows no toast.
        if (requestCode == GET_GO_GROUP_IMAGE_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                String pictureUrl = data.getStringExtra("PARAM_FILE_URL");
                if (!TextUtils.isEmpty(pictureUrl) && UrlUtils.isHttpUrl(pictureUrl)) {
                    mPictureUrl = pictureUrl;
                    GlideUtils.loadRectangle(SelectCreateGroupTypeActivity.this, pictureUrl, mIv_groupAvatar);
                    ToastUtil.show("设置头像成功");
                }
            }

        } else if (requestCode == GET_GO_GROUP_NAME_CODE && resultCode == RESULT_OK) {
            // Empty content is ignored, so a value already set is not cleared. Because the text is
            // trimmed, surrounding spaces do not count toward the length checks in onClick.
            if (!isFinishing()) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String content = bundle.getString("content");
                    if (!TextUtils.isEmpty(content)) {
                        tv_group_name_content.setText(content.trim());
                    }
                }
            }
        } else if (requestCode == GET_GO_GROUP_DESCRIBE_CODE && resultCode == RESULT_OK) {
            if (!isFinishing()) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String content = bundle.getString("content");
                    if (!TextUtils.isEmpty(content)) {
                        tv_group_describe_content.setText(content.trim());
                    }
                }
            }
        }
    }

    /**
     * 创建群
     */
    private void excuteCreateGroup(int type, String groupTitle, String groupImage, String groupDesc, JSONArray members) {
        OKHttpManager manager = OKHttpManager.getInstance();
        // Starts from the manager's base request JSON and adds the group fields. A JSONException
        // is only printed, and the request is still sent with whatever fields were added.
        JSONObject reqParam = manager.buildRequstParamJson();
        try {
            reqParam.put("chatGroupName", groupTitle);
            reqParam.put("chatGroupType", type);
            reqParam.put("chatGroupAvatar", groupImage);
            reqParam.put("chatGroupMembersUsername", members);
            reqParam.put("chatGroupDesc", groupDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // The dialog is dismissed before any other check, so it closes on every response,
                // successful or not.
                EaseDialogUtil.destoryDialog(mDialog);
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    ToastUtil.showNetError();
                    return;
                }
                AppBean<AppData> bean = response.body();
                LogUtils.e(TAG, "retCode=" + bean.retCode);
                // Only retCode "0000" counts as success; any other code shows the server's retMsg.
                if ("0000".equals(bean.retCode)) {
                    if (bean.data != null) {
                        // The payload is unpacked through RequRespUtil, and the chatGroupInfo
                        // field is pulled from the result and parsed into ChatGroupInfo. If
                        // parsing yields null, the screen stays open and no message is shown.
                        AppDataDe appData = RequRespUtil.excuteRepsAppBean(bean.data, false);
                        String chatGroupInfoString = JsonParserManager.getContentFromJson(appData.app_service_resp_de, "chatGroupInfo");
                        LogUtils.e(TAG, "chatGroupInfoString=" + chatGroupInfoString);
                        ChatGroupInfo gInfo = FastJsonHelper.parserJsonToObject(chatGroupInfoString, ChatGroupInfo.class);
                        if (gInfo != null) {
                            // Clears the shared selection so that a later group creation starts
                            // from an empty list.
                            JGApplication.selectedUser = null;
                            LogUtils.e(TAG, "getChatGroupGid=" + gInfo.getChatGroupGid() + "    name=" + gInfo.getChatGroupName());
                            MiChatInfo miChatInfo = new MiChatInfo(gInfo.getChatGroupGid(), gInfo.getChatGroupName(), gInfo.getChatGroupAvatar());
                            // The chat for the new group opens before this screen finishes, and
                            // the welcome message is sent to the group id the server returned.
                            MiChatActivity.startActivity(SelectCreateGroupTypeActivity.this, miChatInfo);
                            MiChatManager.getInstance().sendsendGroupMsgAdd(gInfo.getChatGroupGid(), gInfo.getChatGroupName(), gInfo.getChatGroupAvatar(), "大家好，这是我新建立的一个群，欢迎大家的加入");
                            SelectCreateGroupTypeActivity.this.finish();
                        }
                    }
                } else {
                    ToastUtil.show(bean.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Shows the throwable's text in the toast and closes the progress dialog, leaving
                // the entered values in place so the user can retry.
                ToastUtil.show("网络出错" + t.toString());
                EaseDialogUtil.destoryDialog(mDialog);
            }
        };
        // The plain parameters are encrypted first, and the encrypted JSON text is what goes into
        // the form body. The call is enqueued, so the callbacks above run later, once the server
        // answers.
        JSONObject desJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> apiCall = manager.getAppActionsApi().createMiChatGroup(manager.buildRequestFormBody(desJson.toString()));
        if (apiCall != null) {
            apiCall.enqueue(callback);
        }
    }

}
