/*
 * Records a spoken reading of one sample as MP3, plays it back and uploads it to create an oral
 * entry. A status field (record-free, recording, play-free, playing) drives a single start button,
 * and every tap on it is routed into onClick. The handler runs two timer loops that update the
 * time label and the progress ring while recording or playing. The start button stays disabled
 * until the permission callback succeeds and starts the recorder preview. The start and stop
 * timestamps are shared by the timers, the playback display and the minimum-length check;
 * re-recording resets them and replaces the recorder on the same file.
 */
package com.valvinia.activity.oral;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cpacm.FloatingMusicMenu;
import com.czt.mp3recorder.MP3Recorder;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.oral.play.OralPlayActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.bean.SampleInfo;
import com.valvinia.bean.constant.SampleConstants;
import com.valvinia.manager.LrcManager;
import com.valvinia.manager.PinyinManager;
import com.valvinia.manager.net.OralNetController;
import com.valvinia.manager.permissio.PermissionExplainInfo;
import com.valvinia.manager.permissio.PermissionManager;
import com.valvinia.manager.play.AudioInfo;
import com.valvinia.manager.play.AudioPlayerManager;
import com.valvinia.manager.updatefile.UpdateFileManger;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.UpdateConstants;

import java.util.ArrayList;
import java.util.List;

public class VoiceSignActivity extends BaseProxyActivity implements View.OnClickListener {
    private final static int REQUEST_CODE_SIGN_TEXT = 2;
    private SampleInfo mSampleInfo;
    /**
     * Start-button cycle: 1 goes to 2 on start; 2 goes to 3 on a long-enough stop, or back to 1 if
     * the take is too short; 3 goes to 4 when playback begins; 4 goes back to 3 on stop or finish.
     * Re-record always returns to 1.
     */
    private final static int VOICE_SIGN_STATUS_RECORD_FREE = 1;
    private final static int VOICE_SIGN_STATUS_RECORD_ING = 2;
    private final static int VOICE_SIGN_STATUS_PLAY_FREE = 3;
    private final static int VOICE_SIGN_STATUS_PLAY_ING = 4;
    private int mCurrentStatus = VOICE_SIGN_STATUS_RECORD_FREE;
    /**
     * Records to the file from FileUtil.getRecordMp3File(); playback and upload read that same
     * path, so each new take overwrites the previous one.
     */
    private MP3Recorder mRecorder = new MP3Recorder(FileUtil.getRecordMp3File());
    /**
     * Texts cycled by the refresh button; while the list is empty, refresh does nothing.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Wall-clock milliseconds. Their difference is the recorded length, shown after recording and
     * used as the total during playback.
     */
    private long mStartTimeStamp = 0L;
    private long mEndTimeStamp = 0L;
    /**
     * In seconds. onCreate replaces 30 with 10 for a single character, or with the estimated
     * reading time plus 8.
     */
    private long mMaxLength = 30;// 最长时长
    private long mMinLength = 2;// 最小时长
    private View layout_word;
    public TextView tv_word_pinyin;
    public TextView tv_word_body;
    public TextView tv_title_tips;
    /**
     * Only ever grows; refresh takes it modulo the list size.
     */
    private int mIndex = 0;

