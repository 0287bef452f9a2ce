package com.valvinia.activity.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Fragment of a fragment stack kept by one Activity (the web view). The host implements
 * OnAddFragmentListener to push and pop pages. attachToSwipeBack wraps the page so that, while
 * swipe-back is enabled, a drag from the left edge over a third of the width closes the page.
 */
public class BaseSwipeBackFragment extends Fragment {
    public String TAG = getClass().getSimpleName();
    protected OnAddFragmentListener mAddFragmentListener;
    private boolean mSwipeBackEnable = true;

    public interface OnAddFragmentListener {
        void onAddFragment(Fragment from, Fragment to);

        void onRemoveFragment(Fragment to);

        void onBackClick();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnAddFragmentListener) {
            mAddFragmentListener = (OnAddFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAddFragmentListener = null;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    public View attachToSwipeBack(View view) {
        SwipeBackLayout layout = new SwipeBackLayout(view.getContext());
        layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /** Closes this page: the host pops it, or leaves when it is the only page. */
    private void swipeBack() {
        if (mAddFragmentListener == null) {
            return;
        }
        if (getParentFragmentManager().getBackStackEntryCount() > 1) {
            mAddFragmentListener.onRemoveFragment(this);
        } else {
            mAddFragmentListener.onBackClick();
        }
    }

    private class SwipeBackLayout extends FrameLayout {
        private float mDownX = -1;

        SwipeBackLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!mSwipeBackEnable) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float edge = 20 * getResources().getDisplayMetrics().density;
                mDownX = ev.getX() <= edge ? ev.getX() : -1;
                return false;
            }
            return mDownX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - mDownX > 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!mSwipeBackEnable || mDownX < 0) {
                return super.onTouchEvent(ev);
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                if (ev.getX() - mDownX > getWidth() / 3f) {
                    swipeBack();
                }
                mDownX = -1;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mDownX = -1;
            }
            return true;
        }
    }
}
