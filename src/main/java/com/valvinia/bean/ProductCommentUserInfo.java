/*
 * Describes one product comment, adding to the inherited ProductUserInfo fields the comment's text
 * and its parent's text, each in a plain and an Html form, plus ids, praise and reply counts,
 * status, type and a Long commentData. The numeric fields are boxed, so an unset value stays null
 * instead of 0. getItemType fixes the list item type at 0 for every comment.
 */
package com.valvinia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

//商品评论用户信息
public class ProductCommentUserInfo extends ProductUserInfo implements MultiItemEntity{
    /**
     * 评论ID commentId
     * 用户ID commentUserId
     * 被评论商品编号commentProductId
     * 评论内容commentContent
     * 被评论人ID commentFatherId
     * 被评论内容commentFatherContent
     * 评论点赞commentPraiseTimes
     * 评论回复commentReplayTimes
     * 审核状态commentStatus
     * 评论类型commentType
     * CommentData commentData
     */
    @Expose(serialize = false, deserialize = false)
    private String commentFatherContent;
    private String commentContent;
    /**
     * The Html fields are independent of the plain ones: setting commentContent leaves
     * commentContentHtml unchanged, so callers fill both.
     */
    private String commentFatherContentHtml;
    private String commentContentHtml;
    /**
     * Boxed Integer and Long values can be null; unboxing one into a primitive, as in int id =
     * getCommentId(), throws NullPointerException when the value was never set.
     */
    private Integer commentId;
    private Integer commentUserId;
    private Integer commentFatherId;
    private Integer commentProductId;
    private Integer commentPraiseTimes;
    private Integer commentReplayTimes;
    private Integer commentStatus;
    private Integer commentType;
    private Long commentData;

    public void setCommentContentHtml(String commentContentHtml) {
        this.commentContentHtml = commentContentHtml;
    }

    public void setCommentFatherContentHtml(String commentFatherContentHtml) {
        this.commentFatherContentHtml = commentFatherContentHtml;
    }

    public String getCommentContentHtml() {
        return commentContentHtml;
    }

    public String getCommentFatherContentHtml() {
        return commentFatherContentHtml;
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

    public Long getCommentData() {
        return commentData;
    }

    public void setCommentData(Long commentData) {
        this.commentData = commentData;
    }

    @Override
    public int getItemType() {
        // Always 0, unlike ProductUserHistoryInfo, which returns its stored productItemType.
        return 0;
    }
}
