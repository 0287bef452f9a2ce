/*
 * Launch-screen variant that uses a native express ad as the splash. After a single first-run
 * agreement dialog, it refreshes the ad settings and, when ads are on and the network is
 * available, loads one ad into the container; otherwise it moves on. mHandler drives the exit: a
 * 5-second load timeout that is removed once the ad renders, and a once-a-second countdown that
 * updates skip_view and leaves after about 4 seconds. Tapping skip_view, back or home, a load or
 * render failure, and the end of the countdown all call startMainActivity. When
 * PARAM_IS_NEED_OPEN_MAIN is false, that call only finishes.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.valvinia.R;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppSdksManager;
import com.valvinia.app.LangduApplication;
import com.valvinia.manager.maindata.MainDataTool;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class SplashActivityTX extends Activity implements View.OnClickListener {
    private static final String TAG = "SplashActivityTX";

    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Key saved as true by startMainActivity; this class only writes it.
     */
    private static final String IS_OPENED_MAIN = "IS_OPENED_MAIN";

    private TextView skip_view;
    private ViewGroup container;

    /**
     * Message codes for mHandler: the load timeout and the countdown tick.
     */
    private static final int LOAD_AD_TIME_OUT = 1;
    private static final int LOAD_AD_TIME_DOWN = 2;
    /**
     * Static, so it is shared by every instance; it holds the wall-clock time of the last
     * successful render.
     */
    private static long mTimeDownStart;

    public static void startActivity(Activity activity) {
       SplashManager.startActivity(activity);
    }

    /**
     * False when SplashManager starts this screen; then startMainActivity only finishes.
     */
    private boolean needOpenMain = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 请求全屏显示
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_tx);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            final View decorView = window.getDecorView();
            decorView
                    .setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                            return defaultInsets.replaceSystemWindowInsets(
                                    defaultInsets.getSystemWindowInsetLeft(), 0,
                                    defaultInsets.getSystemWindowInsetRight(),
                                    defaultInsets.getSystemWindowInsetBottom());
                        }
                    });
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this,
                    android.R.color.transparent));

        }

        needOpenMain = getIntent().getBooleanExtra(SplashManager.PARAM_IS_NEED_OPEN_MAIN, true);
        StatusBarUtil.setTransparentForWindow(this);
        skip_view = findViewById(R.id.skip_view);
        container = this.findViewById(R.id.splash_container);
        // skip_view is made visible only in onRenderSuccess, so skipping is possible once an ad
        // has rendered.
        skip_view.setOnClickListener(this);

        checkAppAgreement();
    }

    /**
     * The no-argument Handler binds to the looper of the creating thread, which is the main thread
     * because fields are set when the activity is constructed. Messages are handled after the
     * default dispatch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case LOAD_AD_TIME_OUT:
                    startMainActivity();
                    break;
                case LOAD_AD_TIME_DOWN:
                    // Elapsed whole seconds are recomputed from mTimeDownStart on each tick. For
                    // example, 1500 ms elapsed gives 1 s, so 3 s remain and the text shows 3; at
                    // 4000 ms or more it leaves.
                    long haveAlreadyPassSeconds = (System.currentTimeMillis() - mTimeDownStart) / 1000;
                    long needDownSeconds = 4 - haveAlreadyPassSeconds;
                    if (needDownSeconds <= 0) {
                        startMainActivity();
                    } else {
                        if (skip_view != null) {
                            skip_view.setText(String.format(SKIP_TEXT,
                                    Math.round(needDownSeconds)));
                            // The next tick is queued only here, so the countdown stops once
                            // startMainActivity runs.
                            mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_DOWN, 1000);
                        }
                    }

                    break;
            }
        }
    };


    /**
     * 广点通广告
     * activity   上下文内容
     * container  展示广告的大容器
     * posId       广告位ID
     */
    public NativeExpressAD showSplashAd(final Activity activity, final ViewGroup container, String posId) {
        // Asks for an ad as wide as the container, with a height chosen by the ad.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD mADManager = new NativeExpressAD(activity, adSize, posId, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.e(TAG, "onNoAD() adError=" + adError.getErrorMsg());
                startMainActivity();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                LogUtils.e(TAG,  "onADLoaded() ");
                // Makes the container visible and clears earlier views so that only the new ad is
                // shown.
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                // Only the first ad is used; an empty or null list adds nothing, and the 5-second
                // timeout then leaves.
                if (adList != null && adList.size() > 0) {
                    NativeExpressADView adView = adList.get(0);
                    container.addView(adView);
                    adView.render();// 必须调用 render 方法后才会展示广告
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                LogUtils.e(TAG, "onRenderFail() ");
                startMainActivity();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                LogUtils.e(TAG, "onRenderSuccess() ");
                // 开始倒计时
                skip_view.setVisibility(View.VISIBLE);
                // The ad is on screen, so the load timeout is cancelled and the countdown starts
                // from now.
                mHandler.removeMessages(LOAD_AD_TIME_OUT);
                mTimeDownStart = System.currentTimeMillis();
                mHandler.sendEmptyMessage(LOAD_AD_TIME_DOWN);
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                LogUtils.e(TAG, "onADExposure() ");
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                LogUtils.e(TAG, "onADClicked() ");
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                LogUtils.e(TAG, "onADClosed() ");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
                LogUtils.e(TAG, "onADLeftApplication() ");
            }
        });

        // Video ads autoplay only on Wi-Fi and start muted.
        mADManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());

        // Requests one ad. The message below opens the main screen after 5 s unless
        // onRenderSuccess, or the main screen opening first, removes it.
        mADManager.loadAD(1);
        // 超时未渲染成功则直接跳转
        mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_OUT, 5000);
        return mADManager;
    }

    /**
     * Only one dialog here: accepting initialises the SDKs, saves the flag and continues, and
     * declining finishes the activity.
     */
    public void checkAppAgreement() {
        if (!PersistTool.getBoolean("checkAppAgreement", false)) {
            String title = "感谢您选择使用朗诵汇！在使用我们的服务前，请你阅读<a href='https://app.recitation.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://app.recitation.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，了解您的个人信息的使用情况与自由选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。";
            EaseDialogUtil.showAgreementDialog(this, title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.show("你选择拒绝，很遗憾我们将无法为您提供服务。");
                    SplashActivityTX.this.finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppSdksManager.getInstance().initSdks();
                    PersistTool.saveBoolean("checkAppAgreement", true);
                    tryGetAdGoMain();
                }
            }, false);
        } else {
            tryGetAdGoMain();
        }
    }


    /**
     * Refreshes the ad settings on each pass before reading isAdOn. When ads are on but there is
     * no network, it skips the ad.
     */
    private void tryGetAdGoMain() {
        MainDataTool.getInstance().appUpdateAds(); //每次获取启动页面刷新广告配置
        boolean adOn = AdsMangers.isAdOn(false);
        if (adOn) {
            if (PhoneManager.getInstance().checkNetworkEnable()) {
                // The ad position depends on needOpenMain: one position for a cold launch and
                // another for a splash shown on resume.
                showSplashAd(this, container, needOpenMain? "YOUR_MAIN_SPLASH_POS_ID":"YOUR_RESUME_SPLASH_POS_ID");
            } else {
                startMainActivity();
            }
        } else {

            // With ads off, the splash stays for one second before moving on.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_view:
                startMainActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            startMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pending timeout and tick messages are removed first so none runs after destruction, then
     * each ad view in the container is destroyed.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof NativeExpressADView) {
                    ((NativeExpressADView) child).destroy();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Always finishes. Opening MainActivity (once), stopping the countdown and the load timeout,
     * saving IS_OPENED_MAIN and clearing isNeedSplash happen only when needOpenMain is true.
     */
    private void startMainActivity() {
        // finish() below marks the activity as finishing, so a second trigger, such as a late
        // tick, does not open MainActivity twice.
        if (needOpenMain && !isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            mHandler.removeCallbacksAndMessages(null);
            PersistTool.saveBoolean(IS_OPENED_MAIN, true);
            LangduApplication.isNeedSplash = false;
        }
        finish();
    }
}
