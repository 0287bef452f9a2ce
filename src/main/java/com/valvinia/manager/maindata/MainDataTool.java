/*
 * Requests two kinds of dictionary data and applies the replies, acting as its own
 * DictinonaryGetListener. appCheckMain asks for the APK-info dictionary and holds the activity
 * weakly, while appUpdateAds asks for the ad config dictionary; each does nothing without network.
 * onGetDictinonaryOK dispatches every entry by its type. Ad config is parsed by MainDataParser for
 * the manifest's channel and written into AdsMangers, while APK info is decoded and may open
 * AppUpdateActivity on the remembered activity, which the latest appCheckMain call sets.
 */
package com.valvinia.manager.maindata;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.AppUpdateActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.LangduApplication;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.MainDataInfo;
import com.valvinia.bean.UpdateAppBean;
import com.valvinia.bean.constant.DictionaryConstants;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.dialogs.AppStoreDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 说明：参数数据相关的工具类
 */

public class MainDataTool  implements  DictinonaryController.DictinonaryGetListener{

    private static String TAG ="MainDataTool";
    private static MainDataTool Instance;
    private WeakReference<Activity> mActivityRef;
    /**
     * Creates the single instance lazily on the first call; that same object is the listener for
     * both dictionary requests.
     */
    public static MainDataTool getInstance(){
        if(Instance==null)
            Instance = new MainDataTool();
        return Instance;
    }

    /**
     * 从服务器中获取 应用更新 参数
     */
    public void appCheckMain(Activity iActivity){
        // Held weakly so the type-41 response can open the update screen. A later call replaces it.
        mActivityRef = new WeakReference<>(iActivity);
        // Without network nothing is requested, and the review-dialog check is skipped too.
        if(PhoneManager.getInstance().checkNetworkEnable()) {
            // Passes this object as the listener, so the reply arrives in onGetDictinonaryOK as an
            // entry of type DICTIONARY_TYPE_APP_APK_INFO.
            DictinonaryController.getInstance().excuteGetDictionaryInfoOnes(this, 0,DictionaryConstants.DictionaryTypes.DICTIONARY_TYPE_APP_APK_INFO);

            AppStoreDialog.checkShowAppStoreDialog(iActivity); //检测是否显示评价窗

        }
    }

    /**
     * App过场广告统一参数
     */
    public void appUpdateAds(){
        if(PhoneManager.getInstance().checkNetworkEnable()) {
            DictinonaryController.getInstance().excuteGetDictionaryInfo(DictionaryConstants.DictionaryTypes.DICTIONARY_TYPE_APP_AD_NEW2, this, 0);
        }
    }


    @Override
    public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfos, int type, int... args) {
        // A null or empty list is ignored. Each non-null entry is handled by its own dictionary
        // type, so one reply can drive both branches.
        if (dictionaryInfos != null && dictionaryInfos.size() > 0) {

            for (DictionaryInfo dict : dictionaryInfos) {
                if (dict!=null) {
                    int dictionaryType = dict.getDictionaryType();

                    if (DictionaryConstants.DictionaryTypes.DICTIONARY_TYPE_APP_AD_NEW2 == dictionaryType) {

                        try {
                            // The channel comes from the UMENG_CHANNEL manifest meta-data; it is
                            // stored in AdsMangers and used to pick the channel block in the
                            // config. If the package lookup throws NameNotFoundException, no ad
                            // setting is changed.
                            ApplicationInfo appInfo = LangduApplication.getInstance().getPackageManager().getApplicationInfo(LangduApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                            //获取渠道号
                            String UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
                            AdsMangers.setUMENG_CHANNEL(UMENG_CHANNEL);
                            if (dict.getDictionaryContent() != null) {
                                // The content object is turned back into a JSON string with Gson
                                // because the parser takes text.
                                MainDataInfo mainDataInfo = MainDataParser.parserMainDataInfo(new Gson().toJson(dict.getDictionaryContent()), UMENG_CHANNEL);
                                // Example: server version 12 and installed 12, with
                                // total_switch_ad on and channel_ad_is_on off, turns ads off;
                                // server 11 and installed 12 turns ads on whatever the switches
                                // say. Weight, chat, FM and banner values are applied in both
                                // cases.
                                if (mainDataInfo != null) {
                                    //服务器配置的版本号与当前版本号相同时才使用服务器的开关 否则默认开启广告
                                    //ADIsOn数据
                                    if (mainDataInfo.app_ad_version_code == PhoneManager.getInstance().getMyAppVersionCode())
                                        AdsMangers.setADIsOn(mainDataInfo.total_switch_ad && mainDataInfo.channel_ad_is_on);
                                    else
                                        AdsMangers.setADIsOn(true);

                                    //更新广告显示权重
                                    AdsMangers.setAdWeight(mainDataInfo.total_ads_weight_value);
                                    //聊天广告显示开关
                                    AdsMangers.setChatADIsOn(mainDataInfo.total_switch_ad_chat);
                                    //FM广告显示开关
                                    AdsMangers.setFMADIsOn(mainDataInfo.total_switch_ad_fm);
                                    //轮播图开关
                                    AdsMangers.setBannerIsOn(mainDataInfo.total_switch_banner_is_on);
                                }
                            }


                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    }else if (DictionaryConstants.DictionaryTypes.DICTIONARY_TYPE_APP_APK_INFO == dictionaryType) {


                        try {
                            if (dict != null && dict.getDictionaryContent() != null) {

                                // The content's string form goes through CMStringFormat.decode
                                // before Gson maps it to UpdateAppBean.
                                UpdateAppBean updateAppBean = JsonParserManager.parserByGson(CMStringFormat.decode(dict.getDictionaryContent().toString()), UpdateAppBean.class);

                                // The activity is null if appCheckMain was never called or the
                                // activity has been collected. In that case, or if it is
                                // finishing, the update check is dropped.
                                Activity activity = mActivityRef != null ? mActivityRef.get() : null;
                                if (activity != null && !activity.isFinishing()) {

                                    //是否需要更新
                                    if (updateAppBean != null && updateAppBean.app_update_on) {
                                        // Example: installed 20 with version_num 21 opens
                                        // AppUpdateActivity; version_num 20, or app_update_on
                                        // false, does nothing.
                                        if (PhoneManager.getInstance().getMyAppVersionCode() < updateAppBean.version_num)
                                            ProxyActivityManager.getInstance().startActivity(activity, AppUpdateActivity.class);
                                    }

                                }
                            }


                        } catch (Exception e) {
                            // Any exception from decoding, parsing or starting the activity is
                            // only printed.
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }


    /**
     * Request errors are ignored, so the previous ad settings stay and no update prompt appears.
     */
    @Override
    public void onGetDictinonaryError(String errormsg) {

    }
}
