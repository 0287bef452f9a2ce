/*
 * Keeps one MIMCUser for the whole app, and nearly every method returns without effect until
 * checkLogin has created it. Outgoing messages are serialized to fastjson text and parked in
 * mSendingMsgs until the server ack or a send timeout settles their status in MiConversationDB.
 * Query methods make blocking MIMCUser calls and pass the raw JSON to the listener, with a flag
 * that is true only for code 200. Incoming packets go through MiJsonManager before they reach the
 * listener.
 */
package com.valvinia.activity.mi.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvinia.activity.mi.bean.MiChatMsg;
import com.valvinia.activity.mi.bean.MiConversation;
import com.valvinia.app.AppAcountCache;
import com.valvinia.util.LogUtils;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCOnlineMessageAck;
import com.xiaomi.mimc.MIMCOnlineStatusListener;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in MIMC user of the app: logs in with the token the backend gave the app account, sends the chat
 * messages (a MiChatMsg travels as its fastjson text) to a user or a group, and hands what the service answers to
 * the one OnHandleMIMCMsgListener (MiChatManager).
 */
public class UserManager implements MIMCMessageHandler, MIMCOnlineStatusListener {
    private static final String TAG = "UserManager";

    /** msgStatus of a message the server has not acknowledged yet. */
    public static final int MSG_STATUS_SENDING = 0;
    /** msgStatus of a message the server took. */
    public static final int MSG_STATUS_SENT = 1;
    /** msgStatus of a message the server refused or that could not be sent. */
    public static final int MSG_STATUS_FAIL = 2;

    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static UserManager mInstance;

    /**
     * Null until the first checkLogin and replaced on every new login; methods that need it return
     * early while it is null.
     */
    private MIMCUser mMIMCUser;
    /**
     * Only one listener is held: a later setHandleMIMCMsgListener replaces the earlier one, and
     * each callback is skipped while it is null.
     */
    private OnHandleMIMCMsgListener mListener;
    /**
     * Written only by statusChange, so isOnline reflects the last status the SDK reported,
     * starting from OFFLINE.
     */
    private MIMCConstant.OnlineStatus mStatus = MIMCConstant.OnlineStatus.OFFLINE;
    /** Sent messages waiting for the server's ack, by packet id. */
    private final Map<String, MiChatMsg> mSendingMsgs = new HashMap<>();

    /**
     * Synchronized so that two threads calling it for the first time cannot each create an
     * instance.
     */
    public static synchronized UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    private UserManager() {
    }

    public void setHandleMIMCMsgListener(OnHandleMIMCMsgListener listener) {
        this.mListener = listener;
    }

    public MIMCUser getMIMCUser() {
        return mMIMCUser;
    }

    /**
     * The MIMC account of the logged-in user, "" before any login (callers compare it with equals).
     */
    public String getMyAccount() {
        return mMIMCUser == null ? "" : mMIMCUser.getAppAccount();
    }

    /**
     * Logs the app account in to MIMC with its token, unless it is already online.
     */
    public void checkLogin() {
        String account = MiChatManager.getInstance().getMsgAccountByUserId("" + AppAcountCache.getLoginUserId());
        // The early return needs both conditions: a user that is online but holds another account
        // (the app user changed) still gets a fresh login.
        if (mMIMCUser != null && mMIMCUser.isOnline() && account.equals(mMIMCUser.getAppAccount())) {
            return;
        }
        if (mMIMCUser != null) {
            // The previous user is logged out before being replaced, so the old account does not
            // stay connected next to the new one.
            mMIMCUser.logout();
        }
        mMIMCUser = MIMCUser.newInstance(account, AppAcountCache.getLoginToken());
        // Both listeners are registered before login() so that the status and message callbacks
        // the login triggers reach this object.
        mMIMCUser.registerOnlineStatusListener(this);
        mMIMCUser.registerMessageHandler(this);
        // The boolean is only logged; isOnline relies on the status later delivered to
        // statusChange.
        boolean isLogin = mMIMCUser.login();
        LogUtils.e(TAG, "checkLogin() account=" + account + " online=" + isLogin);
    }

    public boolean isOnline() {
        return mMIMCUser != null && mStatus == MIMCConstant.OnlineStatus.ONLINE;
    }

    // ------------------------------------------------ sending

