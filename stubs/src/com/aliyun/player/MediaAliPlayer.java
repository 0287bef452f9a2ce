// Stand-in for the Aliyun player's engine: plays the source through android.media.MediaPlayer
// and reports preparing, states, completion and errors to the Aliyun-style listeners.
package com.aliyun.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

class MediaAliPlayer implements AliPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private String uri;
    private boolean autoPlay;
    private boolean prepared;
    private OnPreparedListener preparedListener;
    private OnStateChangedListener stateChangedListener;
    private OnLoadingStatusListener loadingStatusListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    MediaAliPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (loadingStatusListener != null) {
                    loadingStatusListener.onLoadingEnd();
                }
                state(IPlayer.prepared);
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (autoPlay) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state(IPlayer.completion);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail("media error " + what + "/" + extra);
                // Every platform error becomes ERROR_UNKNOWN with what/extra in the message.
                // Returning true tells MediaPlayer the error was handled, so it does not go on to
                // call onCompletion.
                return true;
            }
        });
    }

    @Override
    public void setDataSource(UrlSource source) {
        uri = source.getUri();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged() {
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setLoop(boolean loop) {
        player.setLooping(loop);
    }

    @Override
    public void prepare() {
        try {
            // MediaPlayer accepts setDataSource only in the idle state that reset returns it to,
            // so prepare can run again on a used player.
            player.reset();
            prepared = false;
            player.setDataSource(uri);
            if (loadingStatusListener != null) {
                loadingStatusListener.onLoadingBegin();
            }
            player.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void start() {
        // Before preparing ends, start does nothing, so a call that comes too early is dropped;
        // with setAutoPlay, onPrepared calls it instead.
        if (prepared) {
            player.start();
            state(IPlayer.started);
        }
    }

    @Override
    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            state(IPlayer.paused);
        }
    }

    @Override
    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
            state(IPlayer.stopped);
        }
    }

    @Override
    public void release() {
        prepared = false;
        player.release();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        loadingStatusListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    private void state(int newState) {
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(newState);
        }
    }

    private void fail(String message) {
        prepared = false;
        state(IPlayer.error);
        if (errorListener != null) {
            errorListener.onError(new ErrorInfo(ErrorCode.ERROR_UNKNOWN, message));
        }
    }
}
