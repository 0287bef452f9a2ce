// Stand-in for VideoProcessor's progress listener (progress runs 0 to 100).
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
