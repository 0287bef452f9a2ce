/*
 * A press-and-hold voice input button. A long click starts speech recognition into a newly named
 * audio file, touch moves switch between the recording and cancel states, and release stops or
 * releases the recogniser. RecogniseManager callbacks do the rest: onAsrReady shows the recording
 * dialog and sets mReady, final results collect in mContent, volume updates the dialog level, and
 * onAsrLongFinish hands the text and file path to AudioRecorderListener unless the last move was
 * in the cancel zone. mReady, mCurState and isShowingCancel are shared between the touch path and
 * the callbacks, so what a release does depends on whether the engine has reported ready.
 */
package com.valvinia.activity.publish.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.aip.asrwakeup3.uiasr.setting.BaiduasrFileUtil;
import com.valvinia.R;
import com.valvinia.manager.RecogniseManager;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;

public class AudioRecorderButton extends TextView implements RecogniseManager.RecogniseListener {
    private static final String TAG = "AudioRecorderButton";
    private DialogManager mDialogManager;
    private AudioRecorderListener mListener;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3; // 正在取消的状态

    /**
     * changeState only updates the visuals when the new state differs from mCurState, so repeated
     * moves within the same zone do no redrawing.
     */
    private int mCurState = STATE_NORMAL;// 默认状态

    private boolean isRecording = false; // 是否在录音中

    private static final int DISTANCE_Y_CANCEL = 50;

    // 长度
    private float mTime;
    /**
     * Set on each move and not cleared by reset, so onAsrLongFinish, which can arrive after
     * release, still sees whether the finger was last in the cancel zone.
     */
    private boolean isShowingCancel = false;
    // 录音StringBuilder拼装
    private StringBuilder mContent;
    // 音频地址
    private String mAudioFilePath;

    // 开始录音成功，有结果回调
    private final static int MSG_AUDIO_PREPARED = 0x110;
    // 音量监听
    private final static int MSG_VOICE_CHANGED = 0x111;
    // 关闭对话框
    private static final int MSG_DIALOG_DIMISS = 0x112;

    /**
     * Set only by onAsrReady and cleared at the end of onAsrLongFinish; a release while it is
     * false skips the timing logic and just stops the recogniser.
     */
    private boolean mReady; // 识别引擎是否已就绪

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDialogManager = new DialogManager(getContext());

