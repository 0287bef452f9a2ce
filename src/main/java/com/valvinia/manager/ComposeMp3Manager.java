/*
 * Mixes a recording and a background music file into one output in two stages: composeMp3s decodes
 * each input to its own PCM file, and the second decodeSuccess callback starts composing both PCM
 * files into the stored output path. All callbacks go to the listener stored by the latest
 * composeMp3s call, so starting a new job before the last ends replaces the listener, path, offset
 * and counter.
 */
package com.valvinia.manager;

import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.compaseaudio.AudioFunction;
import com.valvinia.util.compaseaudio.ComposeAudioInterface;
import com.valvinia.util.compaseaudio.DecodeOperateInterface;

public class ComposeMp3Manager implements DecodeOperateInterface, ComposeAudioInterface {
    private static final String TAG = "ComposeMp3Manager";
    private static ComposeMp3Manager mInstance;
    private ComposeMp3ManagerListener mComposeMp3ManagerListener;
    private String mComposeFilePath;
    /**
     * Count of decodeSuccess callbacks in the current job; composing starts when it reaches 2,
     * whichever input finished first.
     */
    private int mDecodePcmSuccessNum;
    /**
     * Passed through unchanged to the composer once both decodes succeed.
     */
    private long mAudioOffset;

    public static ComposeMp3Manager getInstance() {
        if (mInstance == null) {
            mInstance = new ComposeMp3Manager();
        }
        return mInstance;
    }

    /**
     * 合成mp3
     */
    public void composeMp3s(String recordFilePath, String musicFilePath, String finalComposeMp3FilePath,
                            long recordDuration, long musicDuration, long audioOffset, ComposeMp3ManagerListener composeMp3ManagerListener) {
        this.mComposeMp3ManagerListener = composeMp3ManagerListener;
        this.mComposeFilePath = finalComposeMp3FilePath;
        // Reset before the decodes start so callbacks from this job count from zero.
        mDecodePcmSuccessNum = 0;
        this.mAudioOffset = audioOffset;
        //首先将录音文件转为pcm格式存储
        decodeMp3FileToPcm(recordFilePath, FileUtil.getRecordPCMFile().getAbsolutePath(), 0, recordDuration);
        decodeMp3FileToPcm(musicFilePath, FileUtil.getMusicPCMFile().getAbsolutePath(), 0, musicDuration);
    }

    /**
     * @param offsetFileSize 从第几毫秒开始合成 转换为文件的字节大小   16位  44100  单声道=mAudioOffset*44100*16/8/1000
     * @return
     */
    public long getAudioOffsetFileSize(long offsetFileSize) {
        // Converts milliseconds to bytes of 16-bit mono 44100 Hz PCM at 2 bytes per sample: 1000
        // ms gives 1000*2*44100/1000 = 88200 bytes, 500 ms gives 44100.
        return (offsetFileSize * 2 * 44100) / 1000;
    }

    /**
     * 解析音频文件为原始文件
     *
     * @param mp3SourceFilePath
     * @param decodePcmTargetFilePath
     * @param startTime
     * @param endTime
     */
    private void decodeMp3FileToPcm(String mp3SourceFilePath, String decodePcmTargetFilePath, int startTime, long endTime) {
        AudioFunction.DecodeMusicFile(mp3SourceFilePath, decodePcmTargetFilePath, startTime, endTime, this);
    }

    /**
     * 合成音频
     *
     * @param inputSourceFilePath
     * @param inputChangeFilePath
     * @param composeFilePath
     * @param isChangePitch
     * @param recordVolume
     * @param musicVolume
     */
    private void excuteCompose(String inputSourceFilePath, String inputChangeFilePath, String composeFilePath,
                               boolean isChangePitch, float recordVolume, float musicVolume, long audioOffset) {
        // AudioFunction reports progress and outcome back through this object's
        // ComposeAudioInterface methods.
        AudioFunction.BeginComposeAudio(inputSourceFilePath, inputChangeFilePath, composeFilePath, isChangePitch, true, recordVolume, musicVolume, audioOffset, this);

    }

    /**
     * 实时更新合成的进度
     *
     * @param progress
     */
    @Override
    public void updateComposeProgress(int progress) {
        LogUtils.e(TAG, "updateComposeProgress() composeProgress=" + progress);
        if (mComposeMp3ManagerListener != null) {
            // Integer division scales raw compose progress down by 200, so 4000 is reported as 20
            // and anything below 200 as 0.
            mComposeMp3ManagerListener.onComposeProgress(progress / 200);
        }
    }

    /**
     * 合成成功，回调给合成成功的文件地址
     */
    @Override
    public void composeSuccess() {
        LogUtils.e(TAG, "composeSuccess() ");
        if (mComposeMp3ManagerListener != null) {
            // Reports the output path stored by composeMp3s.
            mComposeMp3ManagerListener.onComposeSuccess(mComposeFilePath);
        }
    }

    @Override
    public void composeFail() {
        LogUtils.e(TAG, "composeFail() ");
        if (mComposeMp3ManagerListener != null) {
            mComposeMp3ManagerListener.onComposeError("合成mp3 error");
        }
    }

    /**
     * 音频文件转码成pcm为一个文件完成的进度
     *
     * @param progress
     */
    @Override
    public void updateDecodeProgress(int progress) {
        LogUtils.e(TAG, "updateDecodeProgress() decodeProgress=" + progress);
        if (mComposeMp3ManagerListener != null) {
            // Decode progress is scaled the same way but shifted by 50, so raw 4000 is reported as
            // 70; both stages feed the same onComposeProgress callback.
            mComposeMp3ManagerListener.onComposeProgress(progress / 200 + 50);
        }
    }

    @Override
    public void decodeSuccess() {
        // Each successful decode of either file adds one; the record PCM file is always passed
        // first to excuteCompose regardless of which decode finished first.
        mDecodePcmSuccessNum = mDecodePcmSuccessNum + 1 ;
        //音频合成-
        if (mDecodePcmSuccessNum == 2) {
            //1是录音，2是背景音乐
            excuteCompose(FileUtil.getRecordPCMFile().getAbsolutePath(), FileUtil.getMusicPCMFile().getAbsolutePath(), mComposeFilePath, true, 1.0f, 1.0f, mAudioOffset);

        }
        LogUtils.e(TAG, "mDecodePcmSuccessNum() mDecodePcmSuccessNum=" + mDecodePcmSuccessNum+ "  mAudioOffset="+ mAudioOffset);
    }

    @Override
    public void decodeFail(String errorMsg) {
        LogUtils.e(TAG, "decodeFail() errorMsg=" + errorMsg);
        if (mComposeMp3ManagerListener != null) {
            // A failure in either decode is reported with one fixed message; the counter is left
            // as is, so composing still waits for two successes.
            mComposeMp3ManagerListener.onComposeError("转pcm error");
        }
    }


    /**
     * Callbacks for one compose job; progress mixes the decode and compose stages as scaled in the
     * update methods.
     */
    public interface ComposeMp3ManagerListener {
        /**
         * 实时更新合成的进度
         *
         * @param progress
         */
        void onComposeProgress(int progress);

        /**
         * 合成并成功以后回调给合成完成以后的文件地址
         *
         * @param saveMp3File
         */
        void onComposeSuccess(String saveMp3File);

        /**
         * 出错回调
         *
         * @param errorMsg
         */
        void onComposeError(String errorMsg);
    }
}
