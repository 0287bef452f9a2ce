/*
 * Drives one recording per touch gesture. ACTION_DOWN starts the MediaRecorder into a new file in
 * the cache. Moves update the cancel state and can end the recording once it reaches the limit.
 * ACTION_UP or ACTION_CANCEL finishes it. mRecorder is non-null only while recording, so a second
 * finishRecord in the same gesture does nothing beyond resetting the label. The file is deleted
 * whenever it is not sent. A kept file is posted on EventBus together with its rounded length.
 */
package com.valvinia.views.jiguang.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.valvinia.activity.mi.event.MiVoiceContentEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * "Hold to talk": while it is held it records the voice; letting go sends the recording to the
 * open conversation (as a MiVoiceContentEvent, voice message type 7 with file type 1 and the length
 * in seconds), sliding up before letting go cancels it, and a press under a second sends nothing.
 */
public class RecordVoiceButton extends AppCompatButton {

    private static final int MSG_TYPE_SEND_VOICE = 7;
    private static final int FILE_TYPE_VOICE = 1;
    /**
     * Both limits are elapsed milliseconds measured with SystemClock.elapsedRealtime.
     */
    private static final int MIN_DURATION_MS = 1000;
    private static final int MAX_DURATION_MS = 60 * 1000;

    private String mTargetAccount;
    private Activity mActivity;
    private MediaRecorder mRecorder;
    private File mRecordFile;
    private long mStartTime;
    private float mDownY;
    private boolean isCanceled;

    public RecordVoiceButton(Context context) {
        super(context);
        setText("按住 说话");
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the button to the conversation with targetAccount shown in activity. */
    public void initConv(String targetAccount, Activity activity) {
        mTargetAccount = targetAccount;
        mActivity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                isCanceled = false;
                setPressed(true);
                startRecord();
                // Returning true on DOWN makes the button receive the MOVE and UP events of the
                // same gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Cancelling means the finger has gone above the press point by more than the
                // button's height. For example, with a 120 px button pressed at y = 60, a move to
                // y = -70 gives 130 > 120, so it cancels.
                boolean cancel = mDownY - event.getY() > getHeight();
                // The label is changed only when the cancel state flips, not on every move.
                if (cancel != isCanceled) {
                    isCanceled = cancel;
                    setText(cancel ? "松开手指，取消发送" : "松开 结束");
                }
                // The limit is checked only on move events. After an early finish here, the later
                // UP finds no recorder and sends nothing more.
                if (mRecorder != null && SystemClock.elapsedRealtime() - mStartTime >= MAX_DURATION_MS) {
                    finishRecord();
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                finishRecord();
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // A gesture taken away by the system counts as a cancel, so nothing is sent.
                isCanceled = true;
                finishRecord();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        // Until initConv is called, pressing records nothing, and finishRecord returns early
        // because mRecorder stays null.
        if (mTargetAccount == null) {
            return;
        }
        // Uses the external cache when it is available and falls back to the internal cache.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        mRecordFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
            // start.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
            setText("松开 结束");
        } catch (Exception e) {
            // On any setup failure the recorder is released and the partly made file is removed,
            // so no state carries over to the next press.
            releaseRecorder();
            mRecordFile.delete();
            mRecordFile = null;
            Toast.makeText(getContext(), "录音失败，请检查麦克风权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void finishRecord() {
        setText("按住 说话");
        if (mRecorder == null) {
            return;
        }
        // The duration is read before stop, so the time stop takes is not counted.
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        boolean stopped = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured. That
            // case is treated like a recording that is too short.
            mRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        releaseRecorder();
        if (isCanceled || !stopped || duration < MIN_DURATION_MS) {
            // A deliberate cancel ends quietly. Any other reason to drop the file shows the "too
            // short" toast.
            if (!isCanceled) {
                Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
            }
            mRecordFile.delete();
            return;
        }
        // The length is rounded to whole seconds with a minimum of 1. For example, 1400 ms gives 1
        // and 2500 ms gives 3.
        EventBus.getDefault().post(new MiVoiceContentEvent(mRecordFile.getAbsolutePath(), FILE_TYPE_VOICE,
                Math.max(1L, Math.round(duration / 1000f)), MSG_TYPE_SEND_VOICE, "[语音]"));
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
