/*
 * Contract the topic search presenter uses to deliver a result page, a network or server error
 * message, or a newly added topic.
 */
package com.valvinia.activity.search.topic.presenter;

import com.valvinia.bean.TopicInfo;

import java.util.List;

public interface ITopicSearchView {

    void onGetResultSuccess(List<TopicInfo> list,int pageNum, String keyWord);
    void onNetworkError(String error);

    /**
     * 获取添加一个话题数据成功
     * @param topicInfo
     */
   void onGetAddTopicInfoSuccess(TopicInfo topicInfo);
}
