/*
 * Shows a launch screen that first gates the app behind a stored agreement flag, then may load one
 * native ad from the KsAdSDK load manager, and finally opens MainActivity. onCreate sets up a
 * full-screen window and calls checkAppAgreement. That method either shows two consent dialogs or
 * goes straight to tryGetAdGoMain, which chooses between loading an ad, opening main at once, or
 * opening it after one second. A loaded ad is inflated into the splash container, and its show
 * callback swaps the 5-second load timeout for a countdown driven by mHandler. Skip clicks, back
 * and home keys, the timeout and the countdown end all leave through startMainActivity.
 */
package com.valvinia.activity.main.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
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
import com.ywl5320.wlmusic.app.WlMyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SplashActivityKS extends Activity implements OnClickListener {

    private static final String TAG = "SplashActivityKS";
    /**
     * Format for the skip label; %d gets the whole seconds left, counting down from 4 to 1.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * False only when the launching intent passes PARAM_IS_NEED_OPEN_MAIN as false; then every
     * exit path just finishes without starting MainActivity.
     */
    private boolean needOpenMain = true;
    private ViewGroup container;
    private TextView skip_view;
    /**
     * Message codes for mHandler: 1 ends the splash when no ad has shown within 5 seconds, and 2
     * is one tick of the skip countdown.
     */
    private static final int LOAD_AD_TIME_OUT = 1;
    private static final int LOAD_AD_TIME_DOWN = 2;
    /**
     * Preference key that is set to true each time startMainActivity actually launches
     * MainActivity.
     */
    private static final String IS_OPENED_MAIN = "IS_OPENED_MAIN";

    /**
     * Wall-clock time at which the ad was shown; the countdown measures elapsed seconds from it.
     * Being static, it is shared by every instance of this activity.
     */
    private static long mTimeDownStart;
    /**
     * Latest download listener for each view holder. Weak keys let an entry go once its holder is
     * no longer referenced, and each listener checks this map to tell whether it is still the
     * current one.
     */
    private Map<AdBaseViewHolder, KsAppDownloadListener> mAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * Forwards to SplashManager, which decides how the splash is launched.
     */
    public static void startActivity(Activity activity) {
        SplashManager.startActivity(activity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to come before setContentView, because requestWindowFeature throws
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_ks);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // Passes the system insets through but replaces the top inset with 0, so the layout
            // extends under the transparent status bar while keeping the left, right and bottom
            // insets.
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    insets = v.onApplyWindowInsets(insets);
                    return insets.replaceSystemWindowInsets(
                            insets.getSystemWindowInsetLeft(),
                            0,
                            insets.getSystemWindowInsetRight(),
                            insets.getSystemWindowInsetBottom());
                }
            });
            // Asks for a fresh inset pass so that the listener above applies to the
            // already-attached decor view.
            ViewCompat.requestApplyInsets(decorView);
            // 如需要不使用除Color.TRANSPARENT外的其他颜色的半透明白色效果，可以自定义一个颜色值来实现
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        needOpenMain = getIntent().getBooleanExtra("PARAM_IS_NEED_OPEN_MAIN", true);
        StatusBarUtil.setTransparentForWindow(this);
        skip_view = findViewById(R.id.skip_view);
        container = findViewById(R.id.splash_container);
        skip_view.setOnClickListener(this);
        // Everything after setup, from the dialogs to ad loading to leaving the screen, starts
        // here.
        checkAppAgreement();
        LogUtils.e(TAG, "onCreate() ->  ");
    }

    public void showSplashAd() {
        LogUtils.e(TAG, "showSplashAd() ->  ");
        long luckyPosId = 9478000003L;
        // Requests a single ad for this position id; the builder's adNum and setAdNum both set the
        // count to 1.
        KsScene scene = new KsScene.Builder(luckyPosId).adNum(1).build();
        scene.setAdNum(1);
        KsLoadManager ksAdManager = KsAdSDK.getLoadManager();
        // Without a load manager no ad can be requested, so the splash is left immediately.
        if (ksAdManager == null) {
            startMainActivity();
            return;
        }
        ksAdManager.loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e(TAG, "showSplashAd() ->  onError() msg=" + s + " code=" + i);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // An empty result also falls back to the 5-second timeout.
                if (list == null || list.isEmpty()) {
                    return;
                }
                KsNativeAd ad = list.get(0);
                showAd(ad);
                LogUtils.e(TAG, "showSplashAd() -> onNativeAdLoad() adList=" + list.size());
            }
        });
        //广告加载超时后直接进入主页
        mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_OUT, 5000);
    }

    /**
     * Replaces whatever the container holds with the ad view. Only material type 2 gets a view;
     * any other type leaves the container empty, no show callback arrives, and the pending timeout
     * still opens the main screen.
     */
    private void showAd(KsNativeAd ksNativeAd) {
        container.removeAllViews();
        View adView = null;
        int adType = ksNativeAd.getMaterialType();
        // 仅展示单图素材
        if (adType == 2) {
            adView = getSingleImageItemView(container, ksNativeAd);
        }
        // The view is inflated with attachToRoot false, so a parent here would mean it is already
        // placed elsewhere, and ViewGroup.addView throws for a child that already has a parent.
        if (adView == null || adView.getParent() != null) {
            return;
        }
        container.addView(adView);
    }


    /**
     * Inflates the single-image layout without attaching it and binds the shared text, icon and
     * interaction data. It then loads the ad's first image into mAdImage only when that image
     * exists and reports itself valid; otherwise the image view stays empty.
     */
    protected View getSingleImageItemView(ViewGroup parent, KsNativeAd ksNativeAd) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.native_item_single_image, parent, false);
        AdSingleImageViewHolder holder = new AdSingleImageViewHolder(itemView);
        bindCommonData((ViewGroup) itemView, holder, ksNativeAd);
        if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
            KsImage image = ksNativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(this).load(image.getImageUrl()).into(holder.mAdImage);
            }
        }
        return itemView;
    }

    private void bindCommonData(final ViewGroup itemView, final AdBaseViewHolder adBaseViewHolder, final KsNativeAd ad) {
        final KsNativeAd ksNativeAd = ad;
        List<View> clickViews = new ArrayList<>();
        clickViews.add(itemView);
        // The whole item view is both the ad container and the only click target; the SDK reports
        // shows and clicks through the listener below.
        ksNativeAd.registerViewForInteraction(this, itemView, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                skip_view.setVisibility(View.VISIBLE);
                mHandler.removeMessages(LOAD_AD_TIME_OUT);
                mTimeDownStart = System.currentTimeMillis();
                mHandler.sendEmptyMessage(LOAD_AD_TIME_DOWN);
            }

            @Override
            public void onDownloadTipsDialogShow() {
                ToastUtil.show("广告展示下载合规弹窗");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                ToastUtil.show("广告关闭下载合规弹窗");
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;//default false
            }
        });

        adBaseViewHolder.mAdDes.setText(ksNativeAd.getAdDescription());
        adBaseViewHolder.mAdDes.setText(ksNativeAd.getAdDescription());

        String iconUrl = ksNativeAd.getAppIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(this)
                    .load(iconUrl)
                    .into(adBaseViewHolder.mAdIcon);
            adBaseViewHolder.mAdIcon.setVisibility(View.VISIBLE);
        } else {
            adBaseViewHolder.mAdIcon.setVisibility(View.GONE);
        }

        adBaseViewHolder.mAdConvertBtn.setText(ksNativeAd.getActionDescription());
        // 区分是应用还是落地页
        int interactionType = ksNativeAd.getInteractionType();
        // Type 1 is an app ad, which shows the app name and gets a download listener that keeps
        // the button text in step with the download state; other types show the product name.
        if (interactionType == 1) { // 应用
            adBaseViewHolder.mAdName.setText(ksNativeAd.getAppName());
            bindDownloadListener(adBaseViewHolder, ksNativeAd);
        } else { // 普通广告
            adBaseViewHolder.mAdName.setText(ksNativeAd.getProductName());
        }
        adBaseViewHolder.mAdDesc.setText(ksNativeAd.getAdDescription());

        // The dislike button only shows a toast; the ad stays on screen.
        adBaseViewHolder.mDislikeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("广告" + ad.getAppName() + "不喜欢点击");
            }
        });

        String logoText = ksNativeAd.getAdSource();
        // With no ad source, both the source text and the logo are hidden; otherwise the logo is
        // loaded and the source text is shown in grey.
        if (TextUtils.isEmpty(logoText)) {
            adBaseViewHolder.mAdSourceDesc.setVisibility(View.GONE);
            adBaseViewHolder.mAdSourceDesc.setText("");
            adBaseViewHolder.mAdLogoIcon.setVisibility(View.GONE);
        } else {
            String logoUrl = ksNativeAd.getAdSourceLogoUrl(1);
            Glide.with(this)
                    .load(logoUrl)
                    .into(adBaseViewHolder.mAdLogoIcon);
            adBaseViewHolder.mAdSourceDesc.setTextColor(0xff9c9c9c);
            adBaseViewHolder.mAdSourceDesc.setText(logoText);
        }
    }

    /**
     * Creates a listener that writes the download state into the convert button and registers it
     * both in mAppDownloadListenerMap and on the ad. Binding the same holder again replaces its
     * map entry, so callbacks from the older listener are dropped by isInvalidCallBack.
     */
    private void bindDownloadListener(final AdBaseViewHolder adBaseViewHolder, final KsNativeAd ad) {
        KsAppDownloadListener mDownloadListener = new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                if (isInvalidCallBack()) {
                    return;
                }
                if (!TextUtils.isEmpty(ad.getActionDescription())) {
                    adBaseViewHolder.mAdConvertBtn.setText(ad.getActionDescription());
                } else {
                    adBaseViewHolder.mAdConvertBtn.setText("立即下载");
                }
            }

            @Override
            public void onDownloadStarted() {
                adBaseViewHolder.mAdConvertBtn.setText("开始下载");
            }

            @Override
            public void onProgressUpdate(int i) {
                if (isInvalidCallBack()) {
                    return;
                }
                // Shows progress as a fraction of 100; for example, 42 becomes "42/100".
                adBaseViewHolder.mAdConvertBtn.setText(String.format("%s/100", i));
            }

            @Override
            public void onDownloadFinished() {
                if (isInvalidCallBack()) {
                    return;
                }
                adBaseViewHolder.mAdConvertBtn.setText("立即安装");
            }

            @Override
            public void onDownloadFailed() {
                if (isInvalidCallBack()) {
                    return;
                }
                if (!TextUtils.isEmpty(ad.getActionDescription())) {
                    adBaseViewHolder.mAdConvertBtn.setText(ad.getActionDescription());
                } else {
                    adBaseViewHolder.mAdConvertBtn.setText("立即下载");
                }
            }

            @Override
            public void onInstalled() {
                if (isInvalidCallBack()) {
                    return;
                }
                adBaseViewHolder.mAdConvertBtn.setText("立即打开");
            }

            private boolean isInvalidCallBack() {
                // Compares by identity: a callback counts only if this listener is still the one
                // stored for its holder.
                return mAppDownloadListenerMap.get(adBaseViewHolder) != this;
            }
        };
        mAppDownloadListenerMap.put(adBaseViewHolder, mDownloadListener);
        ad.setDownloadListener(mDownloadListener);
    }

    /**
     * Runs the consent flow until the stored checkAppAgreement flag is set. If it is unset, a
     * first dialog shows the policy text. Its first listener shows a refusal toast and closes the
     * splash; its second starts the SDKs and opens a storage dialog whose two buttons both save
     * the flag and continue. Once the flag is set, later launches go straight to tryGetAdGoMain.
     */
    public void checkAppAgreement() {
        boolean alreadyAgreement = PersistTool.getBoolean("checkAppAgreement", false);
        if (!alreadyAgreement) {
            EaseDialogUtil.showAgreementDialog(SplashActivityKS.this,
                    "感谢您选择使用朗读汇！在使用我们的服务前，请你阅读<a href='https://www.app-host.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://www.app-host.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，了解您的个人信息的使用情况与自由选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.show("你选择拒绝，很遗憾我们将无法为您提供服务。");
                            finish();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // SDKs are initialised here only after consent is given; later
                            // launches skip this call.
                            AppSdksManager.getInstance().initSdks();
                            EaseDialogUtil.showAgreementDialog(SplashActivityKS.this,
                                    "为向您提供完整的服务，朗读汇向您申请以下权限：<br/><br/> <p><strong>存储空间</strong><br/>用于缓存朗读作品mp3文件和背景图片等</p>",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PersistTool.saveBoolean("checkAppAgreement", true);
                                            tryGetAdGoMain();
                                        }
                                    },
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PersistTool.saveBoolean("checkAppAgreement", true);
                                            tryGetAdGoMain();
                                        }
                                    },
                                    false);
                        }
                    },
                    false);
        } else {
            tryGetAdGoMain();
        }
    }

    /**
     * Starts the update-ads and token requests, then chooses an exit: with ads on and a network,
     * it loads an ad; with ads on and no network, it opens main at once; with ads off, it opens
     * main after a one-second delay.
     */
    private void tryGetAdGoMain() {
        MainDataTool.getInstance().appUpdateAds();
        WlMyApplication.excuteGetToken();
        if (AdsMangers.isAdOn(false)) {
            if (PhoneManager.getInstance().checkNetworkEnable()) {
                showSplashAd();
            } else {
                startMainActivity();
            }
        } else {
            // This runnable is posted on the container rather than mHandler, so
            // removeCallbacksAndMessages in startMainActivity does not cancel it; if it runs after
            // another exit, it only calls finish again on an activity that is already finishing.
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
        // Back and home are consumed and treated like a skip, so these keys end the splash through
        // startMainActivity instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            startMainActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every exit path (skip, keys, timeout, countdown end, no ad) funnels through here, so the
     * flag and LangduApplication.isNeedSplash are updated in one place. MainActivity opens once:
     * a later exit path finds the splash finishing.
     */
    private void startMainActivity() {
        // Queued messages are cleared only after the launch. When needOpenMain is false, the
        // activity finishes without touching the flag, the application field or the handler queue.
        if (needOpenMain && !isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            mHandler.removeCallbacksAndMessages(null);
            PersistTool.saveBoolean(IS_OPENED_MAIN, true);
            LangduApplication.isNeedSplash = false;
        }
        finish();
    }

    /**
     * Holds the views shared by the ad layouts, each looked up once by id; a lookup gives null
     * when the layout lacks that id.
     */
    private static class AdBaseViewHolder {

        TextView mAdDes;
        ImageView mAdIcon;
        TextView mAdName;
        TextView mAdDesc;
        TextView mAdConvertBtn;
        ImageView mDislikeBtn;
        ImageView mAdLogoIcon;
        TextView mAdSourceDesc;

        AdBaseViewHolder(View itemView) {
            mAdDes = itemView.findViewById(R.id.ad_desc);
            mAdIcon = itemView.findViewById(R.id.app_icon);
            mAdName = itemView.findViewById(R.id.app_title);
            mAdDesc = itemView.findViewById(R.id.app_desc);
            mAdConvertBtn = itemView.findViewById(R.id.app_download_btn);
            mDislikeBtn = itemView.findViewById(R.id.ad_dislike);
            mAdLogoIcon = itemView.findViewById(R.id.ksad_logo_icon);
            mAdSourceDesc = itemView.findViewById(R.id.ksad_logo_text);
        }
    }

    /**
     * Adds the single image view that getSingleImageItemView fills.
     */
    private static class AdSingleImageViewHolder extends AdBaseViewHolder {
        ImageView mAdImage;

        AdSingleImageViewHolder(View itemView) {
            super(itemView);
            mAdImage = itemView.findViewById(R.id.ad_image);
        }
    }


    /**
     * Built with no looper argument during construction on the UI thread, so its messages run
     * there; both message codes are handled in dispatchMessage after the default dispatch.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case LOAD_AD_TIME_OUT:
                    startMainActivity();
                    break;
                case LOAD_AD_TIME_DOWN:
                    // Seconds left come from whole-second integer division: 0 ms elapsed gives 4,
                    // 1500 ms gives 4 - 1 = 3, and 4000 ms gives 0, which ends the splash. Each
                    // tick queues the next one a second later while time remains.
                    final long l = (4 - (System.currentTimeMillis() - mTimeDownStart) / 1000);
                    if (l > 0) {
                        if (skip_view != null) {
                            skip_view.setText(String.format(SKIP_TEXT, Math.round(l)));
                            mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_DOWN, 1000);
                        }
                    } else {
                        startMainActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
