/*
 * Holds one comment together with the product fields it inherits, so a single object can be filled
 * from JSON and also shown as a row in a multi-type list adapter. Apart from getItemType, the
 * members are plain getters and setters over private fields, with no checks or derived values. The
 * numeric fields are boxed, so a value missing from the source stays null rather than becoming
 * zero. Every instance reports the same item type.
 */
package com.valvinia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

/**
 * 评论bean，评论信息与产品信息合并在一个bean中
 */

public class CommentProductInfo extends ProductInfo implements MultiItemEntity {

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

    public Integer getCommentId() {
        return commentId;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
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

    public Integer getCommentProductId() {
        return commentProductId;
    }

    public void setCommentProductId(Integer commentProductId) {
        this.commentProductId = commentProductId;
    }

    public Integer getCommentPraiseTimes() {
        return commentPraiseTimes;
    }

    public void setCommentPraiseTimes(Integer commentPraiseTimes) {
        this.commentPraiseTimes = commentPraiseTimes;
    }

    public Integer getCommentReplayTimes() {
        return commentReplayTimes;
    }

    public void setCommentReplayTimes(Integer commentReplayTimes) {
        this.commentReplayTimes = commentReplayTimes;
    }

    public Integer getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(Integer commentStatus) {
        this.commentStatus = commentStatus;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    /**
     * Returns the boxed value as stored; unboxing it to long when the comment has no date throws
     * NullPointerException.
     */
    public Long getCommentData() {
        return commentData;
    }

    public void setCommentData(Long commentData) {
        this.commentData = commentData;
    }

    /**
     * 评论内容
     */
    private String commentContent;

    /**
     * 评论id
     */
    private Integer commentId;

    /**
     * 评论人id
     */
    private Integer commentUserId;

    /**
     * 父级评论id
     */
    private Integer commentFatherId;

    /**
     * 评论的产品id
     */
    private Integer commentProductId;

    /**
     * 评论点赞次数
     */
    private Integer commentPraiseTimes;

    /**
     * 评论回复次数
     */
    private Integer commentReplayTimes;

    /**
     * 评论当前状态
     */
    private Integer commentStatus;

    /**
     * 评论类型
     */
    private Integer commentType;

    /**
     * 评论日期
     */
    private Long commentData;

    /**
     * 父级评论内容，不参与序列化和反序列化
     */
    @Expose(serialize = false,deserialize = false)
    private String commentFatherContent;




    /**
     * Always 0, whatever productItemType holds, so an adapter keyed on item type lays out every
     * comment with the same view.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
