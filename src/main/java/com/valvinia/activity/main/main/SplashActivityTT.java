/*
 * Runs the launch screen: it first makes sure the user has accepted the service agreement, then
 * either shows a single ad in the splash container or moves on, and finally opens MainActivity and
 * closes itself. On first launch checkAppAgreement shows two dialogs in turn and stores a
 * persisted flag, so later launches go straight to tryGetAdGoMain. The ad path requests a draw
 * feed ad and posts a five-second timeout to mHandler. The skip view, the back and home keys, the
 * timeout and the no-ad delay all end in startMainActivity. The PARAM_IS_NEED_OPEN_MAIN intent
 * extra decides whether MainActivity is opened or the screen only finishes.
 */
package com.valvinia.activity.main.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valvinia.R;
import com.valvinia.ad.AdsMangers;
import com.valvinia.ad.TTAdManagerHolder;
import com.valvinia.app.AppSdksManager;
import com.valvinia.app.LangduApplication;
import com.valvinia.manager.maindata.MainDataTool;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.ywl5320.wlmusic.app.WlMyApplication;

import java.util.List;

/**
 * 开屏页：用户协议确认后加载广告，再进入主页
 */
public class SplashActivityTT extends Activity implements   View.OnClickListener {

    /**
     * Format for the skip label, where %d is filled with the whole seconds left, for example "点击跳过
     * 3".
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    private ViewGroup container;
    private TextView skip_view;

    /**
     * When false, startMainActivity only finishes this screen, without opening MainActivity or
     * writing the opened flag; onCreate sets it from the PARAM_IS_NEED_OPEN_MAIN extra.
     */
    private boolean needOpenMain = true;
    private static final String IS_OPENED_MAIN = "IS_OPENED_MAIN";

    /**
     * What codes for mHandler: the ad load timeout and a one-second countdown tick.
     */
    private static final int LOAD_AD_TIME_OUT = 1;
    private static final int LOAD_AD_TIME_DOWN = 2;
    private static final String TAG = "SplashActivityTT";
    /**
     * Start time in milliseconds from which the countdown tick measures elapsed seconds; being
     * static, it is shared by every instance of this screen.
     */
    private static long mTimeDownStart;  //倒计时

    /**
     * Delegates to SplashManager, which decides how this screen is launched.
     */
    public static void startActivity(Activity activity) {
        SplashManager.startActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_ks);
        //适配刘海屏的全面屏：去掉顶部空隙，状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            View decorView = window.getDecorView();

