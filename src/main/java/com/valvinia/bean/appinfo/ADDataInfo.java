/*
 * Flat, public-field holder for ad and feature switch settings, plus one ChildChannel per named
 * channel, with no accessors or logic.
 */
package com.valvinia.bean.appinfo;

public class ADDataInfo {
	
	public int total_ads_weight_value;
	
	public boolean ad_is_for_disco;
	public boolean total_switch_banner_is_on,total_switch_ad_chat;
	public String total_switch_banner_url_image,total_switch_banner_url_go,total_switch_banner_phone;	
	public boolean is_tt_ad_main_on,total_switch_my_apps,total_switch_games,total_switch_ad_fm,total_switch_ad;


	/**
	 * These references stay null until assigned, so reading a channel's flags needs a null check
	 * first.
	 */
	public ChildChannel	
	a_alibaba,a_Official,a_baidu,a_anzhi
	,a_xiaomi,a_qh360,a_yingyongbao,b_sougou
	,c_huawei,c_meizu,c_oppo,c_vivo
	,c_lenovo,c_honor,c_chuizi;
	
	
}
