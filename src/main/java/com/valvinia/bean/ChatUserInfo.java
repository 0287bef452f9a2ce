/*
 * Chat user profile stored as plain fields, with a getter and a setter for each: 5 int fields and
 * 14 String fields. It has no serialization code, no equals or toString, and no validation. Two
 * instances are therefore equal only by reference, and any value, null included, is stored as
 * given. Birthday, creation time and modification time are kept as strings and never parsed.
 */
package com.valvinia.bean;

public class ChatUserInfo {
    /**
     * Two separate ints. Nothing in this class ties chatUserId to chatUserLoginId.
     */
    private int chatUserId;//用户ID
    private int chatUserLoginId;//用户登录账号ID
    private String chatUserUserName;//用户账号
    /**
     * Held as a plain String and returned unchanged by getChatUserPassword. No hashing or masking
     * happens in this class.
     */
    private String chatUserPassword;//用户密码
    private String chatUserAvatar;//用户头像
    private String chatUserNickName;//用户昵称
    /**
     * Stored as a String, so no date format is enforced.
     */
    private String chatUserBirthday;//用户生日
    private String chatUserGender;//用户性别
    private String chatUserSignature;//用户个性签名
    private String chatUserRegion;//用户所在地区
    private String chatUserAddress;//用户通讯地址
    /**
     * Creation and modification times are strings too. Setting one never touches the other.
     */
    private String chatUserCtime;//用户创建时间
    private String chatUserMtime;//用户修改时间
    /**
     * One free-form string; any structure inside it is up to the caller.
     */
    private String chatUserExtras;//其他扩展信息
    /**
     * These three int codes have no named constants or range check in this class, and each is 0
     * until set.
     */
    private int chatUserClientType;//客户端来源类型
    private int chatUserType;//用户用途
    private int chatUserStatus;//在线状态
    private String chatUserOther1;//预留字段1
    private String chatUserOther2;//预留字段2

    public int getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(int chatUserId) {
        this.chatUserId = chatUserId;
    }

    public int getChatUserLoginId() {
        return chatUserLoginId;
    }

    public void setChatUserLoginId(int chatUserLoginId) {
        this.chatUserLoginId = chatUserLoginId;
    }

    public String getChatUserUserName() {
        return chatUserUserName;
    }

    public void setChatUserUserName(String chatUserUserName) {
        this.chatUserUserName = chatUserUserName;
    }

    public String getChatUserPassword() {
        return chatUserPassword;
    }

    /**
     * Stores the argument exactly as passed, null included.
     */
    public void setChatUserPassword(String chatUserPassword) {
        this.chatUserPassword = chatUserPassword;
    }

    public String getChatUserAvatar() {
        return chatUserAvatar;
    }

    public void setChatUserAvatar(String chatUserAvatar) {
        this.chatUserAvatar = chatUserAvatar;
    }

    public String getChatUserNickName() {
        return chatUserNickName;
    }

    public void setChatUserNickName(String chatUserNickName) {
        this.chatUserNickName = chatUserNickName;
    }

    public String getChatUserBirthday() {
        return chatUserBirthday;
    }

    public void setChatUserBirthday(String chatUserBirthday) {
        this.chatUserBirthday = chatUserBirthday;
    }

    public String getChatUserGender() {
        return chatUserGender;
    }

    public void setChatUserGender(String chatUserGender) {
        this.chatUserGender = chatUserGender;
    }

    public String getChatUserSignature() {
        return chatUserSignature;
    }

    public void setChatUserSignature(String chatUserSignature) {
        this.chatUserSignature = chatUserSignature;
    }

    public String getChatUserRegion() {
        return chatUserRegion;
    }

    public void setChatUserRegion(String chatUserRegion) {
        this.chatUserRegion = chatUserRegion;
    }

    public String getChatUserAddress() {
        return chatUserAddress;
    }

    public void setChatUserAddress(String chatUserAddress) {
        this.chatUserAddress = chatUserAddress;
    }

    public String getChatUserCtime() {
        return chatUserCtime;
    }

    /**
     * Does not update chatUserMtime; callers must set that field themselves.
     */
    public void setChatUserCtime(String chatUserCtime) {
        this.chatUserCtime = chatUserCtime;
    }

    public String getChatUserMtime() {
        return chatUserMtime;
    }

    public void setChatUserMtime(String chatUserMtime) {
        this.chatUserMtime = chatUserMtime;
    }

    public String getChatUserExtras() {
        return chatUserExtras;
    }

    public void setChatUserExtras(String chatUserExtras) {
        this.chatUserExtras = chatUserExtras;
    }

    public int getChatUserClientType() {
        return chatUserClientType;
    }

    /**
     * Accepts any int, because the class defines no valid values.
     */
    public void setChatUserClientType(int chatUserClientType) {
        this.chatUserClientType = chatUserClientType;
    }

    public int getChatUserType() {
        return chatUserType;
    }

    public void setChatUserType(int chatUserType) {
        this.chatUserType = chatUserType;
    }

    public int getChatUserStatus() {
        return chatUserStatus;
    }

    /**
     * Status changes only through this setter. Nothing here tracks online state by itself.
     */
    public void setChatUserStatus(int chatUserStatus) {
        this.chatUserStatus = chatUserStatus;
    }

    public String getChatUserOther1() {
        return chatUserOther1;
    }

    public void setChatUserOther1(String chatUserOther1) {
        this.chatUserOther1 = chatUserOther1;
    }

    public String getChatUserOther2() {
        return chatUserOther2;
    }

    /**
     * Like chatUserOther1, this is a spare string with no logic attached.
     */
    public void setChatUserOther2(String chatUserOther2) {
        this.chatUserOther2 = chatUserOther2;
    }

}
