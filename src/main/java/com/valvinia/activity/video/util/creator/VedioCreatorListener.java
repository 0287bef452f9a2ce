/*
 * Callbacks for asynchronous video processing, each keyed by the caller's requestCode, reporting
 * start, progress and final result.
 */
package com.valvinia.activity.video.util.creator;

/**
 * 视频处理异步回调接口
 */
public interface VedioCreatorListener {

	void onVedioCreatorStart(int requestCode);

	void onVedioCreatorProgress(int requestCode,float progress);

	void onVedioCreatorResult(int requestCode,boolean isSuccess, String outputPath);
}
