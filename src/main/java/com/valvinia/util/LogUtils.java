package com.valvinia.util;

import android.util.Log;

/**
 * Logging wrapper around android.util.Log. Errors are always logged; debug and verbose lines only
 * when {@link #isDebug} is on (the debug build flag by default).
 */
public class LogUtils {
  private static final String TAG = "valvinia";
  public static boolean isDebug = com.valvinia.BuildConfig.DEBUG;

  private LogUtils() {}

  public static void e(String msg) {
    e(TAG, msg);
  }

  public static void e(String tag, String msg) {
    Log.e(tag, String.valueOf(msg));
  }

  public static void d(String tag, String msg) {
    if (isDebug) {
      Log.d(tag, String.valueOf(msg));
    }
  }

  public static void v(String tag, String msg) {
    if (isDebug) {
      Log.v(tag, String.valueOf(msg));
    }
  }
}
