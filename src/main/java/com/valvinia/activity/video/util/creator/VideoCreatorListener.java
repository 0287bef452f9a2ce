package com.valvinia.activity.video.util.creator;

/**
 * Every callback carries the id of the synthesis job, so one listener can follow several jobs.
 */
public interface VideoCreatorListener {


    /**
     * 接收一个视频快速合成的开始回调。
     *
     * @param id
     */
    void onVedioCreatorStart(int id);

    /**
     * 接收一个视频快速合成的结束回调。
     *
     * @param id
     * @param vedioPath
     */
    void onVedioCreatorResult(int id, boolean isSuccess, String vedioPath);

    /**
     * 接收一个视频快速合成的进度回调。
     * @param id
     * @param progress
     */
    void onVedioCreatorProgress(int id, float progress);
}
