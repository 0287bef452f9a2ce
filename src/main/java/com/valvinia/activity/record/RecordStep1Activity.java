/*
 * Runs the one-tap reading recorder: it shows an article's timed lyrics over its cover, plays an
 * optional looping background track and records the voice with MP3Recorder. Taps on the start
 * button all go to onClick, which moves mCurrentStatus between free, recording and paused.
 * startRecord and excuteStartRecord start the recorder and a 300 ms tick on mHandler. Each tick
 * adds the current segment (mReStartTimeStamp) to the paused total (mReStartLength) to scroll the
 * lyrics and fill the progress ring. When that time reaches mLrcTotalLength, autoFinish hands the
 * article, music and no-music flag to RecordStep2Activity.
 */
package com.valvinia.activity.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cpacm.FloatingMusicMenu;
import com.czt.mp3recorder.MP3Recorder;
import com.hw.lrcviewlib.ILrcViewSeekListener;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.PersistManager;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.manager.play.AudioInfo;
import com.valvinia.manager.play.MediaPlayerManager;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * description：一键录音
 */
@Deprecated
public class RecordStep1Activity extends BaseAppCompatActivity implements View.OnClickListener, EaseDialogUtil.VolumeDialogListener {

    private static final String TAG = "RecordStep1Activity";

    /**
     * Preference key for the background music volume percent. showVolumeValue reads it and
     * onMusicVolumeChange writes it, so the level carries over between visits.
     */
    public static final String CURRENT_MUSIC_VOLUME = "CURRENT_MUSIC_VOLUME";

    /**
     * Intent extra key for the Parcelable ArticleInfo that onCreate reads back.
     */
    private static final String PARAM_ARTICLE_INFO = "ArticleInfo";

    /**
     * Opens RecordStepMediaActivity, not this class, with the article as an extra. A null article
     * starts that screen with no extra and saves no id.
     */
    public static void startActivity(Activity activity, ArticleInfo articleInfo) {
        Intent intent = new Intent(activity, RecordStepMediaActivity.class);
        if (articleInfo != null) {
            // Saves the article id in preferences under its own key before the activity starts.
            PersistTool.saveInt("CURRENT_ARTICLE_INFO_ID", articleInfo.getArticleId());
            intent.putExtra(PARAM_ARTICLE_INFO, articleInfo);
        }
        activity.startActivity(intent);
    }

