/*
 * Runs one recording session for an article: the article's subtitle text is shown in an LrcView,
 * background music can play through the shared DiscoPlayerManager, and the microphone is recorded
 * with the DiscoMediaRecorder singleton. The mCurrentStatus field moves between free, recording,
 * paused and finished, and every tap on the start control goes through the same status switch in
 * onClick. While recording, a main-thread Handler ticks every 300 ms. Each tick works out the
 * elapsed time from mReStartTimeStamp and mReStartLength, moves the subtitles and the progress
 * ring, and calls autoFinish once the elapsed time reaches mLrcTotalLength. autoFinish hands the
 * article to RecordStep2Activity and closes this screen. onCreate first requires a network
 * connection and a login, then asks for permissions, and only a grant initializes the recorder
 * preview.
 */
package com.valvinia.activity.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cpacm.FloatingMusicMenu;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.imagebase.ImageBaseActivity;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.activity.play.dialog.DiscoFontDialog;
import com.valvinia.activity.record.util.DiscoMediaRecorder;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.DiscoFontInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.LrcManager;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.manager.play.DiscoPlayerManager;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

import me.wcy.lrcview.LrcView;

/**
 * 录制音频第一步
 */
public class RecordStepMediaActivity extends BaseAppCompatActivity implements View.OnClickListener,
        EaseDialogUtil.VolumeDialogListener {
    /**
     * Preference key for the background music volume (0 to 100). onMusicVolumeChange saves it and
     * showVolumeValue reads it back.
     */
    public static final String CURRENT_MUSIC_VOLUME = "CURRENT_MUSIC_VOLUME";
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = "RecordStepMediaActivity";
    ///////////////////////////////
    private static final String PARAM_ARTICLE_INFO = "ArticleInfo";
    /**
     * 首次请求预览界面
     */
    private static final int REQUEST_GET_SEND_RESULT_CODE = 1;
    ///3: 修改背景音乐选项
    private static final int REQUEST_GET_MUSIC_BG_CODE = 11;
    ///4： 重新编辑排版艺术字
    private static final int REQUEST_GET_RE_EDIT_CODE = 12;
    ///5； 图片背景
    private static final int REQUEST_GET_IMAGE_BG_CODE = 13;
     /////////////////////////////////////////////////////////////////////////////////////////////////////////

    @BindView(R.id.tv_back)
    public TextView mTextViewBack;

    /**
     * Shows the subtitles. The Handler tick moves it forward with updateTime, and the re-record
     * and finish paths reset it to 0.
     */
    @BindView(R.id.au_lrcView)
    public LrcView mLrcView;

    @BindView(R.id.tv_bg_music)
    public TextView mTextViewMusic;

    @BindView(R.id.tv_speed)
    public TextView mTextViewSpeed;

    @BindView(R.id.tv_font)
    public TextView mTextViewFont;

    /**
     * Shows and sets the system STREAM_MUSIC volume as a percentage. It is not tied to
     * progressVolumeMusic.
     */
    @BindView(R.id.seekBar_music_voice)
    public VerticalSeekBar mSeekBarMusicVoice;

    @BindView(R.id.tv_all_bg)
    public ImageView mAllBG;


    @BindView(R.id.button_left_rerecord)
    public TextView mButtonLeftReRecord;
    @BindView(R.id.button_finish)
    public TextView mButtonFinish;
    /**
     * Its progress (0 to 100) shows how much of mLrcTotalLength has been recorded. The tv_bg_music
     * case reads a progress above 0 as a sign that recording has begun.
     */
    @BindView(R.id.button_start)
    public FloatingMusicMenu mButtonStart;
    @BindView(R.id.button_start_text)
    public TextView mButtonStartText;

    /**
     * 基础数据
     */
    private ArticleInfo mArticleInfo;
    /**
     * Used only by showVolumeValue and its seek bar listener, so it must be set before initViews
     * runs.
     */
    private AudioManager mAudioManager;


    /// 录制状态
    private int mCurrentStatus = 1;  // 空闲状态
    /**
     * Status values. FREE goes to RECORDING through startRecord, RECORDING goes to PUASE on a tap,
     * PUASE goes back to RECORDING, and autoFinish sets FINISH just before it closes the screen.
     */
    private static final int RECORD_STATUS_FREE = 1;   // 刚进入页面，空闲状态，无录制痕迹
    private static final int RECORD_STATUS_RECORDING = 2;  // 正在录制
    private static final int RECORD_STATUS_PUASE = 3;      // 暂停录音
    private static final int RECORD_STATUS_FINISH = 5;    //自动录制完毕


    /**
     * Singleton recorder. It is initialized on a permission grant or after a re-record, and it is
     * stopped and released in onDestroy.
     */
    private DiscoMediaRecorder mRecorder = DiscoMediaRecorder.getInstance();

    /**
     * 默认音量100，背景音量80
     */
    private int progressVolumeRecord = 100;
    /**
     * Starts at 80, but showVolumeValue replaces it with the saved preference value during
     * initViews.
     */
    private int progressVolumeMusic = 80;
    /**
     * While false, the first start shows a countdown dialog and sets it to true. After that, and
     * after any re-record, starting skips the countdown.
     */
    private boolean mIsUsedRecord = false;
    /**
     * Set when the music picker returns an entry without a file URL. It lets recording start
     * without background music and makes startRecord skip startMusicPlay.
     */
    private boolean mIsNOMusic = false;

    /**
     * Built from the article's music fields or taken from the picker result. Recording can only
     * start when this is non-null or mIsNOMusic is true.
     */
    private MusicInfo mBackgroundMusicInfo;   // 背景音乐

    /**
     * Timing model: elapsed = now - mReStartTimeStamp + mReStartLength. For example, start at T
     * and pause at T+5000, which makes mReStartLength 5000. Resume at T+8000, which resets the
     * timestamp. At T+10000 the elapsed time is 2000 + 5000 = 7000 ms.
     */
    private long mReStartTimeStamp = 0; ///重新开始记录时间戳
    private long mReStartLength = 0;   //重新开始记录时候，已经播放的长度。
    /**
     * Total time to record, in ms, computed by setCurrentSpeed. It is the target for auto-finish
     * and for the finish button.
     */
    private long mLrcTotalLength; // 字幕总长度

    /**
     * Message 0 is a self-repeating 300 ms tick that drives the subtitles and the progress while
     * recording.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                // Reschedules first, so the loop keeps going until removeMessages(0) is called on
                // pause, re-record, finish, destroy or a start failure.
                mHandler.sendEmptyMessageDelayed(0, 300);
                // Callers queue the first message and then set mReStartTimeStamp in the same
                // main-thread call, so the tick always sees the new timestamp.
                long currentFullTime = (System.currentTimeMillis() - mReStartTimeStamp) + mReStartLength;
                if (currentFullTime > 0) {
                    mLrcView.updateTime(currentFullTime);
                }

                if (mLrcTotalLength > 0) {
                    // Integer percentage. For example, 30000 ms of 60000 ms gives 50.
                    Long res = currentFullTime * 100 / mLrcTotalLength;
                    // During the first percent the integer result is 0, so the ring is held at 1
                    // to show that recording is under way.
                    if (res.intValue() > 0) {
                        mButtonStart.setProgress(res.intValue());
                    } else {
                        mButtonStart.setProgress(1.0F);
                    }

                    if (currentFullTime >= mLrcTotalLength) {  //播放完毕

                        // Stops the loop before handing off, so autoFinish cannot be called twice.
                        mHandler.removeMessages(0);
                        autoFinish();
                    }
                }

            }
        }
    };

    //////////////////////////////////////////////////////////////
    public static void startActivity(Activity context, ArticleInfo articleInfo) {


        // Saves the article id in preferences before launching. articleInfo must not be null. The
        // extra under PARAM_ARTICLE_INFO is what onCreate reads back.
        PersistTool.saveInt("CURRENT_ARTICLE_INFO_ID", articleInfo.getArticleId());
        Intent intent = new Intent(context, RecordStepMediaActivity.class);
        intent.putExtra(PARAM_ARTICLE_INFO, articleInfo);
        context.startActivity(intent);
    }

    //////////////////////////////////////////////////////////////
    private void requestPermission() {
        // Asks for storage (for the temporary recording file), microphone, and phone state (to
        // stop on a call), all in one request.
        PermissionExplainInfo permissionWriteExternal = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于暂时存储要录音文件");
        PermissionExplainInfo permissionRecord = new PermissionExplainInfo(Manifest.permission.RECORD_AUDIO, "使用麦克风录音音频权限说明", "用于音频朗诵作品录制");
        PermissionExplainInfo permissionPhoneState = new PermissionExplainInfo(Manifest.permission.READ_PHONE_STATE, "使用电话状态权限说明", "用于录制音频时，如果来电则停止录音");

        List<PermissionExplainInfo> list = new ArrayList<>();
        list.add(permissionWriteExternal);
        list.add(permissionRecord);
        list.add(permissionPhoneState);

        PermissionManager.getInstance().requestPermissions(this, list, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean isGrant, boolean isAlways) {
                // A denial disables the start control. This works only because initViews already
                // enabled it earlier in onCreate.
                if (!isGrant) {
                    ToastUtil.show("拒绝权限，将无法录制");
                    mButtonStart.setEnabled(false);
                } else {
                    // On a grant the recorder is set up in order: init, then the output path, then
                    // preview. The re-record path repeats the same sequence.
                    mRecorder.init();
                    mRecorder.setPath(FileUtil.getRecordMp3File().getAbsolutePath());
                    mRecorder.startPreview();
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_step1);

        //  keep screen on when just used
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtil.changeStatusBarTextColor(this, false);


        ButterKnife.bind(this);
        // Assumes the launching intent carries extras. startActivity above always adds the
        // article.
        mArticleInfo = getIntent().getExtras().getParcelable(PARAM_ARTICLE_INFO);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // finish() does not end onCreate, so it returns here and the views are not set up and
        // permissions are not asked for.
        if (!checkNetEnableLogined()) {
            ToastUtil.show("请先登录");
            finish();
            return;
        }

        // initViews must run before requestPermission, because a denial then turns off the start
        // control that initViews turned on.
        initViews();
        /// 请求权限
        requestPermission();

    }

    /**
     * Returns true only when the network is available and the user is logged in. With no network
     * it shows an error toast. When logged out it opens LoginActivity. Both of those cases return
     * false.
     */
    public boolean checkNetEnableLogined() {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
        } else {
            if (!AppAcountCache.getLoginIsLogined()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);

            } else {
                return true;
            }
        }

        return false;
    }

    private void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_bg_music).setOnClickListener(this);

        findViewById(R.id.tv_bgs).setOnClickListener(this);
        findViewById(R.id.tv_font).setOnClickListener(this);
        findViewById(R.id.tv_re_edit).setOnClickListener(this);
        findViewById(R.id.tv_speed).setOnClickListener(this);

        mTextViewMusic.requestFocus();

        // Reads the saved music volume and the system stream volume, which needs mAudioManager
        // from onCreate.
        showVolumeValue();

        mButtonStart.setEnabled(true);
        // Both the menu and its inner floating button send taps to onClick(mButtonStart), so
        // either one runs the same status switch.
        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordStepMediaActivity.this.onClick(mButtonStart);
            }
        });

        mButtonStart.getFloatingMusicButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "mButtonStart() 3");
                RecordStepMediaActivity.this.onClick(mButtonStart);
            }
        });

        mButtonLeftReRecord.setOnClickListener(this);
        mButtonFinish.setOnClickListener(this);

        // 字幕可拖动，不执行特定代码
        mLrcView.setDraggable(true, new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(LrcView view, long time) {

                return true;
            }
        });

        // Also runs setCurrentSpeed through showArticleInfo, which loads the subtitles and
        // computes mLrcTotalLength.
        showArticleInfo(mArticleInfo);

        DiscoPlayerManager.getInstance().setListener(new DiscoPlayerManager.DiscoPlayerManagerListener() {
            @Override
            public void onPlayLoading() {

            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayStart() {

            }

            @Override
            public void onPlayFinish() { // 背景音乐播放结束，回到开头
                // Rewinds the background track to 0 when it ends.
                DiscoPlayerManager.getInstance().seek(0);
            }

            @Override
            public void onPlayError() {

            }

            @Override
            public void onPlayProgress(long currentDuration, long totalDuration) {

            }
        });
    }

    /**
     * Reads the mArticleInfo field, not its parameter, so callers must assign the field first, as
     * onActivityResult does.
     */
    private void showArticleInfo(ArticleInfo articleInfo) {
        if (mArticleInfo == null) {
            return;
        }

        // The background image is loaded only when the article has a URL. Otherwise the layout's
        // own image stays.
        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgImage())) {
            GlideUtils.load(this, mArticleInfo.getArticleBgImage(), mAllBG);
        }

        // The article's music name decides whether there is background music. The name is used
        // both as the title and as the author.
        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgMusicName())) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.musicId = mArticleInfo.getArticleBgMusicId();
            musicInfo.musicFileUrl = mArticleInfo.getArticleBgMusicUrl();
            musicInfo.musicAuthor = mArticleInfo.getArticleBgMusicName();
            musicInfo.musicName = mArticleInfo.getArticleBgMusicName();
            mBackgroundMusicInfo = musicInfo;
            mTextViewMusic.setText(mBackgroundMusicInfo.musicName);

        }





        // Each call resets the speed to 50 percent, overwriting the saved CURRENT_SPEED2 value.
        setCurrentSpeed(50);
    }

    /**
     * Saves the percentage, converts it to a speed factor, rebuilds the subtitle rows at that
     * speed, loads them into the view, fetches the article font, and recomputes mLrcTotalLength.
     */
    private void setCurrentSpeed(float currentPersentSpeed) {
        /** 存 保存下来 **/
        LogUtils.e(TAG, "setCurrentSpeed()");
        PersistTool.saveFloat("CURRENT_SPEED2", currentPersentSpeed);

        float currentSpeed = CMStringFormat.persentSpeedToCurrentSpeed(currentPersentSpeed);
        LogUtils.e(TAG, "setCurrentSpeed() currentSpeed="+currentSpeed);

        List<LrcRow> LrcRows = new LrcDataBuilder().Build(mArticleInfo.getArticleLrcText(), currentSpeed);
        LrcManager.LrcManagerInfo lrcManagerInfo = LrcManager.getInstance().excuteCreateLrcAllByLrcRow(LrcRows);
        // The view is reloaded only when there are rows, so empty subtitle text leaves the earlier
        // content in place.
        if (LrcRows != null && LrcRows.size() > 0) {
            mLrcView.loadLrc(lrcManagerInfo.lrcText);
            mLrcView.setContentText(lrcManagerInfo.contentText);
        }

        // The typeface arrives through a callback and is applied when it comes. Errors are ignored
        // and the current font stays.
        DiscoFontManager.getInstance().getTypefaceById(mArticleInfo.getArticleFontId(), new DiscoFontManager.DiscoFontManagerListener() {
            @Override
            public void onGetTypefaceOK(int fontId, Typeface typeface, String fontUrl) {
                mLrcView.setCustomTypeface(typeface);
            }

            @Override
            public void onGetTypefaceError(String errorMsg) {

            }
        });

        // The stored length plus a 4000 ms tail is scaled by the speed. For example, 60000 ms at
        // factor 1.5 gives (60000 + 4000) × 1.5 = 96000 ms.
        if (mArticleInfo.getArticleLrcLength() > 0) { //  已经设置字幕长度
            mLrcTotalLength = Float.valueOf((mArticleInfo.getArticleLrcLength() + 1000*4) * currentSpeed).longValue();
        } else {
            // With no stored length and no rows, mLrcTotalLength keeps its earlier value, which is
            // 0 the first time.
            LrcRow lastLrcRow = (LrcRows != null && !LrcRows.isEmpty()) ? LrcRows.get(LrcRows.size() - 1) : null;
            if (lastLrcRow != null) { //获取最后一行的长度
                // Without a stored length, it uses the last row's time plus 4000 ms. The row time
                // without tail and speed is written back to the article, so the next call takes
                // the branch above.
                mLrcTotalLength = lastLrcRow.CurrentRowTime + 1000 * 4;

                // Removes the speed again. For example, a last row at 90000 ms with factor 1.5
                // stores 60000.
                mArticleInfo.setArticleLrcLength((long) (lastLrcRow.CurrentRowTime / currentSpeed));
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // From the free state, back simply closes the screen. Otherwise an active
                // recording is paused first, then a confirmation dialog decides whether to leave.
                if (mCurrentStatus == RECORD_STATUS_FREE) {

                    finish();
                } else {
                    if (mCurrentStatus == RECORD_STATUS_RECORDING) {
                        onClick(mButtonStart);
                    }
                    //退出录制
                    EaseDialogUtil.showConfirmDialog(this, "你确定退出录制吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            finish();
                        }
                    });


                }
                break;
            case R.id.tv_bg_music: // 选择背景音频，重新开始录制
            {
                // The music cannot be changed once progress has started. The user has to re-record
                // first.
                if (mButtonStart != null && mButtonStart.getProgress() > 0) {
                    ToastUtil.show("请暂停重录后选择背影音乐");
                    return;
                }
                // Pauses any music that is playing before opening the picker, whose result comes
                // back under REQUEST_GET_MUSIC_BG_CODE.
                if (DiscoPlayerManager.getInstance().isPlaying()) {
                    DiscoPlayerManager.getInstance().pause();
                }
                Intent intent = new Intent(this, BackgroundMusicActivity.class);
                startActivityForResult(intent, REQUEST_GET_MUSIC_BG_CODE);
            }
            break;
            case R.id.tv_bgs:  // 选择背景图片
            {
                // Storage and camera access are asked for before opening the image picker. The
                // result comes back under REQUEST_GET_IMAGE_BG_CODE.
                PermissionExplainInfo permissionWriteExternal = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于读取本机媒体文件文件");
                PermissionExplainInfo permissionReadExternal = new PermissionExplainInfo(Manifest.permission.READ_EXTERNAL_STORAGE, "使用存储权限说明", "用于读取本机媒体文件文件");
                PermissionExplainInfo permissionCamera = new PermissionExplainInfo(Manifest.permission.CAMERA, "使用拍照权限说明", "用于拍取照片或录取视频文件");
                List<PermissionExplainInfo> list = new ArrayList<>();
                list.add(permissionWriteExternal);
                list.add(permissionReadExternal);
                list.add(permissionCamera);


                PermissionManager.getInstance().requestPermissions(this, list, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean isGrant, boolean isAlways) {
                        if (!isGrant) {
                            ToastUtil.show("拒绝权限，将无法读取本机媒体文件文件");
                        } else {
                            ImageBaseActivity.startActivityForResult(RecordStepMediaActivity.this, mArticleInfo.getArticleTitle(), REQUEST_GET_IMAGE_BG_CODE);
                        }
                    }
                });
            }
            break;
            case R.id.tv_font:
                // The chosen font id is written into the article, so it travels with the article
                // when autoFinish passes it on. The new typeface is then loaded into the subtitle
                // view.
                DiscoFontDialog.getInstance().showDialog(this, new DiscoFontDialog.DiscoFontListener() {
                    @Override
                    public void onClickItem(DiscoFontInfo discoFontInfo) {
                        if (discoFontInfo != null) {
                            mArticleInfo.setArticleFontId(discoFontInfo.getDiscoFontId());
                            mTextViewFont.setText(discoFontInfo.getDiscoFontTitle());

                            DiscoFontManager.getInstance().getTypefaceById(mArticleInfo.getArticleFontId(), new DiscoFontManager.DiscoFontManagerListener() {
                                @Override
                                public void onGetTypefaceOK(int fontId, Typeface typeface, String fontUrl) {
                                    mLrcView.setCustomTypeface(typeface);
                                }

                                @Override
                                public void onGetTypefaceError(String errorMsg) {

                                }
                            });

                        }

                    }
                });

                break;
            case R.id.tv_volume:
                // Shows or hides the volume seek bar.
                if (mSeekBarMusicVoice.getVisibility() == View.VISIBLE) {
                    mSeekBarMusicVoice.setVisibility(View.GONE);
                } else {
                    mSeekBarMusicVoice.setVisibility(View.VISIBLE);

                }

                break;
            case R.id.tv_speed:

                // Opens the volume and speed dialog with -1 for the record volume and the current
                // music volume. This activity receives the volume and speed callbacks.
                EaseDialogUtil.showPrewVolumeDialog(this, -1, progressVolumeMusic, this);

                break;
            case R.id.tv_re_edit:  //调整字幕排版样式
                // Editing the layout is limited to VIP accounts. Others see a prompt that opens
                // the VIP page.
                if (!AppAcountCache.isVip()) {
                    EaseDialogUtil.showConfirmDialog(this, "重新编辑，需要开通会员", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenVipActivity.startActivity(RecordStepMediaActivity.this);
                        }
                    });
                    return;
                } else {
                    RecordReEditActivity.startActivity(this, mArticleInfo, REQUEST_GET_RE_EDIT_CODE);
                }

                break;

            //   下面为声音录制按钮功能
            case R.id.button_left_rerecord: // 重新录音
            {
                // After confirmation, everything is reset to the free state: timer, music, button,
                // subtitles and recorder.
                EaseDialogUtil.showConfirmDialog(RecordStepMediaActivity.this, "确定要放弃本次录音吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mRecorder != null) {


                            // 定时器停止，播放时长置0
                            mHandler.removeMessages(0);
                            DiscoPlayerManager.getInstance().pause(); // 停止之后要暂停

                            mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.lesson_play_ic_mic_bi_new));
                            mButtonStartText.setText("点击开始");
                            // Rewinds the music and the subtitles so the next start begins from 0.
                            DiscoPlayerManager.getInstance().seek(0);
                            mLrcView.updateTime(0);
                            mButtonStart.setProgress(0);

                            // Exceptions from stop and release are printed and ignored, so the
                            // state still resets.
                            try {
                                if (mRecorder != null) {
                                    mRecorder.stop();
                                    mRecorder.release();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mCurrentStatus = RECORD_STATUS_FREE;
                            // Marking it as used means the next start skips the countdown dialog.
                            mIsUsedRecord = true;

                            // After 400 ms, repeats the permission-grant setup (init, path,
                            // preview) so the recorder is ready again.
                            mTextViewBack.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRecorder.init();
                                    mRecorder.setPath(FileUtil.getRecordMp3File().getAbsolutePath());
                                    mRecorder.startPreview();
                                }
                            }, 400);
                        }
                    }
                });
            }
            break;
            case R.id.button_start:   // 统一处理很多按钮回调
            {
                // Starting needs a background music entry or the "no music" option. Without
                // either, a tap in the idle or paused state does nothing.
                if (mCurrentStatus == RECORD_STATUS_FREE || mCurrentStatus == RECORD_STATUS_PUASE) {
                    if (mBackgroundMusicInfo != null || mIsNOMusic) {
                        // The first start goes through the countdown dialog, and its callback
                        // calls startRecord. Later starts call it directly.
                        if (!mIsUsedRecord) {
                            mIsUsedRecord = true;
                            EaseDialogUtil.showCountDownDialog(RecordStepMediaActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRecord();
                                }
                            }, false);
                        } else {
                            startRecord();
                        }
                    }

                } else if (mCurrentStatus == RECORD_STATUS_RECORDING) {   // 暂停录制
                    // Pause stops the tick, the recorder and the music, then adds this stretch of
                    // time to mReStartLength.
                    if (mRecorder != null) {

                        //1.音频
                        mHandler.removeMessages(0);
                        mRecorder.pause();
                        DiscoPlayerManager.getInstance().pause();

                        // For example, a stretch that began at T+8000 and is paused at T+10000
                        // adds 2000 ms.
                        mReStartLength += System.currentTimeMillis() - mReStartTimeStamp;
                        mCurrentStatus = RECORD_STATUS_PUASE;
                        mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.lesson_play_ic_play_blue_new));
                        mButtonStartText.setText("暂停中");
                    }
                } else if (mCurrentStatus == RECORD_STATUS_FINISH) //播放完成
                {

                    // A tap after finishing goes to the re-record confirmation.
                    onClick(mButtonLeftReRecord);

                }
            }
            break;
            case R.id.button_finish:  // 完成录制
            {
                // Free and finished both count as 0. Paused uses only the stored length, and
                // recording adds the current stretch.
                long recordedLength = mCurrentStatus == RECORD_STATUS_RECORDING ? System.currentTimeMillis() - mReStartTimeStamp + mReStartLength
                        : (mCurrentStatus == RECORD_STATUS_PUASE ? mReStartLength : 0);
                // For example, with a total of 96000 and 50000 recorded while paused, the user
                // only sees a toast. If mLrcTotalLength is 0, any state passes and finishes at
                // once.
                if (recordedLength >= mLrcTotalLength) {  // 播放完毕才能完成录制
                    autoFinish();
                } else {
                    /**当前录制中**/
                    if (mCurrentStatus == RECORD_STATUS_RECORDING) { // 录制中，先暂停，
                        onClick(mButtonStart);
                    } else {
                        ToastUtil.show("你还没有录完");
                    }

                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * Back follows the same path as the back button, so an active recording is paused and
     * confirmed first.
     */
    @Override
    public void onBackPressed() {
        onClick(mTextViewBack);
    }

    /**
     * Resets the UI and stops the music. It copies the subtitle content, the timed text and the
     * total length into the article, opens the second step with the music choice, and closes this
     * screen.
     */
    private void autoFinish() {
        mCurrentStatus = RECORD_STATUS_FREE; // 状态换回来
        mButtonStart.setProgress(0);
        mLrcView.updateTime(0);

        mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.lesson_play_ic_mic_bi_new));
        mButtonStartText.setText("点击开始");

        mHandler.removeMessages(0);
        DiscoPlayerManager.getInstance().stop();
        mArticleInfo.setArticleContent(mLrcView.getContentText());
        mArticleInfo.setArticleLrcText(mLrcView.getLrcText());
        // Stores the total length as computed, including the 4000 ms tail and the speed factor.
        mArticleInfo.setArticleLrcLength(mLrcTotalLength);

        //跳到发送预览界面
        RecordStep2Activity.startActivityForResult(this, mArticleInfo, mBackgroundMusicInfo, mIsNOMusic, REQUEST_GET_SEND_RESULT_CODE);
        // Set after launching the next step. finish() then leads to onDestroy, which releases the
        // recorder.
        mCurrentStatus = RECORD_STATUS_FINISH; //已经完成录制，可以直接重新编辑录制
        finish();
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored in every case.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GET_SEND_RESULT_CODE) { // 按键下一步进入，同时需要清空所有录制
                finish();
            } else if (requestCode == REQUEST_GET_IMAGE_BG_CODE) {
                if (data != null) {
                    String imageUrl = data.getStringExtra("PARAM_IMAGE_URL");
                    // The background is applied, and saved into the article, only for a non-empty
                    // HTTP URL.
                    if (!TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl)) {
                        GlideUtils.load(this, imageUrl, mAllBG);
                        mArticleInfo.setArticleBgImage(imageUrl);
                    }
                }
            } else if (requestCode == REQUEST_GET_RE_EDIT_CODE) {  //请求重新编辑
                // Replaces the whole article with the edited copy. showArticleInfo then reloads
                // the image, the music and the subtitles, and resets the speed to 50.
                mArticleInfo = data.getParcelableExtra("articleInfo");
                showArticleInfo(mArticleInfo);
            } else if (requestCode == REQUEST_GET_MUSIC_BG_CODE) { //请求选择背影音乐
                if (data != null) {

                    MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                    // A picked entry with a file URL becomes the background music. Anything else
                    // switches to no-music mode and keeps the earlier mBackgroundMusicInfo object.
                    if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicFileUrl)) {
                        mBackgroundMusicInfo = musicInfo;
                        mTextViewMusic.setText(musicInfo.musicName);
                        mIsNOMusic = false;

                    } else {
                        mTextViewMusic.setText("无配乐");
                        mIsNOMusic = true;
                    }
                }

            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRecordVolumeChange(int progressVolumeRecord) {
        // Stores the record volume, then calls onMusicVolumeChange with -1, which saves and
        // reapplies the current music volume without changing it.
        this.progressVolumeRecord = progressVolumeRecord;
        onMusicVolumeChange(-1);

    }

    /**
     * Loads the saved music volume and sets the seek bar to the system stream volume as a
     * percentage.
     */
    private void showVolumeValue() {
        progressVolumeMusic = PersistTool.getInt(CURRENT_MUSIC_VOLUME, 80);

        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtils.e(TAG, streamVolume + ":" + streamMaxVolume + ":" + progressVolumeMusic);
        int musicVolume = progressVolumeMusic * streamVolume / streamMaxVolume;

        // For example, stream volume 9 of 15 gives 9 × 100 / 15 = 60.
        mSeekBarMusicVoice.setProgress(streamVolume * 100 / streamMaxVolume);
        mSeekBarMusicVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.e(TAG, "onProgressChanged  progress=" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtils.e(TAG, "onStartTrackingTouch 2 =");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                LogUtils.e(TAG, "onStopTrackingTouch 1 =");
                int progress = seekBar.getProgress();
                int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Converts back, with integer flooring. For example, 60 × 15 / 100 = 9. No system
                // volume UI flag is passed.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * streamMaxVolume / 100, 0);
            }
        });

    }

    @Override
    public void onMusicVolumeChange(int progressVolumeMusic) {
        // A negative argument keeps the current value. onRecordVolumeChange uses that to reapply
        // it.
        if (progressVolumeMusic >= 0) {
            this.progressVolumeMusic = progressVolumeMusic;
        }
        int currentVolume = this.progressVolumeMusic; // 音乐声音0~100目前只调整背景音乐音量，
        PersistTool.saveInt(CURRENT_MUSIC_VOLUME, currentVolume);
        // Maps 0 to 100 onto a factor of 0.0 to 1.0. For example, 80 becomes 0.8.
        DiscoPlayerManager.getInstance().setVolume((currentVolume / 100.0f));

    }

    /********************************************************************************************/
    @Override
    public void onSpeedChange(float currentPersentSpeed, String speedTag) {
        // Rebuilds the subtitles and mLrcTotalLength for the new speed.
        setCurrentSpeed(currentPersentSpeed);

    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDestroy() {
        /**清空录音记录**/
        if (mRecorder != null) {
            // Stops and releases the shared recorder and stops the timer and the music. This runs
            // on every close, including after autoFinish.
            mRecorder.stop();
            mRecorder.release();
        }
        mHandler.removeMessages(0);
        DiscoPlayerManager.getInstance().stop();
        super.onDestroy();
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private void startMusicPlay() {
        // Plays only when there is a music entry with a non-empty URL.
        if (mBackgroundMusicInfo != null) {
            String musicFilePath = mBackgroundMusicInfo.musicFileUrl;
            if (TextUtils.isEmpty(musicFilePath)) {
                return;
            }
            musicFilePath = musicFilePath.replace("http://","https://");
            DiscoPlayerManager.getInstance().prepare(musicFilePath);

            DiscoPlayerManager.getInstance().play(musicFilePath);
        }

    }



    private void executeStartRecord()  // 普通开始录制
    {
       LogUtils.e(TAG, "executeStartRecord()");
        // Starts the recorder, queues the first tick and stamps the start time. The tick runs
        // later on the main looper, so it sees the new timestamp.
        mRecorder.start();
        mHandler.sendEmptyMessage(0);
        mReStartTimeStamp = System.currentTimeMillis();
    }

    private void startRecord() { // 暂停后继续
        //2. 音频
        LogUtils.e(TAG, "startRecord() mCurrentStatus=" + mCurrentStatus);
        try {
            if (mRecorder != null) {
                LogUtils.e(TAG, "startRecord() mRecorder.restart(0);");
                // Resuming continues the music when a music entry exists, then resumes the
                // recorder and restarts the timer from a new timestamp.
                if (mCurrentStatus == RECORD_STATUS_PUASE) {  //继续播放

                    if (mBackgroundMusicInfo != null) {
                        DiscoPlayerManager.getInstance().resume();
                        LogUtils.e(TAG, "startRecord() mRecorder.restart(1);");
                    }


                    /// 继续播放
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mRecorder.restart();
                    } else {
                        mRecorder.start();
                    }

                    LogUtils.e(TAG, "startRecord() mRecorder.restart(2);");
                    // Clears any pending tick before sending a new one, so only one 300 ms loop
                    // runs.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                    mReStartTimeStamp = System.currentTimeMillis();

                } else { //重新开始录制

                    // A fresh start clears the timing so elapsed time counts from 0.
                    mReStartTimeStamp = 0;
                    mReStartLength = 0;

                    LogUtils.e(TAG, "startRecord() mIsNOMusic="+mIsNOMusic);

                    if(!mIsNOMusic)  // 正常播放音乐
                    {
                        startMusicPlay();
                    }
                    executeStartRecord();

                }
                // The status and the button change only if starting did not throw. The catch stops
                // the timer, pauses the music and leaves the status as it was.
                mCurrentStatus = RECORD_STATUS_RECORDING;
                mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.lesson_play_ic_pause_big_new));
                mButtonStartText.setText("正在录音");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.removeMessages(0);
            DiscoPlayerManager.getInstance().pause();
            ToastUtil.show("录音启动失败");
        }
    }

}