    /**
     * Sends a text message to a user and keeps it in the local store.
     */
    public void sendMsgAdd(String toAccount, String toName, String toHead, byte[] content) {
        // Type 1 is also what MiJsonManager gives a payload that is not MiChatMsg text, so both
        // paths treat it as plain text.
        MiChatMsg msg = newMsg(1, content);
        msg.setMsgToUserAccount(toAccount);
        msg.setMsgToUserName(toName);
        msg.setMsgToUserHead(toHead);
        // Sending comes before storing because send() sets the status to SENDING on this same
        // object, which is later updated in place by the ack or the timeout.
        sendMsg(msg);
        addMsg(msg);
    }

    /**
     * Sends a text message to a group and keeps it in the local store.
     *
     * @param bizType          MIMC business type of the packet ("TEXT")
     * @param isUnlimitedGroup the stand-in service has one kind of group only
     */
    public void sendGroupMsgAdd(long groupId, String groupName, String groupHead, byte[] content, String bizType, boolean isUnlimitedGroup) {
        MiChatMsg msg = newMsg(1, content);
        msg.setMsgGroupId(groupId);
        msg.setMsgGroupName(groupName);
        msg.setMsgGroupHead(groupHead);
        send(msg, bizType);
        addMsg(msg);
    }

    /**
     * send() chooses user or group by msg.isGroup(), not by which public method was called.
     */
    public void sendMsg(MiChatMsg msg) {
        send(msg, "TEXT");
    }

    public void sendGroupMsg(MiChatMsg msg, boolean isUnlimitedGroup) {
        send(msg, "TEXT");
    }

    private void send(MiChatMsg msg, String bizType) {
        if (mMIMCUser == null) {
            return;
        }
        // Set before serialization, so the payload the receiver gets also carries status SENDING.
        msg.setMsgStatus(MSG_STATUS_SENDING);
        byte[] payload = JSON.toJSONString(msg).getBytes();
        String packetId;
        // The packet id is known only when the call returns, but the ack comes during the call: it is matched by
        // the message kept under the "current" key.
        synchronized (mSendingMsgs) {
            mSendingMsgs.put("", msg);
            if (msg.isGroup()) {
                packetId = mMIMCUser.sendGroupMessage(msg.getMsgGroupId(), payload, bizType);
            } else {
                packetId = mMIMCUser.sendMessage(msg.getMsgToUserAccount(), payload, bizType);
            }
            // If the ack was handled during the call, it has already removed the "" entry, so
            // waiting is null and nothing is kept under the packet id.
            MiChatMsg waiting = mSendingMsgs.remove("");
            // A null packet id leaves the message out of the map, so no later ack or timeout can
            // find it.
            if (packetId != null && waiting != null) {
                mSendingMsgs.put(packetId, waiting);
            }
        }
        LogUtils.e(TAG, "send() packetId=" + packetId);
    }

    /**
     * Fills the sender fields from the app account cache and the MIMC account, with the date set
     * to the current time in milliseconds.
     */
    private MiChatMsg newMsg(int msgType, byte[] content) {
        MiChatMsg msg = new MiChatMsg();
        msg.setMsgVersion(1);
        msg.setMsgId(msg.getMsgId());
        msg.setMsgDate(System.currentTimeMillis());
        msg.setMsgFromUserHead(AppAcountCache.getLoginHeadUrl());
        msg.setMsgFromUserName(AppAcountCache.getLoginUserName());
        // Before any login this is "", so messages built then carry an empty sender account.
        msg.setMsgFromUserAccount(getMyAccount());
        msg.setMsgType(msgType);
        msg.setMsgContent(content);
        return msg;
    }

    /**
     * Keeps a message in the local store (MiConversationDB), which tells the screens.
     */
    public void addMsg(MiChatMsg msg) {
        MiConversationDB.getInstance().addMsg(msg);
    }

    // ------------------------------------------------ queries

    public void pullP2PHistory(String toAccount, String fromAccount, String startTime, String endTime) {
        if (mMIMCUser == null) {
            return;
        }
        // Long.parseLong throws NumberFormatException for times that are not plain digits.
        // toAccount is handed back as the listener's first argument.
        String json = mMIMCUser.pullP2PHistory(toAccount, fromAccount, Long.parseLong(startTime), Long.parseLong(endTime));
        if (mListener != null) {
            mListener.onHandlePullP2PHistory(toAccount, json, isSuccess(json));
        }
    }

