/*
 * Holds one topic: identity, creator, texts and images, counters, parent link, follow state and an
 * activity score. It can be shown in a multi-type list and passed between Android components.
 * getItemType returns searchType, which the caller sets to pick the list layout. Parceling writes
 * and reads 29 values in one fixed order that differs from the declaration order. topicOther1,
 * topicOther2 and searchType are left out of the parcel, so a rebuilt copy has them as null or 0.
 * The boxed follow status, activity level and creation date must be non-null before writeToParcel,
 * or unboxing fails.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TopicInfo implements Parcelable,MultiItemEntity {

    /*
     * 话题Id
     * */
    private int topicId;

    /*
     * 话题点评书籍Id
     * */
    private int topicPointBookId;

    /*
     * 话题名称
     * */
    private String topicName;

    /*
     * 话题状态
     * */
    private int topicStatus;

    /*
     * 话题类别
     * */
    private int topicType;

    /*
     * 话题展示类型
     * */
    private int topicShowType;

    /*
     * 话题创建者Id
     * */
    private int topicCreateUserId;

    /*
     * 话题创建者昵称
     * */
    private String topicCreateUserName;

    /*
     * 话题创建者头像
     * */
    private String topicCreateUserHeadImage;

    /*
     * 话题关键词
     * */
    private String topicKeyWord;

    /*
     * 话题简介
     * */
    private String topicIntroduce;

    /*
     * 话题链接
     * */
    private String topicUrl;

    /*
     * 话题内容
     * */
    private String topicContent;

    /*
     * 话题创建日期
     * */
    private Long topicCreateDate;

    /*
     * 话题口令
     * */
    private String topicPassword;

    /*
     * 话题顶部头像
     * */
    private String topicTopHeadImage;

    /*
     * 话题顶部背景
     * */
    private String topicTopBgImage;

    /*
     * 话题阅读量
     * */
    private int topicReadTimes;

    /*
     * 话题权限
     * */
    private int topicPermissions;

    /*
     * 话题商品数量
     * */
    private int topicProductNum;

    /*
     * 话题帖子数量
     * */
    private int topicArticleNum;

    /*
     * 话题音乐数量
     * */
    private int topicMusicNum;

    /*
     * 话题点赞数量
     * */
    private int topicLikeNum;

    /*
     * 话题评论数量
     * */
    private int topicCommentNum;

    /*
     * 话题动态指数
     * */
    private Double topicActiveLevel;

    /*
     * 子话题数量
     * */
    private int topicSonNum;

    /*
     * 话题关注人数
     * */
    private int topicStudentNum;

    /*
     * 父话题Id
     * */
    private int topicFatherId;

    /*
     * 是否关注
     * */
    private Integer topicFollowStatus;

    /*
     * 其他1
     * */
    private String topicOther1;

    /*
     * 其他2
     * */
    private String topicOther2;

    /*
     * 搜索类型
     * */
    private int searchType;

    /**
     * Returns the caller-set searchType rather than anything derived from the topic itself.
     * Because searchType is not parceled, a topic received through a parcel reports 0 here until
     * setSearchType is called again.
     */
    @Override
    public int getItemType() {
        return searchType;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match createFromParcel step for step, and it does not follow the
     * declaration order. For example, topicCreateUserId comes before topicShowType here. If only
     * one side were reordered, a creator id of 42 and a show type of 1 would come back swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topicId);
        dest.writeInt(topicPointBookId);
        dest.writeInt(topicStatus);
        dest.writeInt(topicType);
        dest.writeInt(topicCreateUserId);
        dest.writeInt(topicShowType);
        dest.writeString(topicName);
        dest.writeString(topicCreateUserName);
        dest.writeString(topicCreateUserHeadImage);
        dest.writeString(topicKeyWord);
        dest.writeString(topicIntroduce);
        dest.writeString(topicUrl);
        dest.writeString(topicContent);
        dest.writeString(topicPassword);
        // The background image is written before the top head image, the reverse of their
        // declaration order. createFromParcel reads them in this same order.
        dest.writeString(topicTopBgImage);
        dest.writeString(topicTopHeadImage);
        dest.writeInt(topicReadTimes);
        dest.writeInt(topicPermissions);
        dest.writeInt(topicProductNum);
        dest.writeInt(topicArticleNum);
        dest.writeInt(topicMusicNum);
        dest.writeInt(topicLikeNum);
        dest.writeInt(topicCommentNum);
        dest.writeInt(topicSonNum);
        dest.writeInt(topicStudentNum);
        dest.writeInt(topicFatherId);
        // topicFollowStatus is an Integer that writeInt unboxes, so a null follow status throws
        // NullPointerException here.
        dest.writeInt(topicFollowStatus);
        // topicActiveLevel and topicCreateDate are also boxed and unboxed on write, so both must
        // be set before parceling. A fresh TopicInfo has them as null.
        dest.writeDouble(topicActiveLevel);
        dest.writeLong(topicCreateDate);
    }

    /**
     * Rebuilds a topic through its public setters, reading values in the writeToParcel order.
     * topicOther1, topicOther2 and searchType are never read, so they keep their defaults: null,
     * null and 0.
     */
    public static final Creator<TopicInfo> CREATOR=new Creator<TopicInfo>(){

        @Override
        public TopicInfo createFromParcel(Parcel source) {
            TopicInfo topicInfo = new TopicInfo();
            topicInfo.setTopicId(source.readInt());
            topicInfo.setTopicPointBookId(source.readInt());
            topicInfo.setTopicStatus(source.readInt());
            topicInfo.setTopicType(source.readInt());
            topicInfo.setTopicCreateUserId(source.readInt());
            topicInfo.setTopicShowType(source.readInt());
            topicInfo.setTopicName(source.readString());
            topicInfo.setTopicCreateUserName(source.readString());
            topicInfo.setTopicCreateUserHeadImage(source.readString());
            topicInfo.setTopicKeyWord(source.readString());
            topicInfo.setTopicIntroduce(source.readString());
            topicInfo.setTopicUrl(source.readString());
            topicInfo.setTopicContent(source.readString());
            topicInfo.setTopicPassword(source.readString());
            topicInfo.setTopicTopBgImage(source.readString());
            topicInfo.setTopicTopHeadImage(source.readString());
            topicInfo.setTopicReadTimes(source.readInt());
            topicInfo.setTopicPermissions(source.readInt());
            topicInfo.setTopicProductNum(source.readInt());
            topicInfo.setTopicArticleNum(source.readInt());
            topicInfo.setTopicMusicNum(source.readInt());
            topicInfo.setTopicLikeNum(source.readInt());
            topicInfo.setTopicCommentNum(source.readInt());
            topicInfo.setTopicSonNum(source.readInt());
            topicInfo.setTopicStudentNum(source.readInt());
            topicInfo.setTopicFatherId(source.readInt());
            // readInt is autoboxed into the Integer setter, so after unparceling the follow status
            // is always non-null, even if the sender treated null as meaning unknown.
            topicInfo.setTopicFollowStatus(source.readInt());
            // The double and long are autoboxed into Double and Long, so a rebuilt topic always
            // has a non-null activity level and creation date.
            topicInfo.setTopicActiveLevel(source.readDouble());
            topicInfo.setTopicCreateDate(source.readLong());
            return topicInfo;
        }

        @Override
        public TopicInfo[] newArray(int size) {
            // Fresh array of nulls of the requested size, filled in by the parcel framework.
            return new TopicInfo[size];
        }

    };

    /**
     * Boxed, so unlike the int counters it can hold null to mean not set. It must still be
     * non-null when writeToParcel runs.
     */
    public void setTopicFollowStatus(Integer topicFollowStatus) {
        this.topicFollowStatus = topicFollowStatus;
    }

    public void setTopicPointBookId(int topicPointBookId) {
        this.topicPointBookId = topicPointBookId;
    }

    public int getTopicPointBookId() {
        return topicPointBookId;
    }

    public Integer getTopicFollowStatus() {
        return topicFollowStatus;
    }

    public String getTopicTopHeadImage() {
        return topicTopHeadImage;
    }

    public void setTopicTopHeadImage(String topicTopHeadImage) {
        this.topicTopHeadImage = topicTopHeadImage;
    }

    public int getSearchType() {
        return searchType;
    }

    /**
     * Set by the code building a list, not by parceling, to choose what getItemType returns.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getTopicStatus() {
        return topicStatus;
    }

    public void setTopicStatus(int topicStatus) {
        this.topicStatus = topicStatus;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public int getTopicShowType() {
        return topicShowType;
    }

    public void setTopicShowType(int topicShowType) {
        this.topicShowType = topicShowType;
    }

    public int getTopicCreateUserId() {
        return topicCreateUserId;
    }

    public void setTopicCreateUserId(int topicCreateUserId) {
        this.topicCreateUserId = topicCreateUserId;
    }

    public String getTopicCreateUserName() {
        return topicCreateUserName;
    }

    public void setTopicCreateUserName(String topicCreateUserName) {
        this.topicCreateUserName = topicCreateUserName;
    }

    public String getTopicCreateUserHeadImage() {
        return topicCreateUserHeadImage;
    }

    public void setTopicCreateUserHeadImage(String topicCreateUserHeadImage) {
        this.topicCreateUserHeadImage = topicCreateUserHeadImage;
    }

    public String getTopicKeyWord() {
        return topicKeyWord;
    }

    public void setTopicKeyWord(String topicKeyWord) {
        this.topicKeyWord = topicKeyWord;
    }

    public String getTopicIntroduce() {
        return topicIntroduce;
    }

    public void setTopicIntroduce(String topicIntroduce) {
        this.topicIntroduce = topicIntroduce;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicPassword() {
        return topicPassword;
    }

    public void setTopicPassword(String topicPassword) {
        this.topicPassword = topicPassword;
    }

    public int getTopicReadTimes() {
        return topicReadTimes;
    }

    public void setTopicReadTimes(int topicReadTimes) {
        this.topicReadTimes = topicReadTimes;
    }

    public int getTopicPermissions() {
        return topicPermissions;
    }

    public void setTopicPermissions(int topicPermissions) {
        this.topicPermissions = topicPermissions;
    }

    public int getTopicProductNum() {
        return topicProductNum;
    }

    public void setTopicProductNum(int topicProductNum) {
        this.topicProductNum = topicProductNum;
    }

    public int getTopicArticleNum() {
        return topicArticleNum;
    }

    public void setTopicArticleNum(int topicArticleNum) {
        this.topicArticleNum = topicArticleNum;
    }

    public int getTopicMusicNum() {
        return topicMusicNum;
    }

    public void setTopicMusicNum(int topicMusicNum) {
        this.topicMusicNum = topicMusicNum;
    }

    public int getTopicLikeNum() {
        return topicLikeNum;
    }

    public void setTopicLikeNum(int topicLikeNum) {
        this.topicLikeNum = topicLikeNum;
    }

    public int getTopicCommentNum() {
        return topicCommentNum;
    }

    public void setTopicCommentNum(int topicCommentNum) {
        this.topicCommentNum = topicCommentNum;
    }

    public int getTopicSonNum() {
        return topicSonNum;
    }

    public void setTopicSonNum(int topicSonNum) {
        this.topicSonNum = topicSonNum;
    }

    public int getTopicStudentNum() {
        return topicStudentNum;
    }

    public void setTopicStudentNum(int topicStudentNum) {
        this.topicStudentNum = topicStudentNum;
    }

    /**
     * May return null on an instance that was never given a level, since the field is a boxed
     * Double.
     */
    public Double getTopicActiveLevel() {
        return topicActiveLevel;
    }

    public void setTopicActiveLevel(Double topicActiveLevel) {
        this.topicActiveLevel = topicActiveLevel;
    }

    public int getTopicFatherId() {
        return topicFatherId;
    }

    public void setTopicFatherId(int topicFatherId) {
        this.topicFatherId = topicFatherId;
    }

    public String getTopicTopBgImage() {
        return topicTopBgImage;
    }

    public void setTopicTopBgImage(String topicTopBgImage) {
        this.topicTopBgImage = topicTopBgImage;
    }

    /**
     * Boxed Long, so it is null until set and callers that unbox it must check for that first.
     */
    public Long getTopicCreateDate() {
        return topicCreateDate;
    }

    public void setTopicCreateDate(Long topicCreateDate) {
        this.topicCreateDate = topicCreateDate;
    }

    public String getTopicOther1() {
        return topicOther1;
    }

    public void setTopicOther1(String topicOther1) {
        this.topicOther1 = topicOther1;
    }

    public String getTopicOther2() {
        return topicOther2;
    }

    public void setTopicOther2(String topicOther2) {
        this.topicOther2 = topicOther2;
    }

}
