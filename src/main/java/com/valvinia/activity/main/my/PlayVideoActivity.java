/*
 * Plays one fixed video URL in a looping VideoView, routed through the application's HTTP caching
 * proxy, and shows playback position as primary progress and downloaded share as secondary
 * progress. onCreate wires the views and starts playback. While the activity is resumed, a Handler
 * loop refreshes the playback progress every 500 ms; onPause removes the pending message. Cache
 * callbacks, registered in startVideo and unregistered in onDestroy, update the secondary progress
 * and show a toast saying whether the file is fully cached.
 */
package com.valvinia.activity.main.my;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.ToastUtil;

import java.io.File;

public class PlayVideoActivity extends BaseActivity implements CacheListener {

    private VideoView videoView;
    private ProgressBar progressBar;
    private final VideoProgressUpdater updater = new VideoProgressUpdater();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        videoView = findViewById(R.id.videoView);
        // Seeking to 0 and starting again on completion makes the video loop until the activity is
        // destroyed.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.seekTo(0);
                videoView.start();
            }
        });
        progressBar = findViewById(R.id.progressBar);

        startVideo();
    }

    // 通过本地缓存代理播放视频
    private void startVideo() {
        String videoUrl = "http://media.example/VID_1.mp4";
        HttpProxyCacheServer proxy = LangduApplication.getProxy();
        // The listener registered here for this URL is removed in onDestroy; the VideoView is
        // given the proxy URL rather than the remote one, so playback goes through the local
        // cache.
        proxy.registerCacheListener(this, videoUrl);
        String proxyUrl = proxy.getProxyUrl(videoUrl);
        videoView.setVideoPath(proxyUrl);
        videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        updater.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        updater.stop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        LangduApplication.getProxy().unregisterCacheListener(this);
    }

    private void updateVideoProgress() {
        int currentPosition = videoView.getCurrentPosition();
        int totalDuration = videoView.getDuration();
        // Multiplying before dividing keeps integer precision, for example 30000 ms of 120000 ms
        // gives 3000000 / 120000 = 25.
        int progress = currentPosition * 100 / totalDuration;
        progressBar.setProgress(progress);
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        // percentsAvailable is a percentage, on the same 0 to 100 scale as the primary progress
        // computed above.
        progressBar.setSecondaryProgress(percentsAvailable);
        setCachedState(percentsAvailable == 100);
    }

    private void setCachedState(boolean cached) {
        ToastUtil.show("cached="+cached);
    }

    /**
     * A self-rescheduling Handler: each message with what 0 updates the progress and posts the
     * next one, so a single chain of messages runs until stop removes the pending one.
     */
    private final class VideoProgressUpdater extends Handler {

        public void start() {
            // start runs only from onResume, after onPause has removed the pending message, so
            // only one chain runs at a time.
            sendEmptyMessage(0);
        }

        public void stop() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            updateVideoProgress();
            sendEmptyMessageDelayed(0, 500);
        }
    }
}
