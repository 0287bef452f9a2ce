/*
 * Plays back a just-recorded voice track with scrolling lyrics, optionally mixed live with a
 * downloaded background track, and hands the result on to the publishing step. On creation it
 * reads the article, music and no-music flag from the intent, decides whether mixing applies, and
 * starts the singleton AudioPlayerManager for the recording; the singleton MediaPlayerManager
 * plays the music once its file is downloaded. A main-thread handler keeps the lyrics in step with
 * the recording position. Publishing either sends the recorded mp3 directly or first decodes both
 * tracks to PCM and composes them, with results arriving through the decode and compose callbacks.
 * The lifecycle methods pause, resume and stop both shared players.
 */
package com.valvinia.activity.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.hw.lrcviewlib.ILrcViewSeekListener;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.imagebase.ImageBaseActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.constant.ProductConstants;
import com.valvinia.manager.DiscoFileDownManager;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.manager.play.AudioInfo;
import com.valvinia.manager.play.AudioPlayerManager;
import com.valvinia.manager.play.MediaPlayerManager;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.MyAudioManager;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.compaseaudio.AudioFunction;
import com.valvinia.util.compaseaudio.ComposeAudioInterface;
import com.valvinia.util.compaseaudio.DecodeOperateInterface;
import com.valvinia.util.dialogs.LoadingDialog;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.manager.play.PlayStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, decode and compose callback target, and volume-dialog listener,
 * so all these results land on the main screen state kept in the fields below.
 */
public class RecordStep2Activity extends BaseAppCompatActivity implements View.OnClickListener, DecodeOperateInterface, ComposeAudioInterface, EaseDialogUtil.VolumeDialogListener {

    private static final String TAG = "RecordStep2Activity";

    /**
     * Extra keys shared by startActivityForResult, which writes the bundle, and onCreate, which
     * reads it back.
     */
    private static final String PARAM_ARTICLE_INFO = "ArticleInfo";
    private static final String PARAM_MUSIC_INFO = "MusicInfo";
    private static final String PARAM_IS_NO_MUSIC = "IsNoMusicInfo";
    /**
     * Request codes that let onActivityResult tell the music picker, image picker and publish step
     * apart.
     */
    private static final int REQUEST_GET_MUSIC_BG_CODE = 1;
    private static final int REQUEST_GET_IMAGE_BG_CODE = 2;
    private static final int REQUEST_GET_SEND_RESULT_CODE = 3;

    @BindView(R.id.tv_all_bg)
    public ImageView mAllBG;

    @BindView(R.id.tv_bg_music)
    public TextView mTextViewMusic;

    @BindView(R.id.au_lrcView)
    public LrcView mLrcView;

    @BindView(R.id.iv_pause)
    public ImageView mPauseButton;


    private ArticleInfo mArticleInfo;
    private MusicInfo mBackgroundMusicInfo;
    private boolean mIsNOMusic = false;

    private LoadingDialog mLoadingDialog;

    /**
     * Slider values for the two volumes; they are turned into player gains by
     * onRecordVolumeChange, onMusicVolumeChange and excuteCompose. They are also passed back into
     * the volume dialog so it reopens at the last setting.
     */
    private int progressVolumeRecord = 100;
    private int progressVolumeMusic = 50;
    private int mPcmFileNum = 0;    //完成pcm解码的文件数(包括录制文件及背景音乐文件)

    private boolean mIsExcuteSend = true;   //是否执行发布

    private boolean mIsNeedMixMusic = false;    //是否需要与背景音混播
    private boolean mIsPlayOK = false;  //是否已启播

