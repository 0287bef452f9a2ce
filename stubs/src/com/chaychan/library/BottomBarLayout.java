// Stand-in for chaychan's BottomBarLayout library (com.chaychan.library), written from this app's callers:
// a row of the BottomBarItem children given in the layout, one per ViewPager page. Tapping an item
// reports it to OnItemSelectedListener with the new and old positions (before the current item changes, so a tap on the current item
// can be told apart), then shows that page; swiping the pager selects the matching item.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int position, int oldPosition);
    }

    private final List<BottomBarItem> mItems = new ArrayList<>();
    private ViewPager mViewPager;
    private OnItemSelectedListener mListener;
    private int mCurrentItem;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position != mCurrentItem) {
                select(position);
            }
        }
    };

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectItems();
    }

    private void collectItems() {
        mItems.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomBarItem) {
                final int position = mItems.size();
                mItems.add((BottomBarItem) child);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(position);
                    }
                });
            }
        }
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setStatus(i == mCurrentItem);
        }
    }

    private void select(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        int old = mCurrentItem;
        if (mListener != null) {
            mListener.onItemSelected(mItems.get(position), position, old);
        }
        if (position == old) {
            return;
        }
        mCurrentItem = position;
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setStatus(i == position);
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position, false);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (mItems.isEmpty()) {
            collectItems();
        }
        viewPager.addOnPageChangeListener(mPageListener);
        int page = viewPager.getCurrentItem();
        if (page != mCurrentItem && page < mItems.size()) {
            mCurrentItem = page;
            for (int i = 0; i < mItems.size(); i++) {
                mItems.get(i).setStatus(i == page);
            }
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public BottomBarItem getBottomItem(int position) {
        return mItems.get(position);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int position) {
        select(position);
    }

    public void setUnread(int position, int unreadNum) {
        if (position >= 0 && position < mItems.size()) {
            mItems.get(position).setUnreadNum(unreadNum);
        }
    }
}