        // Recognition starts on a long click, not on ACTION_DOWN. Each start gets a fresh
        // StringBuilder, so text from an earlier session is not mixed in, and a new random file
        // name under the save path. Returning false leaves the event unconsumed.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (PhoneManager.getInstance().checkNetworkEnable()) {
                    mContent = new StringBuilder();
                    mAudioFilePath = BaiduasrFileUtil.getAudioSavePath() + "/" + BaiduasrFileUtil.getAudioFileNameIdByRandom();
                    RecogniseManager.getInstance().start(mAudioFilePath);
                } else {
                    ToastUtil.show("链接网络失败，请检查网络");
                }
                return false;
            }
        });
        RecogniseManager.getInstance().setRecogniseListener(this);

    }

    public void setAudioRecorderListener(AudioRecorderListener listener) {
        this.mListener = listener;
    }

    /**
     * 录音完成后的回调
     */
    public interface AudioRecorderListener {
        void onAudioRecorderFinish(String text, String filePath);

        void onAudioRecorderError(String errorMsg);

        void onClickDown();
    }

    /**
     * Created with no looper argument, so messages run on the looper of the thread that constructs
     * the view; this class only sends MSG_DIALOG_DIMISS, delayed after a too-short recording.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:

                    mDialogManager.showRecordingDialog();
                    isRecording = true;
                    break;
                case MSG_DIALOG_DIMISS:
                    mDialogManager.dimissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 得到当前的手指位置
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // isRecording must be true before changeState so that the STATE_RECORDING branch
                // also switches the dialog to its recording look.
                isRecording = true;
                changeState(STATE_RECORDING);
                if (null != mListener) {
                    mListener.onClickDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    // 根据x，y的坐标，判断是否想要取消
                    if (wantToCancel(x, y)) {
                        isShowingCancel = true;
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        isShowingCancel = false;
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 松开手指，手指离开屏幕
                if (!mReady) {
                    // 识别引擎未就绪，停止识别并还原状态
                    RecogniseManager.getInstance().stop();
                    reset();
                    return super.onTouchEvent(event);
                }
                // Hold time in seconds from the down event. For example, a 450 ms press gives
                // 0.45, which is below 0.6 and goes to the too-short branch: stop, then dismiss
                // the dialog after a 1000 ms delay.
                mTime = (event.getEventTime() - event.getDownTime()) / 1000f;
                if (isRecording && !(mTime < 0.6f)) {
                    // A release inside the zone calls release(), while a release in the cancel
                    // zone calls stop(); in the cancel case isShowingCancel stays true, so a
                    // following onAsrLongFinish delivers no text.
                    if (mCurState == STATE_RECORDING) {
                        mDialogManager.dimissDialog();
                        RecogniseManager.getInstance().release();
                    } else if (mCurState == STATE_RECORDING) {
                        mDialogManager.dimissDialog();

                    } else if (mCurState == STATE_WANT_TO_CANCEL) {
                        // 取消，并且dialog消失
                        mDialogManager.dimissDialog();

                        RecogniseManager.getInstance().stop();
                    }
                } else {
                    // 录音时长短
                    RecogniseManager.getInstance().stop();
                    mHandler.sendEmptyMessageDelayed(
                            MSG_DIALOG_DIMISS, 1000);
                    LogUtils.e(TAG, "1");
                }
                // 还原
                reset();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 恢复标志位以及状态
     */
    private void reset() {
        isRecording = false;
        changeState(STATE_NORMAL);
        mTime = 0;
    }

    /**
     * 判断是否想要取消
     *
     * @param x
     * @param y
     * @return
     */
    private boolean wantToCancel(int x, int y) {
        // The horizontal limit is the button width with no margin, while vertically the finger may
        // go DISTANCE_Y_CANCEL pixels past either edge. With a height of 100, y = -60 or y = 151
        // cancels, but y = 140 does not.
        if (x < 0 || x > getWidth()) { // 判断 x轴上是否在范围内
            return true;
        }
        // 超出按钮上下DISTANCE_Y_CANCEL的距离算作想要取消的
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    /**
     * Sets the background and text for each state. The dialog is told only on entering
     * STATE_WANT_TO_CANCEL, or on entering STATE_RECORDING while isRecording is true.
     */
    private void changeState(int state) {
        if (mCurState != state) {
            mCurState = state;
            switch (state) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.btn_recorder_normal);
                    setText(R.string.str_recorder_normal);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.btn_recording);
                    setText(R.string.str_recorder_recording);
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.drawable.btn_recording);
                    setText(R.string.str_recorder_want_cancel);
                    mDialogManager.wantToCancel();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAsrReady() {
        if (mDialogManager != null) {
            mDialogManager.showRecordingDialog();
        }
        mReady = true;
    }

    @Override
    public void onAsrBegin() {

    }

    @Override
    public void onAsrEnd() {

    }

    @Override
    public void onAsrPartialResult(String result, String s1) {

    }

    @Override
    public void onAsrFinalResult(String result, String s1) {

        // Only final results are kept and partial ones are ignored; results that arrive before any
        // long click, while mContent is still null, are dropped.
        if (!TextUtils.isEmpty(result) && mContent != null) {
            mContent.append(result);
        }

    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage) {
        if (mDialogManager != null) {
            mDialogManager.errorShow("引擎出错");
        }
        if (mListener != null) {
            // errorCode and descMessage are joined with no separator, so 3001 and "x" give
            // "3001x".
            mListener.onAudioRecorderError(errorCode + descMessage);
        }
    }

    @Override
    public void onAsrLongFinish() {
        LogUtils.e(TAG, "onAsrLongFinish() mReady=" + mReady + "  mCurState=" + mCurState);
        // Text is delivered only when the engine was ready, the last position was outside the
        // cancel zone, a listener is set and a session buffer exists; an empty buffer shows a
        // no-result message instead. mReady is cleared afterwards in every case, so the next
        // release before onAsrReady counts as not ready.
        if (mReady && !isShowingCancel && mListener != null && mContent != null) {
            if (mContent.length() > 0) {
                mListener.onAudioRecorderFinish(mContent.toString(), mAudioFilePath);
            } else {
                if (null != mDialogManager) {
                    mDialogManager.errorShow("未识别出结果");
                }
            }
            LogUtils.d(TAG, "2 onAudioRecorderFinish() mAudioFilePath=" + mAudioFilePath);
        }
        mReady = false;
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        // Maps the percent to dialog levels 1 to 7 by integer division: 0 to 14 gives 1, 50 gives
        // 4 and 100 gives 7; 105 or more gives 8 and is skipped.
        int level = volumePercent / 15 + 1;
        if (null != mDialogManager && level > 0 && level < 8) {
            mDialogManager.updateVoiceLevel(level);
        }
        LogUtils.d(TAG, "onAsrVolume() " + " onAsrVolume" + volumePercent);
    }
}
