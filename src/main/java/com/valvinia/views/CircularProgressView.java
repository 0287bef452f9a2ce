/*
 * Draws a full ring, a coloured arc from the top and the rounded score in its centre, all from the
 * one field mProgress. setProgress cancels any running animation, then animates mProgress from 0
 * up to the clamped target on a decelerating curve, invalidating on every frame. onDraw picks the
 * arc's colour from the current value, so the colour changes as the animated value passes 60 and
 * 80.
 */
package com.valvinia.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A score ring: a grey circle with a coloured arc of progress/100 of it and the score in the middle.
 * setProgress(score, duration) lets the arc and number grow from 0 to the score.
 */
public class CircularProgressView extends View {

    private static final int MAX = 100;

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;
    private ValueAnimator mAnimator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(4 * density);
        mBackPaint.setColor(Color.parseColor("#E6E6E6"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(4 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setColor(Color.parseColor("#333333"));
    }

    public void setProgress(int progress, long animTime) {
        // Clamped to 0..MAX, so 130 draws a full ring and -5 draws none.
        final int target = Math.max(0, Math.min(MAX, progress));
        if (mAnimator != null) {
            // Cancelling first stops an older animator from still writing mProgress while the new
            // one runs.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, target);
        // A negative duration becomes 0.
        mAnimator.setDuration(Math.max(0L, animTime));
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public int getProgress() {
        // Returns the value currently drawn, which during an animation is still below the target.
        return Math.round(mProgress);
    }

    /** Green for a good score, orange for a middling one, red below 60. */
    private int colorOf(float progress) {
        // The thresholds are inclusive: exactly 80 is green, 79.9 is orange and 59.9 is red.
        if (progress >= 80) {
            return Color.parseColor("#2DBE60");
        } else if (progress >= 60) {
            return Color.parseColor("#FF9800");
        }
        return Color.parseColor("#F44336");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mBackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Half a stroke is added on each side because the stroke is centred on the rectangle's
        // edge, so the whole ring stays inside the view.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mRect, 0, 360, false, mBackPaint);
        mProgressPaint.setColor(colorOf(mProgress));
        canvas.drawArc(mRect, -90, 360f * mProgress / MAX, false, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this centres the glyphs vertically: an
        // ascent of -30 and a descent of 8 put the baseline 11 px below the middle.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(String.valueOf(Math.round(mProgress)), getWidth() / 2f, baseline, mTextPaint);
    }
}
