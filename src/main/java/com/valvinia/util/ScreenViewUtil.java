/*
 * Gives the screen width and height in pixels, read from the context's display metrics. It also
 * holds one shared layout-params object that fills the parent in both directions.
 */
package com.valvinia.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Screen size, and the layout params of a child that covers its whole parent.
 */
public class ScreenViewUtil {

    /**
     * This one instance is shared by every caller, so changing its fields changes it for every
     * other user.
     */
    public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
