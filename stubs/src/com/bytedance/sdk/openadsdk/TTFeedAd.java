// Stand-in for the Pangle ad SDK's feed ad (the stand-in never hands one out).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd {
    View getAdView();

    void render();
}
