/*
 * Plays a local video in a looping player and lets the user share it through a row of buttons.
 * onCreate reads the path passed through ProxyActivityManager. If that file has content it starts
 * playback; otherwise it opens VideoCreatorActivity and finishes. It then registers the share SDK
 * config and asks for storage permission. Taps on the video surface or pause icon toggle playback
 * through the isPlaying flag. Share-button taps go through onClick, which uses the file directly
 * or downloads it on a background thread first, then hands it to actionButtons. actionButtons
 * pauses playback and dispatches by view id.
 */
package com.valvinia.activity.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.app.LangduApplication;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.share.CMSendActionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * 视频分享
 */
public class VideoPlayActivity extends BaseProxyActivity implements View.OnClickListener{


    /**
     * The video path travels as the intent string, which onCreate and onClick later read back with
     * ProxyActivityManager.getIntentString.
     */
    public static void startActivity(Activity from, String videoUrl) {
        ProxyActivityManager.startActivity(from, VideoPlayActivity.class, videoUrl);
    }

    /**
     * Filled by the view binding and assigned again by findViewById in onCreate; nothing shown
     * here reads it afterwards.
     */
    @BindView(R.id.seekBar_read)
    public ProgressBar mProgressBar;
    /**
     * Created in onCreate and stopped and released in onDestroy, so every use in between assumes
     * onCreate has run.
     */
    private AliPlayer aliyunVodPlayer;
    /**
     * Tracks playback state by hand. It becomes true in onPrepared or on a resume tap, and false
     * on a pause. The empty state-change listener never updates it.
     */
    private boolean isPlaying = false;
    private String mTargetMp4Url;
    private SurfaceView videoPlayer;
    private View iv_pause;

    @Override
    public void onClick(View v){
        int id = v.getId();
        // Any clicked view other than the video surface and the pause icon is treated as one of
        // the four share buttons registered in onCreate.
        if (id != R.id.iv_pause &&
                id != R.id.video_player) {
            // Re-read from the intent on every click, so the path in use is always the one the
            // activity was started with.
            mTargetMp4Url = ProxyActivityManager.getIntentString(getActivity());
            final File fileMp4 = new File(mTargetMp4Url);
            // A non-empty file is shared at once. A missing or zero-length file goes through
            // saveOrGetAppTTF, which uses the same string as the download URL.
            if (fileMp4.exists() && fileMp4.length() > 0) {
                final View view = v;
                actionButtons(view, mTargetMp4Url);
            } else {
                final View view = v;
                mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "下载中…", true);
                // The download runs off the main thread because saveOrGetAppTTF blocks on OkHttp's
                // execute. The result is posted back to the view so dialogs, toasts and sharing
                // happen on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveOrGetAppTTF(fileMp4, mTargetMp4Url);
                        LogUtils.e(TAG, "fileurl" + mTargetMp4Url.replaceAll("https", ""));
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.e(TAG, "file size=" + fileMp4.length());
                                // saveOrGetAppTTF returns a path even when it fails and deletes
                                // partial files, so length is the only success signal; a missing
                                // file reports length 0.
                                if (fileMp4.length() <= 0) {
                                    EaseDialogUtil.destoryDialog(mProgressDialog);
                                    ToastUtil.show("下载失败");
                                    return;
                                }
                                ToastUtil.show("下载成功，已经保存到相册");
                                EaseDialogUtil.destoryDialog(mProgressDialog);
                                // The media scanner broadcast makes the saved file visible to
                                // gallery apps.
                                LangduApplication.getInstance().sendBroadcast(
                                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileMp4)));
                                actionButtons(view, fileMp4.getAbsolutePath());
                            }
                        });
                    }
                }).start();
            }
        }else {
            // With no player the tap is ignored; otherwise pause shows the icon and resume hides
            // it, keeping the icon in step with isPlaying.
            if (aliyunVodPlayer != null) {
                if (isPlaying) {
                    isPlaying = false;
                    aliyunVodPlayer.pause();
                    iv_pause.setVisibility(View.VISIBLE);
                } else {
                    isPlaying = true;
                    aliyunVodPlayer.start();
                    iv_pause.setVisibility(View.GONE);
                }
            }
        }
    }

    //分享按钮事件
    private void actionButtons(View v, final String mp4Path) {
        // Playback is paused before handing off, so the video is not left running behind the share
        // target; the visible pause icon lets a later tap resume.
        if (isPlaying) {
            isPlaying = false;
            aliyunVodPlayer.pause();
            iv_pause.setVisibility(View.VISIBLE);
        }
        // Unmatched ids fall to default and do nothing. Button 24 only shows a confirm dialog, and
        // its confirm action performs the same system send as button 23.
        switch (v.getId()) {
            case R.id.textView_layout20: {
                shareVideoToDouyinSdk(mp4Path);
                break;
            }
            case R.id.textView_layout21: {
                CMSendActionHelper.getInstance().sendVideoToKuaishou(mp4Path);
                break;
            }
            case R.id.textView_layout23: {
                CMSendActionHelper.getInstance().sendVideoSystem(mp4Path);
                break;
            }
            case R.id.textView_layout24: {
                EaseDialogUtil.showConfirmDialog(getActivity(), "下载成功。" + mp4Path
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CMSendActionHelper.getInstance().sendVideoSystem(mp4Path);
                            }
                        });
                break;
            }
            default:{
                break;
            }
        }
    }

