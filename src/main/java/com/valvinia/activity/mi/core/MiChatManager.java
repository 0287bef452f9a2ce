/*
 * Wraps the UserManager messaging client for chat: it builds MiChatMsg objects from the cached
 * login profile and a MiChatInfo target, sends them through UserManager and stores them locally,
 * and maps app user ids to messaging accounts with a fixed prefix. A single eagerly created
 * instance registers itself as UserManager's listener while it is being constructed, so incoming
 * callbacks reach it. Incoming one-to-one and group messages, conversation lists and pulled
 * history are written to MiConversationDB. A successful group-list query is parsed and posted on
 * the default EventBus. Each message send first checks that UserManager has a MIMC user and
 * otherwise does nothing.
 */
package com.valvinia.activity.mi.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.activity.mi.bean.MiChatMsg;
import com.valvinia.activity.mi.bean.MiConversation;
import com.valvinia.activity.mi.bean.MiFileInfo;
import com.valvinia.activity.mi.bean.MiGroupInfo;
import com.valvinia.activity.mi.event.MiChatMiGroupInfoListEvent;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.util.LogUtils;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCOnlineMessageAck;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.common.MIMCConstant;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MiChatManager implements UserManager.OnHandleMIMCMsgListener {

    private static final String TAG = "MiChatManager";
    /**
     * Created during class initialization, so the first use of MiChatManager runs the constructor
     * and its listener registration.
     */
    private static final MiChatManager instance = new MiChatManager();

    public static MiChatManager getInstance() {
        return instance;
    }

    private MiChatManager() {
        // Registering here means message and query callbacks below can arrive as soon as the
        // instance exists; nothing else in this class sets the listener.
        UserManager.getInstance().setHandleMIMCMsgListener(this);
    }

    /**
     * 登录MI账号
     */
    public void checkLogin() {
        // Asks UserManager to log in only when the app account is logged in; otherwise the call
        // does nothing.
        if (AppAcountCache.getLoginIsLogined()) {
            UserManager.getInstance().checkLogin();
        }
    }

    /**
     * 获取MI账号
     *
     * @param userId
     * @return
     */
    public String getMsgAccountByUserId(String userId) {
        // Builds the messaging account by prepending a fixed prefix to the user id, e.g. id 42
        // gives the prefix followed by 42; getUserIdByMsgAccount reverses this.
        String account = "langsonghui_name_" + userId;
        return account;
    }

    /**
     * 获取userId
     *
     * @param msgAccount
     * @return
     */
    public Integer getUserIdByMsgAccount(String msgAccount) {
        // Every occurrence of the prefix is removed, so a bare prefix leaves an empty string and
        // returns 0, while a non-numeric remainder makes Integer.parseInt throw
        // NumberFormatException.
        String newMsgAccount = msgAccount.replace("langsonghui_name_", "");
        if (TextUtils.isEmpty(newMsgAccount)) {
            return 0;
        }
        return Integer.parseInt(newMsgAccount);
    }

    public void sendMsgAccountAdd(String account, String name, String type, String msg) {
        UserManager manager = UserManager.getInstance();
        if (manager.getMIMCUser() != null) {
            // Text is encoded with the platform default charset; when there is no MIMC user the
            // message is dropped without any error.
            manager.sendMsgAdd(account, name, type, msg.getBytes());
        }
    }

    /**
     * 发送Group消息
     *
     * @param groupId
     * @param name
     * @param type
     * @param msg
     */
    public void sendsendGroupMsgAdd(long groupId, String name, String type, String msg) {
        UserManager manager = UserManager.getInstance();
        if (manager.getMIMCUser() != null) {
            // Same no-user guard as sendMsgAccountAdd; the string TEXT and false are passed the
            // same way on every call.
            manager.sendGroupMsgAdd(groupId, name, type, msg.getBytes(), "TEXT", false);
        }
    }

    /**
     * 加入本地消息
     */
    public void addFileMsg(MiChatMsg msg) {
        // Stores the message locally without sending it, for example a file message built by
        // createFileMsg.
        UserManager.getInstance().addMsg(msg);
    }

    /**
     * 发送作品消息
     */
    public void sendProductMsg(ProductUserInfo productInfo, MiChatInfo chatInfo) {
        // Sender fields come from the cached login profile, and the product is serialized to JSON
        // with fastjson into the target-info field; the byte content is only a fixed label.
        MiChatMsg msg = new MiChatMsg();
        msg.setMsgVersion(1);
        msg.setMsgId(msg.getMsgId());
        msg.setMsgDate(System.currentTimeMillis());
        msg.setMsgFromUserHead(AppAcountCache.getLoginHeadUrl());
        msg.setMsgFromUserName(AppAcountCache.getLoginUserName());
        msg.setMsgTargetInfo(JSON.toJSONString(productInfo));
        msg.setMsgFromUserAccount(UserManager.getInstance().getMyAccount());
        // Group targets fill only the group fields and leave the recipient user fields unset;
        // one-to-one targets do the reverse.
        if (chatInfo.isTargetIsGroup()) {
            msg.setMsgGroupName(chatInfo.getTargetGroupName());
            msg.setMsgGroupId(chatInfo.getTargetGroupId());
            msg.setMsgGroupHead(chatInfo.getTargetGroupHead());
        } else {
            msg.setMsgToUserAccount(chatInfo.getTargetUserAccount());
            msg.setMsgToUserName(chatInfo.getTargetUserName());
            msg.setMsgToUserHead(chatInfo.getTargetUserHead());
        }
        // The fixed type code 11 is what separates this message from the card message, which is
        // built the same way with 15.
        msg.setMsgType(11);
        msg.setMsgContent("[\u4f5c\u54c1]".getBytes());
        //发送消息
        sendMsgAction(msg);
        //加入本地消息
        UserManager.getInstance().addMsg(msg);
    }

    /**
     * 发送卡片消息
     *
     * @param userInfo
     * @param chatInfo
     */
    public void sendCardMsg(UserInfo userInfo, MiChatInfo chatInfo) {
        // Mirrors sendProductMsg except that the serialized user info is stored and the type and
        // label differ; the message is added locally even when sendMsgAction skipped the send for
        // lack of a MIMC user.
        MiChatMsg msg = new MiChatMsg();
        msg.setMsgVersion(1);
        msg.setMsgId(msg.getMsgId());
        msg.setMsgDate(System.currentTimeMillis());
        msg.setMsgFromUserHead(AppAcountCache.getLoginHeadUrl());
        msg.setMsgFromUserName(AppAcountCache.getLoginUserName());
        msg.setMsgTargetInfo(JSON.toJSONString(userInfo));
        msg.setMsgFromUserAccount(UserManager.getInstance().getMyAccount());
        if (chatInfo.isTargetIsGroup()) {
            msg.setMsgGroupName(chatInfo.getTargetGroupName());
            msg.setMsgGroupId(chatInfo.getTargetGroupId());
            msg.setMsgGroupHead(chatInfo.getTargetGroupHead());
        } else {
            msg.setMsgToUserAccount(chatInfo.getTargetUserAccount());
            msg.setMsgToUserName(chatInfo.getTargetUserName());
            msg.setMsgToUserHead(chatInfo.getTargetUserHead());
        }
        msg.setMsgType(15);
        msg.setMsgContent("[\u540d\u7247]".getBytes());
        //发送消息
        sendMsgAction(msg);
        //加入本地消息
        UserManager.getInstance().addMsg(msg);
    }

    /**
     * 发送消息
     */
    public void sendMsgAction(MiChatMsg msg) {
        UserManager manager = UserManager.getInstance();
        if (manager.getMIMCUser() != null) {
            // The message itself decides between the group and the one-to-one send; sendGroupMsg
            // always gets false as its second argument here.
            if (msg.isGroup()) {
                manager.sendGroupMsg(msg, false);
            } else {
                manager.sendMsg(msg);
            }
        }
    }

    /**
     * 创建消息
     */
    public MiChatMsg createFileMsg(MiChatInfo chatInfo, int msgType, int fileType, int progress, String path, long duration, String msg) {
        // Builds the message only; it is neither sent nor stored, so the caller must pass it on to
        // addFileMsg and sendMsgAction. The progress argument becomes the file status and the
        // duration is copied unchanged.
        MiChatMsg chatMsg = new MiChatMsg();
        chatMsg.setMsgVersion(1);
        chatMsg.setMsgId(chatMsg.getMsgId());
        chatMsg.setMsgDate(System.currentTimeMillis());
        chatMsg.setMsgFromUserHead(AppAcountCache.getLoginHeadUrl());
        chatMsg.setMsgFromUserName(AppAcountCache.getLoginUserName());
        chatMsg.setMsgFromUserAccount(UserManager.getInstance().getMyAccount());

        if (chatInfo.isTargetIsGroup()) {
            chatMsg.setMsgGroupName(chatInfo.getTargetGroupName());
            chatMsg.setMsgGroupId(chatInfo.getTargetGroupId());
            chatMsg.setMsgGroupHead(chatInfo.getTargetGroupHead());
        } else {
            chatMsg.setMsgToUserAccount(chatInfo.getTargetUserAccount());
            chatMsg.setMsgToUserName(chatInfo.getTargetUserName());
            chatMsg.setMsgToUserHead(chatInfo.getTargetUserHead());
        }
        chatMsg.setMsgType(msgType);
        chatMsg.setMsgContent(msg.getBytes());
        MiFileInfo miFileInfo = new MiFileInfo();
        miFileInfo.setMsgFileType(fileType);
        miFileInfo.setMsgFileStatus(progress);
        miFileInfo.setMsgFilePath(path);
        miFileInfo.setMsgFileDuration(duration);
        chatMsg.setMiFileInfo(miFileInfo);
        return chatMsg;
    }

    /**
     * 拉取P2P历史
     */
    public void pullP2PHistory(MiChatInfo chatInfo) {
        // A null chatInfo does nothing. Both branches request a window from 15 hours before now
        // (54,000,000 ms) to 8 hours after now (28,800,000 ms) as millisecond strings; e.g. now =
        // 100,000,000 gives 46,000,000 to 128,800,000.
        if (chatInfo != null) {
            // Group chats call pullP2THistory with the target user account and the group id as a
            // string, while one-to-one chats pass the target account and the own account.
            if (chatInfo.isTargetIsGroup()) {
                UserManager.getInstance().pullP2THistory(chatInfo.getTargetUserAccount(), chatInfo.getTargetGroupId() + "", (System.currentTimeMillis() - (15 * 60 * 60 * 1000)) + "", (System.currentTimeMillis() + (8 * 60 * 60 * 1000)) + "");
            } else {
                UserManager.getInstance().pullP2PHistory(chatInfo.getTargetUserAccount(), UserManager.getInstance().getMyAccount(), (System.currentTimeMillis() - (15 * 60 * 60 * 1000)) + "", (System.currentTimeMillis() + (8 * 60 * 60 * 1000)) + "");
            }
        }
    }

    /**
     * 是否在线
     */
    public boolean isOnline() {
        return UserManager.getInstance().isOnline();
    }

    /**
     * 查询连接
     */
    public void queryConnection() {
        UserManager.getInstance().queryConnection();
    }

    /**
     * 获取群列表
     */
    public void queryGroupsOfAccount() {
        UserManager.getInstance().queryGroupsOfAccount();
    }

    /**
     * 创建群
     */
    public void createGroup(String name, String extra) {
        UserManager.getInstance().createGroup(name, extra);
    }

    /**
     * 创建群
     */
    public void createGroup(String name, String extra, String topic) {
        UserManager.getInstance().createGroup(name, extra, topic);
    }

    @Override
    public void onHandleStatusChanged(MIMCConstant.OnlineStatus status) {

    }

    @Override
    public void onHandleMessage(MiChatMsg miChatMsg) {
        // Incoming one-to-one messages are persisted through MiConversationDB; this callback does
        // not touch any UI.
        MiConversationDB.getInstance().addMsg(miChatMsg);
    }

    @Override
    public void onHandleGroupMessage(MiChatMsg miChatMsg) {
        MiConversationDB.getInstance().addMsg(miChatMsg);
    }

    @Override
    public void onHandleMiConversation(List<MiConversation> list) {
        // Null or empty lists are ignored, so queryConnectionSave only ever receives at least one
        // conversation.
        if (list != null && list.size() > 0) {
            MiConversationDB.getInstance().queryConnectionSave(list);
        }
    }

    @Override
    public void onHandlePullP2PHistory(String url, String result, boolean isSuccess) {
        // The whole result string is logged at error level before any parsing.
        LogUtils.e(TAG, "onHandlePullP2PHistory() isSuccess=" + isSuccess + " json=" + result);
        if (isSuccess) {
            // Only successful pulls are parsed, and the resulting list is saved under the request
            // url.
            List<MiChatMsg> list = MiJsonManager.parserP2PMiChatMsgList(result);
            MiConversationDB.getInstance().savetMiChatMsgList(url, list);
        }
    }

    @Override
    public void onHandlePullP2THistory(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleCreateGroup(String json, boolean isSuccess) {
        LogUtils.e(TAG, "onHandleCreateGroup() isSuccess=" + isSuccess + " json=" + json);

    }

    @Override
    public void onHandleUpdateGroup(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleDismissUnlimitedGroup(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleQueryUnlimitedGroups(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleQueryUnlimitedGroupOnlineUsers(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleQueryUnlimitedGroupMembers(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleJoinUnlimitedGroup(long groupId, int code, String info) {

    }

    @Override
    public void onHandleQuitUnlimitedGroup(long groupId, int code, String info) {

    }

    @Override
    public void onHandleDismissGroup(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleQueryGroupsOfAccount(String json, boolean isSuccess) {
        // Failed queries post nothing, so subscribers to MiChatMiGroupInfoListEvent only hear
        // about successful queries.
        if (isSuccess) {
            List<MiGroupInfo> list = MiJsonManager.parserMiGroupInfoList(json);
            MiChatMiGroupInfoListEvent event = new MiChatMiGroupInfoListEvent();
            event.setList(list);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onHandleQueryGroupInfo(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleJoinGroup(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleQuitGroup(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleKickGroup(String json, boolean isSuccess) {

    }

    @Override
    public void onHandleSendMessageTimeout(MIMCMessage miMessage) {

    }


    @Override
    public void onHandleSendGroupMessageTimeout(MIMCGroupMessage miGroupMessage) {

    }

    @Override
    public void onHandleServerAck(MIMCServerAck miServerAck) {

    }

    @Override
    public void onHandleOnlineMessageAck(MIMCOnlineMessageAck miOnlineMessageAck) {

    }

    @Override
    public void onPullNotification() {

    }
}
