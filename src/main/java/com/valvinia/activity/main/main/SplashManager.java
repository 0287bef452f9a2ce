/*
 * Opens SplashActivityTX as a splash that does not open MainActivity, and only when ads are on and
 * the user is logged in; otherwise the call does nothing.
 */
package com.valvinia.activity.main.main;

import android.app.Activity;
import android.content.Intent;

import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppAcountCache;

public class SplashManager {
    public static final String PARAM_IS_NEED_OPEN_MAIN = "PARAM_IS_NEED_OPEN_MAIN";

    public static void startActivity(Activity activity) {
        if (AdsMangers.isAdOn(false) && AppAcountCache.getLoginIsLogined()) {
            Intent intent = new Intent(activity, SplashActivityTX.class);
            intent.putExtra(PARAM_IS_NEED_OPEN_MAIN, false);
            activity.startActivity(intent);
        }
    }
}
