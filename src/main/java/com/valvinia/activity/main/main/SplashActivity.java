/*
 * Shows the launch screen and decides how to leave it. On first run it shows the agreement dialog
 * and then a storage-permission explanation, asks for storage permission, and then either fetches
 * a splash ad or waits one second. Ad callbacks drive the exit: onADDismissed goes through next(),
 * which shares canJump with onPause and onResume so the main screen opens only while the activity
 * is in the foreground. With the load_ad_only extra, a panel lets the user show, refetch or close
 * the ad, and onADLoaded and onNoAD report into it. Each exit ends in startMainActivity.
 */
package com.valvinia.activity.main.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.valvinia.R;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppSdksManager;
import com.valvinia.app.LangduApplication;
import com.valvinia.manager.maindata.MainDataTool;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class SplashActivity extends Activity implements SplashADListener, View.OnClickListener {

    private static final String TAG = "SplashActivity";

    /**
     * A new instance is made by each fetchSplashAD call; the display and refresh buttons act on
     * whichever instance is current.
     */
    private SplashAD splashAD;
    private LinearLayout loadAdOnlyView;
    private Button loadAdOnlyCloseButton;
    private Button loadAdOnlyDisplayButton;
    private Button loadAdOnlyRefreshButton;
    private TextView loadAdOnlyStatusTextView;
    /**
     * Delegates to SplashManager, which opens SplashActivityTX rather than this class.
     */
    public static void startActivity(Activity activity) {
        SplashManager.startActivity(activity);
    }

    /**
     * 控制当前开屏页面是否可以跳转
     */
    public boolean canJump = false;

    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    /**
     * Takes one integer, the whole seconds left, filled in by onADTick.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Set from the load_ad_only extra; when true the ad is fetched but not shown until the display
     * button is pressed.
     */
    private boolean loadAdOnly = false;

    /**
     * Read from the PARAM_IS_NEED_OPEN_MAIN extra with a default of true; when false,
     * startMainActivity only finishes.
     */
    private boolean needOpenMain = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 请求全屏显示
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Comes after requestWindowFeature and the fullscreen flags because window features must
        // be requested before content is set.
        setContentView(R.layout.activity_splash);
        LogUtils.e(TAG, "onCreate()");
        StatusBarUtil.setTransparentForWindow(this);
        MainDataTool.getInstance().appUpdateAds(); //每次获取启动页面刷新广告配置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            final View decorView = window.getDecorView();
            decorView
                    .setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            // Lets the decor view apply the insets as usual, then returns them
                            // with the top inset set to zero. Content then draws under the
                            // transparent status bar, while the left, right and bottom insets are
                            // kept.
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
        container = this.findViewById(R.id.splash_container);
        // skipView is looked up only when the custom_skip_btn extra is true; otherwise it stays
        // null, and onADTick skips the countdown text.
        if (getIntent().getBooleanExtra("custom_skip_btn", false)) {
            skipView = findViewById(R.id.skip_view);
            skipView.setVisibility(View.VISIBLE);
        }

        splashHolder = findViewById(R.id.splash_holder);

        boolean needLogo = getIntent().getBooleanExtra("need_logo", true);
        loadAdOnly = getIntent().getBooleanExtra("load_ad_only", false);
        needOpenMain = getIntent().getBooleanExtra(SplashManager.PARAM_IS_NEED_OPEN_MAIN, true);
        loadAdOnlyView = findViewById(R.id.splash_load_ad_only);
        loadAdOnlyCloseButton = findViewById(R.id.splash_load_ad_close);
        loadAdOnlyCloseButton.setOnClickListener(this);
        loadAdOnlyDisplayButton = findViewById(R.id.splash_load_ad_display);
        loadAdOnlyDisplayButton.setOnClickListener(this);
        loadAdOnlyRefreshButton = findViewById(R.id.splash_load_ad_refresh);
        loadAdOnlyRefreshButton.setOnClickListener(this);
        loadAdOnlyStatusTextView = findViewById(R.id.splash_load_ad_status);


        // In load-only mode the display button stays disabled until onADLoaded enables it.
        if (loadAdOnly) {
            loadAdOnlyView.setVisibility(View.VISIBLE);
            loadAdOnlyStatusTextView.setText(R.string.splash_loading);
            loadAdOnlyDisplayButton.setEnabled(false);
        }

        if (!needLogo) {
            findViewById(R.id.app_logo).setVisibility(View.GONE);
        }

        checkAppAgreement();
    }

    /**
     * The agreement flag is saved only after both dialogs are accepted, so declining either one
     * finishes the activity and both dialogs return on the next launch. The SDKs are initialised
     * as soon as the first dialog is accepted, before the permission explanation. When the flag is
     * already set, it goes straight to the permission step.
     */
    public void checkAppAgreement() {
        LogUtils.e(TAG, "checkAppAgreement() ");
        if (!PersistTool.getBoolean("checkAppAgreement", false)) {

            String title = "感谢您选择使用朗诵汇！在使用我们的服务前，请你阅读<a href='https://app.recitation.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://app.recitation.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，了解您的个人信息的使用情况与自由选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。";
            EaseDialogUtil.showAgreementDialog(SplashActivity.this, title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.show("你选择拒绝，很遗憾我们将无法为您提供服务。");
                    SplashActivity.this.finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppSdksManager.getInstance().initSdks();
                    String explain = "为向您提供完整的服务，朗诵汇向您申请以下权限：<br/><br/> " +
                            "<p><strong>存储空间</strong><br/>用于缓存朗诵作品mp3文件和背景图片等</p>";
                    EaseDialogUtil.showAgreementDialog(SplashActivity.this, explain, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SplashActivity.this.finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PersistTool.saveBoolean("checkAppAgreement", true);

                            requestPermisson();
                        }
                    }, false);

                }
            }, false);
        } else {
            requestPermisson();
        }
    }

     /**
      * If storage permission is already granted, it moves on at once. Otherwise it asks, and a
      * denial still leads to tryGetAdGoMain, so the app continues without the permission.
      */
     protected void requestPermisson() {
        if(XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)){
            tryGetAdGoMain();
        }else{
            XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if(all){
                        tryGetAdGoMain();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    tryGetAdGoMain();
                }
            });
        }
    }

    /**
     * isAdOn(false) chooses between fetching the splash ad, whose callbacks later lead to the main
     * screen, and a fixed one-second pause before startMainActivity.
     */
    private void tryGetAdGoMain() {
        boolean adOn = AdsMangers.isAdOn(false);
        if (adOn) {
            LogUtils.e(TAG, "fetchSplashAD()");
            // 拉取开屏广告
                fetchSplashAD(this, container, skipView, "YOUR_SPLASH_POS_ID", this, 0);
        } else {
            splashHolder.postDelayed(new Runnable() {
                @Override
                public void run() {

                 startMainActivity();
                }
            }, 1000);
        }

    }


    /**
     * Wall-clock time at which the last fetch began; onNoAD subtracts it to work out how long the
     * screen has already been shown.
     */
    private long fetchSplashADTime = 0;

    /**
     * adListener receives every ad callback. In load-only mode the ad is only fetched and waits
     * for showAd; otherwise it is fetched and shown in adContainer.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String posId, SplashADListener adListener, int fetchDelay) {
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, posId, adListener);
        if (loadAdOnly) {
            splashAD.fetchAdOnly();
        } else {
            splashAD.fetchAndShowIn(adContainer);
        }
    }

    /**
     * 开屏广告展示
     */
    @Override
    public void onADPresent() {
        LogUtils.e(TAG, "SplashADPresent");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        LogUtils.e(TAG, "SplashADTick " + millisUntilFinished + "ms");
        // Rounds to the nearest second, e.g. 4600 ms gives round(4.6) = 5, shown as the skip text
        // with 5.
        if (skipView != null) {
            skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
        }

    }


    @Override
    public void onADExposure() {
        LogUtils.e(TAG, "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // Only the load-only panel reacts to a load; in normal mode the SDK shows the ad itself.
        if (loadAdOnly) {
            loadAdOnlyDisplayButton.setEnabled(true);
            // The expiry is measured against elapsedRealtime, so both values use the same clock.
            // For example, 185000 ms ahead gives 185 s, which is 3 min 5 s.
            long expireSecond = (expireTimestamp - SystemClock.elapsedRealtime()) / 1000;
            long minute = expireSecond / 60;
            long second = expireSecond - minute * 60;
            loadAdOnlyStatusTextView.setText("加载成功,广告将在:" + minute + "分"
                    + second + "秒后过期，请在此之前展示(showAd)");
        }
    }

    /**
     * 广告点击
     */
    @Override
    public void onADClicked() {

    }

    /**
     * 广告关闭
     */
    @Override
    public void onADDismissed() {
        LogUtils.e(TAG, "SplashADDismissed");
        // Leaves through next() so that a dismissal while the activity is paused waits for
        // onResume.
        next();
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onNoAD(AdError adError) {
        String str = String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg());
        Log.i("AD_DEMO", str);
        mHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        // In load-only mode with no ad on screen, the error goes to the panel and the user decides
        // what to do next; otherwise the screen moves on to the main screen.
        if (loadAdOnly && !showingAd) {
            loadAdOnlyStatusTextView.setText(str);
        } else {
            /**
             * 无广告时从拉取广告开始算起，至少展示minSplashTimeWhenNoAD毫秒后再跳转
             */
            long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
            // Tops the time shown up to minSplashTimeWhenNoAD: a failure after 500 ms waits 1500
            // ms more, and a failure after 2500 ms waits 0 ms.
            long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
                    - alreadyDelayMills;//为了防止加载广告失败后立即跳转有可能造成的闪屏问题，这里指定一个最小的延时
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, shouldDelayMills);
        }
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread; onDestroy removes
     * anything still pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 无广告时页面的最小展示时间（毫秒），从拉取广告开始算起
     */
    private int minSplashTimeWhenNoAD = 2000;

    /**
     * 跳转到您的App主页或其他页面
     */
    private void next() {
        // If the activity is resumed (canJump true), it leaves now. If it is paused, for example
        // after the ad opened another screen, it only sets canJump, so the next onResume calls
        // next() again and then leaves.
        if (canJump) {
            startMainActivity();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a dismissal arriving while paused is deferred by next().
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        // Set after the check so that a later dismissal while resumed leaves at once.
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending no-ad delay so it cannot start MainActivity after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Tells onNoAD whether a failure came from a displayed ad or from a load-only fetch that
     * should be reported in the panel.
     */
    private boolean showingAd = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_load_ad_close:
                finish();
                break;
            case R.id.splash_load_ad_display:
                loadAdOnlyView.setVisibility(View.GONE);

                //showingAd is used to indicate whether an Ad is showing or not when onNoAD;
                showingAd = true;
                // Reached only after onADLoaded has enabled the display button, so splashAD holds
                // a loaded ad.
                splashAD.showAd(container);
                break;
            case R.id.splash_load_ad_refresh:
                // showingAd is used to indicate whether an Ad is showing or not when onNoAD;
                showingAd = false;
                // Refetches on the current instance; the result arrives again through onADLoaded
                // or onNoAD.
                splashAD.fetchAdOnly();
                loadAdOnlyStatusTextView.setText(R.string.splash_loading);
                loadAdOnlyDisplayButton.setEnabled(false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home go straight to the main screen; returning true stops the default handling
        // from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            startMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always finishes. Opening MainActivity (once) and clearing isNeedSplash happen only when
     * needOpenMain is true.
     */
    private void startMainActivity() {
        // finish() below marks the activity as finishing, so any later call skips the start and
        // only finishes again.
        if (needOpenMain && !isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            LangduApplication.isNeedSplash = false;
        }
        finish();
    }
}
