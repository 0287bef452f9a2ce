// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget), written from this app's callers:
// told while the bar moves and when the user starts and stops dragging it.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
