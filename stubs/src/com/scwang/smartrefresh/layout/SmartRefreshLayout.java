// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's callers:
// a container for one content view (plus an optional ClassicsHeader child). Pulling the content down
// at its top past the header and releasing calls OnRefreshListener until finishRefresh; pulling it up
// at its end calls OnLoadMoreListener until finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private ClassicsHeader mHeader;
    private TextView mFooter;
    private View mContent;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore;
    private boolean mLoadMoreSetByCaller;
    private float mHeaderMaxDragRate = 2.5f;

    private int mState = IDLE;
    private int mOffset;
    private float mDownY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a ClassicsHeader counts as the header here, and only the first other child becomes
        // the content. Further children are measured but never laid out, whereas the library also
        // accepts footer children and other header types.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader && mHeader == null) {
                mHeader = (ClassicsHeader) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader == null) {
            mHeader = new ClassicsHeader(getContext());
            addView(mHeader);
        }
        // The footer here is a plain TextView that always shows the loading text, whereas the
        // library uses a footer view with its own states.
        mFooter = new TextView(getContext());
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setText(ClassicsHeader.REFRESH_HEADER_LOADING);
        mFooter.setMinimumHeight(dp(50));
        addView(mFooter);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- API

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mLoadMoreSetByCaller) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mLoadMoreSetByCaller = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    /** After {@code delayed} ms shows the finished (or failed) text and closes the header. */
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != REFRESHING) {
                    return;
                }
                if (mHeader != null) {
                    mHeader.setState(success ? ClassicsHeader.STATE_FINISH : ClassicsHeader.STATE_FAILED);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mState == REFRESHING) {
                            moveTo(0, IDLE);
                        }
                    }
                }, 300);
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == LOADING) {
                    moveTo(0, IDLE);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                child.measure(childWidth, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                contentHeight = child.getMeasuredHeight();
            } else {
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(height, contentHeight) : contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getMeasuredHeight();
            if (child == mContent) {
                child.layout(0, mOffset, width, mOffset + h);
            } else if (child == mHeader) {
                child.layout(0, mOffset - h, width, mOffset);
            } else if (child == mFooter) {
                child.layout(0, height + mOffset, width, height + mOffset + h);
            }
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    private void moveTo(int target, final int endState) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
        mState = endState;
        if (endState == IDLE && mHeader != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mState == IDLE) {
                        mHeader.setState(ClassicsHeader.STATE_PULL);
                    }
                }
            }, 260);
        }
    }

    // ---------------------------------------------------------------- touch

    private boolean canPullDown() {
        return mRefreshListener != null && mContent != null && !mContent.canScrollVertically(-1);
    }

    /**
     * Load-more starts here only from a manual pull-up past the footer. The library, by default,
     * also starts it on its own when the content scrolls to its end.
     */
    private boolean canPullUp() {
        return mEnableLoadMore && mLoadMoreListener != null && mContent != null && !mContent.canScrollVertically(1);
    }

    /**
     * Pulls are caught here only by intercepting touch events. The library also takes part in
     * nested scrolling, which this stub does not do.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState == REFRESHING || mState == LOADING || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mState = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    mState = PULL_DOWN;
                    mDownY = ev.getY();
                    return true;
                }
                if (dy < -mTouchSlop && canPullUp()) {
                    mState = PULL_UP;
                    mDownY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState == IDLE && isEnabled()) {
            // no child took the gesture: start pulling from here
            onInterceptTouchEvent(ev);
            return true;
        }
        if (mState != PULL_DOWN && mState != PULL_UP) {
            return mState == REFRESHING || mState == LOADING;
        }
        int headerHeight = mHeader == null ? dp(60) : Math.max(mHeader.getMeasuredHeight(), 1);
        int footerHeight = Math.max(mFooter.getMeasuredHeight(), 1);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - mDownY) / 2f;
                if (mState == PULL_DOWN) {
                    int offset = (int) Math.max(0, Math.min(dy, headerHeight * mHeaderMaxDragRate));
                    mHeader.setState(offset >= headerHeight ? ClassicsHeader.STATE_RELEASE : ClassicsHeader.STATE_PULL);
                    setOffset(offset);
                } else {
                    setOffset((int) Math.min(0, Math.max(dy, -footerHeight * 2f)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULL_DOWN && mOffset >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(headerHeight, REFRESHING);
                    mHeader.setState(ClassicsHeader.STATE_REFRESHING);
                    mRefreshListener.onRefresh(this);
                } else if (mState == PULL_UP && -mOffset >= footerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(-footerHeight, LOADING);
                    mFooter.setText(ClassicsHeader.REFRESH_HEADER_LOADING);
                    mLoadMoreListener.onLoadMore(this);
                } else {
                    moveTo(0, IDLE);
                }
                return true;
            default:
                return true;
        }
    }
}
