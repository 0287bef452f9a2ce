// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget), written from this app's callers:
// the state handed to OnSeekChangeListener.onSeeking while the bar moves.
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    public SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
