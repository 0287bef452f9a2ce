/*
 * Plays a product's MP4 in a looping Aliyun player and lets the user share that video to Douyin,
 * Kuaishou, another app or the system share sheet. onCreate wires the share buttons to onClick,
 * sets up the player and its surface, and picks the local file, the remote URL or a redirect to
 * the creator screen as the source. onClick toggles playback for the video area. For every other
 * button it makes sure the MP4 is on disk, downloading it on a worker thread through
 * saveOrGetAppTTF when needed, before actionButtons dispatches on the button id. isPlaying is the
 * shared flag that both the toggle and actionButtons read to decide whether to pause.
 */
package com.valvinia.activity.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.valvinia.activity.video.util.creator.VideoCreatorManager;
import com.valvinia.app.LangduApplication;
import com.valvinia.bean.ProductUserInfo;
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
 * 分享作品视频
 */
public class VedioShareActivity extends BaseProxyActivity implements View.OnClickListener {
    @BindView(R.id.seekBar_read)
    public ProgressBar mProgressBar;

    /**
     * Mirrors playback: set true by onPrepared and by the toggle, false on pause; the player's
     * state callback does not update it.
     */
    private boolean isPlaying = false;
    /**
     * Read in onCreate from the intent parcelable; getOKMp4Path derives the local MP4 path from
     * it, and its getProductFileMp4Url is both the streaming and the download source.
     */
    private ProductUserInfo mProductUserInfo;
    /**
     * Created in onCreate and released in onDestroy; every other method uses it in between.
     */
    private AliPlayer aliyunVodPlayer;
    private SurfaceView videoPlayer;
    private View iv_pause;
    @Override
    public void onClick(View view) {
        // The video surface and the pause overlay share one toggle; any other id is treated as a
        // share button.
        switch (view.getId()) {
            case R.id.iv_pause:
            case R.id.video_player: {
                //暂停播放
                if (aliyunVodPlayer != null) {
                    // While playing, a tap pauses and shows the overlay; the next tap starts again
                    // and hides it.
                    if (isPlaying) {
                        isPlaying = false;
                        aliyunVodPlayer.pause();
                        iv_pause.setVisibility(View.VISIBLE);
                    } else {
                        isPlaying = true;
                        aliyunVodPlayer.start();
                        iv_pause.setVisibility(View.GONE);
                    }
                    // Returning here skips the share logic; when the player is null the case falls
                    // to the break and nothing happens.
                    return;
                }
            }
            break;
            default:
                // The same path is used for the existence check, the download target and the share
                // call.
                String mp4Path = VideoCreatorManager.getInstance().getOKMp4Path(mProductUserInfo);
                //检测本地是否已有视频
                final File fileMp4 = new File(mp4Path);
                // An empty file counts as missing, so a zero-length leftover is downloaded again
                // rather than shared.
                if (!fileMp4.exists() || fileMp4.length() < 1) {
                    //下载视频
                    mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "下载中…", true);
                    // The download runs on a plain thread because saveOrGetAppTTF calls OkHttp
                    // synchronously, which Android does not allow on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //下载视频文件
                            final String savedPath = saveOrGetAppTTF(fileMp4, mProductUserInfo.getProductFileMp4Url());
                            LogUtils.e(TAG, "fileurl" + mProductUserInfo.getProductFileMp4Url()
                                    .replaceAll("https", ""));
                            // The UI work is posted back to the main thread. saveOrGetAppTTF
                            // returns null when the download fails, and this block then reports
                            // the failure instead of sharing.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.e(TAG, "file size=" + fileMp4.length());
                                    if (savedPath == null) {
                                        EaseDialogUtil.destoryDialog(mProgressDialog);
                                        ToastUtil.show("下载失败");
                                        return;
                                    }
                                    // On success the dialog closes and the media-scanner broadcast
                                    // makes the new file appear in the gallery; the share then
                                    // runs with the same view, so the tapped button still decides
                                    // the target.
                                    ToastUtil.show("下载成功，已经保存到相册");
                                    EaseDialogUtil.destoryDialog(mProgressDialog);
                                    //下载成功，另存到相册去
                                    LangduApplication.getInstance()
                                            .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.fromFile(fileMp4)));
                                    //分享,编辑视频发送按钮
                                    actionButtons(view, mp4Path);
                                }
                            });
                        }
                    }).start();
                } else {
                    //直接点击分享,编辑视频发送按钮
                    actionButtons(view, mp4Path);
                }
        }
    }

    /**
     * Runs on the main thread, straight from onClick or after the download; pausing first keeps
     * the video from playing on behind the target app, then the button id picks the target.
     */
    private void actionButtons(View view, String mp4Path) {
        if (isPlaying) {
            isPlaying=false;
            aliyunVodPlayer.pause();
            iv_pause.setVisibility(View.VISIBLE);
        }
        switch (view.getId()) {
            //抖音
            case R.id.textView_layout20:
                shareVideoToDouyinSdk(mp4Path);
                break;
            //快手
            case R.id.textView_layout21:
                CMSendActionHelper.getInstance()
                        .sendVideoToKuaishou(mp4Path);
                break;
            //打开应用编辑
            case R.id.textView_layout22:
                // Opens the app by package name without passing the file; the toast tells the user
                // to pick the video there.
                CMSendActionHelper.getInstance()
                        .openAppOnPhone("com.ss.android.ugc.live");
                ToastUtil.show("获取编辑即可");
                break;
            //系统分享
            case R.id.textView_layout23:
                CMSendActionHelper.getInstance()
                        .sendVideoSystem(mp4Path);
                break;
            case R.id.textView_layout24:
                //弹出确认框，确认后系统分享
                EaseDialogUtil.showConfirmDialog(getActivity(), "下载成功。" + mp4Path, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CMSendActionHelper.getInstance()
                                .sendVideoSystem(mp4Path);
                    }
                });
        }
    }

    /**
     * Builds a single-video share request carrying three fixed topic tags.
     */
    private void shareVideoToDouyinSdk(String videoPath) {
        //创建抖音OpenApi
        DouYinOpenApi douyinOpenApi = DouYinOpenApiFactory.create(getActivity());
        Share.Request req = new Share.Request();

        ArrayList<String> videoPaths = new ArrayList<>();
        videoPaths.add(videoPath);
        // 分享的视频
        VideoObject video = new VideoObject();
        video.mVideoPaths = videoPaths;
        ArrayList<String> hashTags = new ArrayList<>();
        hashTags.add("朗诵汇");
        hashTags.add("朗读APP");
        hashTags.add("朗诵软件");
        MediaContent videoContent = new MediaContent();
        videoContent.mMediaObject = video;
        req.mMediaContent = videoContent;
        // 添加话题
        req.mHashTagList = hashTags;

        // 对接入方API版本判断抖音支持情况
        if (douyinOpenApi != null && douyinOpenApi.isAppSupportShareToPublish()) {
            // When the API is null or the installed app lacks publish-share support, no request is
            // sent and the user gets no message.
            req.shareToPublish = true;
            douyinOpenApi.share(req);
        }
    }

    /**
     * 保存或获取下载的文件
     */
    private String saveOrGetAppTTF(File file, String url) {
        //检测路径
        if (file != null && file.exists() && file.length() > 0) {
            // An existing non-empty file short-circuits the network request and its absolute path
            // is returned as is.
            return file.getAbsolutePath();
        }
        LogUtils.e(TAG, "saveOrGetAppTTF() 3");
        //OkHttp网络下载文件
        Request request = new Request.Builder().url(url).build();
        // A new client is built per call; execute() blocks until the response arrives, so this
        // method must run off the main thread.
        Call call = new OkHttpClient.Builder().build()
                .newCall(request);
        //同步请求
        try (Response response = call.execute()) {
            // A non-2xx status returns null without touching the file, which onClick reports as a
            // download failure.
            if (!response.isSuccessful()) {
                return null;
            }
            // Parent directories are created before the file; the body is then streamed to disk
            // through Okio, and try-with-resources closes both the sink and the response.
            File target = file.getParentFile();
            //检测目录，不存在，则创建
            if (!target.exists()) target.mkdirs();
            //检测文件，不存在，则创建
            if (file == null || !file.exists()) file.createNewFile();
            try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(file))) {
                bufferedSink.writeAll(Okio.source(response.body()
                        .byteStream()));
                bufferedSink.flush();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // On any network or I/O exception the partial file is deleted, so the next tap's
            // length check does not take it for a finished download, and null is returned.
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Static entry point; the product travels through ProxyActivityManager and is read back in
     * onCreate with getIntentParcelable.
     */
    public static void startActivity(Activity activity, ProductUserInfo productUserInfo) {
        ProxyActivityManager.startActivity(activity, VedioShareActivity.class, productUserInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vedio_share);
        TextView textView = findViewById(com.valvinia.R.id.tv_title);
        textView.setText("分享作品视频");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All five share buttons go through onClick's default branch.
        findViewById(R.id.textView_layout20).setOnClickListener(this);
        findViewById(R.id.textView_layout21).setOnClickListener(this);
        findViewById(R.id.textView_layout22).setOnClickListener(this);
        findViewById(R.id.textView_layout23).setOnClickListener(this);
        findViewById(R.id.textView_layout24).setOnClickListener(this);

        // With auto-play and looping, prepare() in startVideo is enough to start playback, which
        // repeats until paused.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getActivity());
        aliyunVodPlayer.setLoop(true);
        aliyunVodPlayer.setAutoPlay(true);

        mProgressBar = findViewById(R.id.seekBar_read);

        videoPlayer = findViewById(R.id.video_player);
        iv_pause = findViewById(R.id.iv_pause);
        videoPlayer.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        // The player draws only while a surface exists: the display is attached on creation and
        // detached on destruction.
        videoPlayer.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder
                                               holder, int format, int width, int height) {
                aliyunVodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                aliyunVodPlayer.setDisplay(null);
            }

        });

        // The only place isPlaying becomes true without a tap, so the first tap on the video
        // pauses the auto-started playback.
        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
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

        // Errors are only logged; the UI is left as it is.
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                ErrorCode errorCode = errorInfo.getCode();
                String errorMsg = errorInfo.getMsg();

                LogUtils.e(TAG, "onError（） errorCode=" + errorCode);
                LogUtils.e(TAG, "onError（） errorMsg=" + errorMsg);
            }
        });
        mProgressBar = findViewById(R.id.seekBar_read);
        //获取到传递的数据
        mProductUserInfo = (ProductUserInfo) ProxyActivityManager.getIntentParcelable(getActivity());
        // Source order: a non-empty local file, then the remote URL, otherwise the user is sent to
        // the creator screen and this one closes; with no product, nothing is played.
        if (mProductUserInfo != null) {
            //先本地查找文件
            String localPath = VideoCreatorManager.getInstance()
                    .getOKMp4Path(mProductUserInfo);
            //找到了本地文件，则播放本地
            File localFile = new File(localPath);
            if (localFile.exists() && localFile.length() > 0) {
                startVideo(localPath);
            } else if (!TextUtils.isEmpty(mProductUserInfo.getProductFileMp4Url())) {
                //播放网络
                startVideo(mProductUserInfo.getProductFileMp4Url());
            } else {
                //跳转生成
                ToastUtil.show("需要生成作品视频");
                ProxyActivityManager.startActivity(getActivity(), VedioCreatorActivity.class, mProductUserInfo);
                finish();
            }
        }

        // 初始化抖音OpenApi
        DouYinOpenApiFactory.init(new DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY"));
        //请求权限
        requestPermission();
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        //设置权限说明
        PermissionExplainInfo permissionExplainInfoStorage = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于暂时存储要视频文件用于分享");
        //权限说明集合
        List<PermissionExplainInfo> permissionExplainInfoList = new ArrayList<>();
        permissionExplainInfoList.add(permissionExplainInfoStorage);
        // Anything short of a full grant closes the screen, as the download and the shares write
        // the MP4 to storage.
        PermissionManager.getInstance()
                .requestPermissions(getActivity(), permissionExplainInfoList, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean isAllGranted, boolean hasPermissionDenyNoAsk) {
                        //检测存储卡权限
                        if (!isAllGranted) {
                            ToastUtil.show("拒绝权限，将无法分享");
                            finish();
                        }
                    }
                });
    }

    /**
     * Takes either a local path or an http(s) URL; UrlSource is used for both.
     */
    private void startVideo(String path) {
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(path);
        aliyunVodPlayer.setDataSource(urlSource);
        aliyunVodPlayer.prepare();
    }

    @Override
    public void onDestroy() {
        // Stop and release come before super, while the activity still exists; the player cannot
        // be used afterwards.
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        super.onDestroy();
    }
}
