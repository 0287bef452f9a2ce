package com.valvinia.activity.video.poetrysubtitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Plays the subtitles over the background without making a video: the reading's MP3 plays and each frame is drawn
 * by SubtitleRenderer at the sound's position (at the time since opening when there is no sound). The bitmaps and
 * the MP3 path come in static fields (too big for the Intent); the LRC text and the effect in the Intent's "lrc",
 * "effectType" and "effectName".
 */
public class PreviewActivity extends AppCompatActivity {
    public static Bitmap sBackground;
    public static Bitmap sParticle;
    public static String sMp3Path;

    private MediaPlayer mPlayer;
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LrcLine> lines = LrcParser.parse(getIntent().getStringExtra("lrc"));
        int effectType = getIntent().getIntExtra("effectType", LineEffect.TYPE_KARAOKE);
        String effectName = getIntent().getStringExtra("effectName");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(new PreviewView(this, lines, effectType), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(this);
        name.setTextColor(Color.WHITE);
        name.setText(TextUtils.isEmpty(effectName) ? "" : effectName);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        name.setPadding(padding, padding, padding, padding);
        root.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setContentView(root);

        mStartTime = SystemClock.uptimeMillis();
        if (!TextUtils.isEmpty(sMp3Path)) {
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(sMp3Path);
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /** Time of the preview: the sound's position, or the time since opening. */
    private long nowMs() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return SystemClock.uptimeMillis() - mStartTime;
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    private class PreviewView extends View {
        private final List<LrcLine> lines;
        private final int effectType;
        private SubtitleRenderer renderer;

        PreviewView(Context context, List<LrcLine> lines, int effectType) {
            super(context);
            this.lines = lines;
            this.effectType = effectType;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            renderer = new SubtitleRenderer(w, h, sBackground, lines, effectType, 1.2f, sParticle);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (renderer != null) {
                renderer.drawFrame(canvas, nowMs());
            }
            postInvalidateOnAnimation();
        }
    }
}
