/*
 * Static helpers that request ads from the ad SDK in three forms: a template banner placed into a
 * given container, feed ads handed to a caller's listener, and full-screen draw-feed video ads
 * that are set up before being handed over. Each request gets the SDK manager, creates a loader
 * from the application context and asks for permissions before loading. Feed requests share one
 * static Handler that enforces a timeout. A delayed message carrying the listener is armed before
 * loading and removed once the SDK answers; if it fires first, the listener gets onError(0, "").
 */
package com.valvinia.ad.ttad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valvinia.R;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.LogUtils;

import java.util.List;

public class ToutiaoAdUtil {
    private static final String TAG = "ToutiaoAdUtil";

    // 信息流广告超时后以 onError 通知调用方
    private static Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // what 0 is the only message kind; obj holds the caller's FeedAdListener that fetchADs
            // stored when it armed the timeout.
            if (msg.what == 0) {
                TTAdNative.FeedAdListener listener = (TTAdNative.FeedAdListener) msg.obj;
                if (listener != null) {
                    // Any remaining timeout messages are cleared before reporting, so the listener
                    // gets one timeout error.
                    mHandler.removeMessages(0);
                    listener.onError(0, "");
                }
            }
        }
    };

    /**
     * Returns silently when the activity or the container is null; otherwise the banner is loaded
     * and rendered straight into the container.
     */
    public static void showBannerAD(Activity activity, final ViewGroup mExpressContainer, int type, long delaySeconds) {
        if (activity == null || mExpressContainer == null) {
            return;
        }
        loadExpressAd(activity, mExpressContainer, "921672141");
    }

    /**
     * 信息流广告封装
     *
     * @param activity
     * @param adCount  广告个数
     * @param listener
     */
    public static void fetchADs(final Activity activity, final int adCount, final TTAdNative.FeedAdListener listener) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
        ttAdManager.requestPermissionIfNecessary(activity);
        // Any timeout left from an earlier fetch is dropped, so only the newest listener can
        // receive the timeout error.
        mHandler.removeMessages(0);
        Message msg = mHandler.obtainMessage(0);
        msg.obj = listener;
        msg.what = 0;
        // If the SDK has not answered within 3500 ms, the Handler calls listener.onError(0, "").
        mHandler.sendMessageDelayed(msg, 3500);
        // The slot asks for adCount ads with 640x320 images under a fixed slot id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("921668546") //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(adCount)
                .build();
        //调用feed广告异步请求接口
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    // The timeout is removed before forwarding, so the caller does not also get a
                    // timeout error for this request.
                    mHandler.removeMessages(0);
                    listener.onError(i, s);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ttFeedAds) {
                // A null or empty result is reported as onError(0, ""), the same as a timeout, so
                // callers handle both in one path.
                if (ttFeedAds == null || ttFeedAds.isEmpty()) {
                    if (listener != null) {
                        mHandler.removeMessages(0);
                        listener.onError(0, "");
                    }
                    return;
                }

                if (listener != null) {
                    listener.onFeedAdLoad(ttFeedAds);
                }
                // The timeout is removed after delivery; with a null listener it is still removed
                // here.
                mHandler.removeMessages(0);
            }
        });
    }

    private static void loadExpressAd(Activity context, final ViewGroup mExpressContainer, String code) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
        ttAdManager.requestPermissionIfNecessary(context);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("921672141") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 100) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 120)
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e(TAG, "loadExpressAd() load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // With no ads nothing happens, and the container keeps its current contents.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, since the slot asks for one.
                TTNativeExpressAd mTTAd = ads.get(0);
                // The banner rotates its creative every 30 * 1000 ms, which is 30 seconds.
                mTTAd.setSlideIntervalTime(30 * 1000);
                // The listener is bound before render(), so the render callbacks reach
                // bindAdListener's handler.
                bindAdListener(mTTAd, mExpressContainer);
                mTTAd.render();
            }
        });
    }

    private static void bindAdListener(TTNativeExpressAd ad, final ViewGroup mExpressContainer) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The container height is fixed at 60 dp converted to pixels, whatever height the
                // SDK reports. The reported height is only logged.
                int heightAd = CMAndroidViewUtil.dip2px(LangduApplication.getInstance(), 60);
                RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightAd);
                // Old views are removed first, so repeated renders leave exactly one ad view in
                // the container.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view, adLayoutParams);
                LogUtils.e(TAG, "onRenderSuccess() load height : " + height + ",heightAd= " + heightAd);
            }
        });
    }

    /**
     * Draw信息流广告
     *
     * @param activity
     * @param drawFeedAdListener
     */
    public static void loadDrawNativeAd(final Activity activity, final TTAdNative.DrawFeedAdListener drawFeedAdListener) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
        ttAdManager.requestPermissionIfNecessary(activity);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("921672139") //广告位id
                .setSupportDeepLink(true)
             .setImageAcceptedSize(1080, 1920)
                .setAdCount(2)
                .build();
        //请求广告
        mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.d(TAG, s);
                if (drawFeedAdListener != null) {
                    drawFeedAdListener.onError(i, s);
                }
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // Unlike fetchADs, an empty result notifies no one, and the caller's listener is
                // not called.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Every ad is set up before the list is handed over, so the caller receives ads
                // that are ready to show.
                for (TTDrawFeedAd feedAd : ads) {
                    // The activity is given to the ad so that download-type ads can start from it.
                    feedAd.setActivityForDownloadApp(activity);
                    feedAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
                        @Override
                        public void onClickRetry() {
                            LogUtils.d("drawss", "onClickRetry!");
                        }

                        @Override
                        public void onClick() {
                            LogUtils.d("drawss", "onClick download or view detail page ! !");
                        }
                    });
                    // Playback can be paused by the user, with the icon below shown while it is
                    // paused.
                    feedAd.setCanInterruptVideoPlay(true);
                    // The pause icon bitmap is decoded again for each ad in the list and set with
                    // a size of 60.
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.afr);
                    feedAd.setPauseIcon(bitmap, 60);
                }
                if (drawFeedAdListener != null) {
                    drawFeedAdListener.onDrawFeedAdLoad(ads);
                }
            }
        });
    }
}
