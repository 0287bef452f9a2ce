/*
 * Contract through which a password login screen submits its phone number and password.
 */
package com.valvinia.activity.account.login.password.presenter;

public interface ILoginByPwdPresenter {
    void doLogin(String phone,String pwd);//登录业务
}
