package com.valvinia.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.record.ShadowInetAddresses;
import com.valvinia.app.LangduApplication;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** A work's video: made from the player, uploaded and shown; watching one that has none yet sends the user to make it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInetAddresses.class)
public class VideoJobsTest {

  @After
  public void dropLateReplies() {
    // Called after each test.
    StandIn.dropLateReplies();
  }
  private BackendStandIn backend;

  @Before
  public void backend() {
    backend = StandIn.start();
    // Every test here runs as the reader account.
    StandIn.login("13800000002", "reader123");
  }

  @Test
  public void watchingAWorkWithoutAVideoOpensTheVideoMaker() {
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    // Work 2 is copied out of the store as a ProductUserInfo; the share screen gets that copy, not
    // the store's row.
    ProductUserInfo work = FastJsonHelper.parserJsonToObject(
        backend.store.find("products", "productId", 2).toString(), ProductUserInfo.class);
    VideoShareActivity.startActivity(from, work);
    NormalActivity share = Robolectric.buildActivity(NormalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    Intent next = shadowOf(share).getNextStartedActivity();
    // The storage permission request may come first.
    while (next != null && next.getStringExtra(ProxyActivityManager.CLASS_PATH) == null) {
      next = shadowOf(share).getNextStartedActivity();
    }
    // The first intent naming a hosted screen must open VideoCreatorActivity, and the share screen
    // must close itself.
    assertEquals(VideoCreatorActivity.class.getName(), next.getStringExtra(ProxyActivityManager.CLASS_PATH));
    assertTrue(share.isFinishing());
  }

  @Test
  public void aVideoMadeFromThePlayerIsUploadedToTheWorkAndShown() throws Exception {
    JsonObject work = workWithABackground();
    work.addProperty("productFileUrl", StandIn.upload("work2.mp3", new byte[1000]));
    ArrayList<ProductUserInfo> works = new ArrayList<>();
    works.add(FastJsonHelper.parserJsonToObject(work.toString(), ProductUserInfo.class));
    PlayPoemActivity player = Robolectric.buildActivity(PlayPoemActivity.class,
        new Intent().putParcelableArrayListExtra("productList", works)).setup().get();
    StandIn.until(() -> player.findViewById(R.id.tv_share) != null);
    player.findViewById(R.id.tv_share).performClick();
    // textView_layout3 in the share dialog is the choice that starts the video maker.
    ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout3).performClick();
    NormalActivity creator = Robolectric.buildActivity(NormalActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
    ImageView bg = creator.findViewById(R.id.tv_all_bg);
    // Making the video is pressed only after the background picture is set and the view has a
    // height.
    StandIn.until(() -> bg.getDrawable() != null && bg.getHeight() > 0);
    creator.findViewById(R.id.tv_button_ok).performClick();
    // work is the store's own row, so productFileMp4Url shows up on it once the backend records
    // the upload.
    StandIn.until(() -> creator.isFinishing() && work.has("productFileMp4Url"));
    Intent next = shadowOf(creator).getNextStartedActivity();
    assertEquals(VideoShareActivity.class.getName(), next.getStringExtra(ProxyActivityManager.CLASS_PATH));
    assertTrue(work.get("productFileMp4Url").getAsString().startsWith(backend.baseUrl() + "oss/"));
    NormalActivity share = Robolectric.buildActivity(NormalActivity.class, next).setup().get();
    // With a video now on the work, the share screen stays open instead of redirecting.
    assertFalse(share.isFinishing());
  }

  @Test
  public void aStoppedVideoStillUnderWayWhenTheNextStartsDoesNotFinishThatOne() throws Exception {
    JsonObject work = workWithABackground();
    // Each run's audio is held back until the test lets it go.
    Map<String, CountDownLatch> audio = Map.of("/first.mp3", new CountDownLatch(1), "/second.mp3", new CountDownLatch(1));
    // Paths the server has been asked for, added from its handler threads, hence a concurrent set.
    Set<String> asked = ConcurrentHashMap.newKeySet();
    // Port 0 lets the system pick a free port, read back below through getAddress.
    HttpServer audioHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    audioHost.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      asked.add(path);
      try {
        // Blocks this request until the test counts down its path's latch, or 20 seconds pass.
        audio.get(path).await(20, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      exchange.sendResponseHeaders(200, 1000);
      exchange.getResponseBody().write(new byte[1000]);
      exchange.close();
    });
    // A cached pool lets the second run's request be served while the first one's handler is still
    // blocked; one thread would queue it behind the first.
    audioHost.setExecutor(Executors.newCachedThreadPool());
    audioHost.start();
    String audioUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + audioHost.getAddress().getPort();
    try {
      NormalActivity first = creator(work, audioUrl + "/first.mp3");
      first.findViewById(R.id.tv_button_ok).performClick();
      // Waiting until the audio is requested makes sure the first run is under way before it is
      // stopped.
      StandIn.until(() -> asked.contains("/first.mp3"));
      first.findViewById(R.id.tv_back).performClick();
      // Back asks for confirmation; the dialog's OK stops the run and closes the screen.
      ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
      assertTrue(first.isFinishing());

      NormalActivity second = creator(work, audioUrl + "/second.mp3");
      second.findViewById(R.id.tv_button_ok).performClick();
      StandIn.until(() -> asked.contains("/second.mp3"));
      // The first run's audio is let go only once the second run is waiting, so any late finish of
      // the first lands while the second is open.
      audio.get("/first.mp3").countDown();
      StandIn.run(Duration.ofSeconds(2));
      // Two seconds after that, the second screen must still be open.
      assertFalse(second.isFinishing());
      audio.get("/second.mp3").countDown();
      StandIn.until(second::isFinishing);
    } finally {
      // Releasing every latch keeps blocked handlers from waiting out their 20 seconds before the
      // server stops.
      audio.values().forEach(CountDownLatch::countDown);
      audioHost.stop(0);
    }
  }

  /** Work 2 with a background picture, for a user who has agreed and lets the app write its files. */
  private JsonObject workWithABackground() throws Exception {
    // Marks the user as having agreed and grants write storage, then uploads a picture from the
    // app's resources as work 2's background; the store row is returned, not a copy.
    StandIn.agreed();
    shadowOf(LangduApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    JsonObject work = backend.store.find("products", "productId", 2);
    work.addProperty("productBgImage", StandIn.upload("bg2.png", Files.readAllBytes(new File("src/main/res/mipmap/send_3.png").toPath())));
    return work;
  }

  /** The video maker opened on the work, with its audio at audioUrl, once its background shows. */
  private static NormalActivity creator(JsonObject work, String audioUrl) {
    ProductUserInfo info = FastJsonHelper.parserJsonToObject(work.toString(), ProductUserInfo.class);
    // Only the parsed copy gets the local audio URL; the stored row keeps its own.
    info.setProductFileUrl(audioUrl);
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    VideoCreatorActivity.startActivity(from, info);
    NormalActivity creator = Robolectric.buildActivity(NormalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    ImageView bg = creator.findViewById(R.id.tv_all_bg);
    // Returned only once the background has loaded and been laid out, as the make button expects.
    StandIn.until(() -> bg.getDrawable() != null && bg.getHeight() > 0);
    return creator;
  }
}
