/*
 * Routes chat voice playback to the shared MediaPlayerManager and passes only its finish event on
 * to one caller-supplied listener. Each start replaces the stored listener, so only the most
 * recent caller hears onPlayFinish.
 */
package com.valvinia.activity.mi.core;

import com.valvinia.manager.play.AudioInfo;
import com.valvinia.manager.play.MediaPlayerManager;

public class MiChatVoicePlayer implements MediaPlayerManager.AudioPlayerListener {

    private static MiChatVoicePlayer mInstance;
    /**
     * Callback for the clip most recently passed to start; while it is null, finish events are
     * dropped.
     */
    private MiChatVoicePlayListener mListener;

    public static MiChatVoicePlayer getInstance() {
        if (mInstance == null) {
            mInstance = new MiChatVoicePlayer();
        }
        return mInstance;
    }

    public MiChatVoicePlayer() {

    }

    /**
     * 语音播放接口
     */
    public interface MiChatVoicePlayListener {

        void onPlayFinish();
    }

    public void start(AudioInfo info, MiChatVoicePlayListener listener) {
        mListener = listener;
        // This object is registered as the player listener before playback starts, so events from
        // this start arrive here.
        MediaPlayerManager.getInstance().setAudioPlayerListener(this);
        MediaPlayerManager.getInstance().start(info);
    }

    public boolean isPlaying() {
        return MediaPlayerManager.getInstance().isPlaying();
    }

    public void stop() {
        MediaPlayerManager.getInstance().stop();
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayLoading() {

    }

    @Override
    public void onPlayPrepared(boolean prepared) {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlayFinish() {
        // Other player events stop here; only the finish event is forwarded.
        if (mListener != null) {
            mListener.onPlayFinish();
        }
    }

    @Override
    public void OnSeekComplete() {

    }

    @Override
    public void onProgress(long totalLength, long played, int position) {

    }

}
