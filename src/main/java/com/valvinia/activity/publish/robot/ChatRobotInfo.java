/*
 * Holds one chat message: its type, content, avatar URL and timestamp. getItemType returns the
 * type, so each record chooses its own row layout in the adapter. The manager creates these
 * records, and whole lists of them are stored and read back as JSON.
 */
package com.valvinia.activity.publish.robot;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatRobotInfo implements MultiItemEntity {

    /**
     * Returned by getItemType; only 1 (sent) and 2 (received) have layouts registered in the
     * adapter.
     */
    private int chatRobotType;
    private long chatRobotId;
    private long chatRobotPersonId;
    private String chatRobotContent;
    private String chatRobotAvatar;
    /**
     * Creation time in milliseconds; the manager sets it from System.currentTimeMillis.
     */
    private long chatRobotDate;
    private int chatRobotContentType;
    private boolean chatRobotIsSend;

    /**
     * Leaves the type at 0, which matches no registered layout until setChatRobotType is called.
     */
    public ChatRobotInfo() {
    }

    /**
     * The manager creates messages with this constructor and then sets their content and date.
     */
    public ChatRobotInfo(int chatRobotType, String chatRobotAvatar) {
        this.chatRobotAvatar = chatRobotAvatar;
        this.chatRobotType = chatRobotType;
    }

    /**
     * Lets the multi-item adapter choose the layout for each row from the record itself.
     */
    @Override
    public int getItemType() {
        return chatRobotType;
    }

    public void setChatRobotId(long chatRobotId) {
        this.chatRobotId = chatRobotId;
    }

    public void setChatRobotPersonId(long chatRobotPersonId) {
        this.chatRobotPersonId = chatRobotPersonId;
    }

    public void setChatRobotAvatar(String chatRobotAvatar) {
        this.chatRobotAvatar = chatRobotAvatar;
    }

    public void setChatRobotContent(String chatRobotContent) {
        this.chatRobotContent = chatRobotContent;
    }

    public void setChatRobotDate(long chatRobotDate) {
        this.chatRobotDate = chatRobotDate;
    }

    public void setChatRobotType(int chatRobotType) {
        this.chatRobotType = chatRobotType;
    }

    public void setChatRobotContentType(int chatRobotContentType) {
        this.chatRobotContentType = chatRobotContentType;
    }

    public void setChatRobotIsSend(boolean chatRobotIsSend) {
        this.chatRobotIsSend = chatRobotIsSend;
    }

    public long getChatRobotId() {
        return chatRobotId;
    }

    public long getChatRobotPersonId() {
        return chatRobotPersonId;
    }

    public String getChatRobotAvatar() {
        return chatRobotAvatar;
    }

    public String getChatRobotContent() {
        return chatRobotContent;
    }

    public long getChatRobotDate() {
        return chatRobotDate;
    }

    public int getChatRobotType() {
        return chatRobotType;
    }

    public int getChatRobotContentType() {
        return chatRobotContentType;
    }

    public boolean isChatRobotIsSend() {
        return chatRobotIsSend;
    }
}
