package com.valvinia.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.valvinia.app.LangduApplication;

/** Toasts shown through the application context. */
public class ToastUtil {
  private ToastUtil() {}

  public static void show(String msg) {
    show(msg, Toast.LENGTH_SHORT);
  }

  public static void showLongTime(String msg) {
    show(msg, Toast.LENGTH_LONG);
  }

  public static void showNetError() {
    show("网络不可用，请检查网络设置");
  }

  public static void showHotline() {
    show("操作失败，请联系客服");
  }

  /** Shows the server's message, or the fallback text when the server sent none. */
  public static void showError(String serverMsg, String fallback) {
    show(TextUtils.isEmpty(serverMsg) ? fallback : serverMsg);
  }

  private static void show(String msg, int duration) {
    LangduApplication app = LangduApplication.getInstance();
    if (app == null || TextUtils.isEmpty(msg)) {
      LogUtils.e("ToastUtil", msg);
      return;
    }
    Toast.makeText(app, msg, duration).show();
  }
}
