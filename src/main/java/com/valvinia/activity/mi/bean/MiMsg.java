/*
 * A chat message record holding the ID, version, send time, raw byte content, sender and recipient
 * account, name, avatar and gender flags, optional group ID, name and avatar, a type and status,
 * attached file info and a free-form target info string. The fastjson ordinal on each field fixes
 * that field's position in serialized JSON. The ID is created lazily on first read and then stays
 * the same. isSend compares the sender account with the logged-in account, and getTargetUrl uses
 * that result to choose between the local file and its remote copy.
 */
package com.valvinia.activity.mi.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.valvinia.activity.mi.core.MiMsgHelper;
import com.valvinia.activity.mi.core.UserManager;

public class MiMsg {

//    得到消息ID,为空时生成新的ID
    public String getMsgId() {
        if (msgId == null) {
            msgId = MiMsgHelper.nextID();
        }
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * fastjson writes fields in ascending ordinal order, so version (1) comes before ID (2) and
     * date (3); ordinals 9, 11 and 19 are not used.
     */
    @JSONField(ordinal = 2)
    private String msgId;


//    得到版本
    public int getMsgVersion() {
        return msgVersion;
    }
    @JSONField(ordinal = 1)
    private int msgVersion;

//    表示消息发送的时间
    public long getMsgDate() {
        return msgDate;
    }
    @JSONField(ordinal = 3)
    private long msgDate;

//    表示获取发送的消息
    public byte[] getMsgContent() {
        return msgContent;
    }
    /**
     * Content is kept as bytes; the chat adapter turns it into text with new String(bytes), which
     * uses the platform default charset.
     */
    @JSONField(ordinal = 4)
    private byte[] msgContent;

    public void setMiFileInfo(MiFileInfo miFileInfo) {
        this.miFileInfo = miFileInfo;
    }

    public MiFileInfo getMiFileInfo() {
        return miFileInfo;
    }

    /**
     * True when the logged-in account from UserManager equals this message's sender account, so
     * one stored message renders as sent on the sender's device and as received on the other.
     */
    public boolean isSend() {
        return UserManager.getInstance().getMyAccount().equals(getMsgFromUserAccount());
    }

    /**
     * With no file info the result is null. For a sent message the local path wins when non-empty,
     * for example path "" with a URL gives the URL. A received message always gets the remote URL.
     */
    public String getTargetUrl() {
        if(miFileInfo != null) {
            if(isSend()) {
                if(TextUtils.isEmpty(miFileInfo.getMsgFilePath()))
                    return miFileInfo.getMsgFileUrl();
                else
                    return miFileInfo.getMsgFilePath();
            } else
                return miFileInfo.getMsgFileUrl();
        }
        return null;
    }
    @JSONField(ordinal = 10)
    private MiFileInfo miFileInfo;


    public void setMsgVersion(int msgVersion) {
        this.msgVersion = msgVersion;
    }

    public void setMsgDate(long msgDate) {
        this.msgDate = msgDate;
    }

    public void setMsgContent(byte[] msgContent) {
        this.msgContent = msgContent;
    }


    public void setMsgFromUserHead(String msgFromUserHead) {
        this.msgFromUserHead = msgFromUserHead;
    }

    public void setMsgFromUserName(String msgFromUserName) {
        this.msgFromUserName = msgFromUserName;
    }

    public void setMsgToUserHead(String msgToUserHead) {
        this.msgToUserHead = msgToUserHead;
    }

    public void setMsgToUserName(String msgToUserName) {
        this.msgToUserName = msgToUserName;
    }


    public String getMsgFromUserHead() {
        return msgFromUserHead;
    }

    public String getMsgToUserHead() {
        return msgToUserHead;
    }

    public String getMsgFromUserName() {
        return msgFromUserName;
    }

    public String getMsgToUserName() {
        return msgToUserName;
    }
    @JSONField(ordinal = 5)
    private String msgFromUserHead;        //表示发送方的头像


    @JSONField(ordinal = 12)
    private String msgToUserHead;            //表示接收方的头像

    @JSONField(ordinal = 6)
    private String msgFromUserName;           //表示发送放的用户名

    @JSONField(ordinal = 13)
    private String msgToUserName;        //消息接收方的用户名

    public void setMsgFromUserAccount(String msgFromUserAccount) {
        this.msgFromUserAccount = msgFromUserAccount;
    }


    public String getMsgFromUserAccount() {
        return msgFromUserAccount;
    }

    public void setMsgToUserAccount(String msgToUserAccount) {
        this.msgToUserAccount = msgToUserAccount;
    }

    public String getMsgToUserAccount() {
        return msgToUserAccount;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public int getMsgType() {
        return msgType;
    }
    @JSONField(ordinal = 7)
    private String msgFromUserAccount;                        //表示发送方的账号

    @JSONField(ordinal = 14)
    private String msgToUserAccount;                        //表示接收方的账号

    /**
     * Both gender flags default to false when never set or absent from the JSON.
     */
    @JSONField(ordinal = 8)
    private boolean msgFromUserIsMale;

    @JSONField(ordinal = 15)
    private boolean msgToUserIsMale;

    public boolean isMsgFromUserIsMale() {
        return msgFromUserIsMale;
    }

    public boolean isMsgToUserIsMale() {
        return msgToUserIsMale;
    }

    public void setMsgFromUserIsMale(boolean msgFromUserIsMale) {
        this.msgFromUserIsMale = msgFromUserIsMale;
    }

    public void setMsgToUserIsMale(boolean msgToUserIsMale) {
        this.msgToUserIsMale = msgToUserIsMale;
    }

    @JSONField(ordinal = 21)
    private int msgStatus;                        //消息的状态

    @JSONField(ordinal = 20)
    private int msgType;                        //表示消息的类型

    public void setMsgGroupId(long msgGroupId) {
        this.msgGroupId = msgGroupId;
    }

    public long getMsgGroupId() {
        return msgGroupId;
    }

    public void setMsgGroupHead(String msgGroupHead) {
        this.msgGroupHead = msgGroupHead;
    }

    public void setMsgGroupName(String msgGroupName) {
        this.msgGroupName = msgGroupName;
    }

    public String getMsgGroupHead() {
        return msgGroupHead;
    }

    public String getMsgGroupName() {
        return msgGroupName;
    }

    /**
     * Only a positive group ID marks a group message; the default 0 means one-to-one.
     */
    public boolean isGroup() {
        return msgGroupId > 0;
    }
    @JSONField(ordinal = 16)
    private long msgGroupId;

    @JSONField(ordinal = 17)
    private String msgGroupName;                //群名

    @JSONField(ordinal = 18)
    private String msgGroupHead;                //群头像

    /**
     * Holds a JSON string that the chat adapter parses as a product card or a user business card,
     * depending on the item type.
     */
    @JSONField(ordinal = 22)
    private String msgTargetInfo;
    public void setMsgTargetInfo(String msgTargetInfo) {
        this.msgTargetInfo = msgTargetInfo;
    }

    public String getMsgTargetInfo() {
        return msgTargetInfo;
    }
}
