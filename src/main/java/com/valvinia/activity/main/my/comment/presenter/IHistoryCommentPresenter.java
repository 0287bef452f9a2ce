/*
 * Operations a comment-history screen calls on its presenter: a busy check, a paged list load and
 * a status update.
 */
package com.valvinia.activity.main.my.comment.presenter;

public interface IHistoryCommentPresenter {

    boolean isGettingData();

    void doGetHistoryCommentList(int userId,int currentPageNum);

    void doAddUpdateHistoryCommentStatus(int commentId,int commentStatus, int position);
}
