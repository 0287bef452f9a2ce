/*
 * Turns a product's background image, lyric text and font into an MP4 through VideoCreatorManager,
 * shows the progress, then opens the share screen and uploads the result. startActivity picks this
 * screen or VedioShareActivity depending on whether a finished video already exists. onCreate
 * loads the background, logo, lyric view and typeface, then asks for storage permission. Pressing
 * OK passes mAllBG and a listener to runVedioCreateSteps. Progress callbacks resize mViewProgress;
 * final success stores the path, opens the share screen, uploads the file and sends its URL to the
 * server. The system back key and the back button share one path, so a running job is confirmed
 * before it is stopped.
 */
package com.valvinia.activity.video;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.video.util.creator.VideoCreatorListener;
import com.valvinia.activity.video.util.creator.VideoCreatorManager;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.bean.constant.UpdateConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VedioCreatorActivity extends BaseProxyActivity implements View.OnClickListener {

    private static final String TAG = "VedioCreatorActivity";
    private ProductUserInfo mProductUserInfo;

    public ImageView mAllBG;
    public ImageView mAppLogo;
    public View mViewProgress;
    public LrcView mLrcView;
    public TextView mTextViewTips;

    /**
     * Opens the share screen when the product already has a remote MP4 URL, or when the local
     * output file exists and is non-empty. Only otherwise does it open the creator. Example: an
     * empty URL and a 0-byte file at getOKMp4Path lead to the creator, but the same empty URL with
     * a 2 MB file leads to the share screen.
     */
    public static void startActivity(Activity context, ProductUserInfo info) {
        String productFilePath = VideoCreatorManager.getInstance().getOKMp4Path(info);
        File desFile = new File(productFilePath);
        if (TextUtils.isEmpty(info.getProductFileMp4Url())) {
            if (!desFile.exists() || desFile.length() <= 0) {
                ProxyActivityManager.startActivity(context, VedioCreatorActivity.class, info);
                LogUtils.e("VedioCreatorActivity", "VedioCreatorActivity");
            } else {
                ProxyActivityManager.startActivity(context, VedioShareActivity.class, info);
                LogUtils.e("VedioCreatorActivity", "VedioShareActivity");
            }
        } else {
            ProxyActivityManager.startActivity(context, VedioShareActivity.class, info);
            LogUtils.e("VedioCreatorActivity", "VedioShareActivity");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            // While a creation is running, leaving needs confirmation, and confirming stops the
            // steps before the screen finishes.
            if (VideoCreatorManager.getInstance().isIsRuning()) {

                EaseDialogUtil.showConfirmDialog(getActivity(), "正在生成视频，是否中止生成？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoCreatorManager.getInstance().stopVedioCreateSteps();
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else if (id == R.id.tv_button_ok) {
            // Blocks a second run while one is active, so repeated taps never start parallel jobs
            // on the same manager.
            if (VideoCreatorManager.getInstance().isIsRuning()) {
                ToastUtil.show("正在生成，不要重复点击");
                return;
            }
            // The background must already be laid out (height above zero), because the manager
            // receives this view and setProgress scales by its height. Before the image loads,
            // only a toast is shown.
            if (mAllBG != null && mAllBG.getHeight() > 0) {
                VideoCreatorListener listener = new VideoCreatorListener() {
                    @Override
                    public void onVedioCreatorStart(int actionId) {

                    }

                    @Override
                    public void onVedioCreatorProgress(int actionId, float progress) {
                        LogUtils.e(TAG, Thread.currentThread().getName() + "onVedioCreatorProgress() progress=" + progress);
                        setProgress(progress);
                    }

                    @Override
                    public void onVedioCreatorResult(int actionId, boolean resultOK, String mp4FilePath) {
                        LogUtils.e(TAG, "onVedioCreatorResult() actionId=" + actionId + " resultOK=" + resultOK);
                        // 16: final step, audio and video merged
                        if (actionId == 16) {
                            // Handoff happens only on success of the final step: the path is
                            // stored on the product before the share screen is started, so that
                            // screen gets it; the upload then starts and this screen closes.
                            if (resultOK) {
                                mProductUserInfo.setProductFileMp4Path(mp4FilePath);
                                VedioShareActivity.startActivity(getActivity(),mProductUserInfo);
                                updateMp4(mp4FilePath,mProductUserInfo);
                                finish();
                            }
                        }
                        // A failure from any step, not only step 16, closes the progress dialog
                        // and shows an error toast.
                        if (!resultOK) {
                            EaseDialogUtil.destoryDialog(mProgressDialog);
                            ToastUtil.show("生成失败，内部错误");
                        }
                    }
                };
                VideoCreatorManager.getInstance().runVedioCreateSteps(mProductUserInfo,  mAllBG, listener);

            } else {
                ToastUtil.show("请稍后，图片加载中");
            }
        }
    }

    private void setProgress(float progress) {
        ViewGroup.LayoutParams layoutParams = mViewProgress.getLayoutParams();
        // The float progress is cut to a whole percent before scaling, and multiplying before
        // dividing avoids losing precision. Example: height 800 and progress 37.6 give 37, then
        // 800*37/100 = 296 pixels.
        layoutParams.height = (mAllBG.getHeight() * Float.valueOf(progress).intValue()) / 100 ;
        mViewProgress.setLayoutParams(layoutParams);
        mTextViewTips.setVisibility(View.VISIBLE);
        // The tip shows the raw float, so 37.6 is shown as 37.6% even though the bar used 37.
        mTextViewTips.setText("请不要关闭页面\n已完成" + progress + "%");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vedio_creator);

        TextView textView = findViewById(R.id.tv_title);
        textView.setText("作品视频生成");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        mAllBG = findViewById(R.id.tv_all_bg);
        mAppLogo = findViewById(R.id.iv_app_icon);
        mViewProgress = findViewById(R.id.view_progress);
        mTextViewTips = findViewById(R.id.tv_tips);
        mLrcView = findViewById(R.id.au_lrcView);

        mAllBG.setKeepScreenOn(true);

        // Reads the product passed in by ProxyActivityManager.startActivity.
        mProductUserInfo = (ProductUserInfo) ProxyActivityManager.getIntentParcelable(getActivity());

        // With no product or no background image, no images, lyrics or font are set up. The
        // permission request below still runs.
        if (mProductUserInfo == null || TextUtils.isEmpty( mProductUserInfo.getProductBgImage())) {
        } else  {
            GlideUtils.load(getActivity(), mProductUserInfo.getProductBgImage(), mAllBG);
            GlideUtils.load(getActivity(), "https://cdn.example/app_logo10.png", mAppLogo);

            LrcView view = mLrcView;
            // Row text sizes are converted from dp to pixels, while the time and selected-line
            // sizes are passed as raw numbers.
            view.getLrcSetting()
                    .setTimeTextSize(40)
                    .setNormalRowColor(Color.parseColor("#efefef"))
                    .setSelectLineColor(Color.parseColor("#ffffff"))
                    .setSelectLineTextSize(25)

                    .setHeightRowColor(Color.parseColor("#eaf366"))
                    .setNormalRowTextSize(CMAndroidViewUtil.dip2px(getActivity(), 19))

                    .setHeightLightRowTextSize(CMAndroidViewUtil.dip2px(getActivity(), 21))

                    .setTrySelectRowTextSize(CMAndroidViewUtil.dip2px(getActivity(), 21))
                    .setTimeTextColor(Color.parseColor("#ffffff"))
                    .setTrySelectRowColor(Color.parseColor("#eaf366"));

            // Applies the settings built in the chain above to the view; it runs before lyric data
            // is set.
            view.commitLrcSettings();
            LrcDataBuilder builder = new LrcDataBuilder();
            // Parses the product's lyric text into rows. The view gets the rows and jumps to the
            // first one only when parsing yields at least one row.
            List<LrcRow> data = builder.Build(mProductUserInfo.getProductArticleLrcText());

            if (data != null && data.size() > 0) {
                mLrcView.setLrcData(data);
                mLrcView.seekToFirst();
            }


            // The typeface arrives through a callback. If it fails, the lyrics keep the view's
            // default typeface.
            DiscoFontManager.getInstance().getTypefaceById(mProductUserInfo.getProductFontId(), new DiscoFontManager.DiscoFontManagerListener() {
                @Override
                public void onGetTypefaceOK(int fontId, Typeface typeface,String fontPath) {
                    mLrcView.setCustomTypeface(typeface);
                }

                @Override
                public void onGetTypefaceError(String error) {

                }
            });
        }





        // Runs on every creation of the screen. A denial only shows a toast; it does not disable
        // the OK button.
        requestPermission();
    }

    private void requestPermission() {

        PermissionExplainInfo writeExternalStorage = new PermissionExplainInfo("android.permission.WRITE_EXTERNAL_STORAGE",
                "使用存储权限说明", "用于存储要生成的视频文件");
        List<PermissionExplainInfo> explainGroup = new ArrayList<>();
        explainGroup.add(writeExternalStorage);
        PermissionManager.PermissionListener permissionListener = new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean isOK, boolean isOnekeySetting) {
                if (!isOK) {
                    ToastUtil.show("拒绝权限，将无法生成视频");
                }

            }
        };

        PermissionManager.getInstance().requestPermissions(getActivity(), explainGroup, permissionListener);
    }

    @Override
    public boolean onBackPressed() {
        // Sends the system back key through the same handler as the on-screen back button, so the
        // abort confirmation also applies here.
        onClick(findViewById(R.id.tv_back));
        return false;
    }

    /**
     * Uploads the finished MP4. Only a successful upload goes on to register the returned URL with
     * the product; start, progress and error callbacks do nothing.
     */
    private void updateMp4(String filePath,ProductUserInfo productUserInfo) {
        UpdateFileManger.UpdateFileListener updateFileListener = new UpdateFileManger.UpdateFileListener() {

            @Override
            public void onUpdateFileStart() {

            }

            @Override
            public void onUpdateFileProgress(long byteCount, long totalBytes,int progress) {

            }

            @Override
            public void onUpdateFileSuccess(String localFilePath, String httpUrl) {
                addMp4UrlToProduct(httpUrl, productUserInfo);
            }

            @Override
            public void onUpdateFileError(String localFilePath, String e) {
            }
        };

        UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_MP4, filePath, updateFileListener);
    }

    /**
     * Builds the base request parameters, adds the uploaded URL and product id, encrypts the JSON
     * and posts it as a form body.
     */
    private void addMp4UrlToProduct(String productFileMp4Url, ProductUserInfo productUserInfo) {
        OKHttpManager okHttpManager =  OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
         // If put throws, the stack trace is printed and the request is still sent with whatever
         // fields were added before the error.
         try {
             jsonObject.put("productFileMp4Url", productFileMp4Url);
        jsonObject.put("productId", productUserInfo.getProductId());
         }catch (JSONException e) {e.printStackTrace();}

        Callback<AppBean<AppData>> backGroupImageUrlBeanCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // An HTTP error status is only logged; the screen has usually finished already, so
                // nothing is shown to the user.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if (appBean == null) {
                    return;
                }

                if ("0000".equals(appBean.retCode)) {
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Network failures show a toast with the exception text.
                ToastUtil.show("网络出错" + t.toString());
            }
        };


        JSONObject postJsonObject = RequRespUtil.encryptReqJson(jsonObject);
        String model = postJsonObject.toString();
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().addMp4UrlToProduct(okHttpManager.buildRequestFormBody(model));

        // The call is checked for null before enqueue, which sends it asynchronously and delivers
        // the result to the callback above.
        if (call != null) {
            call.enqueue(backGroupImageUrlBeanCallback);
        }
    }
}