    private View mButtonLeftReRecord;
    private View mButtonFinish;
    public FloatingMusicMenu mButtonStart;
    public TextView mButtonStartText;
    public TextView mTextViewContent;
    public TextView mTextViewTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_sign);
        TextView title = findViewById(R.id.tv_title);
        title.setText("口语录制");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        findViewById(R.id.tv_input).setOnClickListener(this);
        mButtonStart = findViewById(R.id.button_start);
        mButtonStartText = findViewById(R.id.button_start_text);
        mTextViewContent = findViewById(R.id.tv_content);
        mTextViewTime = findViewById(R.id.button_start_times);
        tv_word_pinyin = findViewById(R.id.tv_word_pinyin);
        tv_word_body = findViewById(R.id.tv_word_body);
        tv_title_tips = findViewById(R.id.tv_title_tips);
        layout_word = findViewById(R.id.layout_word);
        mButtonStart.setOnClickListener(this);
        mButtonLeftReRecord = findViewById(R.id.button_left_rerecord);
        mButtonLeftReRecord.setOnClickListener(this);
        mButtonFinish = findViewById(R.id.button_finish);
        mButtonFinish.setOnClickListener(this);

        mButtonLeftReRecord.setVisibility(View.INVISIBLE);
        mButtonFinish.setVisibility(View.INVISIBLE);

        // Replaces the listener set above on the same view; both paths end in onClick with the
        // start button's id.
        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceSignActivity.this.onClick(mButtonStart);
                LogUtils.d(TAG, "mButtonStart() 1");
            }
        });

        // Stays disabled until the permission callback reports success, so recording cannot begin
        // before access is granted.
        mButtonStart.setEnabled(false);
        // The inner floating button gets its own listener, so taps on it also reach the
        // start-button branch.
        mButtonStart.getFloatingMusicButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "mButtonStart() 3");
                VoiceSignActivity.this.onClick(mButtonStart);
            }
        });
        requestPermission();
        ProxyActivityManager proxyActivityManager = ProxyActivityManager.getInstance();
        // The sample comes from the proxy manager; without it the screen shows an error toast and
        // closes.
        mSampleInfo = (SampleInfo) proxyActivityManager.getIntentParcelable(getActivity());
        if (mSampleInfo != null) {
            // A one-character Chinese word gets the pinyin layout and a 10-second cap.
            if (mSampleInfo.getSampleType() == SampleConstants.SampleTypes.SAMPLE_TYPE_CN_WORD && mSampleInfo.getSampleContent().length() == 1) {
                String pinyin = PinyinManager.getInstance().getPinyinString(mSampleInfo.getSampleContent());
                tv_word_pinyin.setText(pinyin);
                tv_word_body.setText(mSampleInfo.getSampleContent());
                layout_word.setVisibility(View.VISIBLE);
                mTextViewContent.setVisibility(View.GONE);
                tv_title_tips.setText("读一个字");
                mMaxLength = 10;
            } else {
                mTextViewContent.setText(mSampleInfo.getSampleContent());
                layout_word.setVisibility(View.GONE);
                mTextViewContent.setVisibility(View.VISIBLE);
                // Converts the estimated reading time from ms to whole seconds. For example, 20500
                // ms gives 20, so the cap becomes 28 seconds.
                long length = LrcManager.getInstance().getTotalTime(mSampleInfo.getSampleContent()) / 1000L;
                mMaxLength = length + 8;
            }
        } else {
            ToastUtil.show("对象为空，出现错误");
            finish();
        }
    }


    /**
     * Requests storage, microphone and phone-state permissions, each with an explanation. On
     * success it enables the start button and starts the recorder preview; on refusal it shows a
     * toast and keeps the button disabled.
     */
    private void requestPermission() {
        // 请求权限
        PermissionExplainInfo info1 = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "使用存储权限说明", "用于暂时存储要录音文件");
        PermissionExplainInfo info2 = new PermissionExplainInfo(Manifest.permission.RECORD_AUDIO,
                "使用麦克风录音音频权限说明", "用于音频朗诵作品录制");
        PermissionExplainInfo info3 = new PermissionExplainInfo(Manifest.permission.READ_PHONE_STATE,
                "使用电话状态权限说明", "用于录制音频时，如果来电则停止录音");
        List<PermissionExplainInfo> permissionList = new ArrayList<>();
        permissionList.add(info1);
        permissionList.add(info2);
        permissionList.add(info3);
        PermissionManager.getInstance().requestPermissions(getActivity(), permissionList,
                new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean ok, boolean hasPermanentDenied) {
                        if (ok) {
                            mButtonStart.setEnabled(true);
                            try {
                                // A preview failure is only printed; the button has already been
                                // enabled by then.
                                mRecorder.startPreview();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.show("拒绝权限，将无法录制");
                            mButtonStart.setEnabled(false);
                        }
                    }
                });
    }


    // 0/1: recording timer, 2/3: playback timer
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Messages 0 and 2 are the periodic ticks. Each posts its display message, reschedules
            // itself for 500 ms later, then falls through into its display case so the label also
            // updates at once. Messages 1 and 3 on their own update the display just once.
            super.dispatchMessage(msg);
            long timeLength;
            switch (msg.what) {
                case 2:
                    mHandler.sendEmptyMessage(3);
                    mHandler.sendEmptyMessageDelayed(2, 500);
                case 3:
                    // Remaining playback time is the recorded length minus the player position;
                    // for example, 12000 − 4000 shows 8000 ms.
                    timeLength = mEndTimeStamp - mStartTimeStamp - AudioPlayerManager.getInstance().getCurrentPosition();
                    mTextViewTime.setText(CMStringFormat.getVoiceSignTime(timeLength));
                    LogUtils.d(TAG, "2 timeLength=" + timeLength);
                    break;
                case 0:
                    mHandler.sendEmptyMessage(1);
                    mHandler.sendEmptyMessageDelayed(0, 500);
                case 1:
                    timeLength = System.currentTimeMillis() - mStartTimeStamp;
                    mTextViewTime.setText(CMStringFormat.getVoiceSignTime(timeLength));
                    // Reaching the cap stops recording by itself and moves to the play-free state,
                    // much like a manual stop but without the minimum-length check.
                    if (timeLength >= mMaxLength * 1000L) {
                        mRecorder.stop();
                        mEndTimeStamp = System.currentTimeMillis();
                        mHandler.removeMessages(0);
                        mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
                        mButtonStart.setProgress(0);
                        mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_play_blue_new));
                        mButtonStartText.setText("录音完成");
                        mButtonFinish.setVisibility(View.VISIBLE);
                        mButtonLeftReRecord.setVisibility(View.VISIBLE);
                    } else {
                        // Percent of the cap, using integer division: 15000 ms of a 30 s cap gives
                        // 1500000 / 30000 = 50.
                        Long progress = (timeLength * 100L) / (mMaxLength * 1000L);
                        mButtonStart.setProgress(progress.intValue());
                        LogUtils.d(TAG, "timeLength=" + timeLength);
                        LogUtils.d(TAG, "progress.intValue()=" + progress.intValue());
                    }
                    break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts edited text only on an OK result from the editor opened by tv_input. A blank or
        // whitespace-only result is rejected with a toast, and the old text stays.
        if (requestCode == REQUEST_CODE_SIGN_TEXT && resultCode == Activity.RESULT_OK) {
            Bundle bundleExtra = data.getExtras();
            if(bundleExtra!=null){
                String text = bundleExtra.getString("content");
                if(TextUtils.isEmpty(text)|| TextUtils.isEmpty(text.trim())){
                    ToastUtil.show("不能为空");
                }else{
                    mTextViewContent.setText(text);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.tv_back:
                // Stops both timer loops, playback and recording before leaving, so nothing keeps
                // updating views or writing the file.
                mHandler.removeCallbacksAndMessages(null);
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().stop();
                }
                if (mRecorder != null) {
                    mRecorder.stop();
                }
                finish();
                break;
            case R.id.tv_refresh:
                if (list.isEmpty()) {
                    break;
                }
                // Wraps around: with 3 texts and mIndex 4, item 1 is shown.
                String str = list.get(mIndex % list.size());
                mTextViewContent.setText(str);
                mIndex++;
                break;
            case R.id.tv_input:
                // The editor opens only with a network connection and starts from the currently
                // shown text; its result comes back in onActivityResult.
                if (PhoneManager.getInstance().checkNetworkEnable() == false) {
                    ToastUtil.showNetError();
                    return;
                }
                String content = mTextViewContent.getText().toString();
                NewCameraTextToReadActivity.startActivityForResult(getActivity(), content, "编辑语音签名", 50, REQUEST_CODE_SIGN_TEXT);
                break;
            case R.id.button_finish:
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().stop();
                }
                // Uploads in two steps. The MP3 goes up first, then its server URL together with
                // the sample's type, id and content creates the oral entry. Only full success
                // opens OralPlayActivity and closes this screen; either failure dismisses the
                // dialog and shows the error message.
                mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "上传中…", true);
                UpdateFileManger.getInstance().excuteUpdateFile(UpdateConstants.UpdateType.UPDATE_TYPE_MUSIC_MP3, FileUtil.getRecordMp3File().getAbsolutePath(), new UpdateFileManger.UpdateFileListener() {
                    @Override
                    public void onUpdateFileStart() {
                    }

                    @Override
                    public void onUpdateFileProgress(long totalSize, long currentSize, int speed) {
                    }

                    @Override
                    public void onUpdateFileSuccess(String fileName, String serverFileUrl) {
                        OralNetController.getInstance().executeAddOral(mSampleInfo.getSampleType(),
                                mSampleInfo.getSampleId(), mSampleInfo.getSampleContent(), serverFileUrl, new OralNetController.OralNetListener() {
                                    @Override
                                    public void onOralSuccess(OralInfo oralInfo) {
                                        OralPlayActivity.startActivity(getActivity(), oralInfo);
                                        EaseDialogUtil.destoryDialog(mProgressDialog);
                                        finish();
                                    }

                                    @Override
                                    public void onOralError(String errorCode, String errorMsg) {
                                        EaseDialogUtil.destoryDialog(mProgressDialog);
                                        ToastUtil.show(errorMsg);
                                    }
                                });
                    }

                    @Override
                    public void onUpdateFileError(String errorCode, String errorMsg) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        ToastUtil.show(errorMsg);
                    }
                });
                break;
            case R.id.button_left_rerecord:
                // Clears the timestamps, then stops the recorder, replaces it with a new one on
                // the same file and puts it back into preview so the next start can record.
                mStartTimeStamp = 0L;
                mEndTimeStamp = 0L;
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().stop();
                }
                try {
                    if (mRecorder != null) {
                        mRecorder.stop();
                    }
                    mRecorder = new MP3Recorder(FileUtil.getRecordMp3File());
                    try {
                        mRecorder.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mButtonStart.setProgress(0);
                mTextViewTime.setText(CMStringFormat.getVoiceSignTime(0));
                mButtonLeftReRecord.setVisibility(View.INVISIBLE);
                mButtonFinish.setVisibility(View.INVISIBLE);
                mCurrentStatus = VOICE_SIGN_STATUS_RECORD_FREE;
                mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_mic_bi_new));
                mButtonStartText.setText("点击开始录音");
                break;
            case R.id.button_start:
                LogUtils.d(TAG, "R.id.button_start（） mCurrentStatus =" + mCurrentStatus);
                if (mCurrentStatus == VOICE_SIGN_STATUS_RECORD_FREE) {
                    if (mRecorder != null) {
                        mRecorder.start();
                        // The timestamp is taken right after start; the immediate message 0 starts
                        // the 500 ms recording loop.
                        mStartTimeStamp = System.currentTimeMillis();
                        mCurrentStatus = VOICE_SIGN_STATUS_RECORD_ING;
                        mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_stop_big_new));
                        mButtonStartText.setText("正在录音…");
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(0);
                    }
                } else if (mCurrentStatus == VOICE_SIGN_STATUS_RECORD_ING) {
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mEndTimeStamp = System.currentTimeMillis();
                        mHandler.removeMessages(0);
                        // The take must be strictly longer than mMinLength seconds: with the value
                        // 2, a 2000 ms take is rejected and 2001 ms is kept.
                        if (mEndTimeStamp - mStartTimeStamp > mMinLength * 1000) {
                            mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
                            mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_play_blue_new));
                            mButtonStartText.setText("录音完成");
                            mButtonStart.setProgress(0);
                            long timeLength = mEndTimeStamp - mStartTimeStamp;
                            mTextViewTime.setText(CMStringFormat.getVoiceSignTime(timeLength));
                            mButtonFinish.setVisibility(View.VISIBLE);
                            mButtonLeftReRecord.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.show("请录制5秒以上录音");
                            mCurrentStatus = VOICE_SIGN_STATUS_RECORD_FREE;
                            mButtonStart.setProgress(0);
                            long timeLength = 0;
                            mTextViewTime.setText(CMStringFormat.getVoiceSignTime(timeLength));
                            mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_mic_bi_new));
                            mButtonStartText.setText("点击开始录音");
                            // A too-short take goes back to preview so the next tap can record
                            // again.
                            try {
                                mRecorder.startPreview();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (mCurrentStatus == VOICE_SIGN_STATUS_PLAY_FREE) {
                    // The state is not changed here; onPlayStart switches to playing once the
                    // player actually starts.
                    startRecordPlay();
                } else if (mCurrentStatus == VOICE_SIGN_STATUS_PLAY_ING) {
                    AudioPlayerManager.getInstance().stop();
                    mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
                    mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_play_blue_new));
                    mButtonStartText.setText("录音完成");
                }
                break;
        }
    }

    /**
     * Sets this screen's listener on the shared player, then starts it on the recorded file. The
     * start callback begins the playback timer, and the finish callback resets the UI through
     * onPlayStopFinish.
     */
    private void startRecordPlay() {
        AudioInfo newSound = new AudioInfo();
        newSound.setFilePath(FileUtil.getRecordMp3File().getAbsolutePath());
        AudioPlayerManager.getInstance().setAudioPlayerListener(new AudioPlayerManager.AudioPlayerListener() {
            @Override
            public void onPlayStart() {
                mCurrentStatus = VOICE_SIGN_STATUS_PLAY_ING;
                mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_pause_big_new));
                mButtonStartText.setText("播放中…");
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayFinish() {
                onPlayStopFinish();

            }
        });
        AudioPlayerManager.getInstance().start(newSound);
    }

    /**
     * Returns to play-free after playback ends: stops the playback timer and shows the full
     * recorded length again.
     */
    private void onPlayStopFinish() {
        mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
        mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_play_blue_new));
        mButtonStartText.setText("录音完成");
        mHandler.removeMessages(2);
        long timeLength = mEndTimeStamp - mStartTimeStamp;
        mTextViewTime.setText(CMStringFormat.getVoiceSignTime(timeLength));
    }

}