    public void pullP2THistory(String account, String groupId, String startTime, String endTime) {
        if (mMIMCUser == null) {
            return;
        }
        String json = mMIMCUser.pullP2THistory(Long.parseLong(groupId), Long.parseLong(startTime), Long.parseLong(endTime));
        if (mListener != null) {
            mListener.onHandlePullP2THistory(json, isSuccess(json));
        }
    }

    /**
     * Asks the service for the user's conversations (the last message of each).
     */
    public void queryConnection() {
        if (mMIMCUser == null) {
            return;
        }
        String json = mMIMCUser.queryContacts();
        List<MiConversation> list = new ArrayList<>();
        // When the answer is not code 200 the listener still gets called, with an empty list.
        if (isSuccess(json)) {
            JSONArray data = JSON.parseObject(json).getJSONArray("data");
            for (int i = 0; data != null && i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                JSONObject last = item.getJSONObject("lastMessage");
                MiChatMsg msg = MiJsonManager.parserMiChatMsg(last);
                MiConversation conversation = new MiConversation();
                // The contact's name serves as id, target id and display name alike.
                conversation.setId(item.getString("name"));
                conversation.setTargetId(item.getString("name"));
                conversation.setName(item.getString("name"));
                conversation.setUserType(item.getString("userType"));
                conversation.setBizType(last.getString("bizType"));
                conversation.setPayload(last.getString("payload"));
                // The date comes from the parsed message, so the sender's msgDate wins; the
                // packet's ts is used only when the payload's date is 0 or less. For example,
                // payload date 0 with ts 5000 gives 5000.
                conversation.setTimestamp(msg.getMsgDate());
                conversation.setLastMsgDate(msg.getMsgDate());
                conversation.setMiMsg(msg);
                list.add(conversation);
            }
        }
        if (mListener != null) {
            mListener.onHandleMiConversation(list);
        }
    }

    public void queryGroupsOfAccount() {
        if (mMIMCUser == null) {
            return;
        }
        String json = mMIMCUser.queryGroupsOfAccount();
        if (mListener != null) {
            mListener.onHandleQueryGroupsOfAccount(json, isSuccess(json));
        }
    }

    public void createGroup(String groupName, String extra) {
        // A null member list creates the group with the caller as its only given member.
        createGroup(groupName, extra, null);
    }

    /**
     * @param accounts the other members' MIMC accounts, comma separated
     */
    public void createGroup(String groupName, String extra, String accounts) {
        if (mMIMCUser == null) {
            return;
        }
        String json = mMIMCUser.createGroup(groupName, extra, accounts);
        if (mListener != null) {
            mListener.onHandleCreateGroup(json, isSuccess(json));
        }
    }

    public void quitGroup(String groupId) {
        if (mMIMCUser == null) {
            return;
        }
        String json = mMIMCUser.quitGroup(Long.parseLong(groupId));
        if (mListener != null) {
            mListener.onHandleQuitGroup(json, isSuccess(json));
        }
    }

    /**
     * Refuses the messages of that account from now on.
     */
    public void addBlack(String account) {
        if (mMIMCUser != null) {
            mMIMCUser.addBlacklist(account);
        }
    }

    private static boolean isSuccess(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        // {"code":200} gives true; {"code":500} gives false, and so does an answer with no code,
        // because getIntValue returns 0 for it.
        return JSON.parseObject(json).getIntValue("code") == 200;
    }

    // ------------------------------------------------ MIMC callbacks

    @Override
    public void statusChange(MIMCConstant.OnlineStatus status, String reason) {
        LogUtils.e(TAG, "statusChange() status=" + status + " reason=" + reason);
        // Stored before the listener is told, so isOnline already agrees with the status inside
        // onHandleStatusChanged.
        mStatus = status;
        if (mListener != null) {
            mListener.onHandleStatusChanged(status);
        }
    }

    @Override
    public void handleMessage(List<MIMCMessage> packets) {
        for (MIMCMessage packet : packets) {
            // A topic id of 0 makes MiJsonManager treat it as a one-to-one message and fill the
            // receiver from the packet when the payload lacks one.
            MiChatMsg msg = MiJsonManager.parserMiChatMsg(packet.getPayload(), packet.getFromAccount(), packet.getToAccount(), 0, packet.getTimestamp());
            if (mListener != null) {
                mListener.onHandleMessage(msg);
            }
        }
    }

