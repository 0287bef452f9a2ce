/*
 * Callbacks a search screen receives: one page of results, or an error message.
 */
package com.valvinia.activity.search.presenter;

import com.valvinia.bean.SearchInfo;

import java.util.List;

public interface ISearchView {
    void onGetResultSuccess(List<SearchInfo> infoList, int limitNum);

    void onNetworkError(String errorMsg);
}
