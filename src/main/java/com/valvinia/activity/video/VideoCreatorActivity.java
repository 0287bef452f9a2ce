/*
 * Screen that previews a product's background image, logo and lyrics and, on confirm, has
 * VideoCreatorManager build an MP4 from the background view. Generation progress is shown as an
 * overlay whose height follows the percentage. A successful result for action 16 stores the file
 * path, opens the share screen and uploads the file. When the upload succeeds, the returned URL is
 * posted to the product record, and this screen then finishes. The static entry point skips this
 * screen entirely when a video already exists. Both the on-screen back button and system back go
 * through one handler that asks before stopping a running job.
 */
package com.valvinia.activity.video;

import android.Manifest;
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

public class VideoCreatorActivity extends BaseProxyActivity  implements View.OnClickListener{
    private static final String TAG="VedioCreatorActivity";
    public LrcView mLrcView;
    public ImageView mAllBG;
    public ImageView mAppLogo;
    public View mViewProgress;
    public TextView mTextViewTips;
    /**
     * Parcelable handed over by ProxyActivityManager; when it is null the screen stays
     * unconfigured but both buttons remain wired.
     */
    private ProductUserInfo mProductUserInfo;  //界面信息




    /**
     * Entry point: if the product already has an uploaded MP4 URL, or a file exists at the path
     * VideoCreatorManager derives for it, the share screen opens instead of this one.
     */
    public static void startActivity(Activity from, ProductUserInfo productUserInfo){
        //如果已有视频地址或文件存在则展示分享界面，否则即直接转到编辑界面
        String rightFileName= VideoCreatorManager.getInstance().getOKMp4Path(productUserInfo);
        File rightFile=new File(rightFileName);
        // A zero-length file at that path counts as absent, so the creator screen opens.
        if(!TextUtils.isEmpty(productUserInfo.getProductFileMp4Url())||(rightFile.exists()&&rightFile.length()>0)) {
            ProxyActivityManager.startActivity(from,VideoShareActivity.class, productUserInfo);//直接进入分享界面
            LogUtils.e(TAG,"VedioShareActivity");
        }else {
            ProxyActivityManager.startActivity(from, VideoCreatorActivity.class, productUserInfo);//先进入编辑界面
            LogUtils.e(TAG,"VedioCreatorActivity");
        }
    }

    /**
     * 点击
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                // While a job runs, leaving needs confirmation, and confirming stops the job
                // before the screen finishes; with no job the screen simply closes.
                if(VideoCreatorManager.getInstance().isIsRuning()){
                    EaseDialogUtil.showConfirmDialog(getActivity(),"正在生成视频，是否中止生成？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoCreatorManager.getInstance().stopVedioCreateSteps();
                            finish();
                        }
                    });
                }else {
                    finish();
                }
                break;
            case R.id.tv_button_ok:
                // Refuses to start a second generation while one is still running.
                if(VideoCreatorManager.getInstance().isIsRuning()){
                    ToastUtil.show("正在生成，不要重复点击");
                    return;
                }
                // The background height must be known because setProgress scales the bar against
                // it and the manager is given this same view.
                if(mAllBG!=null&&mAllBG.getHeight()>0) {//确保图片高度已经加载完成
                    VideoCreatorManager.getInstance().runVedioCreateSteps(mProductUserInfo, mAllBG, new VideoCreatorListener() {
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
                            // Only actionId 16 with a positive result leads to sharing, uploading
                            // and finishing; results for other actions matter only when they fail.
                            if (actionId == 16) {//当合成成功时跳转到分享界面
                                if (resultOK) {
                                    //设置地址
                                    mProductUserInfo.setProductFileMp4Path(mp4FilePath);
                                    VideoShareActivity.startActivity(getActivity(),mProductUserInfo);
                                    //上传视频
                                    updateMp4(mp4FilePath,mProductUserInfo);
                                    //界面
                                    finish();
                                }
                            }
                            // Any failed step, whatever its actionId, dismisses mProgressDialog
                            // and shows a toast, and the screen stays open.
                            if (!resultOK) {
                                EaseDialogUtil.destoryDialog(mProgressDialog);
                                ToastUtil.show("生成失败，内部错误");
                            }
                        }
                    });
                }else {//图片没有加载完成
                    ToastUtil.show("请稍后，图片加载中");
                }
                break;
        }
    }


    /**
     * 设置进度的值
     */
    private void setProgress(float progress) {
        //按高度百分比更新
        ViewGroup.LayoutParams layoutParams = mViewProgress.getLayoutParams();
        // Progress is truncated to a whole percent before scaling, and the multiply comes before
        // the integer divide: with progress 37.8 and a 1000 px background, height = 1000*37/100 =
        // 370.
        int progressInt=Float.valueOf(progress).intValue();
        layoutParams.height = mAllBG.getHeight()*progressInt/100;
        mViewProgress.setLayoutParams(layoutParams);
         mTextViewTips.setVisibility(View.VISIBLE);
         // The tip text shows the unrounded float, so it reads 37.8% while the bar is sized for
         // 37.
         mTextViewTips.setText("请不要关闭页面\n已完成"+progress+"%");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //1、绑定界面
        setContentView(R.layout.activity_vedio_creator);
        //2、初始话界面
        //2.1标题
        TextView textTitle= findViewById(R.id.tv_title);
        textTitle.setText("作品视频生成");
        //2.2返回按钮
        findViewById(R.id.tv_back).setOnClickListener(this);

        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        mAllBG=findViewById(R.id.tv_all_bg);
        mAppLogo=findViewById(R.id.iv_app_icon);
        mViewProgress=findViewById(R.id.view_progress);
        mTextViewTips=findViewById(R.id.tv_tips);

        mLrcView=findViewById(R.id.au_lrcView);

        // Keeps the display awake while this view is shown, since generation can take a while.
        mAllBG.setKeepScreenOn(true);

        //3、得到页面数据
        mProductUserInfo=(ProductUserInfo)ProxyActivityManager.getIntentParcelable(getActivity());

        //4、设置界面
        if(mProductUserInfo!=null&&(!TextUtils.isEmpty(mProductUserInfo.getProductBgImage()))){
            //4.1、设置背景图
            GlideUtils.load(getActivity(),mProductUserInfo.getProductBgImage(),mAllBG);
            String appLogoUrl= "https://assets.example/app_logo10.png";
            GlideUtils.load(getActivity(),appLogoUrl,mAppLogo);
            //5、歌词
            mLrcView.getLrcSetting().setTimeTextSize(40)
                    .setNormalRowColor(Color.parseColor("#efefef"))
                    .setSelectLineColor(Color.parseColor("#ffffff"))
                    .setSelectLineTextSize(25)
                    .setHeightRowColor(Color.parseColor("#eaf366"))

                    .setNormalRowTextSize(CMAndroidViewUtil.dip2px(getActivity(),19))
                    .setHeightLightRowTextSize(CMAndroidViewUtil.dip2px(getActivity(),21))
                    .setTrySelectRowTextSize(CMAndroidViewUtil.dip2px(getActivity(),21))

                    .setTimeTextColor(Color.parseColor("#ffffff"))
                    .setTrySelectRowColor(Color.parseColor("#eaf366"));

            mLrcView.commitLrcSettings();

            // The product's lyric text is parsed into rows; a null or empty result leaves the
            // lyric view without data.
            List<LrcRow> list=new LrcDataBuilder().Build(mProductUserInfo.getProductArticleLrcText());
            if(list!=null&&list.size()>0){
                mLrcView.setLrcData(list);
                mLrcView.seekToFirst();
            }
            //如果从第一次启动则设置字体，为了应对从页面首次启动
            DiscoFontManager.getInstance().getTypefaceById(mProductUserInfo.getProductFontId(), new DiscoFontManager.DiscoFontManagerListener() {
                @Override
                public void onGetTypefaceOK(int getFontId, Typeface typeface, String typefacePath) {
                    mLrcView.setCustomTypeface(typeface);
                }

                @Override
                public void onGetTypefaceError(String errorMsg) { }
            });

        }


        // Storage permission is requested on every creation; a refusal only shows a toast and does
        // not disable the generate button.
        requestPermission();
    }

