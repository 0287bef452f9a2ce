/*
 * Requests one page of a user's products and reports whether a load is pending.
 */
package com.valvinia.activity.main.detail.userproduct.presenter;

public interface IUserProductPresenter {
    boolean isGettingData();
    void doGetUserProductList(int userId, int pageNum);
}
