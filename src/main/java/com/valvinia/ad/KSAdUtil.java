/*
 * Static helpers that request feed ads from the KsAdSDK load manager. The numbered fetch methods
 * only pick a fixed position id and delegate to fetchADs, which builds a KsScene with that id and
 * the requested ad count and passes the listener on.
 */
package com.valvinia.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

public class KSAdUtil {

    private static final String TAG = "ToutiaoAdUtil";
    public static final String TT_BANNER_1 = "921672141";
    public static final String TT_BANNER_2 = "946092947";
    public static final String TT_BANNER_2_2 = "946092089";
    public static final String TT_BANNER_3 = "946092090";
    public static final String TT_BANNER_4 = "946092091";

    /**
     * fetchADs3 and fetchADs2 use the same position id, so both request from the same slot.
     */
    public static void fetchADs3(int adNum, KsLoadManager.FeedAdListener mFeedAdListener) {
        long posId = 945112884;
        fetchADs(posId, adNum, mFeedAdListener);
    }

    public static void fetchADs2(int adNum, KsLoadManager.FeedAdListener mFeedAdListener) {
        long posId = 945112884;
        fetchADs(posId, adNum, mFeedAdListener);
    }

    public static void fetchADs1(int adNum, KsLoadManager.FeedAdListener mFeedAdListener) {
        long posId = 9478000002L;
        fetchADs(posId, adNum, mFeedAdListener);
    }

    /**
     * adNum goes unchanged into the scene builder, so any limits on it are the SDK's.
     */
    public static void fetchADs(long posId, int adNum, KsLoadManager.FeedAdListener mFeedAdListener) {
        KsScene scene = new KsScene.Builder(posId)
                .adNum(adNum)
                .build();

        // If the SDK has no load manager, nothing is requested and the listener gets no callback.
        if (KsAdSDK.getLoadManager() != null) {
            KsAdSDK.getLoadManager().loadFeedAd(scene, mFeedAdListener);
        }
    }

    public static void showBannerAD(Activity activity, ViewGroup container) {
    }

    public static void showBannerAD(Activity activity, ViewGroup container, String codeId) {
    }

}
