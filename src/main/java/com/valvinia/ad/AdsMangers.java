package com.valvinia.ad;

import android.app.Activity;
import android.os.Build;
import android.widget.RelativeLayout;

import com.valvinia.bean.ProductUserInfo;
import com.valvinia.util.PersistTool;

import java.util.List;
import java.util.Random;

/**
 * The ad switches and where ads go. MainDataTool stores the switches from the server's ad
 * parameters (dictionary 44); they are kept on the phone, so a start reads the ones fetched on an
 * earlier start. Until one was ever stored, each reader gets the default it passes.
 */
public class AdsMangers {
    static final String KEY_AD_ON = "ads_ad_is_on";
    static final String KEY_CHAT_AD_ON = "ads_chat_ad_is_on";
    static final String KEY_FM_ON = "ads_fm_is_on";
    static final String KEY_BANNER_ON = "ads_banner_is_on";
    static final String KEY_AD_WEIGHT = "ads_weight";
    /** Where the ad row goes in a page of works. */
    static final int AD_POSITION_IN_PAGE = 3;
    /** The row type ProductMultipleQuickAdapter shows a Tencent ad in (ITEM_VIEW_AD_TX_TWO_IMAGES). */
    static final int ITEM_TYPE_AD_TWO_IMAGES = 151;

    private static String UMENG_CHANNEL;
    private static int mShowBannerMode = 0;
    private static Random mRandom = new Random();

    public interface CheckFetchAddRecyclerViewAdListener<T> {
        void onAddAdFinish(List<T> list);
    }

    public static void setUMENG_CHANNEL(String channel) {
        UMENG_CHANNEL = channel;
    }

    public static String getUMENG_CHANNEL() {
        return UMENG_CHANNEL;
    }

    public static void setADIsOn(boolean on) {
        PersistTool.saveBoolean(KEY_AD_ON, on);
    }

    public static boolean isAdOn(boolean defValue) {
        return PersistTool.getBoolean(KEY_AD_ON, defValue);
    }

    public static void setChatADIsOn(boolean on) {
        PersistTool.saveBoolean(KEY_CHAT_AD_ON, on);
    }

    public static void setFMADIsOn(boolean on) {
        PersistTool.saveBoolean(KEY_FM_ON, on);
    }

    public static boolean isFMOn(boolean defValue) {
        return PersistTool.getBoolean(KEY_FM_ON, defValue);
    }

    public static void setBannerIsOn(boolean on) {
        PersistTool.saveBoolean(KEY_BANNER_ON, on);
    }

    /**
     * The chance, 0 to 100, that a page of works gets an ad row.
     */
    public static void setAdWeight(int weight) {
        PersistTool.saveInt(KEY_AD_WEIGHT, weight);
    }

    /**
     * 0 shows the TT banner; 1 (set once the user clicked a TT ad) the Tencent one instead.
     */
    public static void setShowBannerMode(int mode) {
        mShowBannerMode = mode;
    }

    public static void showBannerAD(Activity activity, RelativeLayout container) {
        if (activity == null || container == null || !isAdOn(false)) {
            return;
        }
        if (mShowBannerMode == 1) {
            QQAdUtil.showImageText(activity, container);
        } else {
            TTAdUtil.showBannerAD(activity, container);
        }
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Hands back the page of works, with one ad row put in when ads are on and the weight draw
     * says so. The row is filled by QQAdUtil when it is shown.
     */
    public static void checkFetchAddRecyclerViewADForProduct(Activity activity, List<ProductUserInfo> list,
                                                             CheckFetchAddRecyclerViewAdListener<ProductUserInfo> listener) {
        if (list != null && !list.isEmpty() && isAdOn(false)
                && mRandom.nextInt(100) < PersistTool.getInt(KEY_AD_WEIGHT, 0)) {
            ProductUserInfo adRow = new ProductUserInfo();
            adRow.setProductItemType(ITEM_TYPE_AD_TWO_IMAGES);
            list.add(Math.min(AD_POSITION_IN_PAGE, list.size()), adRow);
        }
        if (listener != null) {
            listener.onAddAdFinish(list);
        }
    }
}
