/*
 * Keeps a small pool of preloaded feed ads and hands them out by a caller-chosen id, so the same
 * id keeps getting the same ad. Unassigned ads wait in listUnused. getTTAdById moves the first of
 * them into mapUsed under the id; when the pool is empty it starts a refill through
 * TTAdUtil.fetchADs2 and returns null. The mIsLoading flag lets only one refill run at a time.
 */
package com.valvinia.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.valvinia.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 广告缓存
 */
public class AdsTTCatch {

    private static final String TAG = "AdsCatch";

    private static AdsTTCatch mAdsCatch;
    private Map<String, TTFeedAd> mapUsed = new HashMap<>();
    private List<TTFeedAd> listUnused = new ArrayList<>();
    /**
     * Refill threshold and the count passed to fetchADs2. A refill starts when fewer than this
     * many ads are unassigned.
     */
    private static int mNeedCatchNum = 3;
    private boolean mIsLoading = false;

    /**
     * Created lazily on the first call, with no locking; later calls return that same instance.
     */
    public static AdsTTCatch getInstance() {
        if (mAdsCatch == null) {
            mAdsCatch = new AdsTTCatch();
        }
        return mAdsCatch;
    }


    /**
     * 生成不带横线的随机id
     *
     * @return String
     */
    public String getId() {
        // A random UUID string has 36 characters including four hyphens. Stripping them leaves a
        // 32-hex-digit id, usable as a mapUsed key.
        String s = UUID.randomUUID().toString();
        return s.replaceAll("-", "");
    }

    public void checkTTAdCatchNum(Activity activity) {
        if (listUnused != null && listUnused.size() < mNeedCatchNum) { 
            getTTADFromNet(activity);
        }
    }

    public TTFeedAd getTTAdById(Activity mActivity, String id) {
        TTFeedAd ttFeedAd = mapUsed.get(id);
        // Assignment is sticky: an id already in mapUsed returns its ad without touching the pool.
        // Example: with a pool of 2, a new id takes the first ad, the pool drops to 1, and a
        // second call with that id returns the same ad.
        if (ttFeedAd == null) {
            if (listUnused != null && listUnused.size() > 0) {
                ttFeedAd = listUnused.get(0);
                LogUtils.e(TAG, " getTTAdById() ddd=" + ttFeedAd);
                mapUsed.put(id, ttFeedAd);
                listUnused.remove(0);
                return ttFeedAd;
            } else {
                checkTTAdCatchNum(mActivity);
            }
        }
        LogUtils.e(TAG, " getTTAdById() id=" + id + " ttFeedAd=" + ttFeedAd);
        return ttFeedAd;
    }

    private void getTTADFromNet(Activity activity) {
        LogUtils.e(TAG, " getTTADFromNet() activity=" + activity);
        // Blocks a second request while one is pending. The flag is cleared on error, on an empty
        // result, and after loaded ads are appended.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        TTAdUtil.fetchADs2(activity, mNeedCatchNum, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e(TAG, "onError() i=" + i + " s=" + s);
                mIsLoading = false;
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list != null && list.size() > 0) {
                    for (TTFeedAd ttFeedAd : list) {
                        listUnused.add(ttFeedAd);
                        LogUtils.e(TAG, " getTTADFromNet() add=ttFeedAd" + ttFeedAd);
                    }
                    mIsLoading = false;
                } else {
                    LogUtils.e(TAG, "onError() listADs=0");
                    mIsLoading = false;
                }
            }
        });
    }

}
