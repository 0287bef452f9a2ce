/*
 * Contract for a presenter that starts paged search requests and reports whether one is running.
 */
package com.valvinia.activity.search.presenter;

public interface ISearchPresenter {
    void doGetSearchInfoList(String content , int type , int limit) ;

    boolean isGettingData() ;
}
