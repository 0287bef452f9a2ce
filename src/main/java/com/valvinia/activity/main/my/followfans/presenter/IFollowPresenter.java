/*
 * Contract a follow-list view uses to load pages, query the loading state and change a follow
 * status.
 */
package com.valvinia.activity.main.my.followfans.presenter;

/**
 * 业务接口
 */
public interface IFollowPresenter {
    boolean isGettingData();

    /**
     * 按pageNum分页获取关注列表
     *
     * @param pageNum  --页数
     */
    void doGetFollowList(int id, int fansType, int pageNum);

    void doUpdateFollowStatus(int fansStatus, int fansFromUserId, int fansToUserId, int position);

}
