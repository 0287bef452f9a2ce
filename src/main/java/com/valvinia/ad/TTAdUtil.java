/*
 * Wraps ad loading for the rest of the app: feed ads delivered to caller listeners, banner express
 * ads rendered straight into a container, and vertical draw feed ads. Feed requests go through
 * fetchADs, which posts a 3.5-second timeout message carrying the caller's listener to a shared
 * static handler. Each SDK callback removes that message, and if the message fires first, the
 * listener gets onError(0, ""). Banner requests set a carousel interval, bind an interaction
 * listener and render. The rendered view then replaces the container's contents at a fixed 60 dp
 * height.
 */
package com.valvinia.ad;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valvinia.R;
import com.valvinia.activity.main.chat.chat.takevideo.utils.LogUtils;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.CMAndroidViewUtil;

import java.util.List;

/**
 * 获取Feed广告
 */
public class TTAdUtil {

    /**
     * Banner placement code ids passed to loadExpressAd. TT_BANNER_1 is the default used by the
     * two-argument showBannerAD.
     */
    public static final String TT_BANNER_1 = "921672141";
    public static final String TT_BANNER_2 = "946092947";
    public static final String TT_BANNER_2_2 = "946092089";
    public static final String TT_BANNER_3 = "946092090";
    public static final String TT_BANNER_4 = "946092091";
    private static final String TAG = "ToutiaoAdUtil";
    

    public static void showBannerAD(Activity mActivity, ViewGroup bannerContainer) {
        showBannerAD(mActivity, bannerContainer, TT_BANNER_1);
    }

    /**
     * Does nothing if either argument is null; otherwise it loads and renders one banner into the
     * container.
     */
    public static void showBannerAD(Activity mActivity, ViewGroup bannerContainer,String pid) {
        if (mActivity == null || bannerContainer == null) return;
        loadExpressAd(mActivity, bannerContainer, pid);
    }

    /**
     * fetchADs1 to fetchADs3 differ only in the fixed code id they pass to fetchADs.
     */
    public static void fetchADs3(Activity mActivity, int maxNum, TTAdNative.FeedAdListener mFeedAdListener) {
        fetchADs(mActivity, "945112884", maxNum, mFeedAdListener);
    }

    public static void fetchADs2(Activity mActivity, int maxNum, TTAdNative.FeedAdListener mFeedAdListener) {
        fetchADs(mActivity, "921672083", maxNum, mFeedAdListener);
    }

    public static void fetchADs1(Activity activity, int maxNum, TTAdNative.FeedAdListener mFeedAdListener) {
        fetchADs(activity, "921672340", maxNum, mFeedAdListener);
    }

