/*
 * Wraps one shared MediaRecorder that records microphone audio as stereo AAC, and keeps its own
 * status so each control call reaches the recorder only from a fitting state. The expected order
 * is init(), setPath(), prepare() or startPreview(), start(), then optional pause() and resume(),
 * and finally stop(). After that, reset() or release() sets the status back to FREE. The status
 * field is shared with the error listener, which switches it to ERROR. Below Android N, pause()
 * stops the recording instead, and resume() there only starts a recording from PREPARED.
 */
package com.valvinia.activity.record.util;

import android.media.MediaRecorder;
import android.util.Log;

import com.valvinia.util.LogUtils;

public class DiscoMediaRecorder {

    private static final String TAG = "DiscoMediaRecorder";
    /**
     * Created on the first getInstance() call and then returned to every caller.
     */
    private static DiscoMediaRecorder mInstance = null;
    private MediaRecorder recorder;
    // 录制状态
    public enum  DiscoMediaRecordStatus{
        FREE("未开始"), // 未开始
        PREPARED("准备好了"), // 准备好了
        RECORDING("正在录制"),  //正在录制
        PAUSED("暂停"),    //暂停
        STOPPED("已停止"),     //已停止
        ERROR("错误");     //错误
        private final String description;

        /**
         * 构造器默认也只能是private, 从而保证构造函数只能在内部使用
         * @param description
         */
        DiscoMediaRecordStatus(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Gates every control method; it is changed only by these methods and by the error listener
     * set in init().
     */
    private DiscoMediaRecordStatus mMediaRecord = DiscoMediaRecordStatus.FREE;

    /**
     * Equals the sampling rate that init() passes to the recorder: 44100 Hz.
     */
    public static final int RecordSampleRate = 44100;

    private DiscoMediaRecorder() {
    }

    /**
     * 单例
     */
    public static DiscoMediaRecorder getInstance() {
        if (mInstance == null) {
            mInstance = new DiscoMediaRecorder();
        }
        return mInstance;
    }

    /**
     * Must run before setPath() and prepare(), because those calls do nothing while no recorder
     * exists; each call builds a new recorder and sets the status to FREE.
     */
    public void init() {
        LogUtils.e(TAG, "init()");
        try {
            mMediaRecord = DiscoMediaRecordStatus.FREE;
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // The output format is set before the encoder, which is the order MediaRecorder
            // requires.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // The encoder is configured for 128 kbit/s, two channels and 44.1 kHz.
            recorder.setAudioEncodingBitRate(128000);
            recorder.setAudioChannels(2);
            recorder.setAudioSamplingRate(44100);

            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder r, int what, int extra){
                }
            });

            // After an error the status is ERROR, which none of start, stop, pause, resume or
            // prepare accepts, so they all do nothing until reset() or init() sets FREE again.
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder r, int what, int extra) {
                    Log.i("RecordVoiceController", "recorder prepare failed!");
                    mMediaRecord = DiscoMediaRecordStatus.ERROR;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
        }
    }

    /**
     * The status becomes FREE even when no recorder exists.
     */
    public void reset() {
        LogUtils.e(TAG, "reset()");
        if (null != recorder) {
            recorder.reset();
        }
        mMediaRecord = DiscoMediaRecordStatus.FREE;
    }

    public DiscoMediaRecordStatus getRecordStatus(){
        return mMediaRecord;
    }
    /**
     * MediaRecorder needs the output file after the output format is set and before prepare(), so
     * call this between init() and prepare().
     */
    public void setPath(String path){
        LogUtils.e(TAG, "setPath() path="+path);
        if (recorder != null) {
            recorder.setOutputFile(path);
        }
    }

    /**
     * Prepares only from FREE, so a second call prepares nothing more.
     */
    public void startPreview() {
        if (mMediaRecord == DiscoMediaRecordStatus.FREE) {  // 未开始状态
            prepare();
        }
    }

    /**
     * Delegates to resume(), so what it does depends on the SDK level and the current status, as
     * described there.
     */
    public void restart() {
        LogUtils.e(TAG, "restart()");
        resume();
    }

    public void prepare() {
        LogUtils.e(TAG, "prepare()");
        try {
            // The status becomes PREPARED even when no recorder exists; if prepare() throws, the
            // status stays FREE and the exception is only printed.
            if (mMediaRecord == DiscoMediaRecordStatus.FREE) {
                if (null != recorder) {
                    recorder.prepare();
                }
                mMediaRecord = DiscoMediaRecordStatus.PREPARED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        LogUtils.e(TAG, "start()");
        // 状态为准备好了的情况再开始录制
        if (mMediaRecord == DiscoMediaRecordStatus.PREPARED) {
            // With no recorder, the status stays PREPARED.
            if (null != recorder) {
                recorder.start();
                mMediaRecord = DiscoMediaRecordStatus.RECORDING;
            }
        }
    }

    public void stop() {
        LogUtils.e(TAG, "stop()");
        // STOPPED is reachable from RECORDING or PAUSED; from there only reset(), release() or
        // init() lead back to FREE.
        if (mMediaRecord == DiscoMediaRecordStatus.RECORDING
                || mMediaRecord == DiscoMediaRecordStatus.PAUSED) {  // 录制中或暂停状态
            if (null != recorder) {
                recorder.stop();
                mMediaRecord = DiscoMediaRecordStatus.STOPPED;
            }
        }
    }

    /**
     * The status is left unchanged when no recorder exists, and the released recorder is still
     * referenced, so init() is needed before it can be used again.
     */
    public void release() {
        LogUtils.e(TAG, "release()");
        if (null != recorder) {
            recorder.release();
            mMediaRecord = DiscoMediaRecordStatus.FREE;
        }
    }

    public void pause() {
        // Acts only while RECORDING; MediaRecorder.pause() exists from Android N (API 24).
        if (mMediaRecord == DiscoMediaRecordStatus.RECORDING) {  // 录制中状态
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                if (null != recorder) {
                    recorder.pause();
                    mMediaRecord = DiscoMediaRecordStatus.PAUSED;
                }
            } else {
                // Older versions end the recording instead; the status becomes STOPPED, which
                // resume() cannot continue from.
                if (null != recorder) {
                    recorder.stop();
                    mMediaRecord = DiscoMediaRecordStatus.STOPPED;
                }
            }

        }
    }

    public void resume() {
        // From Android N this continues a PAUSED recording.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (mMediaRecord == DiscoMediaRecordStatus.PAUSED) {  // 暂停状态
                if (null != recorder) {
                    recorder.resume();
                    mMediaRecord = DiscoMediaRecordStatus.RECORDING;
                }
            }
        } else {
            // Below N it starts from PREPARED, just as start() does; a recording ended by pause()
            // stays STOPPED.
            if (mMediaRecord == DiscoMediaRecordStatus.PREPARED) {
                if (null != recorder) {
                    recorder.start();
                    mMediaRecord = DiscoMediaRecordStatus.RECORDING;
                }
            }
        }
    }
}
