/*
 * Callback interface through which a search presenter delivers either an error tip or one page of
 * search results.
 */
package com.valvinia.activity.search.gloable.presenter;

import com.valvinia.bean.SearchInfo;

import java.util.List;

public interface ISearchView {

    /**
     * 显示网络相关提示
     * @param tip
     */
    void    onNetworkError(String tip);


    /**
     * 热门关键字，智能提示
     * @param list
     */
    void    onGetResultSuccess(List<SearchInfo> list, int pageNum);

}
