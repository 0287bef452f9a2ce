/*
 * Keeps the bar's fill as a float percentage, mCurrentProgress, which only the animator and
 * reset() change, and onDraw paints that share of the width. setProgress animates it upward over
 * 200 ms, hide() fades the view out over 300 ms and then hides and empties it, and show() stops
 * such a fade so a new load can reuse the bar.
 */
package com.valvinia.activity.webview.web.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin loading bar at the top of a web page: show() makes it appear, setProgress moves it
 * towards the page's progress (0..100), hide() finishes it and fades it out, reset() empties it.
 */
public class WebIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCurrentProgress = 0f;
    private ValueAnimator mAnimator;

    public WebIndicator(Context context) {
        this(context, null);
    }

    public WebIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#2483D9"));
    }

    public void show() {
        // The listener is dropped before cancel(), because a cancelled fade still ends, and
        // hide()'s end callback would then make the freshly shown bar GONE and reset it.
        animate().setListener(null);
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void setProgress(int progress) {
        if (getVisibility() != VISIBLE) {
            show();
        }
        float target = Math.max(0, Math.min(100, progress));
        // A lower value is ignored, so the bar never moves back: 60 then 40 stays at 60, and only
        // reset() empties it.
        if (target < mCurrentProgress) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the value drawn now, not the last target: if 0→80 is cancelled at 50 by a
        // call for 60, the bar stops at 60.
        mAnimator = ValueAnimator.ofFloat(mCurrentProgress, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public int getProgress() {
        return Math.round(mCurrentProgress);
    }

    public void hide() {
        animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                setVisibility(GONE);
                reset();
            }
        });
    }

    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCurrentProgress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // E.g. a 1080 px wide view at progress 25 fills 270 px.
        canvas.drawRect(0, 0, getWidth() * mCurrentProgress / 100f, getHeight(), mPaint);
    }
}
