// Stand-in for FlycoTabLayout's SlidingScaleTabLayout (com.flyco.tablayout), written from this app's
// callers: a horizontally scrolling row with one text tab per ViewPager page (titles from the pager's
// adapter or given), the selected tab larger and coloured with a bar under it, kept in step with
// the pager both ways, reporting taps to OnTabSelectListener.
// Optional attributes (read only if the app declares them): tl_textSelectColor, tl_textUnselectColor,
// tl_indicator_color (colors).
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.Arrays;

public class SlidingScaleTabLayout extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    private int mSelectColor = Color.parseColor("#333333");
    private int mUnselectColor = Color.parseColor("#999999");
    protected float mSelectScale = 1.2f;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
        }
    };

    public SlidingScaleTabLayout(Context context) {
        this(context, null);
    }

    public SlidingScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(Color.parseColor("#FF4081"));
        readColors(context, attrs);
    }

    private void readColors(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Only these three colours are read. The library's size attributes, such as
        // tl_indicator_height and tl_textsize, are ignored here, so the fixed 15sp text, 10dp
        // padding and 16 by 3 dp bar always apply.
        String[] names = {"tl_textSelectColor", "tl_textUnselectColor", "tl_indicator_color"};
        int[] ids = new int[names.length];
        int n = 0;
        for (String name : names) {
            int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
            if (id != 0) {
                ids[n++] = id;
            }
        }
        if (n == 0) {
            return;
        }
        int[] sorted = Arrays.copyOf(ids, n);
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        for (int i = 0; i < sorted.length; i++) {
            String name = context.getResources().getResourceEntryName(sorted[i]);
            if (!a.hasValue(i)) {
                continue;
            }
            if (name.equals(names[0])) {
                mSelectColor = a.getColor(i, mSelectColor);
            } else if (name.equals(names[1])) {
                mUnselectColor = a.getColor(i, mUnselectColor);
            } else {
                mIndicatorPaint.setColor(a.getColor(i, Color.RED));
            }
        }
        a.recycle();
    }

    /** One tab per page, titled by the adapter's page titles. */
    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gives zero tabs in this stub, whereas the library throws
        // IllegalStateException.
        int count = adapter == null ? 0 : adapter.getCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles[i] = title == null ? "" : title.toString();
        }
        setViewPager(viewPager, titles);
    }

    /** One tab per title; calling it again relabels the tabs. */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        // Nothing here checks the titles against the pager. The library throws
        // IllegalStateException when the titles are empty or their count differs from the
        // adapter's page count.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        mTabs.removeAllViews();
        int pad = dp(10);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tab.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onTabSelectLong(position);
                    }
                    return true;
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabs(viewPager.getCurrentItem());
    }

    private void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    public void setCurrentTab(int position) {
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
        updateTabs(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabs(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? mSelectColor : mUnselectColor);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setScaleX(selected ? mSelectScale : 1f);
            tab.setScaleY(selected ? mSelectScale : 1f);
        }
        final View tab = mTabs.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabs.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        int width = dp(16);
        int height = dp(3);
        float centre = tab.getLeft() + tab.getWidth() / 2f;
        canvas.drawRect(centre - width / 2f, getHeight() - height - dp(2), centre + width / 2f,
                getHeight() - dp(2), mIndicatorPaint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
