/*
 * Presenter contract: page through an article's linked products and report load state.
 */
package com.valvinia.activity.play.articleproduct.presenter;

public interface IArticleProductPresenter {
    //获取文章关联商品列表
    void doGetProductInfoList(int ArticleId,int pageNum,boolean listNoNeedRank);

    boolean isGettingData();
}
