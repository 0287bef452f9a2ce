/*
 * Carries one comment and its author for a multi-item list, and passes it between Android
 * components as a Parcelable. getItemType hands itemType to the list adapter so it can pick a
 * layout. writeToParcel and CREATOR move a fixed subset of fields in a fixed order.
 * initCheckedStatusToInfo and setCheckedStatusToInfo keep isChecked in step with a persisted flag
 * keyed by commentId plus userName. The remaining members are plain getters and setters.
 */
package com.valvinia.activity.play.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;

public class UserCommentInfo implements MultiItemEntity, Parcelable {


    /**
     * View type reported to the multi-item adapter. Every new instance starts at 1 until
     * setItemType changes it, and the value is not parceled, so an unparceled copy is back to 1.
     */
    public int itemType = 1;



    private Integer id;// 主键id
    private Integer commentId;               // 评论id

    private String userName;                // 作者名称
    private String userPhone;               // 创作者电话
    private String userToken;               // 用户token
    private String userRealName;            // 用户实名
    private String userHeadImage;           // 头像地址
    private String userWxId;                // 创作者微信id
    private String userIntegral;            // 用户积分
    private Integer userSex;                   // 用户性别
    private Integer userLevel;                 // 用户等级
    private Integer userType;                 // 用户类型
    private String userAge;                 // 用户年龄
    private String userSign;                // 用户简介
    private String commentContent;          // 评论内容
    private String commentContentHtml;      // 评论内容
    private Integer commentUserId;            // 评论的用户id
    private Integer commentFatherId;          // 评论的父级id
    private Integer commentReplayTimes;       // 本评论下 被回复的数量
    private Integer commentType;             // 评论类型
    private Long commentData;
    private Integer commentNewsId;            // 图文id
    /**
     * Primitive, so it reads 0 when never set, unlike the boxed counters around it, which read
     * null.
     */
    private int commentPraiseTimes;             // 点赞次数
    private String commentFatherContent;    // 父级内容
    private String commentFatherContentHtml;
    /**
     * Selection flag; it is mirrored to persistent storage only through setCheckedStatusToInfo.
     */
    private boolean isChecked;


    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    /**
     * Fields stay null, or 0 and false for the primitives, until set. CREATOR relies on this
     * no-argument constructor and then fills the fields directly.
     */
    public UserCommentInfo() {
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Writes only id, the comment ids and counts, a few author fields, the content strings, the
     * checked flag and commentData. userToken, userRealName, userSex, commentUserId,
     * commentNewsId, commentType and the other unlisted fields are not sent and come back null.
     * The boxed id, commentId, commentReplayTimes, commentFatherId and commentData are unboxed
     * here, so each must be non-null before parceling, or a NullPointerException is thrown.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.commentId);
        dest.writeInt(this.commentReplayTimes);
        dest.writeString(this.userName);
        dest.writeString(this.userPhone);
        dest.writeString(this.userHeadImage);
        dest.writeString(this.userIntegral);
        dest.writeInt(this.commentFatherId);
        dest.writeInt(this.commentPraiseTimes);
        // The flag travels as 1 or 0 and is decoded on the other side by comparing with 1.
        dest.writeInt(this.isChecked ? 1 : 0);
        dest.writeString(this.commentContent);
        dest.writeString(this.commentContentHtml);
        dest.writeString(this.commentFatherContent);
        dest.writeString(this.commentFatherContentHtml);
        dest.writeLong(this.commentData);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on one side without the other shifts every later read onto the wrong
     * value.
     */
    public static final Creator<UserCommentInfo> CREATOR = new Creator<UserCommentInfo>() {
        public UserCommentInfo createFromParcel(Parcel source) {
            UserCommentInfo commentInfo = new UserCommentInfo();
            commentInfo.id = source.readInt();
            commentInfo.commentId = source.readInt();
            commentInfo.commentReplayTimes = source.readInt();
            commentInfo.userName = source.readString();
            commentInfo.userPhone = source.readString();
            commentInfo.userHeadImage = source.readString();
            commentInfo.userIntegral = source.readString();
            commentInfo.commentFatherId = source.readInt();
            commentInfo.commentPraiseTimes = source.readInt();
            commentInfo.isChecked = source.readInt() == 1;
            commentInfo.commentContent = source.readString();
            commentInfo.commentContentHtml = source.readString();
            commentInfo.commentFatherContent = source.readString();
            commentInfo.commentFatherContentHtml = source.readString();
            commentInfo.commentData = source.readLong();

            return commentInfo;
        }

        public UserCommentInfo[] newArray(int size) {
            return new UserCommentInfo[size];
        }
    };


    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }


    /**
     * Restores isChecked from the persisted flag and defaults to false when nothing was saved. The
     * key is the string concatenation of commentId and userName, so commentId 42 and userName
     * "amy" give "42amy"; a null part appears as "null" in the key.
     */
    public void initCheckedStatusToInfo() {
        LogUtils.e("UserCommentInfo", "initCheckedStatusToInfo");
        isChecked = PersistTool.getBoolean(commentId + userName, false);

    }

    /**
     * Persists first and then updates the field. A later initCheckedStatusToInfo on any instance
     * with the same commentId and userName therefore sees this value.
     */
    public void setCheckedStatusToInfo(boolean isCheck) {
        PersistTool.saveBoolean(commentId + userName, isCheck);
        isChecked = isCheck;
    }


    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentFatherContent() {
        return commentFatherContent;
    }

    public void setCommentFatherContent(String commentFatherContent) {
        this.commentFatherContent = commentFatherContent;
    }

    public Integer getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(Integer commentUserId) {
        this.commentUserId = commentUserId;
    }

    public Integer getCommentFatherId() {
        return commentFatherId;
    }

    public void setCommentFatherId(Integer commentFatherId) {
        this.commentFatherId = commentFatherId;
    }

    public Integer getCommentNewsId() {
        return commentNewsId;
    }

    public void setCommentNewsId(Integer commentNewsId) {
        this.commentNewsId = commentNewsId;
    }

    public int getCommentPraiseTimes() {
        return commentPraiseTimes;
    }

    public void setCommentPraiseTimes(int commentPraiseTimes) {
        this.commentPraiseTimes = commentPraiseTimes;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public Integer getCommentId() {
        return commentId;
    }

    public Integer getCommentReplayTimes() {
        return commentReplayTimes;
    }

    public void setCommentReplayTimes(Integer commentReplayTimes) {
        this.commentReplayTimes = commentReplayTimes;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public Long getCommentData() {
        return commentData;
    }

    public void setCommentData(Long commentData) {
        this.commentData = commentData;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public String getUserWxId() {
        return userWxId;
    }

    public void setUserWxId(String userWxId) {
        this.userWxId = userWxId;
    }

    public String getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(String userIntegral) {
        this.userIntegral = userIntegral;
    }

    public Integer getUserSex() {
        return userSex;
    }

    public void setUserSex(Integer userSex) {
        this.userSex = userSex;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public void setCommentContentHtml(String commentContentHtml) {
        this.commentContentHtml = commentContentHtml;
    }

    public String getCommentFatherContentHtml() {
        return commentFatherContentHtml;
    }

    public String getCommentContentHtml() {
        return commentContentHtml;
    }

    public void setCommentFatherContentHtml(String commentFatherContentHtml) {
        this.commentFatherContentHtml = commentFatherContentHtml;
    }


}
