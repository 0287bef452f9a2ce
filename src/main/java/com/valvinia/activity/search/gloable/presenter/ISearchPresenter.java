package com.valvinia.activity.search.gloable.presenter;

/**
 * Paged keyword search. Results and errors come back through ISearchView.
 */
public interface ISearchPresenter {


    // 是否正在获得数据
    boolean isGettingData();

    /**
     * 获得热门关键字列表  需要分页处理
     * @param keyWord
     * @param pageNum
     * @param pageSize
     * @param searchType
     */
    void  doGetSearchInfoList(String keyWord, int pageNum,int pageSize, int searchType);


}