    /**
     * 申请读取权限 录音权限
     */
    private void requestPermission() {
        // Asks for storage and microphone together, each with an explanation title and text. If
        // the listener reports that not every permission was granted, the start button is
        // disabled, so recording cannot begin from this screen.
        final PermissionExplainInfo permissionExplainInfo = new PermissionExplainInfo(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "使用存储权限说明",
                "用于暂时存储要录音文件");
        final PermissionExplainInfo permissionExplainInfo2 = new PermissionExplainInfo(
                Manifest.permission.RECORD_AUDIO,
                "使用麦克风录音音频权限说明",
                "用于音频朗读作品录制");
        List<PermissionExplainInfo> permissionExplainInfoList = new ArrayList<>();
        permissionExplainInfoList.add(permissionExplainInfo);
        permissionExplainInfoList.add(permissionExplainInfo2);
        PermissionManager.getInstance().requestPermissions(RecordStep1Activity.this, permissionExplainInfoList, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean isAgreeAllPermission, boolean nomorep) {
                if (!isAgreeAllPermission) {
                    ToastUtil.show("拒绝权限，将无法录制");
                    mButtonStart.setEnabled(false);
                }
            }
        });
    }

    /**
     * 状态
     */
    @BindView(R.id.button_start)
    public FloatingMusicMenu mButtonStart;
    @BindView(R.id.button_start_text)
    public TextView mButtonStartText;
    @BindView(R.id.button_finish)
    public TextView mButtonFinish;
    @BindView(R.id.button_left_rerecord)
    public TextView mButtonLeftReRecord;
    @BindView(R.id.tv_all_bg)
    public ImageView mAllBG;
    @BindView(R.id.tv_back)
    public TextView mTextViewBack;
    @BindView(R.id.tv_bg_music)
    public TextView mTextViewMusic;
    @BindView(R.id.tv_volume)
    public TextView mTextViewVolume;
    @BindView(R.id.au_lrcView)
    public LrcView mLrcView;
    @BindView(R.id.progress_loading_music)
    public ProgressBar mProgressBarLoadingMusic;

    /**
     * Request codes matched in onActivityResult: 1 is the next recording step, 11 is the
     * background music picker.
     */
    private static final int REQUEST_GET_SEND_RESULT_CODE = 1;
    private static final int REQUEST_GET_MUSIC_BG_CODE = 11;
    /**
     * mCurrentStatus moves from FREE to RECORDING on start, switches between RECORDING and PUASE
     * on each start-button tap, and goes back to FREE on re-record or finish.
     */
    private static final int RECORD_STATUS_FREE = 1;
    private static final int RECORD_STATUS_RECORDING = 2;
    private static final int RECORD_STATUS_PUASE = 3;
    private int mCurrentStatus = RECORD_STATUS_FREE;
    private static final int RECORD_STATUS_FINISH = 3;
    /**
     * 录制的音频文件
     */
    private MP3Recorder mRecorder = new MP3Recorder(FileUtil.getRecordMp3File());
    /**
     * 语音音量时长为100%
     */
    private int progressVolumeRecord = 100;
    /**
     * 背景音量时长为80%
     */
    private int progressVolumeMusic = 80;
    /**
     * 是否使用过录音（录第一次）
     */
    private boolean mIsUsedRecord = false;
    /**
     * 是否是无音乐模式
     */
    private boolean mIsNOMusic = false;

    /**
     * Kept for the STREAM_MUSIC volume queries in showVolumeValue and onMusicVolumeChange.
     */
    private AudioManager mAudioManager;

    /**
     * 文章信息
     */
    private ArticleInfo mArticleInfo;
    /**
     * 背景音乐
     */
    private MusicInfo mBackgroundMusicInfo;
    /**
     * 时间戳 重新录制
     */
    private long mReStartTimeStamp = 0;

    /**
     * 时间戳 重新录制 录制时长
     */
    private long mReStartLength = 0;

    /**
     * 歌词的总时长
     */
    private long mLrcTotalLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_step1);
        StatusBarUtil.changeStatusBarTextColor(this, false);
        ButterKnife.bind(this);

        // The intent must carry extras, because getExtras() is dereferenced directly. A missing
        // article leaves mArticleInfo null, and initViews then stops before the lyrics, cover and
        // default music are set up.
        mArticleInfo = getIntent().getExtras().getParcelable(PARAM_ARTICLE_INFO);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        initViews();

        // finish() only schedules closing. The permission request and VIP prompt below still run
        // in this call.
        if(!checkNetEnableLogined()){
            ToastUtil.show("请先登录");
            RecordStep1Activity.this.finish();
        }

        requestPermission();

        //弹出会员提醒
        int recordTimes = PersistManager.getRecordTimes();
        // Non-VIP users who have recorded more than 10 times (11 or more) get a confirm dialog
        // whose button opens the VIP page.
        if(!AppAcountCache.isVip() && recordTimes > 10){
            EaseDialogUtil.showConfirmDialog(RecordStep1Activity.this,"建议你开通会员获取更多权益", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenVipActivity.startActivity(RecordStep1Activity.this);
                }
            });
        }

    }

    /**
     * Returns true only when the network is available and the user is logged in. If the user is
     * not logged in it also opens LoginActivity; if the network is down it shows the network error
     * toast.
     */
    public boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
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

    /**
     * Must run after ButterKnife.bind, because it uses the bound views. The start menu and its
     * inner floating button both forward to onClick(mButtonStart), so either tap toggles
     * recording.
     */
    private void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_bg_music).setOnClickListener(this);
        findViewById(R.id.tv_volume).setOnClickListener(this);

        // 音量显示
        showVolumeValue();

        mButtonStart.setEnabled(true);
        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordStep1Activity.this.onClick(mButtonStart);
            }
        });
        mButtonStart.getFloatingMusicButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(TAG, "mButtonStart() 3");
                RecordStep1Activity.this.onClick(mButtonStart);
            }
        });
        mButtonLeftReRecord.setOnClickListener(this);
        mButtonFinish.setOnClickListener(this);


        // Without an article there is nothing to show. The early return also keeps
        // setCurrentSpeed, which dereferences mArticleInfo, from running.
        if (mArticleInfo == null) {
            return;
        }

        // 封面
        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgImage())) {
            GlideUtils.load(this, mArticleInfo.getArticleBgImage(), mAllBG);
        }

        // 背景音乐
        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgMusicName())) {
            // The article's own track becomes the default background music. Only the URL, id and
            // names are filled in; startRecord and startMusicPlay need musicMp3File to play it.
            final MusicInfo musicInfo = new MusicInfo();
            musicInfo.musicId = mArticleInfo.getArticleBgMusicId();
            musicInfo.musicFileUrl = mArticleInfo.getArticleBgMusicUrl();
            musicInfo.musicAuthor = mArticleInfo.getArticleBgMusicName();
            musicInfo.musicName = mArticleInfo.getArticleBgMusicName();

            //设置默认音乐为文章音乐
            mBackgroundMusicInfo = musicInfo;
            mTextViewMusic.setText(musicInfo.musicName);
        }

        // 歌词显示
        mLrcView.getLrcSetting()
                .setTimeTextSize(40)
                .setNormalRowColor(Color.parseColor("#efefef"))
                .setSelectLineColor(Color.parseColor("#ffffff"))
                .setSelectLineTextSize(25)
                .setHeightRowColor(Color.parseColor("#eaf366"))
                .setNormalRowTextSize(CMAndroidViewUtil.dip2px(this, 19))
                .setHeightLightRowTextSize(CMAndroidViewUtil.dip2px(this, 21))
                .setTrySelectRowTextSize(CMAndroidViewUtil.dip2px(this, 21))
                .setTimeTextColor(Color.parseColor("#ffffff"))
                .setTrySelectRowColor(Color.parseColor("#eaf366"));
        // The chained setting calls only take effect after this commit.
        mLrcView.commitLrcSettings();
        // Seeking by dragging the lyrics is accepted but ignored; the tick handler drives the
        // scroll position.
        mLrcView.setLrcViewSeekListener(new ILrcViewSeekListener() {
            @Override
            public void onSeek(LrcRow newRow, long newPosition) {
            }
        });

        // Builds the lyric rows and mLrcTotalLength for the saved reading speed.
        setCurrentSpeed();
    }

    /**
     * Reads the saved speed progress (default 50) and converts it to a time factor. It then
     * rebuilds the lyric rows with their times multiplied by that factor and recomputes the total
     * recording length that the handler and finish button compare against. onSpeedChange calls it
     * again.
     */
    private void setCurrentSpeed() {
        float currentProgress = PersistTool.getFloat("CURRENT_SPEED2", 50);
        float currentSpeed = CMStringFormat.persentSpeedToCurrentSpeed(currentProgress);
        LogUtils.e(TAG, "setCurrentSpeed() currentProgress=" + currentProgress
                + " currentSpeed=" + currentSpeed);
        LogUtils.e(TAG, "setCurrentSpeed() articleLrcText=" + mArticleInfo.getArticleLrcText());

        List<LrcRow> lrcRowList = new LrcDataBuilder().Build(mArticleInfo.getArticleLrcText(), currentSpeed);
        // An empty or null row list leaves the view's current rows in place.
        if (lrcRowList != null && lrcRowList.size() > 0) {
            mLrcView.setLrcData(lrcRowList);
        }
        // A 4000 ms tail is added before scaling. For example, a stored length of 60000 at factor
        // 1.0 gives 64000 ms; at 0.5 it gives 32000 ms.
        if (mArticleInfo.getArticleLrcLength() > 0) {
            mLrcTotalLength = (long) ((mArticleInfo.getArticleLrcLength() + 4000) * currentSpeed);
        } else if (lrcRowList != null && lrcRowList.size() > 0) {
            LrcRow lrcRow = lrcRowList.get(lrcRowList.size() - 1);
            if (lrcRow != null) {
                // Without a stored length, the last row's time plus 4000 ms is used. The row time
                // without tail and speed is written back into the article, so later speed changes
                // take the branch above and scale that value.
                mLrcTotalLength = lrcRow.CurrentRowTime + 4000;
                mArticleInfo.setArticleLrcLength((long) (lrcRow.CurrentRowTime / currentSpeed));
            }
        }
    }

    /**
     * Single click dispatcher for back, volume, music picker, re-record, finish and the
     * start/pause toggle. Other handlers in this class call it directly with a view to reuse those
     * branches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                if (mCurrentStatus == RECORD_STATUS_FREE) {
                    finish();
                } else {
                    // Calling the start branch while recording pauses recorder and music first, so
                    // nothing keeps recording behind the exit dialog.
                    if (mCurrentStatus == RECORD_STATUS_RECORDING) {
                        onClick(mButtonStart);
                    }
                    EaseDialogUtil.showConfirmDialog(RecordStep1Activity.this, "你确定退出录制吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                break;
            case R.id.tv_volume:
                // -1 is passed as the record-volume argument next to the saved music percent.
                // Volume changes come back through onRecordVolumeChange and onMusicVolumeChange.
                EaseDialogUtil.showPrewVolumeDialog(RecordStep1Activity.this, -1, progressVolumeMusic, RecordStep1Activity.this);
                break;
            case R.id.tv_bg_music:
                // The music cannot be changed once the progress ring has moved, that is after any
                // recording has started, until a re-record resets it to 0.
                if(mButtonStart != null && mButtonStart.getProgress() > 0){
                    ToastUtil.show("请暂停重录后选择背景音乐");
                    break;
                }
                //编辑背景音乐
                if (MediaPlayerManager.getInstance().isPlaying()) {
                    MediaPlayerManager.getInstance().pause();
                }
                startActivityForResult(new Intent(this, BackgroundMusicActivity.class), REQUEST_GET_MUSIC_BG_CODE);
                break;
            case R.id.button_left_rerecord:
                EaseDialogUtil.showConfirmDialog(RecordStep1Activity.this, "确定要放弃本次录音吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A confirmed discard stops the tick loop and music, resets status, button
                        // and lyrics (scrolled to 2000 ms), and stops the recorder. It then swaps
                        // in a recorder on a fresh record file. mReStartLength is not reset here;
                        // startRecord zeroes it on the next fresh start, because the status is
                        // FREE again.
                        if (mRecorder != null) {
                            //重新开始录制
                            mHandler.removeMessages(0);
                            MediaPlayerManager.getInstance().pause();
                            mCurrentStatus = RECORD_STATUS_FREE;
                            mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.lesson_play_ic_mic_bi_new));
                            mButtonStartText.setText("点击开始");
                            MediaPlayerManager.getInstance().seekTo(0);
                            mLrcView.smoothScrollToTime(2000);
                            mButtonStart.setProgress(0);
                            try {
                                if (mRecorder != null) {
                                    mRecorder.stop();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The new recorder is created and previewed 150 ms after the old one
                            // is stopped, on the view's main-thread queue.
                            mLrcView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRecorder = new MP3Recorder(FileUtil.getRecordMp3File());
                                    try {
                                        mRecorder.startPreview();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 150);
                        }
                    }
                });
                break;
            case R.id.button_finish:
                // Recorded time is the paused total plus the running segment when recording. With
                // mLrcTotalLength 64000, 50000 ms shows "not finished yet", and 64000 ms or more
                // finishes.
                long currentTimeLength = mReStartLength;
                if (mCurrentStatus == RECORD_STATUS_RECORDING) {
                    currentTimeLength += System.currentTimeMillis() - mReStartTimeStamp;
                }
                if (currentTimeLength >= mLrcTotalLength) {
                    autoFinish();
                } else {
                    ToastUtil.show("你还没有录完");
                }
                break;
            case R.id.button_start:
                // From free or paused, a missing local music file leads to a dialog offering to
                // record without music. Otherwise recording starts. Only the very first start
                // shows the countdown dialog; later starts call startRecord at once.
                if (mCurrentStatus == RECORD_STATUS_FREE || mCurrentStatus == RECORD_STATUS_PUASE) {
                    if (mBackgroundMusicInfo == null || TextUtils.isEmpty(mBackgroundMusicInfo.musicMp3File)) {
                        EaseDialogUtil.showConfirmDialog(RecordStep1Activity.this, "配乐加载中，是否确定无配乐朗诵", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // mIsNOMusic is never set back to false anywhere in the class.
                                // Once chosen here, later starts skip the music and
                                // RecordStep2Activity receives true.
                                mIsNOMusic = true;
                                if (!mIsUsedRecord) {
                                    mIsUsedRecord = true;
                                    EaseDialogUtil.showCountDownDialog(RecordStep1Activity.this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startRecord();
                                        }
                                    }, false);
                                } else {
                                    startRecord();
                                    if (mProgressBarLoadingMusic != null) {
                                        mProgressBarLoadingMusic.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    } else {
                        if (!mIsUsedRecord) {
                            mIsUsedRecord = true;
                            EaseDialogUtil.showCountDownDialog(RecordStep1Activity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRecord();
                                }
                            }, false);
                        } else {
                            startRecord();
                        }
                    }
                } else {
                    // Pausing stops the ticks before pausing so the lyrics and ring freeze. It
                    // then adds the running segment to mReStartLength, so a resume continues from
                    // the same lyric time.
                    if (mCurrentStatus == RECORD_STATUS_RECORDING) {
                        if (mRecorder == null) {
                            return;
                        }
                        mHandler.removeMessages(0);
                        mRecorder.pause();
                        MediaPlayerManager.getInstance().pause();
                        mReStartLength += System.currentTimeMillis() - mReStartTimeStamp;

                        mCurrentStatus = RECORD_STATUS_PUASE;
                        mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.lesson_play_ic_play_blue_new));
                        mButtonStartText.setText("暂停中");
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onClick(mTextViewBack);
    }

    /**
     * Called by the finish button once enough time is recorded, and by the tick handler when time
     * reaches the total. It stops the recorder and music, resets the screen to its free state,
     * then passes the article on to RecordStep2Activity.
     */
    private void autoFinish() {
        if (mRecorder != null) {
            mRecorder.stop();
        }
        mCurrentStatus = RECORD_STATUS_FREE;
        mButtonStart.setProgress(0);
        mLrcView.smoothScrollToTime(2000);
        mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.lesson_play_ic_mic_bi_new));
        mButtonStartText.setText("点击开始");
        mHandler.removeMessages(0);
        MediaPlayerManager.getInstance().stop();

        //保存当前的文章更新信息
        if (mLrcView.getmLrcRows() == null || mLrcView.getmLrcRows().size() <= 0) {
            ToastUtil.show("出错，请更新软件");
            return;
        }

        // The lyric text from the current rows and the speed-scaled total length are set on the
        // object returned by parserByGson, not on mArticleInfo. A RESULT_OK back under code 1
        // closes this screen.
        ArticleInfo currentArticleInfo = JsonParserManager.parserByGson(mArticleInfo, ArticleInfo.class);
        String articleLrcText = new LrcDataBuilder().getLrcText(mLrcView.getmLrcRows());
        LogUtils.e(TAG, "articleLrcText=" + articleLrcText);
        currentArticleInfo.setArticleLrcText(articleLrcText);
        currentArticleInfo.setArticleLrcLength(mLrcTotalLength);
        RecordStep2Activity.startActivityForResult(RecordStep1Activity.this, currentArticleInfo, mBackgroundMusicInfo, mIsNOMusic, REQUEST_GET_SEND_RESULT_CODE);
    }

    /**
     * Only RESULT_OK results are handled. A track returned from the picker replaces the background
     * music only when it has a non-empty musicFileUrl.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_SEND_RESULT_CODE:
                    finish();
                    break;
                case REQUEST_GET_MUSIC_BG_CODE:
                    if (data == null) {
                        break;
                    }
                    MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                    if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicFileUrl)) {
                        mBackgroundMusicInfo = musicInfo;
                        mTextViewMusic.setText(musicInfo.musicName);
                        if (mProgressBarLoadingMusic != null) {
                            mProgressBarLoadingMusic.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * -1 tells onMusicVolumeChange to keep the current music percent and only re-apply it.
     */
    @Override
    public void onRecordVolumeChange(int progressVolume) {
        LogUtils.e(TAG, "onRecordVolumeChange() progressVolume=" + progressVolume);
        progressVolumeRecord = progressVolume;
        onMusicVolumeChange(-1);
    }

    /**
     * Loads the saved music volume percent, default 80, into progressVolumeMusic before any
     * playback. The stream volume reads only feed the log line.
     */
    private void showVolumeValue() {
        progressVolumeMusic = PersistTool.getInt(CURRENT_MUSIC_VOLUME, 80);

        int currentVolume2 = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume2 = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtils.e(TAG, currentVolume2 + ":" + maxVolume2 + ":" + progressVolumeMusic);
        currentVolume2 = currentVolume2 * progressVolumeMusic / maxVolume2;
    }

    /**
     * A negative argument keeps the stored percent. The percent is saved and sent to the player as
     * a fraction, so 80 becomes 0.8f.
     */
    @Override
    public void onMusicVolumeChange(int progressVolume) {
        LogUtils.e(TAG, "onMusicVolumeChange() progressVolume=" + progressVolume);
        if (progressVolume >= 0) {
            progressVolumeMusic = progressVolume;
        }
        float fVolume = progressVolumeMusic / 100.0f;
        LogUtils.e(TAG, "volume=" + fVolume);
        PersistTool.saveInt(CURRENT_MUSIC_VOLUME, progressVolumeMusic);

        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtils.e(TAG, currentVolume + ":" + maxVolume + ":" + progressVolumeMusic);
        currentVolume = currentVolume * progressVolumeMusic / maxVolume;

        MediaPlayerManager.getInstance().setVolume(fVolume);
    }

    /**
     * A speed change rebuilds the lyric timings and total length; it does not touch the recorder
     * or elapsed time.
     */
    @Override
    public void onSpeedChange(float speed, String speedDes) {
        setCurrentSpeed();
    }

    /**
     * Stops the recorder, tick messages and shared player so none of them outlive the screen.
     */
    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            mRecorder.stop();
        }
        mHandler.removeMessages(0);
        MediaPlayerManager.getInstance().stop();
        super.onDestroy();
    }

    /**
     * 播放
     */
    private void startMusicPlay(final MediaPlayerManager.AudioPlayerListener listener) {
        // Does nothing without a local mp3 path. The listener applies the saved volume once
        // playback starts, fills in a zero track length from the player, and restarts from 0 when
        // the track ends, so the music loops for the whole recording. Only the prepared callback
        // is forwarded to the caller's listener.
        LogUtils.e(TAG, "startMusicPlay() time1=" + System.currentTimeMillis());
        if (mBackgroundMusicInfo == null || TextUtils.isEmpty(mBackgroundMusicInfo.musicMp3File)) {
            return;
        }
        mTextViewMusic.setText(mBackgroundMusicInfo.musicName);
        MediaPlayerManager.getInstance().setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {

            @Override
            public void onPlayStart() {
                LogUtils.e(TAG, "startMusicPlay() time2=" + System.currentTimeMillis());
                if (mBackgroundMusicInfo.musicTimeLength == 0) {
                    mBackgroundMusicInfo.musicTimeLength = MediaPlayerManager.getInstance().getDuration();
                }
                LogUtils.e(TAG, "startMusicPlay() musicTimeLength=" + mBackgroundMusicInfo.musicTimeLength);

                float fVolume = progressVolumeMusic / 100.0f;
                MediaPlayerManager.getInstance().setVolume(fVolume);
            }

            @Override
            public void onPlayLoading() {

            }

            @Override
            public void OnSeekComplete() {

            }

            @Override
            public void onProgress(long currentPosition, long duration, int bufferedPosition) {

            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayFinish() {
                MediaPlayerManager.getInstance().seekTo(0);
                MediaPlayerManager.getInstance().restart();
            }

            @Override
            public void onPlayPrepared(boolean isInit) {
                if (listener != null) {
                    listener.onPlayPrepared(isInit);
                }
            }

            @Override
            public void onPlayError() {

            }
        });

        // The player is given the local mp3 file path, not the remote URL.
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setFilePath(mBackgroundMusicInfo.musicMp3File);
        MediaPlayerManager.getInstance().start(audioInfo);
    }

    /**
     * Starts capture and the tick loop. The tick message is posted to the main-thread handler, so
     * it is handled after this method returns, when mReStartTimeStamp has already been set.
     */
    private void excuteStartRecord() {
        LogUtils.e(TAG, "excuteStartRecord()");
        mRecorder.start();
        mHandler.sendEmptyMessage(0);
        mReStartTimeStamp = System.currentTimeMillis();
    }

    /**
     * A paused recorder is resumed. Any other start begins anew, with the paused total and segment
     * start cleared. If startPreview throws an IOException, status and button stay unchanged.
     */
    private void startRecord() {
        LogUtils.e(TAG, "startRecord()");
        try {
            if (mRecorder != null) {
                LogUtils.e(TAG, "startRecord() isRecording=" + mRecorder.isRecording());
                if (mRecorder.isRecording() && mCurrentStatus == RECORD_STATUS_PUASE) {
                    if (mBackgroundMusicInfo != null && !TextUtils.isEmpty(mBackgroundMusicInfo.musicMp3File)) {
                        MediaPlayerManager.getInstance().restart();
                    }
                    mRecorder.restart();
                    // Pending ticks are removed before one is sent, so resuming never runs two
                    // tick loops at once.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                    mReStartTimeStamp = System.currentTimeMillis();
                } else {
                    mReStartTimeStamp = 0;
                    mReStartLength = 0;
                    mRecorder.startPreview();
                    LogUtils.e(TAG, "startRecord() mIsNOMusic=" + mIsNOMusic);
                    // Message 1 checks 500 ms later whether music actually started playing.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    if (!mIsNOMusic) {
                        startMusicPlay(new MediaPlayerManager.AudioPlayerListener() {

                            @Override
                            public void onPlayStart() {

                            }

                            @Override
                            public void onPlayLoading() {

                            }

                            @Override
                            public void OnSeekComplete() {

                            }

                            @Override
                            public void onProgress(long currentPosition, long duration, int bufferedPosition) {

                            }

                            @Override
                            public void onPlayPause() {

                            }

                            @Override
                            public void onPlayFinish() {

                            }

                            @Override
                            public void onPlayPrepared(boolean isInit) {
                                LogUtils.e(TAG, "startRecord() onPlayPrepared() isInit=" + isInit);
                            }

                            @Override
                            public void onPlayError() {

                            }
                        });
                    }
                    // Recording begins right after music start is requested, without waiting for
                    // the player to be prepared.
                    excuteStartRecord();
                }
                mCurrentStatus = RECORD_STATUS_RECORDING;
                mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.lesson_play_ic_pause_big_new));
                mButtonStartText.setText("正在录音");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main thread's looper, because it is created as a field while the activity is
     * constructed. What 0 is the lyric and progress tick; what 1 is the one-time music check after
     * a fresh start.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    // The next tick is queued first so the loop keeps running. The removeMessages
                    // call below is therefore needed to end it when the total is reached.
                    mHandler.sendEmptyMessageDelayed(0, 300);
                    // Lyric time is the time since the segment started plus the paused total. For
                    // example, 12000 ms into a segment after 20000 ms already recorded gives
                    // 32000.
                    long currentTimeLength = System.currentTimeMillis() - mReStartTimeStamp + mReStartLength;
                    mLrcView.smoothScrollToTime(currentTimeLength);
                    if (mLrcTotalLength > 0) {
                        // The ring shows a 0 to 100 percent. With a total of 64000 ms, 32000 ms
                        // gives 50. If the total is 0, the lyrics still scroll but the ring and
                        // auto-finish are skipped.
                        Long percent = 100 * currentTimeLength / mLrcTotalLength;
                        mButtonStart.setProgress(percent.intValue());
                        if (currentTimeLength >= mLrcTotalLength) {
                            mHandler.removeMessages(0);
                            autoFinish();
                        }
                    }
                    break;
                case 1:
                    boolean isInitSuc = MediaPlayerManager.getInstance().isPlaying();
                    boolean isInitRecord = mRecorder.isRecording();
                    // If music was wanted but is not playing while the recorder reports recording,
                    // excuteStartRecord runs again. That resets the segment start, so lyric time
                    // restarts from this moment, and no-music mode stays on from then on.
                    if (!mIsNOMusic && !isInitSuc && isInitRecord) {
                        excuteStartRecord();
                        mIsNOMusic = true;
                    }
                    break;
            }
        }
    };
}