    /**
     * Lyric sync loop: every dispatched message re-queues a what-0 message 500 ms later and
     * scrolls the lyrics to the recording's current position. startRecordPlay starts it, and
     * onDestroy removes the pending what-0 messages to end it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            // Queuing happens before the scroll, so the loop keeps running on every dispatch;
            // removing what-0 messages is the only thing in this class that ends it.
            mHandler.sendEmptyMessageDelayed(0, 500);
            mLrcView.smoothScrollToTime(AudioPlayerManager.getInstance().getCurrentPosition());
        }
    };

    /**
     * Callers must pass the request code they will match in their own onActivityResult; this
     * screen returns RESULT_OK only after a successful publish step.
     */
    public static void startActivityForResult(Activity activity, ArticleInfo articleInfo, MusicInfo musicInfo, boolean isNoMusic, int requestCode) {
        Intent intent = new Intent(activity, RecordStep2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_ARTICLE_INFO, articleInfo);
        bundle.putParcelable(PARAM_MUSIC_INFO, musicInfo);
        bundle.putBoolean(PARAM_IS_NO_MUSIC, isNoMusic);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_step2);
        StatusBarUtil.changeStatusBarTextColor(this, false);

        ButterKnife.bind(this);
        // Without extras, mArticleInfo stays null and initViews stops after wiring the buttons, so
        // no lyrics, download or playback start.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mArticleInfo = bundle.getParcelable(PARAM_ARTICLE_INFO);
            mBackgroundMusicInfo = bundle.getParcelable(PARAM_MUSIC_INFO);
            mIsNOMusic = bundle.getBoolean(PARAM_IS_NO_MUSIC);

