/*
 * Builds a MainDataInfo from a JSON config string. Global switches and ad values come from
 * top-level keys, and three per-channel switches come from the nested object named by the channel,
 * falling back to "a_Official". A fresh MainDataInfo is created before parsing and is returned
 * even when parsing throws, so callers always get a non-null object; fields not reached keep their
 * initial values.
 */
package com.valvinia.manager.maindata;

import com.alibaba.fastjson.JSONObject;
import com.valvinia.bean.MainDataInfo;
import com.valvinia.manager.FastJsonHelper;

/**
 * 说明：主参数数据解析类
 */
public class MainDataParser {

    public static final String TAG="MainDataParser";

    public static MainDataInfo parserMainDataInfo(String content,String channel){

        MainDataInfo info = new MainDataInfo();

        try {
            JSONObject jsonObject = FastJsonHelper.parserJsonToObjectSafe(content);

            // fastjson's getBooleanValue and getIntValue give false and 0 for a missing key, so an
            // absent switch reads as off and an absent weight or version reads as 0.
            info.tuiOneApp_is_on = jsonObject.getBooleanValue("tuiOneApp_is_on");
            info.is_tt_ad_main_on = jsonObject.getBooleanValue("is_tt_ad_main_on");  //头条广告在主界面
            info.is_show_album_tabs = jsonObject.getBooleanValue("is_show_album_tabs");  //显示专辑
            info.total_switch_banner_is_on = jsonObject.getBooleanValue("total_switch_banner_is_on");  //更多按钮里面 的轮播图

            info.total_switch_ad = jsonObject.getBooleanValue("total_switch_ad");  //是否显示广告 0（off关） 1（on开）
            info.total_ads_weight_value = jsonObject.getIntValue("total_ads_weight_value"); //广告的显示权重

            info.app_ad_version_code = jsonObject.getIntValue("app_ad_version_code"); //广告配置对应的版本号

            info.total_switch_ad_chat = jsonObject.getBooleanValue("total_switch_ad_chat");  //是否显示广告 0（off关） 1（on开）
            info.total_switch_ad_fm = jsonObject.getBooleanValue("total_switch_ad_fm");  //电台


            info.total_switch_my_apps = jsonObject.getBooleanValue("total_switch_my_apps");  //我的更多应用
            info.total_switch_games=jsonObject.getBooleanValue("total_switch_games");  //是否显示游戏作品

            //各个渠道独立参数设置
            JSONObject jsonObjectChannel = jsonObject.getJSONObject(channel);
            // Example: channel "c1" with no "c1" key falls back to "a_Official"; if that key is
            // absent too, the three channel fields are left untouched.
            if(jsonObjectChannel==null)
                jsonObjectChannel = jsonObject.getJSONObject("a_Official");

            if(jsonObjectChannel!=null) {

                info.channel_ad_is_on = jsonObjectChannel.getBooleanValue("channel_ad_is_on");  //是否显示广告 0（off关） 1（on开）
                info.channel_my_apps_is_on = jsonObjectChannel.getBooleanValue("channel_my_apps_is_on");  //我的更多应用
                info.channel_games_is_on=jsonObjectChannel.getBooleanValue("channel_games_is_on");  //是否显示游戏作品
            }

        } catch (Exception e) {
            // Any exception is only printed. Fields assigned before it keep their values and the
            // rest are skipped.
            e.printStackTrace();
        }
        return info;
    }


}
