// Stand-in for the StarrySky music player's progress listener (position and duration in ms).
package com.lzx.starrysky;

public interface OnPlayProgressListener {
    void onPlayProgress(long progress, long duration);
}