            LogUtils.e(TAG, "title=" + mArticleInfo.getArticleTitle());
            LogUtils.e(TAG, "author=" + mArticleInfo.getArticleAuthor());
            LogUtils.e(TAG, "type=" + mArticleInfo.getArticleType());
        }

        // Mixing is enabled only when a wired or Bluetooth headset is on, the saved music volume
        // is above 9 and the system music stream is above 1. For example, with a headset on, a
        // saved volume of 80 and a stream level of 5, this is true; the same values without a
        // headset make it false.
        final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        progressVolumeMusic = PersistTool.getInt("CURRENT_MUSIC_VOLUME", 80);
        mIsNeedMixMusic = (MyAudioManager.getInstance().isLineBlueHeadsetOn() && progressVolumeMusic > 9 && currentVolume > 1);

        LogUtils.e(TAG, "mIsHeadsetOn=" + mIsNeedMixMusic + " progressVolumeMusic=" + progressVolumeMusic + " current=" + currentVolume + " on=" + MyAudioManager.getInstance().isLineBlueHeadsetOn());

        initViews();
    }

    /**
     * Wires the buttons, then, given an article, loads the background image, downloads and plays
     * the music, sets up the lyric view and font, and starts the recording playback.
     */
    private void initViews() {

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_bgs).setOnClickListener(this);
        findViewById(R.id.tv_volume).setOnClickListener(this);

        // Without mixing, the volume button is hidden, because onMusicVolumeChange would not
        // affect any player.
        if (!mIsNeedMixMusic) {
            findViewById(R.id.tv_volume).setVisibility(View.GONE);
        }

        findViewById(R.id.tv_bg_music).setOnClickListener(this);
        findViewById(R.id.button_send).setOnClickListener(this);

        if (mArticleInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgImage())) {
            GlideUtils.load(this, mArticleInfo.getArticleBgImage(), mAllBG);
        }

        LogUtils.e(TAG, "step(1)");

        // The download starts only when the article names a background track and mixing is on;
        // otherwise the recording plays alone.
        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgMusicName()) && mIsNeedMixMusic) {

            // The downloaded file is named after the track and stored in the download manager's
            // folder, so tracks with the same name share one path.
            File musicFile = new File(DiscoFileDownManager.getInstance().getDiscoDownFilePath(), mBackgroundMusicInfo.musicName);

            DiscoFileDownManager.getInstance().startDown(mBackgroundMusicInfo.musicFileUrl, musicFile.getAbsolutePath(), new DiscoFileDownManager.DiscoFileDownManagerListener() {
                @Override
                public void onFileDownOK(String fileTag, String filePath, Uri fileImageOfPosterUri) {
                    LogUtils.e(TAG, "onFileDownOK() filePath=" + filePath);

                    mBackgroundMusicInfo.musicMp3File = filePath;
                    // A screen already left does not start the shared player, which onDestroy
                    // has stopped.
                    if (!isFinishing()) {
                        startMusicPlay();
                    }
                }

                @Override
                public void onFileDownProgress(int fileSize, int progress) {
                }

                @Override
                public void onFileDownError(String errorMsg) {
                    LogUtils.e(TAG, "onFileDownError(6) errorMsg=" + errorMsg);
                    // Without its file the track can't be mixed, so the recording is sent alone.
                    mBackgroundMusicInfo = null;
                }
            });
        }

        // Lyric styling is collected through the settings builder and only takes effect once
        // commitLrcSettings runs.
        mLrcView.getLrcSetting().setTimeTextSize(40).setNormalRowColor(Color.parseColor("#efefef"))
                .setSelectLineColor(Color.parseColor("#ffffff")).setSelectLineTextSize(25)
                .setHeightRowColor(Color.parseColor("#eaf366")).setNormalRowTextSize(CMAndroidViewUtil.dip2px(this, 18))
                .setHeightLightRowTextSize(CMAndroidViewUtil.dip2px(this, 20)).setTrySelectRowTextSize(CMAndroidViewUtil.dip2px(this, 20)).setTimeTextColor(Color.parseColor("#ffffff"))
                .setTrySelectRowColor(Color.parseColor("#fc5660"));
        mLrcView.commitLrcSettings();

        mLrcView.setLrcViewSeekListener(new ILrcViewSeekListener() {
            @Override
            public void onSeek(LrcRow newRow, long newRowTime) {
                // Dragging the lyrics seeks the recording to the chosen row's time, except in
                // no-music mode, where the seek is ignored.
                if (!mIsNOMusic) {
                    AudioPlayerManager.getInstance().seekTo(newRowTime);
                }
            }
        });
        // The article's lyric text is parsed into timed rows; if parsing yields nothing, the view
        // keeps no data and the sync loop scrolls nothing.
        LrcDataBuilder builder = new LrcDataBuilder();
        List<LrcRow> aulrcList = builder.Build(mArticleInfo.getArticleLrcText());
        if (aulrcList != null && aulrcList.size() > 0) {
            mLrcView.setLrcData(aulrcList);
        }

        // The font arrives asynchronously; on error the view keeps its default typeface.
        DiscoFontManager.getInstance().getTypefaceById(mArticleInfo.getArticleFontId(), new DiscoFontManager.DiscoFontManagerListener() {
            @Override
            public void onGetTypefaceOK(int fontid, Typeface typeface, String fontfile) {
                mLrcView.setCustomTypeface(typeface);
            }

            @Override
            public void onGetTypefaceError(String errorMsg) {

            }
        });

        // Playback starts after the lyric data is set, so the sync loop started inside
        // startRecordPlay has rows to scroll to.
        startRecordPlay();

        mLrcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the lyrics toggles playback; the pause icon being visible is the state
                // flag. Pausing here does not show the icon directly; it appears through the
                // player's onPlayPause callback.
                if (mPauseButton.getVisibility() == View.VISIBLE) {
                    mPauseButton.setVisibility(View.GONE);
                    AudioPlayerManager.getInstance().restart();

                    if (mIsNeedMixMusic) {
                        MediaPlayerManager.getInstance().restart();
                    }
                } else {
                    // Music is paused or restarted together with the recording only when mixing,
                    // since otherwise it was never started.
                    AudioPlayerManager.getInstance().pause();
                    if (mIsNeedMixMusic) {
                        MediaPlayerManager.getInstance().pause();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_send: {    //发布
                // mIsPlayOK is set only by the recording player's onPlayStart, so publishing is
                // refused with a toast when the recording never played.
                if (mIsPlayOK) {
                    if (checkNetEnableLogined()) {
                        mIsExcuteSend = true;
                        excuteCheckDecode();
                    }
                } else {
                    ToastUtil.show("录制的音频无法播放，请重新录制");
                }
                break;
            }
            case R.id.tv_back: {    //返回
                finish();
                break;
            }
            case R.id.tv_bg_music: {    //选择背景音乐
                // Both players are paused before the music picker opens; onActivityResult resumes
                // them through continuPlay on RESULT_OK.
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().pause();
                }

                if (MediaPlayerManager.getInstance().isPlaying() && mIsNeedMixMusic) {
                    MediaPlayerManager.getInstance().pause();
                }
                startActivityForResult(new Intent(this, BackgroundMusicActivity.class), REQUEST_GET_MUSIC_BG_CODE);
                break;
            }
            case R.id.tv_bgs: {     //选择背景图片
                PermissionExplainInfo writerInfo = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于读取本机媒体文件文件");
                PermissionExplainInfo readerInfo = new PermissionExplainInfo(Manifest.permission.READ_EXTERNAL_STORAGE, "使用存储权限说明", "用于读取本机媒体文件文件");
                PermissionExplainInfo cameraInfo = new PermissionExplainInfo(Manifest.permission.CAMERA, "使用拍照权限说明", "用于拍取照片或录取视频文件");
                List<PermissionExplainInfo> permissionExplainInfos = new ArrayList<>();
                permissionExplainInfos.add(writerInfo);
                permissionExplainInfos.add(readerInfo);
                permissionExplainInfos.add(cameraInfo);

                // Storage and camera permissions are requested together; the image picker opens
                // with the article title only when they are granted, otherwise a toast explains
                // that local media can't be read.
                PermissionManager.getInstance().requestPermissions(this, permissionExplainInfos, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean samllPermissionOK, boolean smallPermissionNeverShow) {
                        if (!samllPermissionOK) {
                            ToastUtil.show("拒绝权限，将无法读取本机媒体文件文件");
                            return;
                        }

                        ImageBaseActivity.startActivityForResult(RecordStep2Activity.this, mArticleInfo.getArticleTitle(), REQUEST_GET_IMAGE_BG_CODE);
                    }
                });
                break;
            }

            case R.id.tv_volume: {  //调音量
                // The dialog reports back through onRecordVolumeChange and onMusicVolumeChange,
                // since this activity is passed as its listener.
                EaseDialogUtil.showPrewVolumeDialog(this, progressVolumeRecord, progressVolumeMusic, this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 检测网络是否可用并登录
     */
    private boolean checkNetEnableLogined() {
        // Returns true only when the network is up and a user is logged in. Otherwise it opens the
        // login screen or shows a network-error toast and returns false.
        boolean isNetOK = PhoneManager.getInstance().checkNetworkEnable();
        if (isNetOK) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; cancelled pickers leave the players paused until the
        // user taps resume.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GET_MUSIC_BG_CODE) { //背景音乐
                if (data != null) {
                    MusicInfo musicInfo = data.getParcelableExtra("musicInfo");

                    if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicFileUrl)) {
                        mBackgroundMusicInfo = musicInfo;
                        startMusicPlay();
                    }
                }
            } else if (requestCode == REQUEST_GET_IMAGE_BG_CODE) {  //图片背景
                String imageUrl = "";
                if (data != null) {
                    imageUrl = data.getStringExtra("PARAM_IMAGE_URL");
                    if (!TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl)) {
                        GlideUtils.load(RecordStep2Activity.this, imageUrl, mAllBG);
                        mArticleInfo.setArticleBgImage(imageUrl);
                    }
                }
            } else if (requestCode == REQUEST_GET_SEND_RESULT_CODE) {   //发送结果
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
            // Runs for every successful result, including the publish result just after finish has
            // been called.
            continuPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().pause();
        }

        if (MediaPlayerManager.getInstance().isPlaying() && mIsNeedMixMusic) {
            MediaPlayerManager.getInstance().pause();
        }
    }

    public void continuPlay() {
        // Only a paused recording is restarted, and the pause icon is hidden to match.
        if (AudioPlayerManager.getInstance().getPlayStatus() == PlayStatus.PAUSE) {
            AudioPlayerManager.getInstance().restart();

            mPauseButton.setVisibility(View.GONE);
        }

        if (mBackgroundMusicInfo != null) {
            // Music resumes only when a track is set, mixing is on and the music player reports a
            // pause.
            if (MediaPlayerManager.getInstance().getPlayStatus() == PlayStatus.PAUSE && mIsNeedMixMusic) {
                MediaPlayerManager.getInstance().restart();
            }
        }

    }

    /**
     * The loading dialog is closed before super.onDestroy, then both shared players are stopped
     * and the lyric loop is ended.
     */
    @Override
    public void onDestroy() {
        //关闭进度对话框
        EaseDialogUtil.destoryDialog(mLoadingDialog);
        super.onDestroy();

        // The players are singletons, so without these stops playback would go on after the screen
        // is gone.
        AudioPlayerManager.getInstance().stop();
        MediaPlayerManager.getInstance().stop();
        mHandler.removeMessages(0);
    }


    /**
     * 启动录制文件播放器
     */
    private void startRecordPlay() {
        // The recording player always plays the fixed record mp3 path from FileUtil.
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setFilePath(FileUtil.getRecordMp3File().getAbsolutePath());
        AudioPlayerManager.getInstance().setAudioPlayerListener(new AudioPlayerManager.AudioPlayerListener() {
            @Override
            public void onPlayStart() {
                mIsPlayOK = true;
                mPauseButton.setVisibility(View.GONE);
            }

            @Override
            public void onPlayPause() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPauseButton.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onPlayFinish() {
                // When the recording ends, it loops from zero; the music is rewound with it only
                // if it is playing and mixing is on.
                AudioPlayerManager.getInstance().seekTo(0);
                AudioPlayerManager.getInstance().restart();

                if (MediaPlayerManager.getInstance().isPlaying() && mIsNeedMixMusic) {
                    MediaPlayerManager.getInstance().seekTo(0);
                    MediaPlayerManager.getInstance().restart();
                }
            }
        });
        AudioPlayerManager.getInstance().start(audioInfo);

        // A what-1 message is dispatched once, and that dispatch queues the first what-0 message
        // of the sync loop.
        mHandler.sendEmptyMessage(1);

    }

    /**
     * 启动背景音乐播放器
     */
    private void startMusicPlay() {
        LogUtils.e(TAG, "startMusicPlay() musicFileUrl=" + mBackgroundMusicInfo.musicFileUrl);

        // Music plays only when a track is set, its downloaded mp3 path is known and no-music mode
        // is off. A track picked in onActivityResult without a local path therefore does not play.
        if (mBackgroundMusicInfo != null && !TextUtils.isEmpty(mBackgroundMusicInfo.musicMp3File) && !mIsNOMusic) {
            mTextViewMusic.setText(mBackgroundMusicInfo.musicName);
            MediaPlayerManager.getInstance().setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
                @Override
                public void onPlayPrepared(boolean isAutoStart) {

                }

                @Override
                public void onPlayStart() {
                    // The saved music volume is applied as soon as playback starts, and an unknown
                    // track length of 0 is filled from the player; excuteCompose's decode needs
                    // that length.
                    onMusicVolumeChange(progressVolumeMusic);

                    if (mBackgroundMusicInfo.musicTimeLength == 0) {  //音乐时长
                        mBackgroundMusicInfo.musicTimeLength = MediaPlayerManager.getInstance().getDuration();
                    }

                    LogUtils.e(TAG, "startMusicPlay() musicTimeLength=" + mBackgroundMusicInfo.musicTimeLength);
                }

                @Override
                public void onPlayLoading() {

                }

                @Override
                public void onProgress(long currentPosition, long duration, int progress) {

                }

                @Override
                public void onPlayPause() {
                }

                @Override
                public void onPlayError() {

                }

                @Override
                public void onPlayFinish() {
                    // The music loops by rewinding and restarting when it finishes.
                    MediaPlayerManager.getInstance().seekTo(0);
                    MediaPlayerManager.getInstance().restart();
                }

                @Override
                public void OnSeekComplete() {

                }
            });

            AudioInfo audioInfo = new AudioInfo();
            audioInfo.setFilePath(mBackgroundMusicInfo.musicMp3File);
            MediaPlayerManager.getInstance().start(audioInfo);
        }
    }

    @Override
    public void onRecordVolumeChange(int volume) {
        progressVolumeRecord = volume;
        // Maps the slider to a gain of 0.1 to 1.0: volume 100 gives 100*90/10000 + 0.1 = 1.0, and
        // volume 0 gives 0.1, so the voice is never fully muted.
        float val = ((float) volume * 90 / 10000 + 0.1f);
        AudioPlayerManager.getInstance().setVolume(val);
    }

    @Override
    public void onMusicVolumeChange(int volume) {
        progressVolumeMusic = volume;

        // A linear gain: 50 gives 0.5 and 100 gives 1.0. The value is stored even when mixing is
        // off, so it is still used in excuteCheckDecode and excuteCompose.
        float val = (float) volume / 100.0f;

        LogUtils.e(TAG, "volume=" + val);
        if (mIsNeedMixMusic) {
            MediaPlayerManager.getInstance().setVolume(val);
        }
    }


    @Override
    public void onSpeedChange(float speed, String text) {

    }


    /**
     * 需要混音时解码录制文件与背景音乐，否则直接跳转发送页面
     */
    private void excuteCheckDecode() {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        // Playback is paused before decoding so the player and the decoders don't work on the same
        // files at once.
        AudioPlayerManager.getInstance().pause();

        if (mIsNeedMixMusic) {
            MediaPlayerManager.getInstance().pause();
        }
        // The decode counter is reset so decodeSuccess starts composing only after both decodes of
        // this attempt succeed.
        mPcmFileNum = 0;

        LogUtils.e(TAG, "excuteCheckDecode() mIsNeedMixMusic=" + mIsNeedMixMusic + " mIsNOMusic=" + mIsNOMusic);

        // Sends the plain recording when there is no track, the music volume is 0, mixing is off
        // or no-music mode is on; otherwise both files are decoded first.
        if (mBackgroundMusicInfo == null || progressVolumeMusic <= 0 || !mIsNeedMixMusic || mIsNOMusic) {
            goSendActivity(FileUtil.getRecordMp3File().getAbsolutePath());
        } else {

            mLoadingDialog = EaseDialogUtil.showProgressDialog(this, "合成…", true);
            // The recording is decoded from 0 to the article's lyric length, and the music from 0
            // to its stored length. Each success calls decodeSuccess once.
            AudioFunction.DecodeMusicFile(FileUtil.getRecordMp3File().getAbsolutePath(), FileUtil.getRecordPCMFile().getAbsolutePath(), 0, 0L + mArticleInfo.getArticleLrcLength(), this);
            AudioFunction.DecodeMusicFile(mBackgroundMusicInfo.musicMp3File, FileUtil.getMusicPCMFile().getAbsolutePath(), 0, 0L + mBackgroundMusicInfo.musicTimeLength, this);
            LogUtils.e(TAG, "excuteCheckDecode getArticleLrcLength=" + mArticleInfo.getArticleLrcLength());
            LogUtils.e(TAG, "excuteCheckDecode getArticleLrcLength=" + mBackgroundMusicInfo.musicTimeLength);
        }
    }

    @Override
    public void updateDecodeProgress(int progress) {
        // Progress 0 is skipped so the dialog keeps its initial text until decoding has advanced.
        if (null != mLoadingDialog && progress > 0) {
            mLoadingDialog.showTips("合成" + progress + "%");
        }
    }

    @Override
    public void decodeSuccess() {
        LogUtils.e(TAG, "decodeSuccess()");

        // Composing starts on the second success, for example recording first (count 1) and then
        // music (count 2).
        mPcmFileNum++;
        if (mPcmFileNum > 1) {
            excuteCompose();
        }
    }

    @Override
    public void decodeFail(String errMsg) {
        ToastUtil.show("转pcm错误");
        LogUtils.e(TAG, "decodeFail() msg=" + errMsg);

        // Only the dialog is closed on failure; the players stay paused and the user can tap send
        // again.
        EaseDialogUtil.destoryDialog(mLoadingDialog);
    }

    /**
     * 合成录制与背景音乐
     */
    private void excuteCompose() {
        // Uses the same gain formulas as the live sliders, so the composed file matches what was
        // heard: record 100 gives 1.0 and music 50 gives 0.5.
        float recordVolume = (float) progressVolumeRecord * 90 / 10000 + 0.1f;
        float musicVolume = (float) progressVolumeMusic / 100.0f;
        // Mixes the two PCM files into the compose mp3; composeSuccess then publishes that file,
        // or composeFail closes the dialog.
        AudioFunction.BeginComposeAudio(FileUtil.getRecordPCMFile().getAbsolutePath(), FileUtil.getMusicPCMFile().getAbsolutePath(),
                FileUtil.getComposeMp3File().getAbsolutePath(), false, true, recordVolume, musicVolume, 0, this);
    }

    @Override
    public void updateComposeProgress(int progress) {

    }

    @Override
    public void composeSuccess() {
        LogUtils.e(TAG, "composeSuccess()");

        ToastUtil.show("合成成功");
        EaseDialogUtil.destoryDialog(mLoadingDialog);
        goSendActivity(FileUtil.getComposeMp3File().getAbsolutePath());
    }

    @Override
    public void composeFail() {
        LogUtils.e(TAG, "composeFail()");
        ToastUtil.show("合成出错");
        EaseDialogUtil.destoryDialog(mLoadingDialog);
    }

    //------------------------------跳转发送页面------------------------------------

    public void goSendActivity(final String recordFilePath) {
        ProductUserInfo productUserInfo = new ProductUserInfo();
        productUserInfo.setProductArticleId(mArticleInfo.getArticleId());
        productUserInfo.setProductArticleTitle(mArticleInfo.getArticleTitle());
        productUserInfo.setProductArticleAuthor(mArticleInfo.getArticleAuthor());
        productUserInfo.setProductArticleContent(mArticleInfo.getArticleContent());
        productUserInfo.setProductType(mArticleInfo.getArticleType());
        productUserInfo.setProductFontId(mArticleInfo.getArticleFontId());
        productUserInfo.setProductFilePath(recordFilePath);
        productUserInfo.setProductBgImage(mArticleInfo.getArticleBgImage());
        productUserInfo.setProductBgImages(mArticleInfo.getArticleBgImages());
        productUserInfo.setProductTimeLength(mArticleInfo.getArticleLrcLength());
        productUserInfo.setProductArticleLrcText(mArticleInfo.getArticleLrcText());

        // The send flag chooses between the not-yet-reviewed status for publishing and the saved
        // status.
        if (mIsExcuteSend) {
            productUserInfo.setProductStatus(ProductConstants.ProductStatus.PRODUCT_STATUS_NO_REVIEW);
        } else {
            productUserInfo.setProductStatus(ProductConstants.ProductStatus.PRODUCT_STATUS_SAVE);
        }

        if (mBackgroundMusicInfo != null) {
            productUserInfo.setProductMusicId(mBackgroundMusicInfo.musicId);

            // A name that already contains a dash is used as is; otherwise the author is appended,
            // so "Song" by "Artist" becomes "Song-Artist".
            if (!TextUtils.isEmpty(mBackgroundMusicInfo.musicName) && mBackgroundMusicInfo.musicName.contains("-")) {
                productUserInfo.setProductMusicName(mBackgroundMusicInfo.musicName);
            } else {
                productUserInfo.setProductMusicName(mBackgroundMusicInfo.musicName + "-" + mBackgroundMusicInfo.musicAuthor);
            }
        }

        // The publish step's RESULT_OK comes back under REQUEST_GET_SEND_RESULT_CODE, and this
        // screen then finishes with RESULT_OK.
        RecordStep3Activity.startActivityForResult(this, productUserInfo, REQUEST_GET_SEND_RESULT_CODE);
    }

    @OnClick({R.id.iv_pause})
    @Optional
    public void onPauseOnClick(View view) {
        continuPlay();
    }
}
