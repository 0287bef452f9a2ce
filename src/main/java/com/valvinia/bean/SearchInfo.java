/*
 * Wraps exactly one search hit for a multi-type search list. searchType is the view type the
 * adapter reads through getItemType, and it tells the list which payload to use: article, product,
 * product comment, user or topic. Nothing here ties searchType to the payload that was set, so the
 * code building each result must keep the two in line.
 */
package com.valvinia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/*
 * 搜索
 * */
public class SearchInfo implements MultiItemEntity {
    private int searchType;
    private ArticleInfo articleInfo;
    private ProductUserInfo productInfo;
    private ProductCommentUserInfo commentProductInfo;

    private UserInfo userInfo;

    private TopicInfo topicInfo;

    /**
     * The adapter picks the row layout from this value. It is 0 until setSearchType is called,
     * because searchType is a primitive int.
     */
    @Override
    public int getItemType() {
        return searchType;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setArticleInfo(ArticleInfo articleInfo) {
        this.articleInfo = articleInfo;
    }

    public void setCommentProductInfo(ProductCommentUserInfo commentProductInfo) {
        this.commentProductInfo = commentProductInfo;
    }

    /**
     * Writes the same productInfo field as setProductInfo. The two setters are interchangeable,
     * and so are their matching getters.
     */
    public void setProductUserInfo(ProductUserInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    public ProductCommentUserInfo getCommentProductInfo() {
        return commentProductInfo;
    }

    public ProductUserInfo getProductUserInfo() {
        return productInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Same target field as setProductUserInfo. Whichever of the two is called last wins.
     */
    public void setProductInfo(ProductUserInfo productInfo) {
        this.productInfo = productInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ProductUserInfo getProductInfo() {
        return productInfo;
    }
}
