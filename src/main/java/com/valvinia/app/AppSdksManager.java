/*
 * Initializes third-party SDKs once per process through a lazily created singleton. initSdks()
 * sets up, in order: the StarrySky audio player with a disk cache, the chat preference store, the
 * ad SDK when ads are on, the chat login check, the Douyin open API, Umeng analytics with its key
 * and channel read from manifest meta-data, and a file download manager. Every step uses
 * LangduApplication.getInstance(), so it must run after onCreate() has set that instance.
 */
package com.valvinia.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.valvinia.activity.main.chat.app.SharePreferenceManager;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.ad.AdsMangers;
import com.valvinia.manager.DiscoFileDownManager;
import com.lzx.starrysky.StarrySkyInstall;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.commonsdk.UMConfigure;

public class AppSdksManager {

    private static final String TAG = AppSdksManager.class.getSimpleName();
    /**
     * Static guard, set before any SDK call, so a later call returns at once even if an earlier
     * run threw partway through.
     */
    private static boolean mIsInit = false;
    private static AppSdksManager mInstance;

    public static AppSdksManager getInstance() {
        if (mInstance == null) {
            synchronized (AppSdksManager.class) {
                if (mInstance == null) {
                    mInstance = new AppSdksManager();
                }

            }
        }

        return mInstance;
    }

    public void initSdks() {
        if (!mIsInit) {
            mIsInit = true;
            // The cache limit below is 1024 * 1024 * 1024 bytes, which is 1 GiB, kept under the
            // given directory.
            StarrySkyInstall.init(LangduApplication.getInstance())
                    .startForegroundByWorkManager(true)
                    .setOpenCache(true)
                    .setAutoManagerFocus(false)
                    .setCacheDestFileDir("000StarrySkyCache/")
                    .setCacheMaxBytes(1024 * 1024 * 1024)
                    .setNotificationSwitch(false)
                    .apply();
            SharePreferenceManager.init(LangduApplication.getInstance(), "JChat_configs");

            // The ad SDK is only initialized, not started, and only when the ad switch reports on.
            if (AdsMangers.isAdOn(false)) {
                GDTAdSdk.initWithoutStart(LangduApplication.getInstance(), "YOUR_GDT_APP_ID");
            }

            MiChatManager.getInstance().checkLogin();
            /*---{抖音SDK初始化}---*/
            DouYinOpenApiFactory.init(new DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY"));
            /*--{友盟SDK初始化开始}--*/
            try {
                // Any failure here, such as a missing package entry or absent meta-data, is caught
                // and printed, so the download manager below still initializes.
                ApplicationInfo appInfo = LangduApplication.getInstance().getPackageManager()
                        .getApplicationInfo(LangduApplication.getInstance().getPackageName(),
                                PackageManager.GET_META_DATA);
                String channel = appInfo.metaData.getString("UMENG_CHANNEL");
                String umengAppKey = appInfo.metaData.getString("UMENG_APPKEY");
                UMConfigure.preInit(LangduApplication.getInstance(), umengAppKey, channel);
                UMConfigure.init(LangduApplication.getInstance(), umengAppKey, channel,
                        UMConfigure.DEVICE_TYPE_PHONE, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            /*--{友盟SDK初始化结束}--*/
            DiscoFileDownManager.getInstance().init();

        }
    }

}
