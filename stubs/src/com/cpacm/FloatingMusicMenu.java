// Stand-in for cpacm's FloatingMusicMenu library (com.cpacm), written from this app's callers:
// a container holding one FloatingMusicButton that fills it; the cover and the progress ring
// (percent) are set through the menu, clicks are taken by the button.
package com.cpacm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class FloatingMusicMenu extends ViewGroup {

    private final FloatingMusicButton mButton;

    public FloatingMusicMenu(Context context) {
        this(context, null);
    }

    public FloatingMusicMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mButton = new FloatingMusicButton(context);
        addView(mButton);
    }

    public FloatingMusicButton getFloatingMusicButton() {
        return mButton;
    }

    public void setMusicCover(Drawable cover) {
        mButton.setImageDrawable(cover);
    }

    /** Progress ring in percent (0..100). */
    public void setProgress(float progress) {
        mButton.setProgress(progress);
    }

    public float getProgress() {
        return mButton.getProgress();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mButton.setEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (56 * getResources().getDisplayMetrics().density);
        int width = resolveSize(fallback, widthMeasureSpec);
        int height = resolveSize(fallback, heightMeasureSpec);
        int side = Math.min(width, height);
        mButton.measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int side = mButton.getMeasuredWidth();
        int left = (r - l - side) / 2;
        int top = (b - t - side) / 2;
        mButton.layout(left, top, left + side, top + side);
    }
}
