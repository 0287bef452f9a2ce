// Stand-in for the StarrySky music player's playback stage: one of PLAYING, PAUSE, BUFFERING,
// IDLE, ERROR.
package com.lzx.starrysky.manager;

public class PlaybackStage {
    public static final String PLAYING = "PLAYING";
    public static final String PAUSE = "PAUSE";
    public static final String BUFFERING = "BUFFERING";
    public static final String IDLE = "IDLE";
    public static final String ERROR = "ERROR";

    private final String stage;

    public PlaybackStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }
}
