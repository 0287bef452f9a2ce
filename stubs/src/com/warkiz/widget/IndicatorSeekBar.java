// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget), written from this app's callers:
// a horizontal seek bar (0..100 unless the optional attributes isb_min / isb_max say otherwise) that
// the user drags, showing the value above the thumb while dragging (setIndicatorTextFormat:
// ${PROGRESS} or ${TICK_TEXT} stand for the value) and reporting moves to OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * Draws a rounded track, its filled part and a round thumb, turns touches along the track into a
 * value between mMin and mMax, and reports each change through notifySeeking, with fromUser false
 * when the change comes from setProgress. Only isb_min, isb_max and isb_progress are read here,
 * looked up by name at run time. The colours, sizes and plain text indicator are fixed, whereas
 * the library also styles the track, the thumb, tick marks and an indicator bubble from many more
 * attributes.
 */
public class IndicatorSeekBar extends View {

    private float mMin = 0;
    private float mMax = 100;
    private float mProgress = 0;
    private String mIndicatorFormat = "${PROGRESS}";
    private OnSeekChangeListener mListener;
    private boolean mTouching;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#DDDDDD"));
        mTrackPaint.setStrokeWidth(dp(3));
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#FC5660"));
        mProgressPaint.setStrokeWidth(dp(3));
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.parseColor("#FC5660"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String[] names = {"isb_min", "isb_max", "isb_progress"};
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
            if (!a.hasValue(i)) {
                continue;
            }
            String name = context.getResources().getResourceEntryName(sorted[i]);
            if (name.equals("isb_min")) {
                mMin = a.getFloat(i, mMin);
            } else if (name.equals("isb_max")) {
                mMax = a.getFloat(i, mMax);
            } else {
                mProgress = a.getFloat(i, mProgress);
            }
        }
        a.recycle();
        mProgress = clamp(mProgress);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public void setIndicatorTextFormat(String format) {
        mIndicatorFormat = format;
    }

    public synchronized void setProgress(float progress) {
        mProgress = clamp(progress);
        notifySeeking(false);
        invalidate();
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    /** The value to one decimal place. */
    public synchronized float getProgressFloat() {
        return Math.round(mProgress * 10) / 10f;
    }

    private void notifySeeking(boolean fromUser) {
        if (mListener == null) {
            return;
        }
        SeekParams params = new SeekParams(this);
        params.progress = getProgress();
        params.progressFloat = getProgressFloat();
        params.fromUser = fromUser;
        mListener.onSeeking(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) dp(44) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float trackLeft() {
        return getPaddingLeft() + dp(10);
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - dp(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        float y = getHeight() - getPaddingBottom() - dp(14);
        float fraction = mMax > mMin ? (mProgress - mMin) / (mMax - mMin) : 0;
        float x = left + (right - left) * fraction;
        canvas.drawLine(left, y, right, y, mTrackPaint);
        canvas.drawLine(left, y, x, y, mProgressPaint);
        canvas.drawCircle(x, y, dp(8), mProgressPaint);
        if (mTouching) {
            String value = mMax - mMin > 10 ? String.valueOf(getProgress()) : String.valueOf(getProgressFloat());
            String text = mIndicatorFormat.replace("${PROGRESS}", value).replace("${TICK_TEXT}", value);
            canvas.drawText(text, x, y - dp(14), mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                moveTo(event.getX());
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        float left = trackLeft();
        float right = trackRight();
        float fraction = right > left ? (x - left) / (right - left) : 0;
        float progress = clamp(mMin + fraction * (mMax - mMin));
        if (progress != mProgress) {
            mProgress = progress;
            notifySeeking(true);
        }
        invalidate();
    }
}
