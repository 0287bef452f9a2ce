// Stand-in for the hw lrcviewlib lyric module (com.hw.lrcviewlib), written from this app's callers:
// the LrcView's colours and text sizes (px), set in a chain and applied by LrcView.commitLrcSettings().
package com.hw.lrcviewlib;

import android.graphics.Color;

public class LrcSetting {

    float normalRowTextSize = 40;
    float heightLightRowTextSize = 46;
    float trySelectRowTextSize = 46;
    float timeTextSize = 30;
    float selectLineTextSize = 30;
    int normalRowColor = Color.LTGRAY;
    int heightRowColor = Color.YELLOW;
    int trySelectRowColor = Color.WHITE;
    int timeTextColor = Color.WHITE;
    int selectLineColor = Color.WHITE;

    public LrcSetting setNormalRowTextSize(float size) {
        normalRowTextSize = size;
        return this;
    }

    public LrcSetting setHeightLightRowTextSize(float size) {
        heightLightRowTextSize = size;
        return this;
    }

    public LrcSetting setTrySelectRowTextSize(float size) {
        trySelectRowTextSize = size;
        return this;
    }

    public LrcSetting setTimeTextSize(float size) {
        timeTextSize = size;
        return this;
    }

    /** Size of the time shown at the left of the drag line while the lyrics are dragged. */
    public LrcSetting setSelectLineTextSize(float size) {
        selectLineTextSize = size;
        return this;
    }

    public LrcSetting setNormalRowColor(int color) {
        normalRowColor = color;
        return this;
    }

    public LrcSetting setHeightRowColor(int color) {
        heightRowColor = color;
        return this;
    }

    public LrcSetting setTrySelectRowColor(int color) {
        trySelectRowColor = color;
        return this;
    }

    public LrcSetting setTimeTextColor(int color) {
        timeTextColor = color;
        return this;
    }

    public LrcSetting setSelectLineColor(int color) {
        selectLineColor = color;
        return this;
    }
}
