package com.valvinia.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chaychan.library.BottomBarLayout;
import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.main.article.ArticleFragment;
import com.valvinia.activity.main.main.MainActivity;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.activity.play.dialog.CommentDialogFragment;
import com.valvinia.activity.record.RecordStepMediaActivity;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.backend.Store;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.net.StandIn;
import com.valvinia.util.PersistTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * From the home feed and the script library to a playing work, and what a listener does there,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PlayJobsTest {
  private BackendStandIn backend;

  @Before
  public void backend() {
    backend = StandIn.start();
    PersistTool.saveBoolean("checkAppAgreement", true);
  }

  @Test
  public void aWorkTappedInTheHomeFeedPlaysWithItsLyrics() {
    MainActivity main = startMain();
    until(() -> find(main.getWindow().getDecorView(), "春晓") != null);
    tapRow(find(main.getWindow().getDecorView(), "春晓"));
    JsonObject work = backend.store.find("products", "productId", 2);
    int played = Store.i(work, "productPlayTimes");
    Intent play = shadowOf(main).getNextStartedActivity();
    assertEquals(PlayPoemActivity.class.getName(), play.getComponent().getClassName());
    PlayPoemActivity player = Robolectric.buildActivity(PlayPoemActivity.class, play).setup().get();
    run(Duration.ofMillis(500));
    until(() -> shows(player, "晨读者"));
    until(() -> Store.i(work, "productPlayTimes") == played + 1);
  }

  @Test
  public void aListenerLikesAndFollowsFromThePlayer() {
    login();
    PlayPoemActivity player = playFromHome("静夜思");
    TextView praise = player.findViewById(R.id.tv_praise);
    TextView follow = player.findViewById(R.id.tv_follow_me);
    // The seed has this listener liking the work and following its author.
    until(() -> praise.isSelected() && "已关注".contentEquals(follow.getText()));
    JsonObject work = backend.store.find("products", "productId", 1);
    int likes = Store.i(work, "productPraiseTimes");

    tap(praise);
    until(() -> Store.i(work, "productPraiseTimes") == likes - 1);
    tap(praise);
    until(() -> Store.i(work, "productPraiseTimes") == likes);
    assertTrue(praise.isSelected());

    tap(follow);
    assertEquals("关注", follow.getText().toString());
    until(() -> !following(2, 1));
    tap(follow);
    until(() -> following(2, 1));
  }

  @Test
  public void aListenerReadsWritesAndDeletesAComment() {
    login();
    PlayPoemActivity player = playFromHome("静夜思");
    JsonObject work = backend.store.find("products", "productId", 1);
    int comments = Store.i(work, "productCommentTimes");
    player.findViewById(R.id.tv_comment).performClick();
    Dialog list = ShadowDialog.getLatestDialog();
    until(() -> find(list.getWindow().getDecorView(), "读得真好") != null);
    assertNotNull(find(list.getWindow().getDecorView(), comments + "条评论"));

    list.findViewById(R.id.layout_replay).performClick();
    run(Duration.ofMillis(200));
    CommentDialogFragment input = (CommentDialogFragment) player.getSupportFragmentManager()
        .findFragmentByTag("CommentDialogFragment");
    ((EditText) input.getDialog().findViewById(R.id.bar_edit_text)).setText("声音很温柔");
    input.getDialog().findViewById(R.id.bar_btn_send).performClick();
    until(() -> find(list.getWindow().getDecorView(), "声音很温柔") != null);
    assertNotNull(find(list.getWindow().getDecorView(), (comments + 1) + "条评论"));
    assertEquals(comments + 1, Store.i(work, "productCommentTimes"));

    TextView mine = find(list.getWindow().getDecorView(), "声音很温柔");
    View row = mine;
    while (!(row.getParent() instanceof RecyclerView)) {
      row = (View) row.getParent();
    }
    row.findViewById(R.id.tv_delete).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    until(() -> Store.i(work, "productCommentTimes") == comments);
    assertNull(find(list.getWindow().getDecorView(), "声音很温柔"));
  }

  @Test
  public void aScriptFromTheLibraryOpensWithItsWorksAndRecordsFromThere() {
    login();
    MainActivity main = startMain();
    ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(1).performClick();
    View library = main.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof ArticleFragment).findFirst().get().getView();
    until(() -> find(library, "静夜思") != null);
    tapRow(find(library, "静夜思"));
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(ArticleProductNewActivity.class.getName(), open.getComponent().getClassName());

    ArticleProductNewActivity detail = Robolectric.buildActivity(ArticleProductNewActivity.class, open)
        .setup().get();
    TextView content = detail.findViewById(R.id.tv_content);
    until(() -> content.getText().toString().startsWith("床前明月光"));
    // The works of this script: the seeded reading by its author.
    until(() -> shows(detail, "管理员"));
    tap(detail.findViewById(R.id.button_go));
    assertEquals(RecordStepMediaActivity.class.getName(),
        shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
  }

  private boolean following(int from, int to) {
    return !backend.store.where("follows", f -> Store.i(f, "fansFromUserId") == from
        && Store.i(f, "fansToUserId") == to && Store.i(f, "fansType") == 1
        && Store.i(f, "fansStatus") == 1).isEmpty();
  }

  private PlayPoemActivity playFromHome(String title) {
    MainActivity main = startMain();
    until(() -> find(main.getWindow().getDecorView(), title) != null);
    tapRow(find(main.getWindow().getDecorView(), title));
    PlayPoemActivity player = Robolectric.buildActivity(PlayPoemActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    run(Duration.ofMillis(500));
    return player;
  }

  private MainActivity startMain() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    run(Duration.ofSeconds(1));
    return main;
  }

  private static void login() {
    StandIn.Reply<AppBean<AppData>> reply = new StandIn.Reply<>();
    new LoginByPwdPresenterCompl(reply).doLogin("13800000002", "reader123");
    StandIn.await(reply::done);
    assertNotNull(StandIn.keepLogin(reply.response));
  }

  /** A tap, then a frame (ButterKnife takes one tap a frame). */
  private static void tap(View v) {
    assertTrue(v.performClick());
    run(Duration.ofMillis(50));
  }

  /** Taps the list row that holds the view. */
  private static void tapRow(View v) {
    while (!(v.getParent() instanceof RecyclerView)) {
      v = (View) v.getParent();
    }
    assertTrue(v.performClick());
  }

  /** Runs the main looper until the condition holds, for up to 10 s. */
  private static void until(BooleanSupplier shown) {
    long end = System.currentTimeMillis() + 10_000;
    while (!shown.getAsBoolean()) {
      assertTrue("not shown within 10 s", System.currentTimeMillis() < end);
      run(Duration.ofMillis(50));
    }
  }

  /** Runs the main looper for the given time, letting the backend's replies arrive. */
  private static void run(Duration duration) {
    for (long ms = 0; ms < duration.toMillis(); ms += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  private static boolean shows(Activity activity, String text) {
    return find(activity.getWindow().getDecorView(), text) != null;
  }

  private static TextView find(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
      return (TextView) v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        TextView found = find(((ViewGroup) v).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
