/*
 * Runs the background music screens against the backend, with user 2 signed in before every test.
 * One test picks a library track and reads the result intent. Another fills in AddMusicActivity
 * hosted in NormalActivity by feeding each picker's result back through receiveResult, then checks
 * the stored track. A third lists the works made with one track. find searches the view tree for a
 * shown TextView with exact text, and rowOf climbs from that view to its RecyclerView row.
 */
package com.valvinia.activity.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.phoneTxt.phone.FileItem;
import com.valvinia.activity.record.ShadowInetAddresses;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.backend.Store;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.MusicInfo;
import com.valvinia.net.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Background music: browsing and picking a track, adding one of one's own. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInetAddresses.class)
public class MusicJobsTest {

  @After
  public void dropLateReplies() {
    StandIn.dropLateReplies();
  }
  /**
   * Set anew in setUp for each test so the test can read the backend's store.
   */
  private BackendStandIn backend;

  @Before
  public void setUp() {
    backend = StandIn.start();
    // Signs in as user 2 so that screens needing an account open.
    StandIn.login("13800000002", "reader123");
  }


  @Test
  public void aTrackFromTheLibraryIsPickedForARecording() {
    BackgroundMusicActivity music = Robolectric.buildActivity(BackgroundMusicActivity.class).setup().get();
    // Waits until a shown row titled 月光 appears, meaning the list reply has been bound.
    until(() -> find(music.getWindow().getDecorView(), "月光") != null);
    View row = rowOf(find(music.getWindow().getDecorView(), "月光"));
    // Tapping the row reveals its use button, which is checked to be visible before it is tapped.
    row.performClick();
    View use = row.findViewById(R.id.tv_use);
    assertEquals(View.VISIBLE, use.getVisibility());
    use.performClick();
    assertTrue(music.isFinishing());
    // The pick comes back through the result intent under the key musicInfo; 月光 is track 1.
    MusicInfo picked = shadowOf(music).getResultIntent().getParcelableExtra("musicInfo");
    assertEquals(1, picked.musicId);
  }

  @Test
  public void anAddedTrackIsUploadedAndWaitsForReview() throws IOException {
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, AddMusicActivity.class.getName());
    NormalActivity host = Robolectric.buildActivity(NormalActivity.class, start).setup().get();

    // A 2048-byte file of zeros is enough to upload, and its name without the extension becomes
    // the track name, as the 春雨 assert checks.
    File mp3 = new File(host.getCacheDir(), "春雨.mp3");
    try (FileOutputStream out = new FileOutputStream(mp3)) {
      out.write(new byte[2048]);
    }
    host.findViewById(R.id.rl_music_file).performClick();
    // The file picker's answer comes back as a FileItem with length 2000, which is later stored as
    // musicTimeLength.
    shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("PARAM_FILEITEM_INFO", new FileItem(mp3, FileItem.TYPE_MP3, 2000)));
    TextView file = host.findViewById(R.id.tv_music_file_content);
    // The file field shows a URL only after the upload reply has arrived.
    until(() -> file.getText().toString().startsWith("http"));
    assertEquals("春雨", ((TextView) host.findViewById(R.id.tv_music_name_content)).getText().toString());

    host.findViewById(R.id.rl_music_author).performClick();
    shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("content", "雨声乐团"));
    host.findViewById(R.id.rl_music_tpye).performClick();
    // Picks the first entry in the type dialog's list.
    shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xListView)).performItemClick(0);
    host.findViewById(R.id.iv_music_icon).performClick();
    // The icon picker returns a URL directly, so no upload happens for the icon.
    shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("PARAM_FILE_URL", "https://img.example/rain.png"));
    ((android.widget.CheckBox) host.findViewById(R.id.checkBox_agreement)).setChecked(true);
    host.findViewById(R.id.tv_button_ok).performClick();
    // The host finishing marks that the track was sent.
    until(host::isFinishing);

    JsonObject track = backend.store.where("music", m -> "春雨".equals(Store.s(m, "musicName"))).get(0);
    // A newly added track is stored with musicStatus 1.
    assertEquals(1, Store.i(track, "musicStatus"));
    assertEquals(file.getText().toString(), Store.s(track, "musicFileUrl"));
    // the author typed in, and the length of the picked file
    assertEquals("雨声乐团", Store.s(track, "musicAuthor"));
    assertEquals(2000, Store.l(track, "musicTimeLength"));
  }

  @Test
  public void theWorksMadeWithATrackAreListedAndOneIsPlayed() {
    com.valvinia.activity.play.musicproduct.MusicProductActivity works = Robolectric.buildActivity(
        com.valvinia.activity.play.musicproduct.MusicProductActivity.class,
        new Intent().putExtra("productMusicId", 1)).setup().get();
    until(() -> find(works.getWindow().getDecorView(), "静夜思") != null);
    // Only works made with this track are listed, so 春晓 must not show.
    assertTrue(find(works.getWindow().getDecorView(), "春晓") == null);
    rowOf(find(works.getWindow().getDecorView(), "静夜思")).performClick();
    assertEquals(com.valvinia.activity.play.PlayPoemActivity.class.getName(),
        shadowOf(works).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Climbs parents until it reaches the direct child of a RecyclerView, which is the row; the view
   * must sit inside a RecyclerView, or the cast fails once the climb passes the root.
   */
  private static View rowOf(View v) {
    while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
      v = (View) v.getParent();
    }
    return v;
  }

  /**
   * Searches depth first and returns the first match; only shown TextViews whose text equals the
   * string exactly count, so hidden copies are passed over.
   */
  private static View find(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
      return v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = find(((ViewGroup) v).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

}
