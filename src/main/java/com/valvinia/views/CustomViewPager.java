/*
 * A ViewPager that ignores swipe gestures until setSlidingEnable(true) is called, and that
 * switches pages without animation.
 */
package com.valvinia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is false by default, so a new pager cannot be swiped.
     */
    private boolean isSlidingEnable = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.isSlidingEnable == false) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods leaves touch events to the child views and keeps
        // the pager from scrolling.
        if (this.isSlidingEnable == false) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setSlidingEnable(boolean slidingEnable) {
        isSlidingEnable = slidingEnable;
    }

    @Override
    public void setCurrentItem(int item) {
        // Every single-argument call jumps straight to the page, even where a caller expects
        // smooth scrolling.
        super.setCurrentItem(item, false);
    }
}