//    分享到抖音
    private void shareVideoToDouyinSdk(String localPath) {
        // Relies on the config passed to DouYinOpenApiFactory.init at the end of onCreate, which
        // has already run before any click can arrive.
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(getActivity());
        Share.Request request = new Share.Request();

        ArrayList<String> videoPaths = new ArrayList<>();
        videoPaths.add(localPath);

        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = videoPaths;

        ArrayList<String> videohashTagList = new ArrayList<>();
        videohashTagList.add("朗诵汇");
        videohashTagList.add("朗读APP");
        videohashTagList.add("朗诵软件");

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;
        request.mMediaContent = mediaContent;
        request.mHashTagList = videohashTagList;
        // If the API is null or the installed app cannot share to publish, the request is dropped
        // without any message to the user.
        if (douYinOpenApi != null && douYinOpenApi.isAppSupportShareToPublish()) {
            request.shareToPublish = true;
            douYinOpenApi.share(request);
        }
    }


    /**
     * Returns the path at once when the file already has content. Otherwise it downloads
     * synchronously; any exception is printed, a partly written file is removed and the path is
     * still returned, so callers must check the file length themselves.
     */
    private String saveOrGetAppTTF(File newMp4, String downUrl) {
        // An already-downloaded file is reused without touching the network.
        if (newMp4 != null && newMp4.exists() && newMp4.length() > 0) {
            return newMp4.getAbsolutePath();
        }
        LogUtils.e(TAG, "saveOrGetAppTTF() 3");
        Request request;
        try {
            // OkHttp rejects a string that is not an http or https URL with
            // IllegalArgumentException. A plain local path ends here, and its path is returned
            // without creating any file.
            request = new Request.Builder().url(downUrl).build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return newMp4.getAbsolutePath();
        }
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Call call = okHttpClient.newCall(request);
        // try-with-resources closes the response and frees its connection even when directory
        // creation or writing throws.
        try (Response response = call.execute()) {
            File mp4Dir = newMp4.getParentFile();
            // Parent directories are created first so that createNewFile and the file sink do not
            // fail on a missing folder.
            if (!mp4Dir.exists()) {
                mp4Dir.mkdirs();
            }
            if (newMp4 == null || !newMp4.exists()) {
                newMp4.createNewFile();
            }
            // writeAll streams the whole response body into the file; the sink is flushed and then
            // closed by the try block.
            try (BufferedSink sink = Okio.buffer(Okio.sink(newMp4))) {
                sink.writeAll(Okio.source(response.body().byteStream()));
                sink.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting on any failure leaves length 0, which the caller reads as a failed
            // download.
            newMp4.delete();
        }
        return newMp4.getAbsolutePath();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vedio_share);
        ((TextView)findViewById(R.id.tv_title)).setText("分享作品视频");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.textView_layout20).setOnClickListener(this);
        findViewById(R.id.textView_layout21).setOnClickListener(this);
        findViewById(R.id.textView_layout23).setOnClickListener(this);
        findViewById(R.id.textView_layout24).setOnClickListener(this);
        // The player must exist before the surface callback and listeners are registered, since
        // all of them call into it.
        this.aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getActivity());
        aliyunVodPlayer.setLoop(true);
        // With auto-play on, the prepare call in startVideo begins playback by itself once
        // preparation finishes; looping restarts it at the end.
        aliyunVodPlayer.setAutoPlay(true);

        mProgressBar = findViewById(R.id.seekBar_read);
        videoPlayer = findViewById(R.id.video_player);
        iv_pause = findViewById(R.id.iv_pause);
        videoPlayer.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        // The display is attached when the surface is created and detached when it is destroyed,
        // so the player only renders while a surface exists.
        videoPlayer.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                aliyunVodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(null);
            }
        });
        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The only place isPlaying turns true without a tap; the first toggle tap relies
                // on it to pause rather than start.
                isPlaying = true;
            }
        });
        aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {

            }
        });

        aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {

            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {

            }
        });

        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
            }
        });
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Errors are only logged. The user sees nothing, and isPlaying keeps its last
                // value.
                ErrorCode errorCode = errorInfo.getCode();
                String errorMsg = errorInfo.getMsg();
                LogUtils.e(TAG, "onError（） errorCode=" + errorCode);
                LogUtils.e(TAG, "onError（） errorMsg=" + errorMsg);
            }
        });

        mProgressBar = findViewById(R.id.seekBar_read);
        mTargetMp4Url = ProxyActivityManager.getIntentString(getActivity());

        LogUtils.e(TAG, "onCreate（1） mTargetMp4Url=" + mTargetMp4Url);
        // With a null path the activity neither plays nor redirects and stays open with an empty
        // player.
        if (mTargetMp4Url != null) {
            File file = new File(mTargetMp4Url);
            LogUtils.e(TAG, "onCreate（2） mp4Path=" + mTargetMp4Url);
            if (file.exists() && file.length() > 0) {
                startVideo(mTargetMp4Url);
                LogUtils.e(TAG, "onCreate（3） ");
            } else {
                // finish does not end onCreate, so the SDK init and permission request below still
                // run after the redirect.
                ToastUtil.show("需要生成作品视频");
                ProxyActivityManager.startActivity(getActivity(), VideoCreatorActivity.class, "");
                finish();
            }
        }

        // 填写应用了 抖音SDK 的应用 的申请的应用Key
        DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY");
        // Must run before shareVideoToDouyinSdk calls DouYinOpenApiFactory.create.
        DouYinOpenApiFactory.init(douYinOpenConfig);
        requestPermission();
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        PermissionExplainInfo permissionExplainInfo = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , "使用存储权限说明"
                , "用于暂时存储要视频文件用于分享");
        List<PermissionExplainInfo> permissionInfoList = new ArrayList<>();
        permissionInfoList.add(permissionExplainInfo);
        // Only the outcome matters: any denial closes the activity, whatever isNotRemind says.
        PermissionManager.getInstance().requestPermissions(getActivity(), permissionInfoList, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean isSucess, boolean isNotRemind) {
                if (!isSucess) {
                    ToastUtil.show("拒绝权限，将无法分享");
                    finish();
                }
            }
        });
    }

    /**
     * The local file path is used as the URI. prepare completes asynchronously, and onPrepared
     * then sets isPlaying while auto-play starts the video.
     */
    private void startVideo(String videoUrl) {
        LogUtils.e(TAG, "startVideo() url=" + videoUrl);
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(videoUrl);
        aliyunVodPlayer.setDataSource(urlSource);
        aliyunVodPlayer.prepare();
    }


    @Override
    public void onDestroy() {
        // Playback is stopped and the player released before the activity is torn down.
        aliyunVodPlayer.stop();
        // After release the player cannot be used again, so stop comes first and super.onDestroy
        // runs last.
        aliyunVodPlayer.release();
        super.onDestroy();
    }
}
