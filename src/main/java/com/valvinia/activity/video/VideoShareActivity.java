/*
 * Shows a product's video in a looping AliPlayer drawn on a SurfaceView and offers four buttons to
 * share that video. onCreate builds the player and wires its surface callbacks. It then plays the
 * local MP4 if it is non-empty, otherwise the remote URL, and with neither it opens
 * VideoCreatorActivity. A click on the video or the pause icon toggles isPlaying, which tracks the
 * play state. A click on a share button first makes sure the local MP4 exists, downloading it on a
 * background thread if needed, and only then dispatches through actionButtons.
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class VideoShareActivity extends BaseProxyActivity implements View.OnClickListener {

    /**
     * Passes productUserInfo through ProxyActivityManager, and onCreate reads it back with
     * getIntentParcelable, so callers must supply the product whose video is shared.
     */
    public static void startActivity(Activity activity, ProductUserInfo productUserInfo) {
        ProxyActivityManager.startActivity(activity, VideoShareActivity.class, productUserInfo);
    }

    /**
     * Created in onCreate and stopped and released in onDestroy; the click handlers and surface
     * callbacks use it in between.
     */
    private AliPlayer aliyunVodPlayer;
    @BindView(R.id.seekBar_read) public ProgressBar mProgressBar;
    private SurfaceView videoPlayer;
    private View iv_pause;
    /**
     * Set true by onPrepared, because autoplay starts playback, and flipped by clicks. Whenever a
     * handler sets it false it shows iv_pause, and whenever it sets it true it hides iv_pause.
     */
    private boolean isPlaying = false;
    private ProductUserInfo mProductUserInfo;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The video surface and the pause icon share one play/pause toggle; every other id
        // registered on this listener is one of the four share buttons.
        switch (id) {
            case R.id.iv_pause:
            case R.id.video_player:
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
                break;
            default:
                // Sharing needs a local file, so the MP4 path from VideoCreatorManager is checked
                // first; an existing non-empty file is shared at once without a download.
                final String path = VideoCreatorManager.getInstance().getOKMp4Path(mProductUserInfo);
                final File fileMp4 = new File(path);
                if (fileMp4.exists() && fileMp4.length() > 0) {
                    actionButtons(v, path);
                } else {
                    mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "下载中…", true);
                    // The download blocks on network I/O, so it runs on a plain thread and posts
                    // the outcome back to the UI thread through the clicked view.
                    new Thread(new Runnable() {
                        @Override public void run() {
                            saveOrGetAppTTF(fileMp4, mProductUserInfo.getProductFileMp4Url());
                            LogUtils.e(TAG, "fileurl" + mProductUserInfo.getProductFileMp4Url().replaceAll("https", ""));
                            v.post(new Runnable() {
                                @Override public void run() {
                                    LogUtils.e(TAG, "file size=" + fileMp4.length());
                                    // saveOrGetAppTTF deletes the file on any failure, so a
                                    // missing or zero-length file here means the download did not
                                    // complete.
                                    if (!fileMp4.exists() || fileMp4.length() <= 0) {
                                        EaseDialogUtil.destoryDialog(mProgressDialog);
                                        ToastUtil.show("下载失败");
                                        return;
                                    }
                                    ToastUtil.show("下载成功，已经保存到相册");
                                    EaseDialogUtil.destoryDialog(mProgressDialog);
                                    // Asks the media scanner to index the new file so the gallery
                                    // can see it before it is shared.
                                    LangduApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileMp4)));
                                    actionButtons(v, path);
                                }
                            });
                        }

                    }).start();
                }
                break;

        }
    }

    /**
     * Pauses playback first so the video does not keep running behind the share target, then picks
     * the target by the id of the button that was clicked; ids not listed do nothing.
     */
    private void actionButtons(View v, final String path) {
        if (isPlaying) {
            isPlaying = false;
            aliyunVodPlayer.pause();
            iv_pause.setVisibility(View.VISIBLE);
        }
        switch (v.getId()) {
            case R.id.textView_layout20:
                //抖音
                shareVideoToDouyinSdk(path);
                break;
            case R.id.textView_layout21:
                //快手--action
                CMSendActionHelper.getInstance().sendVideoToKuaishou(path);
                break;
            case R.id.textView_layout23:
                CMSendActionHelper.getInstance().sendVideoSystem(path);
                break;
            case R.id.textView_layout24:
                // This button only reports the saved path; sharing through the system happens if
                // the user confirms the dialog.
                EaseDialogUtil.showConfirmDialog(getActivity(), "下载成功。" + path, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        CMSendActionHelper.getInstance().sendVideoSystem(path);
                    }
                });
                break;
        }
    }

    //抖音
    private void shareVideoToDouyinSdk(String path) {
        // Wraps the single local path in a VideoObject inside a MediaContent and attaches three
        // fixed hashtags.
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(getActivity());
        Share.Request request = new Share.Request();
        ArrayList<String> videoPathList = new ArrayList<>();
        videoPathList.add(path);
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = videoPathList;
        ArrayList<String> HashTagList = new ArrayList<>();
        HashTagList.add("朗诵汇");
        HashTagList.add("朗读APP");
        HashTagList.add("朗诵软件");

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;

        request.mMediaContent = mediaContent;
        request.mHashTagList = HashTagList;
        // The request is sent only when the API exists and the installed app supports
        // share-to-publish; otherwise it is dropped and no message is shown.
        if (douYinOpenApi != null && douYinOpenApi.isAppSupportShareToPublish()) {
            request.shareToPublish = true;
            douYinOpenApi.share(request);
        }
    }


    /**
     * Downloads only when the file is missing or empty, so an existing non-empty file is never
     * re-fetched. Failures are printed and any partial file is deleted. The path is returned either way.
     */
    private String saveOrGetAppTTF(File fileMp4, String productFileMp4Url) {
        if (fileMp4 == null || !fileMp4.exists() || fileMp4.length() <= 0) {
            LogUtils.e(TAG, "saveOrGetAppTTF() 3");
            Request request = new Request.Builder()
                .url(productFileMp4Url)
                .build();
            // execute() is synchronous, which is why onClick calls this method from a background
            // thread; a new OkHttpClient is built for each download.
            Call call = new OkHttpClient.Builder().build().newCall(request);
            try (Response response = call.execute()) {
                // A non-success status is turned into an exception so it takes the same delete
                // path in the catch as a network failure.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // Parent directories are created before the file so the sink can open it.
                File appfilePath = fileMp4.getParentFile();
                if (!appfilePath.exists()) {
                    appfilePath.mkdirs();
                }

                if (fileMp4 == null || !fileMp4.exists()) {
                    fileMp4.createNewFile();
                }

                // writeAll streams the whole response body into the file. Try-with-resources
                // closes the sink even if the copy throws, before the catch deletes the partial
                // file.
                try (BufferedSink sink = Okio.buffer(Okio.sink(fileMp4))) {
                    sink.writeAll(Okio.source(response.body().byteStream()));
                    sink.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fileMp4.delete();
            }
        }
        // onClick ignores this return value and checks the file's existence and length itself.
        return fileMp4.getAbsolutePath();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vedio_share);
        ((TextView) findViewById(R.id.tv_title)).setText("分享作品视频");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // All four share buttons reach the default branch of onClick.
        findViewById(R.id.textView_layout20).setOnClickListener(this);
        findViewById(R.id.textView_layout21).setOnClickListener(this);
        findViewById(R.id.textView_layout23).setOnClickListener(this);
        findViewById(R.id.textView_layout24).setOnClickListener(this);

        // With looping and autoplay set, playback starts as soon as prepare finishes and restarts
        // at the end; onPrepared then sets isPlaying.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getActivity());

        aliyunVodPlayer.setLoop(true);
        aliyunVodPlayer.setAutoPlay(true);
        mProgressBar = findViewById(R.id.seekBar_read);
        videoPlayer = findViewById(R.id.video_player);
        iv_pause = findViewById(R.id.iv_pause);
        videoPlayer.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        // The player draws only on a live surface: the display is attached when the surface is
        // created, told of size changes, and detached when the surface is destroyed.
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
        // Errors are only logged; isPlaying and the pause icon are left as they were.
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                ErrorCode error_code = errorInfo.getCode();
                String errorMsg = errorInfo.getMsg();
                LogUtils.e(TAG, "onError（） errorCode=" + error_code);
                LogUtils.e(TAG, "onError（） errorMsg=" + errorMsg);
            }
        });
        mProgressBar = findViewById(R.id.seekBar_read);

        // If no product was passed, no source is set and the player stays idle.
        mProductUserInfo = (ProductUserInfo) ProxyActivityManager.getIntentParcelable(getActivity());
        if (mProductUserInfo != null) {
            final String mp4Path = VideoCreatorManager.getInstance().getOKMp4Path(mProductUserInfo);
            File file = new File(mp4Path);
            // The order is local file, then remote URL, then generation. For example, a product
            // with no local file and an empty URL opens VideoCreatorActivity and finishes this
            // screen.
            if (file.exists() && file.length() > 0L) {
                startVideo(mp4Path);
            } else {
                String productFileMp4Url = mProductUserInfo.getProductFileMp4Url();
                if (TextUtils.isEmpty(productFileMp4Url)) {
                    ToastUtil.show("需要生成作品视频");
                    ProxyActivityManager.startActivity(getActivity(), VideoCreatorActivity.class, mProductUserInfo);
                    finish();
                } else {
                    startVideo(productFileMp4Url);
                }
            }
        }
        // This runs in onCreate, so it precedes any share click that calls
        // DouYinOpenApiFactory.create.
        DouYinOpenApiFactory.init(new DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY"));
        requestPermission();
    }

    private void requestPermission() {
        // Asks for storage write access so the video can be stored for sharing; a refusal shows a
        // toast and finishes the activity.
        PermissionExplainInfo explainInfo = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "使用存储权限说明", "用于暂时存储要视频文件用于分享");
        List<PermissionExplainInfo> list = new ArrayList<>();
        list.add(explainInfo);
        PermissionManager.getInstance()
            .requestPermissions(getActivity(), list, new PermissionManager.PermissionListener() {
                @Override
                public void onPermissionResult(boolean granted, boolean canceld) {
                    if (!granted) {
                        ToastUtil.show("拒绝权限，将无法分享");
                        finish();
                    }
                }
            });
    }

    /**
     * Local paths and remote URLs both go through UrlSource. prepare() starts loading, and
     * autoplay begins playback once it is ready.
     */
    private void startVideo(String productFileMp4Url) {
        LogUtils.e(TAG, "startVideo() url=" + productFileMp4Url);
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(productFileMp4Url);
        aliyunVodPlayer.setDataSource(urlSource);
        aliyunVodPlayer.prepare();
    }

    @Override
    public void onDestroy() {
        // Stops and releases the player before the activity tears down.
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        super.onDestroy();
    }



}
