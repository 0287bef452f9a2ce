package com.valvinia.activity.search.topic.presenter;

/**
 * 话题搜索的逻辑控制接口
 */
public interface ITopicSearchPresenter {

    //是否正在获取数据
    boolean isGettingData();

    /**
     * 获取话题或者搜索结果
     * @param keyWord
     * @param requNum
     * @param requestType
     */
    void doGetSearchInfoList(String keyWord,int requNum,int requestType);

    //添加一个话题或者关键字
    void doAddOneTopicInfo(String keyword,int requestType);

}
