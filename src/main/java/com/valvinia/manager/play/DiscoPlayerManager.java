/*
 * Wraps the StarrySky player library in a single shared instance that plays audio by URL. The
 * constructor prepares the library, sets a repeat mode and registers a stage listener and a
 * progress listener once. Both listeners forward to whichever DiscoPlayerManagerListener is
 * currently set, so callers only swap the listener. Playback commands go straight to
 * StarrySky.with(), and URLs starting with http: are rewritten to https: before they are played or
 * prepared.
 */
package com.valvinia.manager.play;

import android.text.TextUtils;

import com.valvinia.util.LogUtils;
import com.lzx.starrysky.OnPlayProgressListener;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.manager.PlaybackStage;

/**
 * 星空音乐播放器
 */
public class DiscoPlayerManager {
    private static final String TAG = "DiscoPlayerManager";
    private static DiscoPlayerManager mInstance;
    /**
     * Only one listener is held at a time, and events that arrive while it is null are dropped.
     */
    private DiscoPlayerManagerListener mListener;
    public interface DiscoPlayerManagerListener{
        void onPlayStart();
        void onPlayPause();
        void onPlayFinish();
        void onPlayError();
        void onPlayLoading();
        void onPlayProgress(long progress, long duration);
    }
    public void setListener(DiscoPlayerManagerListener listener){
        this.mListener = listener;
    }
    /**
     * The listener is cleared only if it is still the given one, so a screen being torn down does
     * not remove a listener that another screen has set since.
     */
    public void removeListener(DiscoPlayerManagerListener listener){
        if(mListener == listener)this.mListener = null;
    }
    public static DiscoPlayerManager getInstance() {
        if(mInstance==null)mInstance = new DiscoPlayerManager();
        return mInstance;
    }
    /**
     * This runs only on the first getInstance() call, so library setup and listener registration
     * happen once.
     */
    private DiscoPlayerManager() {
        //StarrySky 初始化
        LogUtils.e(TAG,"StarrySkyInstall.init())");
        StarrySky.with().prepare();
        StarrySky.with().setRepeatMode(200, false);
        StarrySky.with().addPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlaybackStageChange(PlaybackStage stage) {
                // Stages are matched by their string names; any stage other than the five listed
                // here is only logged.
                String status = stage.getStage();
                LogUtils.e(TAG,"status="+status);
                if ("PLAYING".equals(status)) {
                    if(mListener!=null)mListener.onPlayStart();
                    // 播放中
                } else if ("PAUSE".equals(status)) {
                    if(mListener!=null)mListener.onPlayPause();
                    // 用户暂停了
                } else if ("BUFFERING".equals(status)) {
                    if(mListener!=null)mListener.onPlayLoading();
                    // 音乐缓冲中
                } else if ("IDLE".equals(status)) {
                    if(mListener!=null)mListener.onPlayFinish();
                    // 空闲状态
                } else if ("ERROR".equals(status)) {
                    if(mListener!=null)mListener.onPlayError();
                    // 播放出错了
                }
            }
        },TAG);
        // Progress ticks from the library pass through unchanged.
        StarrySky.with().setOnPlayProgressListener(new OnPlayProgressListener() {
            @Override
            public void onPlayProgress(long progress, long duration) {
                if(mListener!=null)mListener.onPlayProgress(progress, duration);
            }
        },TAG);
    }
    public void setVolume(float volume){
        StarrySky.with().setVolume(volume);
    }
    public float getVolume(){
        return StarrySky.with().getVolume();
    }
    //获取播放状态
    public boolean isPlaying(){
        return StarrySky.with().isPlaying();
    }
    /**
     * url：播放url，http 会被替换为 https
     */
    public void play(String url){
        // Null or empty URLs are ignored. replace() rewrites every "http:" in the string, not just
        // the scheme, so an http: inside a query parameter also becomes https:.
        if(!TextUtils.isEmpty(url)){
            if(url.startsWith("http:"))url = url.replace("http:","https:");
            StarrySky.with().playMusicByUrl(url);
        }
    }
    /**
     * URL handling is the same as in play(), but the track is loaded without being started.
     */
    public void prepare(String url){
        if(!TextUtils.isEmpty(url)){
            if(url.startsWith("http:"))url = url.replace("http:","https:");
            StarrySky.with().prepareByUrl(url);
        }
    }
    public void pause() {
        LogUtils.e(TAG,"pause())");
        StarrySky.with().pauseMusic();
    }
    public void stop(){
        LogUtils.e(TAG,"stop())");
        StarrySky.with().stopMusic();
    }
    public void resume(){
        // This continues the paused track through the library's restore call.
        StarrySky.with().restoreMusic();
    }
    //设置跳转播放进度
    public void seek(long pos){
        LogUtils.e(TAG,"seek())"+" pos="+pos);
        StarrySky.with().seekTo(pos,true);
    }
    //获取当前播放进度
    public long getPlayingPosition(){
        return StarrySky.with().getPlayingPosition();
    }
    public long getDuration() {
        return StarrySky.with().getDuration();
    }

}
