package com.xiaomi.mimc;

import android.text.TextUtils;

import com.xiaomi.mimc.common.MIMCConstant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Xiaomi MIMC IM SDK's user (the SDK and its servers are not served here). A user logs in with
 * the token the app's backend gave it (an empty token is refused), then sends one-to-one and group messages through
 * the in-process {@link MIMCServer}, which hands each to the message handler of the user it is addressed to and
 * acknowledges it to this user's handler. Everything runs on the calling thread.
 */
public class MIMCUser {
    private final String appAccount;
    private final String token;
    private boolean online;
    private MIMCMessageHandler messageHandler;
    private MIMCOnlineStatusListener statusListener;

    private MIMCUser(String appAccount, String token) {
        this.appAccount = appAccount;
        this.token = token;
    }

    /**
     * @param appAccount the app's account of the user
     * @param token      the login token the app's backend gave the user
     */
    public static MIMCUser newInstance(String appAccount, String token) {
        return new MIMCUser(appAccount, token);
    }

    public String getAppAccount() {
        return appAccount;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Logs in: online with a token (messages kept for the user while away are handed over now), refused without one.
     *
     * @return whether the user is online
     */
    public boolean login() {
        if (TextUtils.isEmpty(appAccount) || TextUtils.isEmpty(token)) {
            online = false;
            if (statusListener != null) {
                statusListener.statusChange(MIMCConstant.OnlineStatus.OFFLINE, "token-invalid");
            }
            return false;
        }
        online = true;
        if (statusListener != null) {
            statusListener.statusChange(MIMCConstant.OnlineStatus.ONLINE, null);
        }
        MIMCServer.login(this);
        return true;
    }

    public void logout() {
        MIMCServer.logout(this);
        online = false;
        if (statusListener != null) {
            statusListener.statusChange(MIMCConstant.OnlineStatus.OFFLINE, null);
        }
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Sends a one-to-one message; the server's ack follows on this user's handler.
     *
     * @return the packet id, or null when offline (the handler is told of the timeout)
     */
    public String sendMessage(String toAppAccount, byte[] payload, String bizType) {
        if (!online) {
            if (messageHandler != null) {
                messageHandler.handleSendMessageTimeout(new MIMCMessage(null, System.currentTimeMillis(), appAccount, toAppAccount, payload));
            }
            return null;
        }
        MIMCServer.Stored stored = MIMCServer.store(appAccount, toAppAccount, 0, payload, bizType);
        int code = MIMCServer.deliver(stored);
        ack(stored, code); // non-zero: the sender is blacklisted
        return stored.packetId;
    }

    /**
     * Sends a message to every other member of a group; the server's ack follows on this user's handler.
     *
     * @return the packet id, or null when offline (the handler is told of the timeout)
     */
    public String sendGroupMessage(long topicId, byte[] payload, String bizType) {
        if (!online) {
            if (messageHandler != null) {
                messageHandler.handleSendGroupMessageTimeout(new MIMCGroupMessage(null, System.currentTimeMillis(), appAccount, topicId, payload));
            }
            return null;
        }
        MIMCServer.Stored stored = MIMCServer.store(appAccount, null, topicId, payload, bizType);
        int code = MIMCServer.deliverToTopic(stored);
        ack(stored, code); // non-zero: not a member of the group
        return stored.packetId;
    }

    private void ack(MIMCServer.Stored stored, int code) {
        if (messageHandler != null) {
            messageHandler.handleServerAck(new MIMCServerAck(stored.packetId, stored.timestamp, code));
        }
    }

    /** One-to-one history between two accounts in a time window (ms), as JSON (see {@link MIMCServer}). */
    public String pullP2PHistory(String toAccount, String fromAccount, long startTs, long endTs) {
        return MIMCServer.historyJson(toAccount, fromAccount, 0, startTs, endTs);
    }

    /** History of a group in a time window (ms), as JSON (see {@link MIMCServer}). */
    public String pullP2THistory(long topicId, long startTs, long endTs) {
        return MIMCServer.historyJson(null, null, topicId, startTs, endTs);
    }

    /** This user's conversations, newest first, as JSON (see {@link MIMCServer}). */
    public String queryContacts() {
        return MIMCServer.contactsJson(appAccount);
    }

    /**
     * Makes a group owned by this user.
     *
     * @param accounts the other members' accounts, comma separated (may be empty)
     */
    public String createGroup(String topicName, String extra, String accounts) {
        List<String> members = TextUtils.isEmpty(accounts) ? Collections.<String>emptyList() : Arrays.asList(accounts.split(","));
        return MIMCServer.createTopicJson(appAccount, topicName, extra, members);
    }

    /** The groups this user is a member of, as JSON (see {@link MIMCServer}). */
    public String queryGroupsOfAccount() {
        return MIMCServer.topicsOfJson(appAccount);
    }

    public String quitGroup(long topicId) {
        return MIMCServer.quitTopicJson(appAccount, topicId);
    }

    /** Refuses from now on the one-to-one messages of that account. */
    public void addBlacklist(String account) {
        MIMCServer.addBlacklist(appAccount, account);
    }

    void receive(MIMCMessage message) {
        if (messageHandler != null) {
            messageHandler.handleMessage(Collections.singletonList(message));
        }
    }

    void receiveGroup(MIMCGroupMessage message) {
        if (messageHandler != null) {
            messageHandler.handleGroupMessage(Collections.singletonList(message));
        }
    }
}
