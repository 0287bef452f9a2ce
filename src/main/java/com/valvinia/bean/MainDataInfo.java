package com.valvinia.bean;

/**
 * 主框架数据 bean
 */
public class MainDataInfo {
    /**
     * Public fields in snake_case; each boolean reads false and each String null until assigned,
     * so every switch here defaults to off.
     */
    public boolean is_show_album_tabs;// 是否显示 相册 页面的 tabs
    public boolean is_tt_ad_main_on;// 是否标记 穿山甲广告 为 首页 广告
    public boolean channel_games_is_on;// 感统游戏页面 广告开关
    public boolean channel_ad_is_on;// 聊天室频道页面 广告开关
    public boolean channel_my_apps_is_on;// 我的应用页面 广告开关
    public boolean total_switch_games;// 感统游戏页面 广告开关
    public boolean total_switch_ad_fm;// 聊天室FM广告开关
    public boolean total_switch_ad_chat; // 语音聊天 / 网络直播 广告开关
    public boolean total_switch_my_apps;// 我的应用页面 广告开关
    public boolean total_switch_banner_is_on;// 我的应用页面上 banner 广告开关
    public String total_switch_banner_phone;// 我的应用页面上 banner 广告打电话的号码
    public String total_switch_banner_url_go;// 我的应用页面上 banner 广告跳转网页的 链接
    public String total_switch_banner_url_image;// 我的应用页面上 banner 广告 图片的地址
    public boolean total_switch_ad;// 总广告开关
    public String one_app_title;// 推荐应用 标题
    public String one_app_content;// 推荐应用 内容
    public String one_app_icon;// 推荐应用 图标 地址
    public String one_app_down_url;// 推荐应用 下载地址
    public String one_app_action_type;// 推荐应用 页面跳转 类型
    public String one_app_activity_class;// 推荐应用 原生跳转参数
    /**
     * Both ints read 0 until a value is assigned.
     */
    public int app_ad_version_code;// 广告版本号
    public int total_ads_weight_value;// 总广告开关的权重值
    public boolean tuiOneApp_is_on; //是否是应用推荐
}