    /**
     * 请求权限
     */
    private void requestPermission(){
        //构建权限信息体
        PermissionExplainInfo permissionExplainInfo=
                new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "使用存储权限说明","用于存储要生成的视频文件");
        List<PermissionExplainInfo> listPermission= new ArrayList<>();
        listPermission.add(permissionExplainInfo);

        //请求权限
        PermissionManager.getInstance().requestPermissions(getActivity(),
                listPermission, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean allow, boolean isShowNeverReminder) {
                        if(!allow){
                            ToastUtil.show("拒绝权限，将无法生成视频");
                        }
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        // System back goes through the same tv_back branch, so a running job triggers the stop
        // confirmation instead of closing the screen directly.
        onClick(findViewById(R.id.tv_back));
        return false;//禁止默认的返回
    }

    /**
     * 上传文件
     * @param fileName
     * @param productUserInfo
     */
    private void updateMp4(String fileName,ProductUserInfo productUserInfo){
        // Upload success chains to addMp4UrlToProduct with the returned URL; an upload error is
        // only logged, so the product gets no URL in that case.
        UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_MP4, fileName, new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {

            }

            @Override
            public void onUpdateFileProgress(long bytesWritten, long contentLength, int progress) {

            }

            @Override
            public void onUpdateFileSuccess(String filePath, String fileUrl) {
                addMp4UrlToProduct(fileUrl,productUserInfo);
            }

            @Override
            public void onUpdateFileError(String filePath, String errorInfo) {
                LogUtils.e(TAG,"onUpdateFileError() errorMsg="+errorInfo);
            }
        });
    }

    /**
     * Callback for the URL update request: an HTTP error is logged with its status code, and a
     * transport failure shows a toast with the exception text.
     */
    private Callback<AppBean<AppData>> mCallbackMp4Update=new Callback<AppBean<AppData>>() {
        @Override
        public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
            if(!response.isSuccessful()){
                int code=response.code();
                LogUtils.e(TAG,"onResponse error code="+code+response.errorBody());
                return;
            }
            AppBean<AppData> appBean=response.body();
            if(appBean==null){
                return;
            }
            if("0000".equals(appBean.retCode)){//请求成功
            }
        }

        @Override
        public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
            ToastUtil.show("网络出错"+t.toString());
        }
    };

    /**
     * 上传作品地址到产品
     * @param productFileMp4Url
     * @param productUserInfo
     */
    private void addMp4UrlToProduct(String productFileMp4Url, ProductUserInfo productUserInfo){
        // Same request pattern as the other API calls: base parameters plus the MP4 URL and
        // product id, encrypted and posted as a form body.
        OKHttpManager okHttpManager=OKHttpManager.getInstance();
        JSONObject jsonObject=okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("productFileMp4Url",productFileMp4Url);
            jsonObject.put("productId",productUserInfo.getProductId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<AppBean<AppData>> mCall=null;
        jsonObject=RequRespUtil.encryptReqJson(jsonObject);
        mCall=okHttpManager.getAppActionsApi().addMp4UrlToProduct(okHttpManager.buildRequestFormBody(jsonObject.toString()));
        // A null Call means the URL is never sent and no callback runs.
        if(mCall!=null){
            mCall.enqueue(mCallbackMp4Update);
        }
    }
}
