/*
 * Works out where a popup should open around a touch point so it stays on screen, and returns the
 * top-left corner plus bits telling which way it was flipped.
 */
package com.valvinia.views.editpop;

import android.view.View;

import com.valvinia.util.ScreenViewUtil;

public class PopupWindowUtil {
    public static int left_flag = 0;
    public static int right_flag = 1;
    public static int top_flag = 0;
    public static int bottom_flag = 2;

    /**
     * Returns {left, top, flags}, where flags holds right_flag and/or bottom_flag.
     */
    public static int[] calculatePopWindowPos(View possitionView, View popContent, int x, int y) {
        int[] location = new int[2];
        possitionView.getLocationOnScreen(location);

        int height = possitionView.getHeight();

        int screenHeight = ScreenViewUtil.getScreenHeight(possitionView.getContext());
        int screenWidth = ScreenViewUtil.getScreenWidth(possitionView.getContext());

        // Zero specs mean unspecified, so the content measures at its natural size.
        popContent.measure(0, 0);
        int measureHeight = popContent.getMeasuredHeight();
        int measureWidth = popContent.getMeasuredWidth();

        int[] info = new int[3];
        info[0] = x;
        info[1] = y;

        // Right half of the screen: open the popup to the left of the touch point
        if (x > screenWidth / 2) {
            info[0] -= measureWidth;
            info[2] = info[2] | right_flag;
        } else {
            info[0] = x;
        }

        // Not enough room below: open the popup above the touch point
        if (y + measureHeight > screenHeight) {
            info[1] = y - measureHeight;
            info[2] = info[2] | bottom_flag;
        } else {
            info[1] = y;
        }

        return info;
    }
}
