// Stand-in for the StarrySky music player's controls: plays one URL at a time through
// android.media.MediaPlayer, reports its stages to the event listeners and its position
// every half second while playing. A seek made before the file is ready applies once it is.
package com.lzx.starrysky.control;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lzx.starrysky.OnPlayProgressListener;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.manager.PlaybackStage;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerControl {
    private static final long PROGRESS_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, OnPlayerEventListener> eventListeners = new LinkedHashMap<>();
    private final Map<String, OnPlayProgressListener> progressListeners = new LinkedHashMap<>();
    private MediaPlayer player;
    private boolean prepared;
    private boolean startWhenPrepared;
    private long seekWhenPrepared = -1;
    private boolean loop;
    private float volume = 1f;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                long position = getPlayingPosition();
                long duration = getDuration();
                for (OnPlayProgressListener l : progressListeners.values()) {
                    l.onPlayProgress(position, duration);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public void prepare() {
    }

    /**
     * Only isLoop is applied, as MediaPlayer looping; repeatMode is ignored in this stub, unlike
     * StarrySky, where it selects the repeat mode of the play list.
     */
    public void setRepeatMode(int repeatMode, boolean isLoop) {
        loop = isLoop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        eventListeners.put(tag, listener);
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener, String tag) {
        progressListeners.put(tag, listener);
    }

    public void playMusicByUrl(String url) {
        open(url, true);
    }

    public void prepareByUrl(String url) {
        open(url, false);
    }

    public void pauseMusic() {
        if (isPlaying()) {
            player.pause();
            stage(PlaybackStage.PAUSE);
        }
    }

    public void restoreMusic() {
        if (player != null && prepared && !player.isPlaying()) {
            play();
        } else if (player != null && !prepared) {
            startWhenPrepared = true;
        }
    }

    public void stopMusic() {
        if (player != null) {
            release();
            stage(PlaybackStage.IDLE);
        }
    }

    public void seekTo(long position, boolean playWhenPaused) {
        if (player != null && prepared) {
            player.seekTo((int) position);
            if (playWhenPaused && !player.isPlaying()) {
                play();
            }
        } else if (player != null) {
            seekWhenPrepared = position;
            startWhenPrepared |= playWhenPaused;
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public long getPlayingPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    private void open(String url, boolean start) {
        release();
        startWhenPrepared = start;
        seekWhenPrepared = -1;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setLooping(loop);
        mp.setVolume(volume, volume);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != player) {
                    return;
                }
                prepared = true;
                if (seekWhenPrepared >= 0) {
                    p.seekTo((int) seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    play();
                } else {
                    stage(PlaybackStage.PAUSE);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p == player && !loop) {
                    handler.removeCallbacks(progressTick);
                    stage(PlaybackStage.IDLE);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == player) {
                    release();
                    stage(PlaybackStage.ERROR);
                }
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            stage(PlaybackStage.BUFFERING);
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            stage(PlaybackStage.ERROR);
        }
    }

    private void play() {
        player.start();
        startWhenPrepared = false;
        stage(PlaybackStage.PLAYING);
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    private void release() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            prepared = false;
            mp.release();
        }
    }

    private void stage(String stage) {
        PlaybackStage playbackStage = new PlaybackStage(stage);
        for (OnPlayerEventListener l : eventListeners.values()) {
            l.onPlaybackStageChange(playbackStage);
        }
    }
}
