/*
 * Callbacks a screen implements to receive an article's product pages, its article info, or an
 * error message.
 */
package com.valvinia.activity.play.articleproduct.presenter;

import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.ProductUserInfo;

import java.util.List;

public interface IArticleProductView {
    void onNetworkError(String info);

    void onGetResultSuccess(List<ProductUserInfo> productInfoList, int pageNum);

    void onGetArticleSuccess(ArticleInfo articleInfo);
}
