package com.valvinia.wxapi;

/**
 * The WeChat user after sign-in (the fields of WeChat's user-info answer): sex is 1 male,
 * 2 female, 0 unknown.
 */
public class WXInfo {
    public String openid;
    public String nickname;
    public int sex;
    public String headimgurl;
    public String unionid;
}
