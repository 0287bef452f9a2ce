package com.valvinia.activity.video.poetrysubtitle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.List;

/**
 * Draws one frame of the subtitle video: the background (cropped to fill the frame, dark when there is none) and
 * the lyric line sung at that time, entering character by character with the chosen LineEffect. Sizes are given
 * for a 1080 pixel wide frame and scaled to the frame's width.
 */
public class SubtitleRenderer {
    /** Time a character takes to enter, at most (a short line enters faster, within 70% of its time). */
    private static final long CHAR_ENTER_MS = 300;
    private static final float BASE_TEXT_SIZE = 64f;

    private final int width;
    private final int height;
    private final Bitmap background;
    private final List<LrcLine> lines;
    private final int effectType;
    private final Bitmap particle;
    private final float frameScale;
    private final float textSize;
    private final Paint bgPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineEffect effect;
    private int currentLine = -1;

    /**
     * @param textScale factor on the subtitle's text size (1 = 64 px on a 1080 px wide frame)
     * @param particle  small picture some effects throw around (may be null: they draw shapes)
     */
    public SubtitleRenderer(int width, int height, Bitmap background, List<LrcLine> lines, int effectType,
                            float textScale, Bitmap particle) {
        this.width = width;
        this.height = height;
        this.background = background;
        this.lines = lines;
        this.effectType = effectType;
        this.particle = particle;
        this.frameScale = width / 1080f;
        this.textSize = BASE_TEXT_SIZE * textScale * frameScale;
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setShadowLayer(4 * frameScale, 0, 2 * frameScale, 0x99000000);
        dimPaint.setColor(0x55FFFFFF);
        dimPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Draws the frame at timeMs into canvas (width x height).
     */
    public void drawFrame(Canvas canvas, long timeMs) {
        drawBackground(canvas);
        int index = lineAt(timeMs);
        if (index != currentLine) {
            currentLine = index;
            if (effect != null) {
                effect.reset();
            }
            effect = index >= 0 ? LineEffect.create(effectType, particle) : null;
        }
        if (index < 0) {
            return;
        }
        LrcLine line = lines.get(index);
        String text = line.text;
        // a long line shrinks to fit 90% of the width
        float size = textSize;
        textPaint.setTextSize(size);
        float w = textPaint.measureText(text);
        if (w > width * 0.9f) {
            size = size * width * 0.9f / w;
        }
        textPaint.setTextSize(size);
        dimPaint.setTextSize(size);
        long duration = line.endMs == Long.MAX_VALUE ? CHAR_ENTER_MS * text.length() : line.endMs - line.startMs;
        long perChar = Math.max(1, Math.min(CHAR_ENTER_MS, duration * 7 / 10 / Math.max(1, text.length())));
        float progress = Math.min(text.length(), (timeMs - line.startMs) / (float) perChar);
        effect.drawLine(canvas, text, width / 2f, height * 0.62f, textPaint, dimPaint, progress, timeMs, frameScale);
    }

    /** The line shown at timeMs, -1 for none. */
    private int lineAt(long timeMs) {
        for (int i = lines.size() - 1; i >= 0; i--) {
            LrcLine line = lines.get(i);
            if (line.startMs <= timeMs) {
                return timeMs < line.endMs ? i : -1;
            }
        }
        return -1;
    }

    private void drawBackground(Canvas canvas) {
        if (background == null) {
            canvas.drawColor(0xFF101820);
            return;
        }
        // center crop
        float scale = Math.max(width / (float) background.getWidth(), height / (float) background.getHeight());
        float w = background.getWidth() * scale;
        float h = background.getHeight() * scale;
        RectF dst = new RectF((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), dst, bgPaint);
    }
}
