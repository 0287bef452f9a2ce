// Stand-in for the GDT ad SDK's entry point: initialisation does nothing, as no ad is ever served.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static void initWithoutStart(Context context, String appId) {
    }
}
