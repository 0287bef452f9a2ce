/*
 * A VideoView that fills whatever size its parent grants instead of keeping the video's aspect
 * ratio, because its measurement uses only the parent's measure specs.
 */
package com.valvinia.ad.ttad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs,
                               int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * 重写onMeasure，直接取父布局给出的宽高，不按视频比例缩放，让视频撑满
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, but 0 when the spec is
        // UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
