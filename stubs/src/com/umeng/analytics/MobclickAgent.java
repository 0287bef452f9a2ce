// Stand-in for the UMeng analytics MobclickAgent (see UMConfigure's stand-in): page sessions are
// counted in this process only; nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int sResumed;

    public static void onResume(Context context) {
        sResumed++;
    }

    public static void onPause(Context context) {
        if (sResumed > 0) {
            sResumed--;
        }
    }

    public static void onKillProcess(Context context) {
        sResumed = 0;
    }
}
