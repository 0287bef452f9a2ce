/*
 * Passes each logging call straight to com.valvinia.util.LogUtils with the same arguments, adding
 * nothing of its own.
 */
package com.valvinia.activity.main.chat.chat.takevideo.utils;

/** Same logger as {@link com.valvinia.util.LogUtils}; every call goes to it. */
public class LogUtils {
  /**
   * Only static forwarding methods exist, so no instance is needed.
   */
  private LogUtils() {}

  public static void e(String msg) {
    com.valvinia.util.LogUtils.e(msg);
  }

  public static void e(String tag, String msg) {
    com.valvinia.util.LogUtils.e(tag, msg);
  }

  public static void d(String tag, String msg) {
    com.valvinia.util.LogUtils.d(tag, msg);
  }

  public static void v(String tag, String msg) {
    com.valvinia.util.LogUtils.v(tag, msg);
  }
}
