package com.valvinia.activity.account.login;

/**
 * 登录
 */
public interface ILoginView {

    //开始登录
    void onTryLording();
    //登录成功
    void onLoginResultSuccess();
    //登录失败
    void onNetworkError(String msg);
    //验证码，通过，选择登录
    void onTryVerifyCode(boolean isOk);

}
