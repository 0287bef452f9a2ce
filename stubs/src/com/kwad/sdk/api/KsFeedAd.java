// Stand-in for the Kuaishou ad SDK's feed ad (the stand-in never hands one out).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsFeedAd {
    View getFeedView(Context context);
}