    @Override
    public void handleGroupMessage(List<MIMCGroupMessage> packets) {
        for (MIMCGroupMessage packet : packets) {
            // A null receiver and the packet's topic id make MiJsonManager set the group id
            // whenever that id is above 0.
            MiChatMsg msg = MiJsonManager.parserMiChatMsg(packet.getPayload(), packet.getFromAccount(), null, packet.getTopicId(), packet.getTimestamp());
            if (mListener != null) {
                mListener.onHandleGroupMessage(msg);
            }
        }
    }

    /**
     * Marks the acknowledged message sent (or failed) in the local store, then tells the listener.
     */
    @Override
    public void handleServerAck(MIMCServerAck serverAck) {
        MiChatMsg msg;
        synchronized (mSendingMsgs) {
            // The "" entry is the fallback for an ack that arrives while send() is still inside
            // the SDK call, before the message has been moved under its packet id.
            msg = mSendingMsgs.remove(serverAck.getPacketId());
            if (msg == null) {
                msg = mSendingMsgs.remove("");
            }
        }
        if (msg != null) {
            // Only code 0 counts as sent; any other code marks the message failed.
            msg.setMsgStatus(serverAck.getCode() == 0 ? MSG_STATUS_SENT : MSG_STATUS_FAIL);
            MiConversationDB.getInstance().updateMiChatMsg(msg);
        }
        if (mListener != null) {
            mListener.onHandleServerAck(serverAck);
        }
    }

    @Override
    public void handleSendMessageTimeout(MIMCMessage message) {
        failCurrent(message.getPacketId());
        if (mListener != null) {
            mListener.onHandleSendMessageTimeout(message);
        }
    }

    @Override
    public void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage) {
        failCurrent(groupMessage.getPacketId());
        if (mListener != null) {
            mListener.onHandleSendGroupMessageTimeout(groupMessage);
        }
    }

    /**
     * The same two-step lookup as handleServerAck, by packet id first and then the "" entry, so a
     * timeout during the send call is also matched.
     */
    private void failCurrent(String packetId) {
        MiChatMsg msg;
        synchronized (mSendingMsgs) {
            msg = mSendingMsgs.remove(packetId);
            if (msg == null) {
                msg = mSendingMsgs.remove("");
            }
        }
        if (msg != null) {
            msg.setMsgStatus(MSG_STATUS_FAIL);
            MiConversationDB.getInstance().updateMiChatMsg(msg);
        }
    }

    /**
     * What the MIMC service answers, for MiChatManager.
     */
    public interface OnHandleMIMCMsgListener {
        void onHandleStatusChanged(MIMCConstant.OnlineStatus status);

        void onHandleMessage(MiChatMsg miChatMsg);

        void onHandleGroupMessage(MiChatMsg miChatMsg);

        void onHandleMiConversation(List<MiConversation> list);

        /**
         * pullP2PHistory passes toAccount as the first argument here.
         */
        void onHandlePullP2PHistory(String url, String result, boolean isSuccess);

        void onHandlePullP2THistory(String json, boolean isSuccess);

        void onHandleCreateGroup(String json, boolean isSuccess);

        void onHandleUpdateGroup(String json, boolean isSuccess);

        void onHandleDismissUnlimitedGroup(String json, boolean isSuccess);

        void onHandleQueryUnlimitedGroups(String json, boolean isSuccess);

        void onHandleQueryUnlimitedGroupOnlineUsers(String json, boolean isSuccess);

        void onHandleQueryUnlimitedGroupMembers(String json, boolean isSuccess);

        void onHandleJoinUnlimitedGroup(long groupId, int code, String info);

        void onHandleQuitUnlimitedGroup(long groupId, int code, String info);

        void onHandleDismissGroup(String json, boolean isSuccess);

        void onHandleQueryGroupsOfAccount(String json, boolean isSuccess);

        void onHandleQueryGroupInfo(String json, boolean isSuccess);

        void onHandleJoinGroup(String json, boolean isSuccess);

        void onHandleQuitGroup(String json, boolean isSuccess);

        void onHandleKickGroup(String json, boolean isSuccess);

        void onHandleSendMessageTimeout(MIMCMessage miMessage);

        void onHandleSendGroupMessageTimeout(MIMCGroupMessage miGroupMessage);

        void onHandleServerAck(MIMCServerAck miServerAck);

        void onHandleOnlineMessageAck(MIMCOnlineMessageAck miOnlineMessageAck);

        void onPullNotification();
    }
}
