package com.valvinia.util;

import android.graphics.Bitmap;
import android.view.View;

import com.valvinia.util.share.BitmapUtil;

/**
 * Screenshots of views.
 */
public class ShotUtil {

    /** The view as it is drawn now. */
    public static Bitmap getViewBp(View view) {
        return BitmapUtil.getViewBitmap(view);
    }
}
