// Stand-in for wangchenyan's lrcview (me.wcy.lrcview, in the app's modified form), written from this
// app's callers: shows LRC text given to loadLrc, highlights and centres the line playing at the time
// given to updateTime; when draggable, a drag picks a line and, on release, offers its time to
// OnPlayClickListener (true jumps there). Also keeps the plain content text the caller stores with it.
package me.wcy.lrcview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws nothing when no lyrics are loaded, reads no XML attributes (fixed 16 sp text and fixed
 * colours) and parses lyrics at once on the calling thread, whereas wangchenyan's lrcview shows a
 * label for empty lyrics, takes its sizes and colours from attributes and parses off the main
 * thread.
 */
public class LrcView extends View {

    public interface OnPlayClickListener {
        boolean onPlayClick(LrcView view, long time);
    }

    private static final Pattern STAMP = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2}(?:[.:]\\d{1,3})?)\\]");

    private final TextPaint mNormalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCurrentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> mTimes = new ArrayList<>();
    private final List<String> mTexts = new ArrayList<>();
    private final List<StaticLayout> mLayouts = new ArrayList<>();
    private final List<StaticLayout> mNormalLayouts = new ArrayList<>();
    private float[] mCentres = new float[0];
    private int mLayoutWidth;

    private String mLrcText;
    private String mContentText;
    private int mCurrentLine;
    private float mScroll;
    private ValueAnimator mAnimator;

    private boolean mDraggable;
    private OnPlayClickListener mPlayClickListener;
    private boolean mDragging;
    private float mDownY;
    private float mLastY;
    private final int mTouchSlop;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mNormalPaint.setTextSize(size);
        mNormalPaint.setColor(Color.parseColor("#CCFFFFFF"));
        mCurrentPaint.setTextSize(size * 1.1f);
        mCurrentPaint.setColor(Color.parseColor("#EAF366"));
    }

    /** Shows the lines of LRC text {@code lrcText}. */
    public void loadLrc(String lrcText) {
        mLrcText = lrcText;
        mTimes.clear();
        mTexts.clear();
        if (lrcText != null) {
            for (String line : lrcText.split("\\r?\\n|\\r")) {
                line = line.trim();
                Matcher m = STAMP.matcher(line);
                List<Long> times = new ArrayList<>();
                int end = 0;
                while (m.find(end) && m.start() == end) {
                    times.add(Long.parseLong(m.group(1)) * 60000L
                            + Math.round(Double.parseDouble(m.group(2).replace(':', '.')) * 1000));
                    end = m.end();
                }
                for (long time : times) {
                    int at = 0;
                    while (at < mTimes.size() && mTimes.get(at) <= time) {
                        at++;
                    }
                    mTimes.add(at, time);
                    mTexts.add(at, line.substring(end).trim());
                }
            }
        }
        mCurrentLine = 0;
        mScroll = 0;
        mLayoutWidth = 0;
        invalidate();
    }

    /** The LRC text last given to loadLrc. */
    public String getLrcText() {
        return mLrcText;
    }

    public void setContentText(String contentText) {
        mContentText = contentText;
    }

    public String getContentText() {
        return mContentText;
    }

    public void setCustomTypeface(Typeface typeface) {
        mNormalPaint.setTypeface(typeface);
        mCurrentPaint.setTypeface(typeface);
        mLayoutWidth = 0;
        invalidate();
    }

    public void setDraggable(boolean draggable, OnPlayClickListener listener) {
        mDraggable = draggable;
        mPlayClickListener = listener;
    }

    /** Highlights the line playing at {@code time} ms and scrolls it to the centre. */
    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < mTimes.size(); i++) {
            if (mTimes.get(i) <= time) {
                line = i;
            } else {
                break;
            }
        }
        if (line != mCurrentLine || time == 0) {
            mCurrentLine = line;
            if (!mDragging) {
                scrollToLine(line);
            }
        }
    }

    private void scrollToLine(int line) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ensureLayouts();
        float target = line < mCentres.length ? mCentres[line] : 0;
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

    @SuppressWarnings("deprecation")
    private void ensureLayouts() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || width == mLayoutWidth) {
            return;
        }
        mLayoutWidth = width;
        mLayouts.clear();
        mNormalLayouts.clear();
        mCentres = new float[mTexts.size()];
        float gap = mNormalPaint.getTextSize();
        float y = 0;
        for (int i = 0; i < mTexts.size(); i++) {
            StaticLayout l = new StaticLayout(mTexts.get(i), mCurrentPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            mLayouts.add(l);
            mNormalLayouts.add(new StaticLayout(mTexts.get(i), mNormalPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false));
            mCentres[i] = y + l.getHeight() / 2f;
            y += l.getHeight() + gap;
        }
        if (mCurrentLine < mCentres.length) {
            mScroll = mCentres[mCurrentLine];
        }
    }

    private int lineAtCentre() {
        int best = 0;
        for (int i = 0; i < mCentres.length; i++) {
            if (Math.abs(mCentres[i] - mScroll) < Math.abs(mCentres[best] - mScroll)) {
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureLayouts();
        float centre = getHeight() / 2f;
        for (int i = 0; i < mLayouts.size(); i++) {
            StaticLayout l = i == mCurrentLine ? mLayouts.get(i) : mNormalLayouts.get(i);
            float top = centre + mCentres[i] - mScroll - l.getHeight() / 2f;
            if (top > getHeight() || top + l.getHeight() < 0) {
                continue;
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            l.draw(canvas);
            canvas.restore();
        }
        if (mDragging) {
            canvas.drawLine(getPaddingLeft(), centre, getWidth() - getPaddingRight(), centre, mNormalPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDraggable || mTexts.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                return true;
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
                    float max = mCentres.length == 0 ? 0 : mCentres[mCentres.length - 1];
                    mScroll = Math.max(0, Math.min(max, mScroll - (event.getY() - mLastY)));
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            // Here a release after a drag offers the centred line's time to the listener at once,
            // whereas in lrcview a drag shows a timeline with a play button and the listener is
            // called only when that button is tapped.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int line = lineAtCentre();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mPlayClickListener != null
                            && mPlayClickListener.onPlayClick(this, mTimes.get(line))) {
                        mCurrentLine = line;
                    }
                    scrollToLine(mCurrentLine);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
