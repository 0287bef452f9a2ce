/*
 * Plays one audio item at a time through a single shared IjkMediaPlayer and holds music-stream
 * audio focus while it plays. start() requests focus, discards any earlier player, creates a new
 * one for the item's file path and prepares it asynchronously. The prepared callback either starts
 * playback at once or seeks to a saved position, and the seek-complete callback then starts it.
 * Losing focus pauses a playing item, while completion and errors give focus back. mPlayStatus
 * tracks the state with PlayStatus values, and the one registered listener hears each start, pause
 * and finish.
 */
package com.valvinia.manager.play;

import android.content.Context;
import android.media.AudioManager;

import com.valvinia.app.LangduApplication;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 音乐播放器
 */
public class AudioPlayerManager {
    private static final String TAG = "AudioPlayerManager";
    /**
     * Created lazily on the first getInstance() call and shared by every later caller.
     */
    private static AudioPlayerManager mInstance;
    //播放状态，取值见 PlayStatus
    private int mPlayStatus = PlayStatus.FREE;
    private AudioManager mAudioManager;
    private IjkMediaPlayer mMediaPlayer;
    private AudioPlayerListener mListener;
    /**
     * Any focus change other than a full gain, including transient losses, pauses playback, but
     * only when the recorded status is PLAYING, so a paused or idle player is left alone.
     */
    AudioManager.OnAudioFocusChangeListener mOfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if(focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                if (mPlayStatus == PlayStatus.PLAYING) {
                    pause();
                }
            }
        }
    };
    /**
     * Only one listener is held; setting a new one replaces the previous one.
     */
    public interface AudioPlayerListener{
        void onPlayStart();
        void onPlayPause();
        void onPlayFinish();
    }
    public static AudioPlayerManager getInstance(){
        if(mInstance==null){
            mInstance = new AudioPlayerManager();
        }
        return mInstance;
    }

    public void setAudioPlayerListener(AudioPlayerListener listener){
        this.mListener = listener;
    }

    /**
     * The audio service comes from the application object, so the application must exist before
     * the first getInstance() call.
     */
    private AudioPlayerManager(){
        mAudioManager = (AudioManager) LangduApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }
    /**
     * Playback does not begin inside this call; it begins later from the prepared or seek-complete
     * callback. Any exception during setup is printed and swallowed.
     */
    public void start(AudioInfo audioInfo){
        mAudioManager.requestAudioFocus(mOfChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if(audioInfo==null)return;
        try {
            String filePath = audioInfo.getFilePath();
            audioInfo.getType();
            // Releasing first stops and frees the old player's native resources and resets the
            // status to FREE before a fresh instance is made.
            if (mMediaPlayer != null) {
                releasePlayer();
            }
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(filePath);
            //异步准备
            mMediaPlayer.prepareAsync();
            LogUtils.e(TAG,"start()  prepareAsync()");
            // This fires after every completed seek, so a saved-progress seek from onPrepared
            // starts playback here, and so does a later seekTo() call on a paused player.
            mMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                    if(mMediaPlayer!=null){
                        mMediaPlayer.start();
                        //播放通知
                        if(mListener!=null)mListener.onPlayStart();
                        mPlayStatus = PlayStatus.PLAYING;
                    }
                }
            });
            // At the natural end of the item, focus is given back and the listener is told.
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    mAudioManager.abandonAudioFocus(mOfChangeListener);
                    if(mListener!=null) {
                        mListener.onPlayFinish();
                        mPlayStatus = PlayStatus.FREE;
                    }
                }
            });
            mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                    LogUtils.e(TAG,"onBufferingUpdate()  percent="+percent);
                }
            });
            // A non-zero saved progress, for example 15000 ms, calls seekTo(15000), and playback
            // then starts in onSeekComplete. A progress of 0 starts right away from the beginning.
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    if(audioInfo.getPlayProgress()!=0){
                        mMediaPlayer.seekTo(audioInfo.getPlayProgress());
                    }else {
                        mMediaPlayer.start();
                        if (mListener != null) {
                            mListener.onPlayStart();
                            mPlayStatus = PlayStatus.PLAYING;
                        }
                    }
                }
            });
            // Every error goes through handleError(), which drops the player and the focus and
            // shows a toast.
            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    handleError();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The position goes straight to the player, and the seek-complete callback set in start() then
     * starts playback.
     */
    public void seekTo(long progress){
        if(mMediaPlayer!=null)mMediaPlayer.seekTo(progress);
    }
    public void setVolume(float volume){
        if(mMediaPlayer!=null)mMediaPlayer.setVolume(volume,volume);
    }
    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }
    public int getPlayStatus(){
        return mPlayStatus;
    }
    /**
     * The player instance and its position are kept, and focus stays held, so restart() can
     * continue from the same spot.
     */
    public synchronized void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            if(mListener!=null) mListener.onPlayPause();
            mPlayStatus = PlayStatus.PAUSE;
        }
    }

    /**
     * This stops the player but leaves the instance and mPlayStatus unchanged, and it gives up
     * focus.
     */
    public synchronized void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        mAudioManager.abandonAudioFocus(mOfChangeListener);
    }

    /**
     * Focus is requested again because stop() or completion may have given it up; then the
     * existing player resumes.
     */
    public synchronized void restart() {
        if (mMediaPlayer != null) {
            mAudioManager.requestAudioFocus(mOfChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            mMediaPlayer.start();
            mPlayStatus = PlayStatus.PLAYING;
            if(mListener!=null)mListener.onPlayStart();
        }
    }

    /**
     * The player is dropped entirely, so a new start() call is needed to play again.
     */
    private void handleError() {
        releasePlayer();
        mAudioManager.abandonAudioFocus(mOfChangeListener);
        ToastUtil.show("播放作品出错3");
    }

    /**
     * stop() is called only on a playing player, and release() follows in every case. Nulling the
     * field makes isPlaying(), getCurrentPosition() and getDuration() fall back to false or 0.
     */
    private void releasePlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.FREE;
        }
        System.gc();
    }
}
