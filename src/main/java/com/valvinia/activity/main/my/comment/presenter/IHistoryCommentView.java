/*
 * Callbacks the presenter invokes with a loaded comment page, an error message, or a confirmed
 * status change for one row.
 */
package com.valvinia.activity.main.my.comment.presenter;

import com.valvinia.bean.ProductCommentUserInfo;

import java.util.List;

public interface IHistoryCommentView {

    void onGetResultSuccess(List<ProductCommentUserInfo> commentList, int pageNum);
    void onNetworkError(String msg);
    void onAddUpdateHistoryTypeOK(int commentStatus, int position);
}
