/*
 * Contract for requesting pages of a user's articles and checking whether a request is in flight.
 */
package com.valvinia.activity.main.detail.userarticle.presenter;

public interface IUserArticlePresenter {

    public void doGetUserArticleList(int userId, int pageIndex);

    boolean isGettingData();
}
