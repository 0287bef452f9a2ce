// Stand-in for the hw lrcviewlib lyric module (com.hw.lrcviewlib), written from this app's callers:
// a scrolling lyric view. The line playing at the time given to smoothScrollToTime is highlighted and
// scrolled to the centre; dragging shows a line with the time under it and, on release, reports that
// line to ILrcViewSeekListener; taps go to OnLrcViewClickListener (or the plain click listener).
package com.hw.lrcviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LrcView extends View {

    public interface OnLrcViewClickListener {
        void onClickListener();

        void onDoubleClickListener();
    }

    private final LrcSetting mSetting = new LrcSetting();
    private final TextPaint mNormalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mHighlightPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<LrcRow> mLrcRows;
    private final List<StaticLayout> mNormalLayouts = new ArrayList<>();
    private final List<StaticLayout> mHighlightLayouts = new ArrayList<>();
    private final List<StaticLayout> mTryLayouts = new ArrayList<>();
    private float[] mRowTops = new float[0];
    private float[] mRowCentres = new float[0];
    private int mLayoutWidth;

    private int mCurrentRow;
    private float mScroll;
    private ValueAnimator mAnimator;
    private boolean mDragging;
    private float mLastY;
    private float mDownY;
    private final int mTouchSlop;
    private final GestureDetector mGestures;

    private ILrcViewSeekListener mSeekListener;
    private OnLrcViewClickListener mLrcClickListener;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mLrcClickListener == null) {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mLrcClickListener != null) {
                    mLrcClickListener.onClickListener();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mLrcClickListener != null) {
                    mLrcClickListener.onDoubleClickListener();
                }
                return true;
            }
        });
        commitLrcSettings();
    }

    public LrcSetting getLrcSetting() {
        return mSetting;
    }

    /** Applies the values set on getLrcSetting(). */
    public void commitLrcSettings() {
        mNormalPaint.setTextSize(mSetting.normalRowTextSize);
        mNormalPaint.setColor(mSetting.normalRowColor);
        mHighlightPaint.setTextSize(mSetting.heightLightRowTextSize);
        mHighlightPaint.setColor(mSetting.heightRowColor);
        mTryPaint.setTextSize(mSetting.trySelectRowTextSize);
        mTryPaint.setColor(mSetting.trySelectRowColor);
        mTimePaint.setTextSize(mSetting.selectLineTextSize);
        mTimePaint.setColor(mSetting.timeTextColor);
        mLinePaint.setColor(mSetting.selectLineColor);
        mLinePaint.setStrokeWidth(2);
        mLayoutWidth = 0;
        invalidate();
    }

    public void setCustomTypeface(Typeface typeface) {
        mNormalPaint.setTypeface(typeface);
        mHighlightPaint.setTypeface(typeface);
        mTryPaint.setTypeface(typeface);
        mLayoutWidth = 0;
        invalidate();
    }

    public void setLrcData(List<LrcRow> rows) {
        mLrcRows = rows;
        mCurrentRow = 0;
        mScroll = 0;
        mLayoutWidth = 0;
        invalidate();
    }

    public List<LrcRow> getmLrcRows() {
        return mLrcRows;
    }

    public void setLrcViewSeekListener(ILrcViewSeekListener listener) {
        mSeekListener = listener;
    }

    public void setOnLrcViewClickListener(OnLrcViewClickListener listener) {
        mLrcClickListener = listener;
    }

    /** Highlights the line playing at {@code time} ms and scrolls it to the centre. */
    public void smoothScrollToTime(long time) {
        if (mLrcRows == null || mLrcRows.isEmpty()) {
            return;
        }
        int row = 0;
        for (int i = 0; i < mLrcRows.size(); i++) {
            if (mLrcRows.get(i).CurrentRowTime <= time) {
                row = i;
            } else {
                break;
            }
        }
        if (row != mCurrentRow || mAnimator == null) {
            mCurrentRow = row;
            if (!mDragging) {
                scrollToRow(row);
            }
            invalidate();
        }
    }

    public void seekToFirst() {
        mCurrentRow = 0;
        scrollToRow(0);
    }

    private void scrollToRow(final int row) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ensureLayouts();
        float target = row < mRowCentres.length ? mRowCentres[row] : 0;
        mAnimator = ValueAnimator.ofFloat(mScroll, target);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScroll = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void ensureLayouts() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || width == mLayoutWidth) {
            return;
        }
        mLayoutWidth = width;
        mNormalLayouts.clear();
        mHighlightLayouts.clear();
        mTryLayouts.clear();
        int count = mLrcRows == null ? 0 : mLrcRows.size();
        mRowTops = new float[count];
        mRowCentres = new float[count];
        float gap = mSetting.normalRowTextSize;
        float y = 0;
        for (int i = 0; i < count; i++) {
            String text = mLrcRows.get(i).getRowData() == null ? "" : mLrcRows.get(i).getRowData();
            StaticLayout normal = layout(text, mNormalPaint, width);
            StaticLayout highlight = layout(text, mHighlightPaint, width);
            mNormalLayouts.add(normal);
            mHighlightLayouts.add(highlight);
            mTryLayouts.add(layout(text, mTryPaint, width));
            float height = Math.max(normal.getHeight(), highlight.getHeight());
            mRowTops[i] = y;
            mRowCentres[i] = y + height / 2f;
            y += height + gap;
        }
        if (mCurrentRow < count) {
            mScroll = mRowCentres[mCurrentRow];
        }
    }

    @SuppressWarnings("deprecation")
    private static StaticLayout layout(String text, TextPaint paint, int width) {
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    private int rowAtCentre() {
        int best = 0;
        for (int i = 0; i < mRowCentres.length; i++) {
            if (Math.abs(mRowCentres[i] - mScroll) < Math.abs(mRowCentres[best] - mScroll)) {
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLrcRows == null || mLrcRows.isEmpty()) {
            return;
        }
        ensureLayouts();
        float centre = getHeight() / 2f;
        int tryRow = mDragging ? rowAtCentre() : -1;
        for (int i = 0; i < mNormalLayouts.size(); i++) {
            StaticLayout l = i == tryRow ? mTryLayouts.get(i)
                    : i == mCurrentRow ? mHighlightLayouts.get(i) : mNormalLayouts.get(i);
            float rowCentre = centre + mRowCentres[i] - mScroll;
            float top = rowCentre - l.getHeight() / 2f;
            if (top > getHeight() || top + l.getHeight() < 0) {
                continue;
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            l.draw(canvas);
            canvas.restore();
        }
        if (mDragging) {
            String time = LrcDataBuilder.formatTime(mLrcRows.get(tryRow).CurrentRowTime);
            float textWidth = mTimePaint.measureText(time);
            canvas.drawText(time, getPaddingLeft(), centre - 6, mTimePaint);
            canvas.drawLine(getPaddingLeft() + textWidth + 8, centre, getWidth() - getPaddingRight(), centre, mLinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestures.onTouchEvent(event);
        if (mLrcRows == null || mLrcRows.isEmpty()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    ensureLayouts();
                    float max = mRowCentres.length == 0 ? 0 : mRowCentres[mRowCentres.length - 1];
                    mScroll = Math.max(0, Math.min(max, mScroll - (event.getY() - mLastY)));
                    invalidate();
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int row = rowAtCentre();
                    mCurrentRow = row;
                    scrollToRow(row);
                    if (mSeekListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        LrcRow lrcRow = mLrcRows.get(row);
                        mSeekListener.onSeek(lrcRow, lrcRow.CurrentRowTime);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mLayoutWidth = 0;
    }
}
