/*
 * Drives oral-practice screens under Robolectric against the backend returned by StandIn.start,
 * whose Store tables users, samples and orals the tests both seed and inspect. Every test begins
 * logged in as user 2. The UI is driven by clicks and by building the activities that earlier
 * screens start. StandIn.until waits for a condition while backend replies arrive. Helpers find a
 * shown TextView by its exact text, climb from it to its RecyclerView row, and wait for a dialog
 * with a given message. After each test, late replies are dropped and the sample, trial counter
 * and other changes made for user 2 are removed from the Store.
 */
package com.valvinia.activity.oral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.activity.oral.play.OralPlayActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.oral.sampleoral.SampleOralActivity;
import com.valvinia.activity.oral.sampleoral.presenter.ISampleOralPresenterCompl;
import com.valvinia.activity.oral.sampleoral.presenter.ISampleOralView;
import com.valvinia.activity.play.dialog.CommentDialogFragment;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.activity.record.ShadowInetAddresses;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.backend.Store;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.OralUserInfo;
import com.valvinia.bean.SampleInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.StandIn;
import com.valvinia.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Oral practice jobs: adding an own text to read, recording a reading, likes and comments on it, a
 * text's ranking, AI scoring within the trial, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OralJobsTest {
  /**
   * The own sentence added by the first test. restore deletes every sample whose content equals
   * it.
   */
  private static final String TEXT = "读书百遍，其义自见。";
  private BackendStandIn backend;

  @Before
  public void backend() {
    // The login uses the phone and password of user 2, the user whose rows restore cleans up and
    // whose id the samples are checked against.
    backend = StandIn.start();
    login("13800000002", "reader123");
  }

  @After
  public void restore() {
    // Replies still pending from this test must not land in the next one.
    StandIn.dropLateReplies();
    JsonObject reader = backend.store.find("users", "id", 2);
    // The scoring tests create or change user 2's trial counter, so it is removed and the next
    // test starts with no counter.
    reader.remove("oralGradeTimesTrial");
    backend.store.table("samples").removeIf(s -> TEXT.equals(s.get("sampleContent").getAsString()));
  }

  @Test
  public void anOwnTextBecomesASampleAndOpensItsRecording() {
    OralActivity oral = Robolectric.buildActivity(OralActivity.class).setup().get();
    // tv_right opens the text editor with the title 口语字句 and empty content.
    oral.findViewById(R.id.tv_right).performClick();
    Intent edit = shadowOf(oral).getNextStartedActivity();
    assertEquals("口语字句", edit.getStringExtra(NewCameraTextToReadActivity.PARAM_BAR_TITLE));
    assertEquals("", edit.getStringExtra(NewCameraTextToReadActivity.PARAM_CONTENT));
    // The result comes back with spaces around TEXT. The sample is looked up by exact equality
    // with TEXT, so the stored content must be trimmed.
    shadowOf(oral).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", "  " + TEXT + " "));
    // Waits until creating the sample has led to the next started activity.
    until(() -> shadowOf(oral).peekNextStartedActivity() != null);
    Intent record = shadowOf(oral).getNextStartedActivity();
    // The recording screen is started through an intent whose CLASS_PATH extra names
    // VoiceSignActivity.
    assertEquals(VoiceSignActivity.class.getName(), record.getStringExtra(ProxyActivityManager.CLASS_PATH));
    JsonObject sample = backend.store.where("samples", s -> TEXT.equals(s.get("sampleContent").getAsString())).get(0);
    assertEquals(2, sample.get("sampleUserId").getAsInt());
    // The own text is stored as a sample of user 2 with sampleType 2.
    assertEquals(2, sample.get("sampleType").getAsInt());
    // the sentences tab lists it with its counts
    ((ViewPager) oral.findViewById(R.id.vp_content)).setCurrentItem(1);
    until(() -> find(oral.getWindow().getDecorView(), TEXT) != null);
    assertEquals("0赞", ((TextView) rowOf(find(oral.getWindow().getDecorView(), TEXT))
        .findViewById(R.id.tv_praise_num)).getText().toString());
  }

  @Test
  @Config(shadows = ShadowInetAddresses.class)
  public void aRecordingIsUploadedAndItsRecordPageOpens() throws InterruptedException {
    // Grants the storage, audio and phone-state permissions the recording flow asks for.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    SampleOralActivity sample = Robolectric.buildActivity(SampleOralActivity.class, new Intent()
        .putExtra("sampleInfo", parse("samples", "sampleId", 3, SampleInfo.class))).setup().get();
    sample.findViewById(R.id.button_go).performClick();
    // The started intent is built into a NormalActivity, which hosts the recording screen.
    Activity record = Robolectric.buildActivity(NormalActivity.class, shadowOf(sample).getNextStartedActivity()).setup().get();
    View button = record.findViewById(R.id.button_start);
    // The start button is enabled only after the screen has finished loading.
    until(button::isEnabled);
    button.performClick();
    // Recording runs a little over two seconds between the two clicks on the start button.
    // writeRecording then puts bytes in the file, because nothing captures sound here.
    Thread.sleep(2100);
    button.performClick();
    writeRecording();
    // Finishing uploads the recording and opens its record page. With no likes or comments yet,
    // both show their labels instead of numbers.
    record.findViewById(R.id.button_finish).performClick();
    until(() -> shadowOf(record).peekNextStartedActivity() != null);
    OralPlayActivity play = Robolectric.buildActivity(OralPlayActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
    assertEquals("点赞", ((TextView) play.findViewById(R.id.tv_praise)).getText().toString());
    assertEquals("评论", ((TextView) play.findViewById(R.id.tv_comment)).getText().toString());
  }

  @Test
  public void theRecordScreensOtherTextButtonKeepsTheSampleText() {
    SampleOralActivity sample = Robolectric.buildActivity(SampleOralActivity.class, new Intent()
        .putExtra("sampleInfo", parse("samples", "sampleId", 3, SampleInfo.class))).setup().get();
    sample.findViewById(R.id.button_go).performClick();
    Activity record = Robolectric.buildActivity(NormalActivity.class, shadowOf(sample).getNextStartedActivity()).setup().get();
    TextView text = record.findViewById(R.id.tv_content);
    String shown = text.getText().toString();
    record.findViewById(R.id.tv_refresh).performClick();
    assertEquals(shown, text.getText().toString());
  }

  @Test
  public void aLikeAndACommentOnAnOralRecordAreCountedAndShownWhenItOpensAgain() {
    OralPlayActivity play = openOral(1);
    // Likes the record, then opens the comment dialog.
    play.findViewById(R.id.tv_praise).performClick();
    play.findViewById(R.id.tv_comment).performClick();
    // Idling runs the fragment transaction, so the dialog can be found by its tag.
    shadowOf(Looper.getMainLooper()).idle();
    CommentDialogFragment input = (CommentDialogFragment) play.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment");
    ((EditText) input.getDialog().findViewById(R.id.bar_edit_text)).setText("字字清楚");
    input.getDialog().findViewById(R.id.bar_btn_send).performClick();
    JsonObject oral = backend.store.find("orals", "oralId", 1);
    // Store.i reads an int field. Both counters must reach 1 on the stored record before it is
    // opened again, or the reopened page could still show the old counts.
    until(() -> Store.i(oral, "oralTimesLiked") == 1 && Store.i(oral, "oralTimesComment") == 1);
    OralPlayActivity again = openOral(1);
    assertEquals("1", ((TextView) again.findViewById(R.id.tv_comment)).getText().toString());
    until(() -> find(again.getWindow().getDecorView(), "字字清楚") != null);
  }

  @Test
  public void aSamplesRankingTabListsItsReadingsByScore() {
    // A deep copy of oral 1 keeps its other fields, but now belongs to user 1 and has a higher
    // score, 95.
    JsonObject better = backend.store.find("orals", "oralId", 1).deepCopy();
    better.addProperty("oralUserId", 1);
    better.addProperty("oralOverall", 95);
    better.addProperty("oralDateCreate", 1590002000000L);
    backend.store.insert("orals", "oralId", better);
    SampleOralActivity sample = Robolectric.buildActivity(SampleOralActivity.class, new Intent()
        .putExtra("sampleInfo", parse("samples", "sampleId", 2, SampleInfo.class))).setup().get();
    // The row 晨读者 appearing shows the ranking list has loaded.
    until(() -> find(sample.getWindow().getDecorView(), "晨读者") != null);
    View first = rowOf(find(sample.getWindow().getDecorView(), "管理员"));
    // User 1's row, shown as 管理员, must sit at adapter position 0.
    assertEquals(0, ((RecyclerView) first.getParent()).getChildAdapterPosition(first));
  }

  @Test
  public void aRefreshWhileTheNextPageLoadsShowsOnlyTheFirstPage() {
    List<Integer> pages = new ArrayList<>();
    ISampleOralPresenterCompl presenter = new ISampleOralPresenterCompl(new ISampleOralView() {
      @Override public void onNetworkError(String error) {}
      @Override public void onGetResultSuccess(List<OralUserInfo> list, int pageNum) {
        pages.add(pageNum);
      }
    });
    presenter.doGetOralInfoList(2, 1, true);
    presenter.doGetOralInfoList(2, 0, true);
    until(() -> !presenter.isGettingData());
    StandIn.run(Duration.ofMillis(500));
    assertEquals(List.of(0), pages);
  }

  @Test
  public void aTryEndsInItsScoresOnTheRecordPageDownToACharactersInitialAndFinal() {
    OralPlayActivity play = openOral(1);
    // Confirming the trial prompt, which shows 3 tries left, starts scoring and then opens the
    // scored record page.
    dialogSaying("你是非会员用户，你还有3次试AI打分机会").findViewById(R.id.dialog_ok_button).performClick();
    until(() -> shadowOf(play).peekNextStartedActivity() != null);
    OralPlayActivity scored = Robolectric.buildActivity(OralPlayActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
    JsonObject oral = backend.store.find("orals", "oralId", 1);
    // tv_fen_num must show the stored oralOverall as a string, and the score button is hidden once
    // scored.
    assertEquals(oral.get("oralOverall").getAsString(), ((TextView) scored.findViewById(R.id.tv_fen_num)).getText().toString());
    assertEquals(View.GONE, scored.findViewById(R.id.make_fen_button).getVisibility());
    // a character's 声母 and 韵母 with their scores
    find(scored.getWindow().getDecorView(), "明").performClick();
    assertTrue(((TextView) scored.findViewById(R.id.tv_word_shengmu)).getText().toString().matches("声母:m +\\d+"));
    assertTrue(((TextView) scored.findViewById(R.id.tv_word_yunmu)).getText().toString().matches("韵母:ing +\\d+"));
  }

  @Test
  public void aNonMemberScoresWithinTheTrialAndIsSentToMembershipAfter() {
    OralPlayActivity play = openOral(1);
    play.findViewById(R.id.make_fen_button).performClick();
    // With no counter yet, the prompt shows 3 tries left. Confirming stores an oralTaskId on the
    // record and sets user 2's counter to 1.
    Dialog ask = dialogSaying("你是非会员用户，你还有3次试AI打分机会");
    ask.findViewById(R.id.dialog_ok_button).performClick();
    JsonObject oral = backend.store.find("orals", "oralId", 1);
    until(() -> oral.has("oralTaskId"));
    assertEquals(1, backend.store.find("users", "id", 2).get("oralGradeTimesTrial").getAsInt());

    // The counter counts used tries, so 3 leaves none. Clearing the earlier started intents makes
    // the next one the membership page.
    backend.store.find("users", "id", 2).addProperty("oralGradeTimesTrial", 3);
    shadowOf(play).clearNextStartedActivities();
    play.findViewById(R.id.make_fen_button).performClick();
    Dialog none = dialogSaying("你的口语AI打分次数已用完，请升级为会员再打分");
    none.findViewById(R.id.dialog_ok_button).performClick();
    assertEquals(OpenVipActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
  }

  private OralPlayActivity openOral(int id) {
    // The record is read from the Store and passed as the oralInfo extra.
    Intent start = new Intent().putExtra("oralInfo", parse("orals", "oralId", id, OralInfo.class));
    start.setClass(org.robolectric.RuntimeEnvironment.getApplication(), OralPlayActivity.class);
    return Robolectric.buildActivity(OralPlayActivity.class, start).setup().get();
  }

  private <T extends android.os.Parcelable> T parse(String table, String key, int id, Class<T> type) {
    // Turns a Store row's JSON into the app's Parcelable type with FastJsonHelper, so the screen
    // gets the row exactly as seeded.
    return FastJsonHelper.parserJsonToObject(backend.store.find(table, key, id).toString(), type);
  }

  /** The recorder's file gets a recording: there is no microphone here. */
  private static void writeRecording() {
    // Writes 4096 zero bytes to the recorder's mp3 file, and turns any write failure into a test
    // failure.
    try (FileOutputStream out = new FileOutputStream(FileUtil.getRecordMp3File())) {
      out.write(new byte[4096]);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  /** A shown TextView with exactly that text, or null. */
  private static TextView find(View v, String text) {
    // A view matches only if it is a shown TextView whose text equals the given text exactly.
    // isShown also requires every ancestor to be visible.
    if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
      return (TextView) v;
    }
    // A depth-first search in child order that returns the first match. Views that are not groups
    // end the loop at once.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      TextView found = find(((ViewGroup) v).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static View rowOf(View v) {
    // Climbs parents until the direct child of a RecyclerView, which is the row, so the view must
    // lie inside a RecyclerView.
    while (!(v.getParent() instanceof RecyclerView)) {
      v = (View) v.getParent();
    }
    return v;
  }

  private static Dialog dialogSaying(String text) {
    // Waits until the latest dialog is showing with exactly that content, then returns that same
    // dialog.
    until(() -> {
      Dialog dialog = ShadowDialog.getLatestDialog();
      TextView content = dialog == null ? null : dialog.findViewById(R.id.dialog_content);
      // a loading dialog may be the latest one for a moment
      return dialog != null && dialog.isShowing() && content != null && text.contentEquals(content.getText());
    });
    return ShadowDialog.getLatestDialog();
  }

  private static void login(String phone, String password) {
    StandIn.login(phone, password);
  }

}
