package com.valvinia.activity.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.run;
import static com.valvinia.net.StandIn.until;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.backend.Store;
import com.valvinia.R;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.app.LangduApplication;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.manager.DiscoFileDownManager;
import com.valvinia.manager.play.MediaPlayerManager;
import com.valvinia.net.StandIn;
import com.valvinia.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Recording a reading over background music and publishing it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInetAddresses.class)
public class RecordJobsTest {
  /**
   * Set in setUp; tests change seeded rows and read stored products through its store.
   */
  private BackendStandIn backend;

  @Before
  public void setUp() {
    backend = StandIn.start();
    // Grants the storage, microphone and phone-state permissions up front, so the screens find
    // them already granted.
    shadowOf(LangduApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    // Every test starts signed in as the same seeded user, whose works the first test finds under
    // user id 2.
    login();
  }

  @After
  public void dropLateReplies() {
    StandIn.dropLateReplies();
  }


  @Test
  public void aScriptIsRecordedToItsEndPreviewedAndPublished() {
    // A short text, so that reading it to its end takes 2.5 s at the fastest speed.
    JsonObject script = backend.store.find("articles", "articleId", 1).deepCopy();
    // The live row gets a one-line text of 1000 ms; the copy taken just above keeps the seeded row
    // for the restore in finally.
    backend.store.find("articles", "articleId", 1).addProperty("articleLrcText", "[00:00.00]静夜思");
    backend.store.find("articles", "articleId", 1).addProperty("articleLrcLength", 1000);
    ArticleProductNewActivity page;
    try {
      page = Robolectric.buildActivity(ArticleProductNewActivity.class,
          new Intent().putExtra("articleId", 1)).setup().get();
      shadowOf(page).clearNextStartedActivities();
      page.findViewById(R.id.button_go).performClick();
      // If a click started nothing, the poll clicks again each round until a screen starts.
      until(() -> {
        if (shadowOf(page).peekNextStartedActivity() == null) {
          page.findViewById(R.id.button_go).performClick();
        }
        return shadowOf(page).peekNextStartedActivity() != null;
      });
    } finally {
      // Puts the saved copy back at the row's index, whichever way the block ends.
      backend.store.table("articles").set(backend.store.table("articles").indexOf(
          backend.store.find("articles", "articleId", 1)), script);
    }
    Intent start = shadowOf(page).getNextStartedActivity();
    assertEquals(RecordStepMediaActivity.class.getName(), start.getComponent().getClassName());
    RecordStepMediaActivity record = Robolectric.buildActivity(RecordStepMediaActivity.class, start).setup().get();
    // Picks the fastest speed, 100, so the short text is read to its end quickly.
    record.onSpeedChange(100, "快");
    record.findViewById(R.id.button_start).performClick();
    // Start shows a countdown dialog first.
    Dialog countDown = ShadowDialog.getLatestDialog();
    assertNotNull(countDown);
    // Four seconds later the countdown is over and the button reads as recording.
    run(Duration.ofSeconds(4));
    assertEquals("正在录音", ((android.widget.TextView) record.findViewById(R.id.button_start_text)).getText().toString());
    // The record screen opens the preview on its own once the text ends, and finishes itself.
    until(() -> shadowOf(record).peekNextStartedActivity() != null);
    Intent preview = shadowOf(record).getNextStartedActivity();
    assertEquals(RecordStep2Activity.class.getName(), preview.getComponent().getClassName());
    assertTrue(record.isFinishing());

    // No microphone here: the recorder's file gets a short recording.
    writeRecording(FileUtil.getRecordMp3File());
    RecordStep2Activity listen = Robolectric.buildActivity(RecordStep2Activity.class, preview).setup().get();
    // Gives the preview half a second before send is tapped.
    run(Duration.ofMillis(500));
    listen.findViewById(R.id.button_send).performClick();
    Intent send = shadowOf(listen).getNextStartedActivity();
    assertEquals(RecordStep3Activity.class.getName(), send.getComponent().getClassName());

    RecordStep3Activity publish = Robolectric.buildActivity(RecordStep3Activity.class, send).setup().get();
    run(Duration.ofMillis(500));
    publish.findViewById(R.id.button_send).performClick();
    until(() -> shadowOf(publish).peekNextStartedActivity() != null);
    Intent result = shadowOf(publish).getNextStartedActivity();
    assertEquals(RecordSendResultActivity.class.getName(), result.getComponent().getClassName());
    RecordSendResultActivity sent = Robolectric.buildActivity(RecordSendResultActivity.class, result).setup().get();
    assertEquals("上传成功", ((android.widget.TextView) sent.findViewById(R.id.tv_title)).getText().toString());

    // The work is listed as the user's, and its file is served under the URL the app sent.
    JsonObject work = backend.store.where("products", p -> Store.i(p, "productUserId") == 2
        && Store.i(p, "productArticleId") == 1 && Store.i(p, "productStatus") == 1).stream()
        .max(Comparator.comparingInt(p -> Store.i(p, "productId"))).get();
    // The query above takes, among this user's works for article 1 with status 1, the one with the
    // highest id, so older matching rows do not hide the new one.
    assertEquals("静夜思", work.get("productArticleTitle").getAsString());
    // The served file must have the 4096 bytes writeRecording put in the recorder's file.
    assertEquals(4096, download(work.get("productFileUrl").getAsString()).length);
  }

  @Test
  public void withoutVipTheFourthSendOfADayOpensVipAndSendsNothing() {
    ProductUserInfo work = new ProductUserInfo();
    work.setProductArticleId(1);
    work.setProductArticleTitle("静夜思");
    // The work points at the recorder's file, which is deleted just below.
    work.setProductFilePath(FileUtil.getRecordMp3File().getAbsolutePath());
    Intent send = new Intent(LangduApplication.getInstance(), RecordStep3Activity.class).putExtra(RecordStep3Activity.PARAM_PRODUCT_INFO, (android.os.Parcelable) work);
    RecordStep3Activity publish = Robolectric.buildActivity(RecordStep3Activity.class, send).setup().get();
    FileUtil.getRecordMp3File().delete();
    // Each of three save taps ends in the missing-file toast and starts no screen.
    for (int i = 0; i < 3; i++) {
      publish.findViewById(R.id.button_save).performClick();
      assertEquals("出错，录音文件不存在，请联系客服", ShadowToast.getTextOfLatestToast());
    }
    assertNull(shadowOf(publish).peekNextStartedActivity());
    // The fourth tap, on send, must open the membership screen with the daily-limit toast instead
    // of sending.
    publish.findViewById(R.id.button_send).performClick();
    assertEquals(OpenVipActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    assertEquals("今日朗诵录制发布数已经用完，请开通会员不限次使用", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aRecordingThatCannotBeConvertedClosesTheProgressAndSaysSo() {
    File recording = FileUtil.getRecordMp3File();
    // A directory takes the place of the recording file, so converting it fails.
    recording.delete();
    assertTrue(recording.mkdirs());
    ProductUserInfo work = new ProductUserInfo();
    work.setProductArticleId(1);
    work.setProductArticleTitle("静夜思");
    work.setProductFilePath(recording.getAbsolutePath());
    RecordStep3Activity publish = Robolectric.buildActivity(RecordStep3Activity.class, new Intent(LangduApplication.getInstance(),
        RecordStep3Activity.class).putExtra(RecordStep3Activity.PARAM_PRODUCT_INFO, (android.os.Parcelable) work)).setup().get();
    publish.findViewById(R.id.button_send).performClick();
    Dialog progress = ShadowDialog.getLatestDialog();
    until(() -> "转换出错，请重试".equals(ShadowToast.getTextOfLatestToast()));
    // By the time the error toast shows, the progress dialog must be closed.
    assertFalse(progress.isShowing());
    // Removes the directory again, as writeRecording in other tests needs to write a plain file at
    // this path.
    recording.delete();
  }

  @Test
  public void reEditingTheScriptIsForVipOnly() {
    // The seeded row is turned into an ArticleInfo with Gson, then given a background image URL.
    ArticleInfo article = new Gson().fromJson(backend.store.find("articles", "articleId", 1), ArticleInfo.class);
    article.setArticleBgImage("https://img.example/moon.jpg");
    Intent start = new Intent(LangduApplication.getInstance(), RecordStepMediaActivity.class).putExtra("ArticleInfo", article);
    RecordStepMediaActivity record = Robolectric.buildActivity(RecordStepMediaActivity.class, start).setup().get();
    record.findViewById(R.id.tv_re_edit).performClick();
    // Without membership the tap starts nothing; it shows a dialog whose OK opens the membership
    // screen.
    assertNull(shadowOf(record).peekNextStartedActivity());
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    assertEquals(OpenVipActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());

    UserInfo vip = AppAcountCache.getUserInfo();
    // Membership ends 86,400,000 ms, one day, from now; login stores the changed user in the
    // account cache.
    vip.setUserVipDate(System.currentTimeMillis() + 86_400_000L);
    AppAcountCache.login(vip, new Gson().toJson(vip));
    // Now the same tap opens the re-edit screen.
    record.findViewById(R.id.tv_re_edit).performClick();
    Intent reEdit = shadowOf(record).getNextStartedActivity();
    assertEquals(RecordReEditActivity.class.getName(), reEdit.getComponent().getClassName());

    // The member splits the text in four lines; the same script's own title is no clash.
    RecordReEditActivity edit = Robolectric.buildActivity(RecordReEditActivity.class, reEdit).setup().get();
    edit.findViewById(R.id.rl_artitle_content).performClick();
    // Hands back four lines joined by newlines as the new content.
    shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), android.app.Activity.RESULT_OK,
        new Intent().putExtra("content", "床前明月光，\n疑是地上霜。\n举头望明月，\n低头思故乡。"));
    edit.findViewById(R.id.tv_button_ok).performClick();
    // The OK click lays out the text and the screen finishes with a result.
    until(edit::isFinishing);
    ArticleInfo laidOut = shadowOf(edit).getResultIntent().getParcelableExtra("articleInfo");
    // Five lines: the title line and one per line of text.
    assertEquals(5, laidOut.getArticleLrcText().split("\n").length);
    // A 3000 ms lead plus 400 ms per character: four lines of six characters each, punctuation
    // included and newlines not counted, give 3000 + 9600 = 12600 ms.
    assertEquals(3000 + 4 * 6 * 400, laidOut.getArticleLrcLength());
  }

  @Test
  public void aFontPickedForARecordingIsDownloadedAndItsLyricsTakeIt() throws Exception {
    StandIn.agreed();
    ArticleInfo article = new Gson().fromJson(backend.store.find("articles", "articleId", 1), ArticleInfo.class);
    Intent start = new Intent(LangduApplication.getInstance(), RecordStepMediaActivity.class).putExtra("ArticleInfo", article);
    RecordStepMediaActivity record = Robolectric.buildActivity(RecordStepMediaActivity.class, start).setup().get();
    // Reads the lyrics view's private mNormalPaint by reflection, so its typeface can be checked
    // after a font is picked.
    Paint lyrics = (Paint) field(me.wcy.lrcview.LrcView.class, "mNormalPaint").get(record.mLrcView);
    // the script's font id is in no list: the lyrics take the default typeface until a font is picked
    record.findViewById(R.id.tv_font).performClick();
    RecyclerView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
    // The font dialog lists two fonts once its reply arrives.
    until(() -> fonts.getChildCount() == 2);
    // each row shows its font: the user takes the first once it is in the app's cache
    File font = new File(LangduApplication.getInstance().getExternalCacheDir(), "DejaVuSerif.ttf");
    // Waits for the font file to be downloaded into the external cache dir.
    until(font::exists);
    fonts.getChildAt(0).findViewById(R.id.tv_use).performClick();
    // Using the font sets it on the paint, so it is no longer null or the default typeface.
    until(() -> lyrics.getTypeface() != null && lyrics.getTypeface() != Typeface.DEFAULT);
    // The cached file must match the seeded font byte for byte.
    assertArrayEquals(Files.readAllBytes(Store.seedFile("DejaVuSerif.ttf")), Files.readAllBytes(font.toPath()));
  }

  @Test
  public void aSeededScriptIsRecordedOverItsTrack() {
    // Article 2 is recorded over its own seeded track.
    RecordStepMediaActivity record = recordScreen(2);
    record.findViewById(R.id.button_start).performClick();
    assertNotNull(ShadowDialog.getLatestDialog());
    // After four seconds the countdown is over and the button reads as recording.
    run(Duration.ofSeconds(4));
    assertEquals("正在录音", ((android.widget.TextView) record.findViewById(R.id.button_start_text)).getText().toString());
  }

  @Test
  public void onADeviceWithADecimalCommaTheLyricsKeepTheirStamps() {
    Locale locale = Locale.getDefault();
    // German formats decimals with a comma; the stamps must still use a dot, as in [00:03.00].
    Locale.setDefault(Locale.GERMANY);
    try {
      assertTrue(recordScreen(2).mLrcView.getLrcText().contains("\n[00:03.00]春眠不觉晓，处处闻啼鸟。\n"));
    } finally {
      // Restores the default locale so later tests format as before.
      Locale.setDefault(locale);
    }
  }

  @Test
  public void finishingBeforeAnyRecordingOpensNoPreview() {
    RecordStepMediaActivity record = recordScreen(2);
    // Drops whatever building the screen started, so only the finish tap is checked.
    shadowOf(record).clearNextStartedActivities();
    record.findViewById(R.id.button_finish).performClick();
    // With nothing recorded, finish opens no preview and keeps the screen open.
    assertNull(shadowOf(record).peekNextStartedActivity());
    assertTrue(!record.isFinishing());
  }

  @Test
  public void withAHeadsetOnTheVoiceIsMixedWithTheDownloadedTrack() throws IOException {
    headsetOnWithTheMusicUp();
    // a short text, read to its end in 2.5 s at the fastest speed
    backend.store.find("articles", "articleId", 1).addProperty("articleLrcText", "[00:00.00]静夜思");
    backend.store.find("articles", "articleId", 1).addProperty("articleLrcLength", 1000);
    RecordStepMediaActivity record = recordScreen(1);
    record.onSpeedChange(100, "快");
    record.findViewById(R.id.button_start).performClick();
    // Waits for the preview the record screen opens once the text ends.
    until(() -> shadowOf(record).peekNextStartedActivity() != null);
    // No microphone here: the recorder's file gets a short reading (an MP3, as the mix reads it).
    File voice = FileUtil.getRecordMp3File();
    Files.copy(Store.seedFile("spring-breeze.mp3"), voice.toPath(), StandardCopyOption.REPLACE_EXISTING);
    // The voice is registered as 3000 ms and the downloaded track as 4000 ms, so the shadow player
    // accepts both files.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
    // The track file is looked up in the download dir under its music name, 月光.
    File track = new File(DiscoFileDownManager.getInstance().getDiscoDownFilePath(), "月光");
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
    RecordStep2Activity listen = Robolectric.buildActivity(RecordStep2Activity.class, shadowOf(record).getNextStartedActivity()).setup().get();
    // the track plays once it is downloaded
    until(() -> "月光".equals(listen.mTextViewMusic.getText().toString()));
    listen.findViewById(R.id.button_send).performClick();
    until(() -> shadowOf(listen).peekNextStartedActivity() != null);
    ProductUserInfo work = shadowOf(listen).getNextStartedActivity().getParcelableExtra(RecordStep3Activity.PARAM_PRODUCT_INFO);
    // The work points at the mixed file, not the raw voice, and the mix wrote data to it.
    assertEquals(FileUtil.getComposeMp3File().getAbsolutePath(), work.getProductFilePath());
    assertTrue(FileUtil.getComposeMp3File().length() > 0);
  }

  @Test
  public void leavingThePreviewBeforeItsTrackArrivesPlaysNoMusic() {
    headsetOnWithTheMusicUp();
    ArticleInfo article = new Gson().fromJson(backend.store.find("articles", "articleId", 1), ArticleInfo.class);
    MusicInfo music = new MusicInfo();
    // Music name and URL come from the article, so the preview downloads the seeded track.
    music.musicName = article.getArticleBgMusicName();
    music.musicFileUrl = article.getArticleBgMusicUrl();
    File track = new File(DiscoFileDownManager.getInstance().getDiscoDownFilePath(), music.musicName);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    // The static starter builds the preview's intent, read back from the caller's shadow.
    RecordStep2Activity.startActivityForResult(caller, article, music, false, 1);
    ActivityController<RecordStep2Activity> listen = Robolectric.buildActivity(RecordStep2Activity.class,
        shadowOf(caller).getNextStartedActivity()).setup();
    // The preview is finished and destroyed before its download completes.
    listen.get().finish();
    listen.pause().stop().destroy();
    // Waits for the download-done log line, then leaves 200 ms for any play call to happen.
    until(() -> ShadowLog.getLogsForTag("RecordStep2Activity").stream().anyMatch(log -> log.msg.startsWith("onFileDownOK")));
    run(Duration.ofMillis(200));
    // Nothing may play, as the preview is gone.
    assertFalse(MediaPlayerManager.getInstance().isPlaying());
  }

  @Test
  public void aTrackThatCannotBeDownloadedLeavesTheRecordingToBeSentAlone() {
    headsetOnWithTheMusicUp();
    ArticleInfo article = new Gson().fromJson(backend.store.find("articles", "articleId", 1), ArticleInfo.class);
    MusicInfo music = new MusicInfo();
    music.musicName = "不在的曲子"; // no file of this name was downloaded before
    music.musicFileUrl = backend.baseUrl() + "oss/no-such-track.mp3";
    writeRecording(FileUtil.getRecordMp3File());
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    RecordStep2Activity.startActivityForResult(caller, article, music, false, 1);
    RecordStep2Activity listen = Robolectric.buildActivity(RecordStep2Activity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    // Waits for the download-error log line before send is tapped.
    until(() -> ShadowLog.getLogsForTag("RecordStep2Activity").stream().anyMatch(log -> log.msg.startsWith("onFileDownError")));
    listen.findViewById(R.id.button_send).performClick();
    until(() -> shadowOf(listen).peekNextStartedActivity() != null);
    ProductUserInfo work = shadowOf(listen).getNextStartedActivity().getParcelableExtra(RecordStep3Activity.PARAM_PRODUCT_INFO);
    // The work keeps the unmixed recording as its file.
    assertEquals(FileUtil.getRecordMp3File().getAbsolutePath(), work.getProductFilePath());
  }

  @Test
  public void theSentWorkIsSharedToQQFromItsResultPage() {
    PackageInfo qq = new PackageInfo();
    qq.packageName = "com.tencent.mobileqq";
    // Installs a package under QQ's name, for the share to send to.
    shadowOf(LangduApplication.getInstance().getPackageManager()).installPackage(qq);
    ProductUserInfo work = new ProductUserInfo();
    work.setProductId(1);
    work.setProductArticleId(1);
    work.setProductArticleTitle("静夜思");
    RecordSendResultActivity sent = Robolectric.buildActivity(RecordSendResultActivity.class,
        new Intent().putExtra("ProductInfo", (android.os.Parcelable) work)).setup().get();
    sent.findViewById(R.id.textView_layout4).performClick();
    // The share is started from the application context, so the application's shadow holds the
    // intent.
    Intent share = shadowOf(LangduApplication.getInstance()).getNextStartedActivity();
    assertEquals("com.tencent.mobileqq", share.getComponent().getPackageName());
    // The shared text ends with the detail link built from productId 1.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("product_detail?productId=1"));
  }

  @Test
  public void aMemberEntersTheOpenContestWithAWork() {
    UserInfo vip = AppAcountCache.getUserInfo();
    vip.setUserVipDate(System.currentTimeMillis() + 86_400_000L);
    AppAcountCache.login(vip, new Gson().toJson(vip));
    writeRecording(FileUtil.getRecordMp3File());
    ProductUserInfo work = new ProductUserInfo();
    work.setProductArticleId(2);
    work.setProductArticleTitle("春晓");
    work.setProductFilePath(FileUtil.getRecordMp3File().getAbsolutePath());
    RecordStep3Activity publish = Robolectric.buildActivity(RecordStep3Activity.class, new Intent(LangduApplication.getInstance(),
        RecordStep3Activity.class).putExtra(RecordStep3Activity.PARAM_PRODUCT_INFO, (android.os.Parcelable) work)).setup().get();
    android.widget.TextView race = publish.findViewById(R.id.tv_race);
    until(() -> race.length() > 0);
    assertEquals("春日诗会", race.getText().toString());
    publish.<android.widget.CheckBox>findViewById(R.id.checkBox_race).setChecked(true);
    publish.findViewById(R.id.button_send).performClick();
    // Sending with the box ticked must store a product with contest id 1.
    until(() -> !backend.store.where("products", p -> Store.i(p, "productRaceId") == 1).isEmpty());
  }

  private RecordStepMediaActivity recordScreen(int articleId) {
    // Builds the record screen from a seeded article parsed with Gson, passed under the extra key
    // ArticleInfo.
    ArticleInfo article = new Gson().fromJson(backend.store.find("articles", "articleId", articleId), ArticleInfo.class);
    Intent start = new Intent(LangduApplication.getInstance(), RecordStepMediaActivity.class).putExtra("ArticleInfo", article);
    return Robolectric.buildActivity(RecordStepMediaActivity.class, start).setup().get();
  }

  private static Field field(Class<?> type, String name) throws NoSuchFieldException {
    // Looks up a field declared on the type itself, private ones included, and opens it to
    // reflection.
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  private static byte[] download(String url) {
    try (InputStream in = new URL(url).openStream()) {
      return in.readAllBytes();
    } catch (IOException e) {
      // An I/O failure becomes an AssertionError, failing the test with its cause.
      throw new AssertionError(e);
    }
  }

  private static void writeRecording(File file) {
    // Creates the parent dirs so the write works on an empty cache.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // 4096 zero bytes; the players take them as a recording only through the media info below.
      out.write(new byte[4096]);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    // ShadowMediaPlayer refuses a data source with no registered media info; this registers the
    // file as 3000 ms long with no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
  }

  /** A wired headset with the music loud enough: the preview then downloads and mixes the script's track. */
  private static void headsetOnWithTheMusicUp() {
    StandIn.agreed();
    AudioManager audio = LangduApplication.getInstance().getSystemService(AudioManager.class);
    // The only output device reported is a wired headset.
    shadowOf(audio).setOutputDevices(List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
    // Music stream volume is set to 10.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
  }

  private void login() {
    StandIn.login("13800000002", "reader123");
  }


}
