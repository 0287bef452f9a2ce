/*
 * Turns the image endlessly while music plays, through one lazily made animator on the view's
 * rotation. isPlaying records whether it should be turning, and playPause relies on it to choose
 * between pausing and resuming.
 */
package com.valvinia.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The music disc: it turns round while its music plays. playMusic starts turning from the top,
 * playPause stops or resumes it where it is, stopMusic stops it and turns it back upright.
 */
public class MusicButton extends AppCompatImageView {

    private static final long ROUND_DURATION = 8000L;

    private ObjectAnimator mRotateAnimator;
    private boolean isPlaying = false;

    public MusicButton(Context context) {
        super(context);
    }

    public MusicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ObjectAnimator getAnimator() {
        if (mRotateAnimator == null) {
            // Makes one full turn every ROUND_DURATION (8 s) at constant speed, repeated until it
            // is cancelled or paused.
            mRotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            mRotateAnimator.setDuration(ROUND_DURATION);
            mRotateAnimator.setInterpolator(new LinearInterpolator());
            mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        return mRotateAnimator;
    }

    public void playMusic() {
        // Cancelling and resetting the rotation makes every call restart from upright, even when
        // the disc is already turning.
        getAnimator().cancel();
        setRotation(0f);
        getAnimator().start();
        isPlaying = true;
    }

    public void playPause() {
        ObjectAnimator animator = getAnimator();
        if (isPlaying) {
            animator.pause();
            isPlaying = false;
        } else {
            // After stopMusic or a detach the animator is no longer started, so it begins again
            // from 0 instead of resuming.
            if (animator.isStarted()) {
                animator.resume();
            } else {
                animator.start();
            }
            isPlaying = true;
        }
    }

    public void stopMusic() {
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
        setRotation(0f);
        isPlaying = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it does not keep running for a view that has left the
        // window.
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
