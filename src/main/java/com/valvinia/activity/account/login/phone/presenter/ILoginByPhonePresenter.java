/*
 * Contract for SMS login: requesting a code, checking it, and logging in with it.
 */
package com.valvinia.activity.account.login.phone.presenter;

public interface ILoginByPhonePresenter {
    void doLogin(String phone,String verify);//登录业务
    void sendSms(String zone,String phone);//登录发送验证码
    void verifySms(String zone,String phone,String code);//登录检查验证码
}
