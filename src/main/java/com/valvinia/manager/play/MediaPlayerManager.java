/*
 * Plays one audio item through Android's MediaPlayer as a single shared instance, using a local
 * file path when one is given and the item's download URL otherwise. start() replaces any earlier
 * player, wires the callbacks and prepares asynchronously, and onPrepared starts playback and
 * kicks off mHandler. mHandler reposts itself every 100 ms to report position, duration and
 * percent to the listener, until pause, stop, completion or an error removes the pending message.
 * mPlayStatus follows these transitions with PlayStatus values.
 */
package com.valvinia.manager.play;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valvinia.app.LangduApplication;
import com.valvinia.util.LogUtils;

/**
 * 系统音乐播放器
 */
public class MediaPlayerManager {
    private static final String TAG = "MediaPlayerManager";
    /**
     * Created lazily on the first getInstance() call and shared by every later caller.
     */
    private static MediaPlayerManager mInstance;
    private MediaPlayer mMediaPlayer;
    //播放状态，取值见 PlayStatus
    private int mPlayStatus = PlayStatus.FREE;
    private AudioManager mAudioManager;
    /**
     * Only one listener is held; many state updates below happen only while it is set.
     */
    private AudioPlayerListener mListener;
    public interface AudioPlayerListener{
        void onPlayStart();
        void onPlayPause();
        void onPlayFinish();
        void onPlayError();
        void onProgress(long posi,long duration,int percent);
        void onPlayLoading();
        void onPlayPrepared(boolean prepared);
        void OnSeekComplete();
    }
    // 每 100ms 回调一次播放进度
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Removing any pending message before posting the next one keeps exactly one tick
            // queued, even when onPrepared or restart() also sends message 0.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0,100);
            long currentPosition = getCurrentPosition();
            long duration = getDuration();
            if(mListener!=null){
                // Percent is integer math with the multiply done first: at 45000 of 180000 ms,
                // 100*45000/180000 gives 25. An unknown duration of 0 or less reports 0 percent.
                if(duration>0){
                    Long percent = 100*currentPosition/duration;
                    mListener.onProgress(currentPosition,duration,percent.intValue());
                }else {
                    mListener.onProgress(currentPosition,duration,0);
                }
            }
        }
    };
    /**
     * Any focus change other than a full gain pauses playback, but only when the recorded status
     * is PLAYING.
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
    public static MediaPlayerManager getInstance(){
        if(mInstance==null){
            mInstance = new MediaPlayerManager();
        }
        return mInstance;
    }

    public void setAudioPlayerListener(AudioPlayerListener listener){
        this.mListener = listener;
    }

    private MediaPlayerManager(){
        mAudioManager = (AudioManager) LangduApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);

    }
    /**
     * Nothing plays until onPrepared runs. The listener hears onPlayLoading just before
     * prepareAsync(), and any exception during setup is printed and swallowed.
     */
    public void start(AudioInfo audioInfo){
        if(audioInfo==null) return;
        try {
            String filePath = audioInfo.getFilePath();
            audioInfo.getType();
            if (mMediaPlayer != null) {
                releasePlayer();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setVolume(1.0f,1.0f);
            // A non-empty local path is used first. Otherwise the download URL is parsed and
            // streamed, so an empty path with an https URL plays from the network.
            if(!TextUtils.isEmpty(filePath)){
                mMediaPlayer.setDataSource(filePath);
            }else {
                mMediaPlayer.setDataSource(LangduApplication.getInstance(), Uri.parse(audioInfo.getDownloadUrl()));
            }
            // Seek completion only notifies the listener; it neither starts nor pauses the player.
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    if(mListener!=null) {
                        mListener.OnSeekComplete();
                    }
                    mPlayStatus = PlayStatus.FREE;
                }
            });
            // Removing the tick message here stops progress reports once the item has ended.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if(mListener!=null) {
                        mHandler.removeMessages(0);
                        mListener.onPlayFinish();
                        mPlayStatus = PlayStatus.FREE;
                    }
                }
            });
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    LogUtils.e(TAG,"onBufferingUpdate()  percent="+percent);
                }
            });
            // Playback starts as soon as preparation finishes, from the beginning, and progress
            // ticks start with it.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    LogUtils.e(TAG,"onPrepared()  Progress="+getCurrentPosition());
                    mMediaPlayer.start();
                    if (mListener != null) {
                        mListener.onPlayPrepared(true);
                        mListener.onPlayStart();
                        mPlayStatus = PlayStatus.PLAYING;
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(0);
                    }
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    LogUtils.e(TAG," onError ()"+"what="+what+" extra="+extra);
                    handleError();
                    return true;
                }
            });
            // The loading notice goes out before preparation begins, so the listener can show a
            // waiting state until onPlayPrepared.
            if(null!=mListener)mListener.onPlayLoading();
            //异步准备
            mMediaPlayer.prepareAsync();
            LogUtils.e(TAG," prepareAsync()");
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

    public void seekTo(long progress){
        // The position is narrowed to int as MediaPlayer requires.
        if(mMediaPlayer!=null)mMediaPlayer.seekTo((int) progress);
    }
    public void setVolume(float vol){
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
     * Progress ticks stop while paused; restart() starts them again.
     */
    public synchronized void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            if(mListener!=null) {
                mListener.onPlayPause();
                mPlayStatus = PlayStatus.PAUSE;
                mHandler.removeMessages(0);
            }
        }
    }

    /**
     * After MediaPlayer.stop() the player must be prepared again before it can play, so playing
     * again takes a new start() call. mPlayStatus is left unchanged.
     */
    public synchronized void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        mHandler.removeMessages(0);
    }

    /**
     * Any exception from start() is printed, and the status, listener call and ticks are updated
     * regardless.
     */
    public synchronized void restart() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayStatus = PlayStatus.PLAYING;
            if(mListener!=null){
                mListener.onPlayStart();
            }
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * This only notifies the listener and stops ticks; the player is kept until the next start()
     * releases it.
     */
    private void handleError() {
        if(mListener!=null){
            mListener.onPlayError();
            mHandler.removeMessages(0);
        }
    }

    /**
     * Called from start() before a new player is made. Nulling the field makes the getters return
     * 0 or false.
     */
    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayStatus = PlayStatus.FREE;
        }
        System.gc();
    }
}
