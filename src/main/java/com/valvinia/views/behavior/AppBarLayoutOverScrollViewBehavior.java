/*
 * Lets a pull past the fully open header stretch it. Touch pre-scrolls that would pull the open
 * header further down, or push a stretched one back up, are consumed and turned into a scale of
 * the header's first child and a taller app bar. mTotalDy holds the pull and mLastScale the
 * resulting scale. onStopNestedScroll animates both back to rest.
 */
package com.valvinia.views.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behaviour that, when the list is pulled down further while the header is fully
 * open, stretches the header: the header's first child (its background picture) is scaled up with
 * the pull, and springs back when the finger lets go. The pull is reported as a progress of 0..1.
 */
public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {

    /**
     * The pull, in pixels of scroll, that doubles the scale; pulling further has no effect.
     */
    private static final float MAX_ZOOM_HEIGHT = 500f;

    private View mTargetView;
    private int mParentHeight;
    private int mTargetViewHeight;
    private float mTotalDy;
    private float mLastScale = 1f;
    private boolean isAnimate;
    private onProgressChangeListener mProgressChangeListener;

    public interface onProgressChangeListener {
        /**
         * @param progress how far the header is stretched, 0..1
         * @param isRelease true while it springs back after the finger let go
         */
        void onProgressChange(float progress, boolean isRelease);
    }

    public AppBarLayoutOverScrollViewBehavior() {
    }

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(onProgressChangeListener progressChangeListener) {
        mProgressChangeListener = progressChangeListener;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout abl, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, abl, layoutDirection);
        if (mTargetView == null && abl.getChildCount() > 0) {
            mTargetView = abl.getChildAt(0);
        }
        // Heights are taken only at rest, so a stretched layout is never recorded as the normal
        // height that scaling and the spring-back return to.
        if (mTargetView != null && !isAnimate && mLastScale == 1f) {
            mParentHeight = abl.getHeight();
            mTargetViewHeight = mTargetView.getHeight();
        }
        return handled;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        isAnimate = true;
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Only touch scrolls (type 0) stretch: a pull down while the bar is at least at its rest
        // height, or a push up while it is still taller, which undoes the stretch before the bar
        // collapses.
        if (mTargetView != null && type == 0 && ((dy < 0 && child.getBottom() >= mParentHeight)
                || (dy > 0 && child.getBottom() > mParentHeight))) {
            scale(child, dy);
            // Consuming all of dy keeps the list and the normal collapse still while the header
            // stretches.
            consumed[1] = dy;
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    private void scale(AppBarLayout abl, int dy) {
        // dy is negative when pulling down, so the pull adds up, clamped to 0..500. A 250 px pull
        // gives a scale of 1.5 and, for a 400 px picture, makes the bar 100 px taller (400 / 2 *
        // 0.5).
        mTotalDy = Math.max(0f, Math.min(MAX_ZOOM_HEIGHT, mTotalDy - dy));
        mLastScale = 1f + mTotalDy / MAX_ZOOM_HEIGHT;
        mTargetView.setScaleX(mLastScale);
        mTargetView.setScaleY(mLastScale);
        int newHeight = mParentHeight + (int) (mTargetViewHeight / 2f * (mLastScale - 1f));
        abl.setBottom(abl.getTop() + newHeight);
        if (mProgressChangeListener != null) {
            mProgressChangeListener.onProgressChange(Math.min((mLastScale - 1f), 1f), false);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull final AppBarLayout abl,
                                   @NonNull View target, int type) {
        if (mTotalDy > 0 && mTargetView != null) {
            // Reset before the animation, so a new pull during the spring-back counts from zero.
            mTotalDy = 0;
            final float startScale = mLastScale;
            final int startBottom = abl.getBottom();
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    // The fraction runs from 1 to 0 over 200 ms, bringing the scale back to 1 and
                    // the bottom back to its rest height in straight lines.
                    mLastScale = 1f + (startScale - 1f) * fraction;
                    mTargetView.setScaleX(mLastScale);
                    mTargetView.setScaleY(mLastScale);
                    abl.setBottom((int) (abl.getTop() + mParentHeight + (startBottom - abl.getTop() - mParentHeight) * fraction));
                    if (mProgressChangeListener != null) {
                        mProgressChangeListener.onProgressChange(Math.min(mLastScale - 1f, 1f), true);
                    }
                }
            });
            animator.start();
        }
        // Cleared at once while the spring-back still runs; the check of mLastScale in
        // onLayoutChild keeps rest heights from being taken meanwhile.
        isAnimate = false;
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }
}
