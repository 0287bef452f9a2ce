package com.valvinia.net;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.AppSdksManager;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.PersistTool;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import butterknife.internal.DebouncingOnClickListener;
import retrofit2.Callback;
import retrofit2.Response;

/** Test support: the backend stand-in, waiting for Retrofit replies, signing in as the app does. */
public final class StandIn {
  private StandIn() {}

  /**
   * The stand-in, back to its seed data, so that each test starts from the same backend. Replies
   * still on their way to an earlier test's screens are let in and dropped first.
   */
  public static BackendStandIn start() {
    BackendStandIn backend = BackendStandIn.start();
    try {
      dropLateReplies();
      // the My pages of earlier tests, never destroyed here, stop fetching at each sign-in
      LoginActivity.mEaseObservableLogineded.deleteObservers();
      AppAcountCache.mEaseObservableLogout.deleteObservers();
      UserNetController.mEaseObservable.deleteObservers();
      // ButterKnife's click guard re-arms through a post that an earlier test may have left unrun
      Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
      clicks.setAccessible(true);
      clicks.setBoolean(null, true);
      backend.store.reset();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return backend;
  }

  /**
   * Lets in and drops the replies still on their way. Called after a test as well, as one that
   * arrives between two tests would run in the next one's setup, before its application exists.
   */
  public static void dropLateReplies() {
    try {
      Field client = OKHttpManager.class.getDeclaredField("mOkHttpClient");
      client.setAccessible(true);
      Dispatcher calls = ((OkHttpClient) client.get(OKHttpManager.getInstance())).dispatcher();
      for (long end = System.currentTimeMillis() + 5_000;
          calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
        Thread.sleep(10);
      }
      OKHttpManager.REPLIES.removeCallbacksAndMessages(null);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Runs the main looper (where Retrofit delivers replies) until done, for up to 10 s. */
  public static void await(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean()) {
      shadowOf(Looper.getMainLooper()).idle();
      if (System.currentTimeMillis() > end) {
        fail("no reply from the backend stand-in");
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Runs the main looper until done (a screen shows what the backend sent, say), for up to 10 s. */
  public static void until(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("not done within 10 s");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Runs the main looper for the given time, letting the backend's replies arrive. */
  public static void run(Duration duration) {
    for (long ms = 0; ms < duration.toMillis(); ms += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Signs in by password through the login screen's presenter, as the app keeps a login. */
  public static UserInfo login(String phone, String password) {
    Reply<AppBean<AppData>> reply = new Reply<>();
    new LoginByPwdPresenterCompl(reply).doLogin(phone, password);
    await(reply::done);
    UserInfo user = keepLogin(reply.response);
    if (user == null) {
      fail("no login for " + phone);
    }
    return user;
  }

  /** A login reply's handling as LoginActivity.onResponse does it: the user goes to the cache. */
  public static UserInfo keepLogin(Response<AppBean<AppData>> response) {
    AppBean<AppData> bean = response.body();
    if (bean == null || !"0000".equals(bean.retCode)) {
      return null;
    }
    String json = RequRespUtil.excuteRepsAppBean(bean.data, false).app_service_resp_de;
    json = JsonParserManager.getContentFromJson(json, "userInfo");
    UserInfo user = JsonParserManager.parserByGson(json, UserInfo.class);
    AppAcountCache.login(user, json);
    return user;
  }

  /** Puts a file into the stand-in's file store as the app's uploads do; returns its URL. */
  public static String upload(String name, byte[] bytes) {
    String url = BackendStandIn.start().baseUrl() + "oss/" + name;
    try {
      HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
      put.setRequestMethod("PUT");
      put.setDoOutput(true);
      put.getOutputStream().write(bytes);
      if (put.getResponseCode() != 200) {
        fail("upload refused: " + put.getResponseCode());
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return url;
  }

  /** The user has accepted the agreement: the app starts its SDKs, as the splash does then. */
  public static void agreed() {
    PersistTool.saveBoolean("checkAppAgreement", true);
    AppSdksManager.getInstance().initSdks();
    // FileDownloader hands its callbacks to the main looper in timed batches; a batch still
    // waiting when a test ends is dropped with the looper's queue and would hold back every later
    // one, so here each callback is handed over at once.
    FileDownloader.setGlobalPost2UIInterval(0);
  }

  /** A Retrofit callback that keeps the reply. */
  public static class Reply<T> implements Callback<T> {
    public Response<T> response;
    public Throwable failure;

    @Override
    public void onResponse(retrofit2.Call<T> call, Response<T> response) {
      this.response = response;
    }

    @Override
    public void onFailure(retrofit2.Call<T> call, Throwable t) {
      this.failure = t;
    }

    public boolean done() {
      return response != null || failure != null;
    }
  }
}
