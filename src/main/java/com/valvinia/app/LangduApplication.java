/*
 * Sets up the app process. A static block sets the pull-to-refresh header texts before any
 * instance exists. onCreate() records the singleton, then installs a crash handler and initializes
 * ActiveAndroid and the SDKs, but only once the "checkAppAgreement" flag is stored as true.
 * getProxy() lazily builds one video cache proxy. onTrimMemory() raises isNeedSplash when the UI
 * is hidden, and the crash handler logs the failure and ends the process.
 */
package com.valvinia.app;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.danikula.videocache.HttpProxyCacheServer;
import com.valvinia.activity.webview.web.controller.Controller;
import com.valvinia.util.PersistTool;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LangduApplication extends Application {
  static {
    ClassicsHeader.REFRESH_HEADER_PULLDOWN = "下拉推荐";
    ClassicsHeader.REFRESH_HEADER_REFRESHING = "推荐中...";
    ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载...";
    ClassicsHeader.REFRESH_HEADER_RELEASE = "松开推荐";
    ClassicsHeader.REFRESH_HEADER_FINISH = "推荐完成";
    ClassicsHeader.REFRESH_HEADER_FAILED = "推荐失败";
    ClassicsHeader.REFRESH_HEADER_LASTTIME = "以声传情，点亮生活";
  }

  private static final String TAG = "LangduApplication";
  private static LangduApplication mLangduApplication;
  public static boolean isNeedSplash = false;
  /**
   * Returns null until onCreate() has run.
   */
  public static LangduApplication getInstance() {
    return mLangduApplication;
  }
  public Controller mController;


  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Only TRIM_MEMORY_UI_HIDDEN, sent when the app's UI leaves view, sets the flag; nothing in
    // this class resets it.
    if (level == TRIM_MEMORY_UI_HIDDEN) {

      isNeedSplash = true;
    }
  }

  private HttpProxyCacheServer proxy;

  /**
   * Created on the first call and reused afterwards; the cache is capped at 1024 * 1024 * 1024
   * bytes, which is 1 GiB.
   */
  public static HttpProxyCacheServer getProxy() {
    LangduApplication app = (LangduApplication) LangduApplication.getInstance().getApplicationContext();
    return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
  }

  private HttpProxyCacheServer newProxy() {
    return new HttpProxyCacheServer.Builder(this)
        .maxCacheSize(1024 * 1024 * 1024)
        .build();
  }
  @Override
  public void onCreate() {
    super.onCreate();
    mLangduApplication = this;
    // Until this flag is true, no crash handler, database or SDK is set up for this process.
    boolean checkAppAgreement = PersistTool.getBoolean("checkAppAgreement", false);
    if (checkAppAgreement) {


      Thread.setDefaultUncaughtExceptionHandler(
          new CMUncaughtExceptionHandler("Langsonghui", "Langsonghui", true, true));
      ActiveAndroid.initialize(this);
      AppSdksManager.getInstance().initSdks();
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    ActiveAndroid.dispose();
  }

  public Controller getController() {
    return mController;
  }

  public void setController(Controller mController) {
    this.mController = mController;
  }

  /**
   * Holds the tag used for logging and the app name used both in log messages and in the log
   * directory path.
   */
  class CMUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private String mAppTAG;
    private String mAppName;
    private boolean mIsSave;
    private boolean mIsUpload;

    public CMUncaughtExceptionHandler(
        String appTAG, String appName, boolean isSave, boolean isUpload) {
      mAppTAG = appTAG;
      mAppName = appName;
      mIsSave = isSave;
      mIsUpload = isUpload;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
      // Whatever happens in the try block, finally calls System.exit(0), so the process ends here.
      try {
        StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        Log.e(
            mAppTAG, mAppName + " 程序崩溃了!!!程序崩溃了!!!程序崩溃了!!!", e);
        Log.e(
            mAppTAG, mAppName + " 程序崩溃了!!!程序崩溃了!!!程序崩溃了!!!", e);
        e.printStackTrace(printWriter);
        String curTime = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")
            .format(
                new Date(System.currentTimeMillis()));
        // Builds the path <external storage>/<appName>/<appName>_Log and creates the directories
        // when they are missing.
        File file = new File(Environment.getExternalStorageDirectory().getPath()
            + "/"
            + mAppName
            + "/"
            + mAppName
            + "_Log");
        if (!file.exists()) {
          Log.e(mAppTAG, "mkdirs");
          file.mkdirs();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        System.exit(0);
      }
    }
  }
}
