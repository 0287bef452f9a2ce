/*
 * Describes the other side of a chat and can be passed between Android components as a Parcelable.
 * That side is either a single user (name, avatar, account, gender) or a group (id, name, avatar),
 * and targetIsGroup tells which. writeToParcel and CREATOR write and read all eight fields in one
 * fixed order, and CREATOR rebuilds the object through the empty constructor and the setters.
 * getTargetUserAccount gives one account string for both kinds, falling back to the group id for
 * groups.
 */
package com.valvinia.activity.mi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MiChatInfo implements Parcelable {
    private String targetUserName;
    private String targetUserHead;
    private String targetUserAccount;
    private boolean targetUserIsMale;
    private long targetGroupId;
    private String targetGroupName;
    private String targetGroupHead;
    private boolean targetIsGroup;

    public MiChatInfo(){

    }

    /**
     * User target: the group fields keep their defaults (null name and head, id 0).
     */
    public MiChatInfo(String targetUserName, String targetUserHead, String targetUserAccount, boolean targetUserIsMale) {
        this.targetUserName = targetUserName;
        this.targetUserHead = targetUserHead;
        this.targetUserAccount = targetUserAccount;
        this.targetUserIsMale = targetUserIsMale;
        this.targetIsGroup = false;

    }

    /**
     * Group target: the user fields stay null and targetUserIsMale stays false.
     */
    public MiChatInfo(long targetGroupId, String targetGroupName, String targetGroupHead) {
        this.targetGroupId = targetGroupId;
        this.targetGroupName = targetGroupName;
        this.targetGroupHead = targetGroupHead;
        this.targetIsGroup = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in createFromParcel field for field. Swapping
     * two strings would silently put, say, the group name into the user name. Booleans are written
     * as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetGroupName);
        dest.writeString(targetGroupHead);
        dest.writeString(targetUserName);
        dest.writeString(targetUserHead);
        dest.writeString(targetUserAccount);
        dest.writeInt(targetUserIsMale?1:0);
        dest.writeInt(targetIsGroup?1:0);
        dest.writeLong(targetGroupId);
    }

    public static final Creator<MiChatInfo> CREATOR = new Creator<MiChatInfo>() {
        @Override
        public MiChatInfo createFromParcel(Parcel source) {
            MiChatInfo m = new MiChatInfo();
            m.setTargetGroupName(source.readString());
            m.setTargetGroupHead(source.readString());
            m.setTargetUserName(source.readString());
            m.setTargetUserHead(source.readString());
            m.setTargetUserAccount(source.readString());
            // Any int other than 1 reads back as false.
            m.setTargetUserIsMale((source.readInt()==1)?true:false);
            m.setTargetIsGroup((source.readInt()==1)?true:false);
            m.setTargetGroupId(source.readLong());
            return m;
        }

        @Override
        public MiChatInfo[] newArray(int size) {
            return new MiChatInfo[size];
        }
    };

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getTargetUserHead() {
        return targetUserHead;
    }

    /**
     * For a group the account is the group id as text, so id 1024 gives "1024" and callers can key
     * both kinds of chat by one string. For a user it is the stored account, which is null if it
     * was never set.
     */
    public String getTargetUserAccount() {
        if(isTargetIsGroup()){
            return ""+getTargetGroupId();
        }
        return targetUserAccount;
    }

    public boolean isTargetUserIsMale() {
        return targetUserIsMale;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public void setTargetUserHead(String targetUserHead) {
        this.targetUserHead = targetUserHead;
    }

    public void setTargetUserAccount(String targetUserAccount) {
        this.targetUserAccount = targetUserAccount;
    }

    public void setTargetUserIsMale(boolean targetUserIsMale) {
        this.targetUserIsMale = targetUserIsMale;
    }

    public void setTargetGroupId(long targetGroupId) {
        this.targetGroupId = targetGroupId;
    }

    public void setTargetIsGroup(boolean targetIsGroup) {
        this.targetIsGroup = targetIsGroup;
    }

    public void setTargetGroupName(String targetGroupName) {
        this.targetGroupName = targetGroupName;
    }

    public long getTargetGroupId() {
        return targetGroupId;
    }

    public String getTargetGroupName() {
        return targetGroupName;
    }

    public String getTargetGroupHead() {
        return targetGroupHead;
    }

    public void setTargetGroupHead(String targetGroupHead) {
        this.targetGroupHead = targetGroupHead;
    }

    public boolean isTargetIsGroup() {
        return targetIsGroup;
    }
}
