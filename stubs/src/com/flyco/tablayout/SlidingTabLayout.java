// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), written from this app's callers:
// the same tab row as SlidingScaleTabLayout, without enlarging the selected tab.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingTabLayout extends SlidingScaleTabLayout {

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectScale = 1f;
    }
}
