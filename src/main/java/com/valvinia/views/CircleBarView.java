/*
 * Draws a full background ring and, over it, a progress arc that starts at the top and runs
 * clockwise. setProgressNum clamps the target and starts a BarAnimation. Each animation frame
 * turns the elapsed fraction into mSweepAngle, updates the optional TextView, lets the optional
 * listener recolour mProgressPaint and asks for a redraw. onDraw only reads mSweepAngle.
 */
package com.valvinia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * A ring that fills up to progressNum of maxNum in an animation. While it runs, the bound
 * TextView shows the percentage (or what the OnAnimationListener returns) and the listener may
 * recolour the bar.
 */
public class CircleBarView extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Fixed scale of the progress: setProgressNum clamps to it and every fraction below divides by
     * it.
     */
    private final float mMaxNum = 100f;
    private float mProgressNum;
    private float mSweepAngle;
    private TextView mTextView;
    private OnAnimationListener mOnAnimationListener;

    public interface OnAnimationListener {
        /** @return the text the bound TextView shows, or null for the percentage */
        String howToChangeText(float interpolatedTime, float progressNum, float maxNum);

        void howTiChangeProgressColor(Paint paint, float interpolatedTime, float progressNum, float maxNum);
    }

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(8 * density);
        mBgPaint.setColor(Color.parseColor("#EEEEEE"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(8 * density);
        mProgressPaint.setColor(Color.parseColor("#FF5722"));
    }

    public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
        mOnAnimationListener = onAnimationListener;
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    /**
     * @param progressNum the value to fill up to, of 100
     * @param time the animation's length in milliseconds
     */
    public void setProgressNum(int progressNum, int time) {
        // Values outside 0..100 are clamped, so 130 fills the whole ring and -5 leaves it empty.
        mProgressNum = Math.max(0, Math.min(progressNum, (int) mMaxNum));
        BarAnimation animation = new BarAnimation();
        animation.setDuration(time);
        startAnimation(animation);
    }

    private class BarAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Grows linearly with the animation's fraction toward the target: for a target of 75,
            // halfway (0.5) gives 360 * 0.5 * 75 / 100 = 135 degrees.
            mSweepAngle = 360f * interpolatedTime * mProgressNum / mMaxNum;
            if (mTextView != null) {
                String text = null;
                if (mOnAnimationListener != null) {
                    text = mOnAnimationListener.howToChangeText(interpolatedTime, mProgressNum, mMaxNum);
                }
                if (text == null) {
                    // Falls back to the percentage reached so far: a target of 75 at fraction 0.5
                    // gives 37.5, which rounds to "38%".
                    text = Math.round(interpolatedTime * mProgressNum / mMaxNum * 100) + "%";
                }
                mTextView.setText(text);
            }
            if (mOnAnimationListener != null) {
                mOnAnimationListener.howTiChangeProgressColor(mProgressPaint, interpolatedTime, mProgressNum, mMaxNum);
            }
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mBgPaint.getStrokeWidth();
        // The square is shrunk by one stroke width because the stroke is centred on the arc's
        // edge. With a 200 x 100 view and a 16 px stroke, size is 84 and the square starts at (58,
        // 8), so the stroke's outer edge just touches the top.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mRect.set(left, top, left + size, top + size);
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        // Starting at -90 degrees puts the start of the arc at the top of the ring.
        canvas.drawArc(mRect, -90, mSweepAngle, false, mProgressPaint);
    }
}
