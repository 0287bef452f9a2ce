/*
 * Declares the single WeChat login call that a presenter must implement.
 */
package com.valvinia.activity.account.login.weichat.presenter;

public interface ILoginByWXPresenter {
    void doLogin(boolean isExistPhoneNumber,String wxId, String userName, int userSex, String userWXHeadImg, String unionid);
}
