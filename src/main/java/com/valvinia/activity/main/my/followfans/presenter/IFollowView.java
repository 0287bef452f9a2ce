/*
 * Callbacks a presenter uses to deliver list pages, follow-status changes and error messages to
 * the screen.
 */
package com.valvinia.activity.main.my.followfans.presenter;

import com.valvinia.bean.FansUserInfo;

import java.util.List;

/**
 * 视图接口
 */
public interface IFollowView {
    void onGetResultSuccess(List<FansUserInfo> list, int pageNum);

    void onUpdateStatusSuccess(int fansStatus, int position);

    void onNetworkError(String message);
}