    // 请求超时后回调 onError
    private static Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Timeout handling. Message 0 carries the listener in obj; when it fires, any other
            // queued 0 message is dropped and the listener gets onError with code 0 and an empty
            // message.
            switch (msg.what) {
                case 0:
                    TTAdNative.FeedAdListener drawFeedAdListener = (TTAdNative.FeedAdListener) msg.obj;
                    if (drawFeedAdListener != null){
                        mHandler.removeMessages(0);
                        drawFeedAdListener.onError(0, "");
                    }
                    break;
            }
        }
    };
    /**
     * When the ad manager or the activity is missing, failure is reported through the listener at
     * once. Callers such as AdsTTCatch can then clear their loading state.
     */
    public static void fetchADs(Activity mActivity, String nativeCodeId, int maxNum, final TTAdNative.FeedAdListener adListener) {

        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null || mActivity == null) {
            if (adListener != null) {
                adListener.onError(0, "");
            }
            return;
        }
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative mTTAdNative = ttAdManager.createAdNative(mActivity.getApplicationContext());
        //请求广告，调用feed广告异步请求接口，加载到广告后，拿到广告素材自定义渲染
        ttAdManager.requestPermissionIfNecessary(mActivity);
        // Only one timeout is pending at a time. Starting a new request drops the timeout of any
        // earlier request still waiting, so that earlier listener no longer gets a timeout error.
        mHandler.removeMessages(0);
        Message message = mHandler.obtainMessage(0);
        message.obj = adListener;
        message.what = 0;
        // 3500 ms timeout: if the SDK has not called back by then, the listener receives
        // onError(0, "").
        mHandler.sendMessageDelayed(message, 3500);

        mTTAdNative.loadFeedAd(new AdSlot.Builder()
                .setCodeId(nativeCodeId)
                .setImageAcceptedSize(640, 320)
                .supportRenderControl()
                .setExpressViewAcceptedSize(350, 300)
                .setAdCount(3)
                .build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (adListener != null) {
                    mHandler.removeMessages(0);
                    adListener.onError(code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty list becomes onError(0, ""), so listeners only see onFeedAdLoad
                // with at least one ad.
                if (ads == null || ads.isEmpty()) {
                    if (adListener != null) {
                        mHandler.removeMessages(0);
                        adListener.onError(0, "");
                    }
                    return;
                }
                if (adListener != null)
                    adListener.onFeedAdLoad(ads);
                mHandler.removeMessages(0);
            }
        });
    }


    /**
     * Requests one banner express ad sized 640x60 dp. On error it only logs, and nothing is added
     * to the container.
     */
    private static void loadExpressAd(Activity mActivity, ViewGroup bannerContainer,String pid) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = ttAdManager.createAdNative(mActivity.getApplicationContext());
        //请求广告，调用adSlot广告请求接口，加载到广告后，拿到广告素材自定义渲染
        ttAdManager.requestPermissionIfNecessary(mActivity);
        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(pid)
                /*支持DeepLink*/
                .setSupportDeepLink(true)
                .setAdCount(1)

                /*模板广告， 单位dp*/
                .setExpressViewAcceptedSize(640f, 60f)

                /*原生广告，单位dp，可以不设置*/
                .setImageAcceptedSize(640, 60)

                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e(TAG, "loadExpressAd() load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                // Only the first ad is used, rotating every 30 seconds. The listener is bound
                // before render so that onRenderSuccess is received.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd, bannerContainer);
                mTTAd.render();
            }
        });
    }


    /**
     * Fills the container only when rendering succeeds; a render failure leaves the container as
     * it was. A click sets AdsMangers to banner mode 1.
     */
    private static void bindAdListener(TTNativeExpressAd ad, ViewGroup mExpressContainer) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdsMangers.setShowBannerMode(1);
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                int heightAd = CMAndroidViewUtil.dip2px(LangduApplication.getInstance(),60);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightAd);
                mExpressContainer.removeAllViews();
                // Clears the container first so a new render does not stack views. The view gets
                // full width and 60 dp converted to pixels.
                mExpressContainer.addView(view, layoutParams);
                com.valvinia.util.LogUtils.e(TAG, "onRenderSuccess() load height : " + height + ",heightAd= " + heightAd);
            }
        });
    }

    /**
     * Loads two vertical draw feed ads at 1080x1920 and prepares each one before handing the list
     * to the caller's listener. Unlike fetchADs, a null or empty result returns without calling
     * the listener at all.
     */
    public static void loadDrawNativeAd(final Activity mActivity,TTAdNative.DrawFeedAdListener mDrawFeedAdListener){
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = ttAdManager.createAdNative(mActivity.getApplicationContext());
        ttAdManager.requestPermissionIfNecessary(mActivity);
        mTTAdNative.loadDrawFeedAd(new AdSlot.Builder()
                .setCodeId("921672139") //竖版
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(2)
                .build(), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                com.valvinia.util.LogUtils.d(TAG, message);
                if (mDrawFeedAdListener != null){
                    mDrawFeedAdListener.onError(code, message);
                }
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                for (TTDrawFeedAd ad : ads) {
                    // Each ad gets the activity for download flows, a logging video listener,
                    // interruptible playback, and a pause icon of size 60 from a mipmap resource.
                    ad.setActivityForDownloadApp(mActivity);
                    ad.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
                        @Override
                        public void onClickRetry() {
                            com.valvinia.util.LogUtils.d("drawss","onClickRetry!");
                        }

                        @Override
                        public void onClick() {
                            com.valvinia.util.LogUtils.d("drawss","onClick download or view detail page ! !");
                        }


                    });
                    ad.setCanInterruptVideoPlay(true);
                    //设置video暂停后的icon样式
                    ad.setPauseIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.afr), 60);
                }
                if (mDrawFeedAdListener != null){
                    mDrawFeedAdListener.onDrawFeedAdLoad(ads);
                }
            }
        });
    }
}
