package com.valvinia.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.valvinia.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Speech input of the "hold to talk" button: records the microphone (16 kHz, 16 bit, mono PCM) into the given file,
 * reports the volume as it goes, and when the talk ends tells the recognition's end. No speech recognition engine
 * can be had here (the ASR service is a stand-in that only names the files), so no text comes with the end: the
 * listener gets onAsrEnd and onAsrLongFinish without an onAsrFinalResult. Callbacks come on the main thread.
 */
public class RecogniseManager {
    private static final String TAG = "RecogniseManager";
    private static final int SAMPLE_RATE = 16000;
    /** Error code of a microphone that can't be opened (sub code: AudioRecord state). */
    public static final int ERROR_AUDIO = 3;

    private static RecogniseManager mInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RecogniseListener mListener;
    private volatile boolean mRecording;
    private volatile Thread mThread;

    public static RecogniseManager getInstance() {
        if (mInstance == null) {
            mInstance = new RecogniseManager();
        }
        return mInstance;
    }

    public void setRecogniseListener(RecogniseListener listener) {
        this.mListener = listener;
    }

    /**
     * Starts listening, recording into audioFile. Does nothing while a talk is going on.
     */
    public synchronized void start(final String audioFile) {
        if (mRecording) {
            return;
        }
        mRecording = true;
        final Thread previous = mThread;
        mThread = new Thread(() -> {
            awaitEnd(previous);
            record(audioFile);
        }, TAG);
        mThread.start();
    }

    /**
     * Ends the talk (the user cancelled or spoke too shortly).
     */
    public void stop() {
        mRecording = false;
    }

    /**
     * Ends the talk and frees the microphone.
     */
    public void release() {
        mRecording = false;
    }

    private static void awaitEnd(Thread thread) {
        if (thread == null) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void record(String audioFile) {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minBuffer, SAMPLE_RATE / 5 * 2);
        AudioRecord recorder = null;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(audioFile))) {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                final int state = recorder.getState();
                post(l -> l.onAsrFinishError(ERROR_AUDIO, state, "录音设备不可用"));
                return;
            }
            post(RecogniseListener::onAsrReady);
            recorder.startRecording();
            post(RecogniseListener::onAsrBegin);
            short[] buffer = new short[bufferSize / 2];
            byte[] bytes = new byte[buffer.length * 2];
            while (mRecording && mThread == Thread.currentThread()) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n <= 0) {
                    continue;
                }
                long sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += (long) buffer[i] * buffer[i];
                    bytes[i * 2] = (byte) buffer[i];
                    bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                }
                out.write(bytes, 0, n * 2);
                final int volume = (int) Math.sqrt(sum / (double) n);
                final int percent = Math.min(100, volume * 100 / 8000);
                post(l -> l.onAsrVolume(percent, volume));
            }
            recorder.stop();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "record() " + e);
            post(l -> l.onAsrFinishError(ERROR_AUDIO, 0, e.toString()));
            return;
        } finally {
            synchronized (this) {
                if (mThread == Thread.currentThread()) {
                    mRecording = false;
                }
            }
            if (recorder != null) {
                recorder.release();
            }
        }
        post(RecogniseListener::onAsrEnd);
        post(RecogniseListener::onAsrLongFinish);
    }

    private interface Call {
        void on(RecogniseListener listener);
    }

    private void post(final Call call) {
        mMainHandler.post(() -> {
            if (mListener != null) {
                call.on(mListener);
            }
        });
    }

    /**
     * The stages of one talk, in order: ready, begin, volume..., end, (final results), long finish; or an error.
     */
    public interface RecogniseListener {
        void onAsrReady();

        void onAsrBegin();

        void onAsrEnd();

        void onAsrPartialResult(String result, String json);

        void onAsrFinalResult(String result, String json);

        void onAsrFinishError(int errorCode, int subErrorCode, String descMessage);

        void onAsrLongFinish();

        void onAsrVolume(int volumePercent, int volume);
    }
}
