/*
 * Holds one entry of a conversation list and the values needed to show it. These cover who the
 * chat is with, the title and avatar, the unread count, the last text and times, server values
 * such as userType, bizType, payload and status, and the latest MiChatMsg. Every field is set and
 * read through plain accessors. isGroup is the only derived value, and it is taken from userType.
 */
package com.valvinia.activity.mi.bean;

import java.io.File;

public class MiConversation {
    protected String id;
    protected int type;
    protected String targetId;
    /**
     * Typed as Object so that either a user or a group description can be stored; callers must
     * cast it.
     */
    protected Object targetInfo;

    protected String title;
    /**
     * Only stored here; nothing in this class changes it when messages arrive.
     */
    protected int unReadMsgCnt;
    protected File avatar;
    protected String latestText;
    protected long lastMsgDate;
    protected String extra;

    /**
     * The latest message object. latestText is set separately and is not derived from it.
     */
    protected MiChatMsg miMsg;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public File getAvatar() {
        return avatar;
    }

    public String getLatestText() {
        return latestText;
    }

    public long getLastMsgDate() {
        return lastMsgDate;
    }

    public String getExtra() {
        return extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetInfo(Object targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnReadMsgCnt(int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }

    public void setLatestText(String latestText) {
        this.latestText = latestText;
    }

    public void setLastMsgDate(long lastMsgDate) {
        this.lastMsgDate = lastMsgDate;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 会话类型，"TOPIC" 表示群组
     */
    protected String userType;

    public void setUserType(String userType) {
        this.userType = userType;
    }

    protected String bizType;

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    protected String name;

    public void setName(String name) {
        this.name = name;
    }

    protected String payload;


    public void setPayload(String  payload) {
        this.payload = payload;
    }

    /**
     * Kept apart from lastMsgDate; the two are stored and returned independently.
     */
    protected long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getBizType() {
        return bizType;
    }

    public String getName() {
        return name;
    }

    public String getPayload() {
        return payload;
    }

    public String getUserType() {
        return userType;
    }

    public void setMiMsg(MiChatMsg miMsg) {
        this.miMsg = miMsg;
    }

    public MiChatMsg getMiMsg() {
        return miMsg;
    }

    protected int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A null userType counts as a single chat. The match with "TOPIC" is exact and case-sensitive,
     * so "topic" is not treated as a group.
     */
    public boolean isGroup() {
        if (getUserType() != null) {
            return getUserType().equals("TOPIC");
        }
        return false;
    }
}
