/*
 * Callbacks through which the presenter hands back one fetched page of articles or an error
 * message.
 */
package com.valvinia.activity.main.detail.userarticle.presenter;

import com.valvinia.bean.ArticleInfo;

import java.util.List;

public interface IUserArticleView {
    void onGetResultSuccess(List<ArticleInfo> dataList, int pageIndex);

    void onNetworkError(String msg);
}