            // Keeps the left, right and bottom system insets but zeroes the top one, so the splash
            // content extends under the status bar instead of leaving a gap above it.
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WindowInsets defaultInsets = v.onApplyWindowInsets(insets);

                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });

            // Asks for insets to be dispatched again, so the listener just set takes effect on the
            // current layout.
            ViewCompat.requestApplyInsets(decorView);

            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        // Defaults to true, so a launch without the extra behaves as a normal app start that ends
        // in MainActivity.
        needOpenMain = getIntent().getBooleanExtra("PARAM_IS_NEED_OPEN_MAIN", true);

        StatusBarUtil.setTransparentForWindow(this);
        MainDataTool.getInstance().appUpdateAds();

        skip_view = findViewById(R.id.skip_view);
        container = findViewById(R.id.splash_container);
        skip_view.setOnClickListener(this);
        // Everything after layout setup waits on the agreement check; the views and the skip
        // listener must be ready first because the ad and skip paths use them.
        checkAppAgreement();
    }

    /**
     * Loads one draw feed ad for the fixed splash code id and places it in the container when it
     * arrives. A load error is only logged, so in that case the five-second timeout posted at the
     * end is what moves the user on.
     */
    public void showSplashAd(Activity activity) {
        LogUtils.e(TAG, "showSplashAd() code=" );
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
        //step3:创建广告请求参数AdSlot
        String splashKey = "948424872";
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashKey)
                .supportRenderControl()
                .setAdCount(1)
                .build();
        //step4:请求广告，对请求回调的广告作渲染处理
        ttAdManager.requestPermissionIfNecessary(activity);
        mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e(TAG, "showSplashAd() code=" + code + " message=" + message);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                if (ads != null && ads.size() > 0) {
                    // A TTDrawFeedAd is passed, so this resolves to the TTFeedAd overload of
                    // showAd.
                    showAd(ads.get(0));
                }
            }
        });
        //step5:请求广告超过5s，直接进入app主页
        mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_OUT,5000);
    }

    /**
     * Clears the container before adding the ad's own view and rendering it, so at most one ad
     * view sits in the container.
     */
    private void showAd(TTFeedAd ttSplashAd) {
        container.removeAllViews();
        container.addView(ttSplashAd.getAdView());
        ttSplashAd.render();
    }

    private void showAd(TTNativeExpressAd ttSplashAd) {
        container.removeAllViews();
        ttSplashAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                AdsMangers.setShowBannerMode(1);
            }

            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {

                int heightAd = CMAndroidViewUtil.dip2px(LangduApplication.getInstance(),60);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightAd);
                container.removeAllViews();
                container.addView(view);
                LogUtils.e(TAG, "onRenderSuccess() load height : " + v1 + ",heightAd= " + heightAd);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }
        });
    }


    /**
     * 用户协议
     */
    public void checkAppAgreement() {
        LogUtils.e(TAG, "checkAppAgreement() ");
        // The token request runs on every launch, before the agreement check and regardless of its
        // result.
        WlMyApplication.excuteGetToken();
        // Persisted acceptance flag; it is false on first run or after storage is cleared, and
        // that shows the dialogs.
        boolean aBoolean = PersistTool.getBoolean("checkAppAgreement", false);
        if (!aBoolean) {
            // First dialog. The first listener is the refusal: it shows a message and closes the
            // screen, leaving the flag unset so the dialogs come back next launch. The second
            // listener is acceptance.
            EaseDialogUtil.showAgreementDialog(this, "感谢您选择使用朗诵汇！在使用我们的服务前，请你阅读<a href='https://app.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://app.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，了解您的个人信息的使用情况与自由选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show("你选择拒绝，很遗憾我们将无法为您提供服务。");
                    finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // The app's SDKs are initialised only once the user has accepted, before the
                    // storage notice is shown.
                    AppSdksManager.getInstance().initSdks();
                    // Second dialog, about storage use. Both of its buttons store the flag and
                    // continue to tryGetAdGoMain, so either choice counts as accepted.
                    EaseDialogUtil.showAgreementDialog(SplashActivityTT.this, "为向您提供完整的服务，朗诵汇向您申请以下权限：<br/><br/> <p><strong>存储空间</strong><br/>用于缓存朗诵作品mp3文件和背景图片等</p>", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            PersistTool.saveBoolean("checkAppAgreement", true);
                                tryGetAdGoMain();
                        }
                    }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            PersistTool.saveBoolean("checkAppAgreement", true);
                                tryGetAdGoMain();
                        }
                    }, false);
                }
            }, false);
            } else {
            // Already accepted on an earlier launch, so the dialogs are skipped.
            tryGetAdGoMain();
        }

    }

    /**
     * 试着获取广告
     */
    private void tryGetAdGoMain(){
        LogUtils.e(TAG, "tryGetAdGoMain() code=" );
        // There are three outcomes. With ads on and a network, the splash ad loads under its
        // timeout. With ads on and no network, main opens at once. With ads off, main opens after
        // a one-second pause.
        boolean adOn = AdsMangers.isAdOn(false);
        if (adOn) {
            boolean b = PhoneManager.getInstance().checkNetworkEnable();
            if (b) {
                showSplashAd(SplashActivityTT.this);
            }else{
                startMainActivity();
            }
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // The skip view is the only view registered with this listener; tapping it leaves the
        // screen at once.
        switch (v.getId()) {
            case R.id.skip_view:
                startMainActivity();
                break;
            default:
                break;
        }

    }

    /**
     * Main-thread handler that holds every delayed step of this screen; startMainActivity clears
     * its messages and runnables.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The superclass call runs runnables posted with postDelayed. Those messages carry
            // what 0, which matches no case below.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case LOAD_AD_TIME_OUT:
                    startMainActivity();
                break;
                case LOAD_AD_TIME_DOWN:
                    // Counts down from 4 s in whole seconds. For example, 1500 ms after
                    // mTimeDownStart, millis is 1 and millisUntilFinished is 3, so the label reads
                    // 3 and another tick is posted a second later. At 4000 ms or more the result
                    // is 0 or below, and main opens.
                    long millisInFuture = 4000;
                    long millis = (System.currentTimeMillis() - mTimeDownStart) / 1000;
                    long millisUntilFinished = millisInFuture / 1000 - millis;
                    if (millisUntilFinished > 0) {
                        // Without the label the tick chain stops instead of posting again.
                        if (skip_view != null) {
                            skip_view.setText(String.format(SKIP_TEXT, Math.round((float) millisUntilFinished)));
                            mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_DOWN, 1000);
                        }
                    } else {
                        startMainActivity();
                    }
                    break;
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are both consumed and sent down the same path as the skip view, instead of
        // the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            startMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Common exit for skip, keys, timeout, countdown and the no-ad delay; it finishes the activity
     * whether or not main is opened.
     */
    private void startMainActivity() {

        if (needOpenMain) {
            Intent intent = new Intent(SplashActivityTT.this, MainActivity.class);
            startActivity(intent);
            // Every pending message and delayed start is dropped so a timeout, countdown tick or
            // the no-ad delay cannot call this method again after MainActivity has started.
            mHandler.removeCallbacksAndMessages(null);
            // Records that main has been opened and clears the application's splash flag. Both
            // happen only when main is actually opened.
            PersistTool.saveBoolean(IS_OPENED_MAIN, true);
            LangduApplication.isNeedSplash = false;
        }
        finish();
    }


}
