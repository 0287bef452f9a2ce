/*
 * Exercises the admin menu and the review and maintenance screens behind it under Robolectric,
 * against a backend object whose store is seeded with numbered users, works, scripts, music and
 * dictionary rows. Tests sign in as the seeded admin or reader with StandIn.login, open screens
 * through NormalActivity, click, then poll the store, AppAcountCache, toasts, logs or the shared
 * media player until the backend's replies have landed. reviewWork and reviewScript prepare and
 * open the detail screens for work 2 and script 2, and refuseInSecondChannel drives the refusal
 * flow both share. restore runs after every test and puts back fields on user 2, work 2 and all
 * users that tests here change. settle waits for OkHttp to have no running calls and then drains
 * the main looper.
 */
package com.valvinia.activity.main.my.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.run;
import static com.valvinia.net.StandIn.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.MoreActivity;
import com.valvinia.activity.main.my.review.app.AppUpdateActivity;
import com.valvinia.activity.main.my.review.article.ReviewArticleDetailActivity;
import com.valvinia.activity.main.my.review.article.ReviewArticleListActivity;
import com.valvinia.activity.main.my.review.auth.ReviewOthersActivity;
import com.valvinia.activity.main.my.review.image.ReviewImageListActivity;
import com.valvinia.activity.main.my.review.manager.AppManagerActivity;
import com.valvinia.activity.main.my.review.manager.BlackAccountActivity;
import com.valvinia.activity.main.my.review.manager.SwitchAccountActivity;
import com.valvinia.activity.main.my.review.manager.VipAccountActivity;
import com.valvinia.activity.main.my.review.medal.ReviewMedalListActivity;
import com.valvinia.activity.main.my.review.music.ReviewMusicListActivity;
import com.valvinia.activity.main.my.review.permissions.PermissionUserListActivity;
import com.valvinia.activity.main.my.review.product.ReviewProductDetailActivity;
import com.valvinia.activity.main.my.review.product.ReviewProductListActivity;
import com.valvinia.activity.main.my.review.topic.ReviewTopTopicActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.backend.Store;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.MusicInfo;
import com.valvinia.manager.play.MediaPlayerManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.StandIn;
import com.valvinia.util.PersistTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Review and admin jobs behind the admin menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {
  /**
   * Replaced in each test by StandIn.start; its store is read and edited directly to seed data and
   * to check what screens saved.
   */
  private BackendStandIn backend;
  /**
   * Work 2's date before reviewWork moved it to now; it stays 0 in tests that never call
   * reviewWork, since JUnit makes a new instance per test.
   */
  private long publishedAt;

  @Before
  public void backend() {
    backend = StandIn.start();
  }

  @After
  public void restore() {
    StandIn.dropLateReplies();
    // Resets reader 2's permissions and status, which the permission, menu and blacklist tests
    // raise.
    JsonObject reader = backend.store.find("users", "id", 2);
    reader.addProperty("userPermissions", 0);
    reader.addProperty("userStatus", 0);
    // Work 2 goes back to status 2, the value the pass test expects after a review; its date is
    // restored only if reviewWork recorded one.
    backend.store.find("products", "productId", 2).addProperty("productStatus", 2);
    if (publishedAt != 0) {
      backend.store.find("products", "productId", 2).addProperty("productDate", publishedAt);
    }
    // Removes membership fields from every user, not only the one the membership test granted.
    for (JsonObject user : backend.store.table("users")) {
      user.remove("userVipType");
      user.remove("userVipDate");
    }
  }

  @Test
  public void theAdminMenuShowsOnlyTheRowsOfTheUsersPermissions() {
    login("13800000002", "reader123");
    assertEquals(View.GONE, host(MoreActivity.class).findViewById(R.id.rl_manager).getVisibility());

    // 32 is the permission value under which, per the asserts below, only the works row of the
    // admin menu shows.
    backend.store.find("users", "id", 2).addProperty("userPermissions", 32);
    // Signs in again so the session carries the new permission before the menu screen is built.
    login("13800000002", "reader123");
    NormalActivity more = host(MoreActivity.class);
    assertEquals(View.VISIBLE, more.findViewById(R.id.rl_manager).getVisibility());
    more.findViewById(R.id.rl_manager).performClick();
    Intent menu = shadowOf(more).getNextStartedActivity();
    assertEquals(AppManagerActivity.class.getName(), menu.getStringExtra(ProxyActivityManager.CLASS_PATH));
    NormalActivity manager = Robolectric.buildActivity(NormalActivity.class, menu).setup().get();
    assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_app_product).getVisibility());
    assertEquals(View.GONE, manager.findViewById(R.id.rl_app_article).getVisibility());
    assertEquals(View.GONE, manager.findViewById(R.id.rl_permission).getVisibility());
  }

  @Test
  public void anEmptyVersionCodeSavesNoUpdateRecordAndTheScreenStays() throws Exception {
    login("13800000001", "admin123");
    NormalActivity screen = host(AppUpdateActivity.class);
    // Lets the screen's load finish before the dictionary row is snapshotted, so the later
    // comparison is not against a half-loaded state.
    settle();
    // The update record is the dictionary row of type 41; its whole JSON text is compared after
    // the save attempt.
    String stored = backend.store.find("dictionary", "dictionaryType", 41).toString();
    ((EditText) screen.findViewById(R.id.edit_key_update_code)).setText("");
    screen.findViewById(R.id.button1).performClick();
    // Waits for any call the empty save might have made, so an unchanged row is not just a reply
    // still on its way.
    settle();
    assertFalse(screen.isFinishing());
    assertEquals(stored, backend.store.find("dictionary", "dictionaryType", 41).toString());
  }

  @Test
  public void aReviewerPassesAPendingWork() {
    reviewWork().findViewById(R.id.button1).performClick();
    // Passing writes status 2 to work 2, which reviewWork had set to 1.
    until(() -> backend.store.find("products", "productId", 2).get("productStatus").getAsInt() == 2);
  }

  @Test
  public void aReviewerGradesAndFlagsAWorkAndChangesItsBackground() {
    ReviewProductDetailActivity review = reviewWork();
    review.findViewById(R.id.button0).performClick();
    Dialog grade = ShadowDialog.getLatestDialog();
    ((RadioButton) grade.findViewById(R.id.rb2)).setChecked(true);
    grade.findViewById(R.id.tv_button_ok).performClick();
    JsonObject work = backend.store.find("products", "productId", 2);
    until(() -> Store.i(work, "productQualityFlags") == 128
        && ((TextView) review.findViewById(R.id.tv_praise)).getText().toString().equals("60分 一般"));

    review.findViewById(R.id.button4).performClick();
    // Answers the background picker with a PARAM_IMAGE_URL result instead of building the picker
    // screen.
    shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("PARAM_IMAGE_URL", "https://img.example/spring.jpg"));
    until(() -> "https://img.example/spring.jpg".equals(Store.s(work, "productBgImage")));
  }

  @Test
  public void aWorkRefusedInAnotherChannelKeepsTheChannelAndTheReason() {
    refuseInSecondChannel(reviewWork());
    JsonObject work = backend.store.find("products", "productId", 2);
    until(() -> Store.i(work, "productStatus") == 3);
    // The second channel in the list corresponds to type 2 for works, and refusing sets status 3
    // and stores the first reason in productOther1.
    assertEquals(2, Store.i(work, "productType"));
    assertEquals("音质不清，请换个安静的地方重新录制", Store.s(work, "productOther1"));
  }

  @Test
  public void aScriptRefusedInAnotherChannelKeepsTheChannelAndTheReason() {
    refuseInSecondChannel(reviewScript());
    JsonObject script = backend.store.find("articles", "articleId", 2);
    until(() -> Store.i(script, "articleStatus") == 3);
    // Scripts keep the chosen channel in articleType and the reason in articleOther1, like works.
    assertEquals(2, Store.i(script, "articleType"));
    assertEquals("内容与已有文稿重复", Store.s(script, "articleOther1"));
  }

  @Test
  public void aReviewerChangesAScriptsBackgroundAndMusic() {
    ReviewArticleDetailActivity review = reviewScript();
    review.findViewById(R.id.button4).performClick();
    shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("PARAM_IMAGE_URL", "https://img.example/spring.jpg"));
    review.findViewById(R.id.tv_bg_music).performClick();
    MusicInfo track = new MusicInfo();
    track.musicId = 1;
    track.musicName = "月光";
    track.musicFileUrl = "https://media.example/moon.mp3";
    // The music picker's result carries a MusicInfo parcel under "musicInfo"; a confirmation
    // dialog follows before the change is saved.
    shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("musicInfo", (android.os.Parcelable) track));
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    JsonObject script = backend.store.find("articles", "articleId", 2);
    // Background, music id and music name all land on script 2's row in one wait.
    until(() -> "https://img.example/spring.jpg".equals(Store.s(script, "articleBgImage"))
        && Store.i(script, "articleBgMusicId") == 1 && "月光".equals(Store.s(script, "articleBgMusicName")));
  }

  @Test
  public void aScriptsMusicPlaysOnItsReviewPage() {
    JsonObject script = backend.store.find("articles", "articleId", 2);
    script.addProperty("articleBgMusicName", "月光");
    script.addProperty("articleBgMusicUrl", "https://media.example/moon.mp3");
    // Registers a length of 61000 ms for the script's music URL, so a playing player with that
    // length shows this URL was loaded.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/moon.mp3"),
        new ShadowMediaPlayer.MediaInfo(61000, 0));
    reviewScript();
    // The player starts when the review page opens, with no click.
    until(() -> playing(61000));
  }

  @Test
  public void aTappedTrackPlaysOnTheMusicReviewPage() {
    JsonObject track = backend.store.find("music", "musicId", 1);
    // Status 1 puts track 1 into the music list that the first row below is taken from.
    track.addProperty("musicStatus", 1);
    track.addProperty("musicFileUrl", "https://media.example/moon.mp3");
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/moon.mp3"),
        new ShadowMediaPlayer.MediaInfo(62000, 0));
    login("13800000001", "admin123");
    RecyclerView rows = host(ReviewMusicListActivity.class).findViewById(R.id.recycler_view);
    // The list fills from a reply, so rows exist only after the wait.
    until(() -> rows.getChildCount() > 0);
    rows.getChildAt(0).performClick();
    until(() -> playing(62000));
  }

  @Test
  public void aReviewerOpensAPictureUnderItsKeyword() {
    JsonObject picture = backend.store.find("images", "imageId", 2);
    // Picture 2 starts at open status 0 and should end at 2 with the typed keyword stored.
    picture.addProperty("imageOpenStatus", 0);
    login("13800000001", "admin123");
    NormalActivity pictures = host(ReviewImageListActivity.class);
    // The keyword field may be absent until the screen's data has loaded, hence the wait on its
    // presence.
    until(() -> pictures.findViewById(R.id.edit_text_content) != null);
    ((EditText) pictures.findViewById(R.id.edit_text_content)).setText("荷花");
    pictures.findViewById(R.id.button1).performClick();
    until(() -> Store.i(picture, "imageOpenStatus") == 2 && "荷花".equals(Store.s(picture, "imageKeyWord")));
  }

  @Test
  public void theMedalListHoldsTheMostLikedWorksOfThisMonthAndEachTapGoesBackAMonth() {
    // Work 2 is published this month and work 1 the month before; the others are older.
    Calendar lastMonth = Calendar.getInstance();
    lastMonth.add(Calendar.MONTH, -1);
    // Dates are set relative to now so the month logic holds on any run date.
    backend.store.find("products", "productId", 2).addProperty("productDate", System.currentTimeMillis());
    backend.store.find("products", "productId", 1).addProperty("productDate", lastMonth.getTimeInMillis());
    login("13800000001", "admin123");
    NormalActivity medals = host(ReviewMedalListActivity.class);
    // The screen logs its chosen entries under its class name; the test looks for the text "2=2"
    // for this month and "1=1" only after the tap.
    until(() -> logged("ReviewMedalListActivity", "2=2"));
    assertFalse(logged("ReviewMedalListActivity", "1=1"));
    medals.findViewById(R.id.tv_right).performClick();
    until(() -> logged("ReviewMedalListActivity", "1=1"));
  }

  /** Track 1 on the old music host and the manager's script count at 0, for the others page to mend. */
  private void putTrackOnTheOldHostAndZeroTheCount() {
    // Seeds state the others page should correct: track 1 on the older music host and user 1's
    // script count at 0.
    backend.store.find("music", "musicId", 1).addProperty("musicFileUrl", "http://music.cdn-two.example/moon.mp3");
    backend.store.find("users", "id", 1).addProperty("userArticleNum", 0);
  }

  /**
   * True once the track's URL was rewritten to the expected host and user 1's script count
   * recomputed as 2.
   */
  private boolean trackMovedAndCountRedone() {
    return "http://aliyunbgs.app.readhub.example/moon.mp3".equals(Store.s(backend.store.find("music", "musicId", 1), "musicFileUrl"))
        && Store.i(backend.store.find("users", "id", 1), "userArticleNum") == 2;
  }

  @Test
  public void theOthersPageMovesMusicOffTheOldHostRecountsScriptsAndFailsItsTest() throws Exception {
    putTrackOnTheOldHostAndZeroTheCount();
    login("13800000001", "admin123");
    NormalActivity others = host(ReviewOthersActivity.class);
    // Three actions start together; their replies can arrive in any order, so the wait covers both
    // store changes.
    others.findViewById(R.id.button1).performClick();
    others.findViewById(R.id.button_update_user_article_num1).performClick();
    others.findViewById(R.id.button3).performClick();
    until(this::trackMovedAndCountRedone);
    // Settles before the toast and log checks, so the absence of those messages is checked after
    // every reply was handled.
    settle();
    // The test exception answers as a server error: no success, and no missing endpoint.
    assertFalse(ShadowToast.showedToast("testException() ok!"));
    // This log text must not appear, so the test call reached a handler on the backend rather than
    // failing at the response step.
    assertFalse(logged("ReviewOthersActivity", "onResponse error"));
  }

  @Test
  public void theTextCheckPassesCleanTextAndRefusesABlockedWord() throws Exception {
    login("13800000001", "admin123");
    NormalActivity others = host(ReviewOthersActivity.class);
    others.findViewById(R.id.button_weichat_msg).performClick();
    // Clean text gets the success toast.
    until(() -> ShadowToast.showedToast("msgSecCheck() ok!"));

    JsonObject blocked = new JsonObject();
    blocked.addProperty("word", "zxcz");
    // Adds a blocked word to the table the text check reads; the same button is then pressed
    // again.
    backend.store.table("blockedWords").add(blocked);
    int toasts = ShadowToast.shownToastCount();
    others.findViewById(R.id.button_weichat_msg).performClick();
    settle();
    // A refused text shows no toast at all, so the count taken before the click must be unchanged
    // after settling.
    assertEquals(toasts, ShadowToast.shownToastCount());
  }

  @Test
  public void theOthersPageSetsTheStatusOfScriptsAndTracksAndMakesScriptsOfAUsersWorks() {
    // The page asks for user 28's works, so work 2 is given to that user for a script to be made
    // from it.
    backend.store.find("products", "productId", 2).addProperty("productUserId", 28); // the user the page asks for
    login("13800000001", "admin123");
    NormalActivity others = host(ReviewOthersActivity.class);
    others.findViewById(R.id.button_check_music4).performClick();
    others.findViewById(R.id.button_check_music5).performClick();
    // One wait covers the statuses of script 1 and track 1 and the new topic link row with topic
    // id 1339.
    until(() -> Store.i(backend.store.find("articles", "articleId", 1), "articleStatus") == 4
        && Store.i(backend.store.find("music", "musicId", 1), "musicStatus") == 4
        && backend.store.find("topicto", "topicToTopicId", 1339) != null);
    JsonObject link = backend.store.find("topicto", "topicToTopicId", 1339);
    // The link row's target id names the script made from the work; its title and type 183 are
    // then checked.
    JsonObject script = backend.store.find("articles", "articleId", Store.i(link, "topicToTargetId"));
    assertEquals("春晓", Store.s(script, "articleTitle"));
    assertEquals(183, Store.i(script, "articleType"));
  }

  @Test
  public void afterThePictureCheckFailsEachTapGetsItsOwnReply() throws Exception {
    putTrackOnTheOldHostAndZeroTheCount();
    login("13800000001", "admin123");
    NormalActivity others = host(ReviewOthersActivity.class);
    // The picture check fails, and the later taps must still each get their own reply.
    others.findViewById(R.id.button_weichat_image).performClick(); // its fixed phone path is not here
    settle();
    others.findViewById(R.id.button_update_user_article_num1).performClick();
    // Settling between taps keeps each reply tied to its own click.
    settle();
    others.findViewById(R.id.button1).performClick();
    until(this::trackMovedAndCountRedone);
  }

  @Test
  public void aFeaturedTopicIsTakenOff() {
    login("13800000001", "admin123");
    RecyclerView rows = host(ReviewTopTopicActivity.class).findViewById(R.id.recycler_view);
    until(() -> shows(rows, "古诗词"));
    // Assumes the featured topic is the first row; a long press asks to take it off and the dialog
    // confirms.
    rows.getChildAt(0).performLongClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    // Taking off writes status 5 to topic link 3 and the row leaves the list.
    until(() -> Store.i(backend.store.find("topicto", "topicToId", 3), "topicToStatus") == 5);
    until(() -> !shows(rows, "古诗词"));
  }

  @Test
  public void aManagerSignsInAsAnotherUserAndAReaderCannot() {
    login("13800000001", "admin123");
    NormalActivity switcher = host(SwitchAccountActivity.class);
    ((EditText) switcher.findViewById(R.id.edit_key_update_code)).setText("13800000002");
    switcher.findViewById(R.id.button1).performClick();
    // After the admin switches to phone 13800000002, the session belongs to user 2.
    until(() -> AppAcountCache.getLoginIsLogined() && AppAcountCache.getLoginUserId() == 2);

    ((EditText) switcher.findViewById(R.id.edit_key_update_code)).setText("13800000001");
    switcher.findViewById(R.id.button1).performClick();
    until(() -> ShadowToast.showedToast("验证码错误"));
    assertFalse(AppAcountCache.getLoginIsLogined());
  }

  @Test
  public void theAdminGivesAUserOfThePermissionListAPermission() {
    JsonObject reader = backend.store.find("users", "id", 2);
    // Permission 32 puts the reader into the permission user list so its row can be found.
    reader.addProperty("userPermissions", 32);
    login("13800000001", "admin123");
    NormalActivity list = host(PermissionUserListActivity.class);
    RecyclerView users = list.findViewById(R.id.recycler_view);
    until(() -> shows(users, "晨读者"));
    // Clicks every row showing the reader's name, since its position in the list is not fixed.
    for (int i = 0; i < users.getChildCount(); i++) {
      if (shows(users.getChildAt(i), "晨读者")) {
        users.getChildAt(i).performClick();
      }
    }
    NormalActivity detail = Robolectric.buildActivity(NormalActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    RecyclerView permissions = detail.findViewById(R.id.recycler_view);
    until(() -> shows(permissions, "管理员"));
    // Ticks the box of the first permission row, the admin entry, then saves and confirms.
    permissions.getChildAt(0).findViewById(R.id.checkBox_end).performClick();
    detail.findViewById(R.id.button1).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    // With only that box ticked, the saved permissions become 1, replacing the earlier 32.
    until(() -> Store.i(reader, "userPermissions") == 1);
  }

  @Test
  public void aReaderCannotReviewWorks() {
    backend.store.find("products", "productId", 2).addProperty("productStatus", 1);
    login("13800000002", "reader123");
    NormalActivity list = host(ReviewProductListActivity.class);
    // Gives the list half a second to load; a reader must still see no rows though work 2 waits
    // for review.
    run(Duration.ofMillis(500));
    assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
  }

  @Test
  public void theAdminGrantsAYearOfMembershipToTheUserHandedOver() {
    login("13800000001", "admin123");
    // The VIP screen reads the handed-over user from persisted userInfo and shows its name as the
    // title.
    handOver(2);
    NormalActivity vip = host(VipAccountActivity.class);
    assertEquals("晨读者", ((TextView) vip.findViewById(R.id.tv_title)).getText().toString());
    vip.findViewById(R.id.add_vip_12m).performClick();
    JsonObject reader = backend.store.find("users", "id", 2);
    until(() -> reader.has("userVipType") && reader.get("userVipType").getAsInt() == 1);
    // Days left, rounded down by the division; a year from now gives 365, or 366 across a leap
    // day, e.g. 31,622,400,000 ms divided by 86,400,000 is 366.
    long days = (reader.get("userVipDate").getAsLong() - System.currentTimeMillis()) / (24L * 3600 * 1000);
    assertTrue(days >= 365 && days <= 366);
    // Signing in as the reader afterwards must show the new membership in the account cache.
    login("13800000002", "reader123");
    assertTrue(AppAcountCache.isVip());
  }

  @Test
  public void aMembershipButtonBeforeAnyUserIsChosenSaysSo() {
    login("13800000001", "admin123");
    host(VipAccountActivity.class).findViewById(R.id.add_vip_12m).performClick();
    // With no user handed over, the button only shows this empty-data toast.
    assertTrue(ShadowToast.showedToast("用户，数据为空"));
  }

  @Test
  public void aBlacklistedUserCanNoLongerSignIn() {
    login("13800000001", "admin123");
    handOver(2);
    NormalActivity black = host(BlackAccountActivity.class);
    black.findViewById(R.id.add_black).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    JsonObject reader = backend.store.find("users", "id", 2);
    // Blacklisting writes userStatus 110 to the reader's row.
    until(() -> reader.get("userStatus").getAsInt() == 110);

    StandIn.Reply<AppBean<AppData>> reply = new StandIn.Reply<>();
    new LoginByPwdPresenterCompl(reply).doLogin("13800000002", "reader123");
    StandIn.await(reply::done);
    // keepLogin is handed the reply, and the account cache must still show nobody signed in.
    StandIn.keepLogin(reply.response);
    assertFalse(AppAcountCache.getLoginIsLogined());
  }

  /** The review page of work 2 (春晓), as if just sent in, opened from the admin menu's list. */
  private ReviewProductDetailActivity reviewWork() {
    JsonObject work = backend.store.find("products", "productId", 2);
    // Kept so restore can put back the original date after the test moved it to now.
    publishedAt = work.get("productDate").getAsLong();
    // Status 1 with today's date makes work 2 appear in the pending list.
    work.addProperty("productStatus", 1);
    work.addProperty("productDate", System.currentTimeMillis());
    login("13800000001", "admin123");
    NormalActivity manager = host(AppManagerActivity.class);
    manager.findViewById(R.id.rl_app_product).performClick();
    NormalActivity list = Robolectric.buildActivity(NormalActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
    // The manager row opens the list through NormalActivity, so the proxied screen is checked for
    // its type.
    assertTrue(list.getProxyActivity() instanceof ReviewProductListActivity);
    RecyclerView rows = list.findViewById(R.id.recycler_view);
    until(() -> rows.getAdapter().getItemCount() > 0 && shows(rows, "春晓"));
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (shows(rows.getChildAt(i), "春晓")) {
        rows.getChildAt(i).performClick();
      }
    }
    Intent detail = shadowOf(list).getNextStartedActivity();
    // The list starts the detail screen by its own class, so it is built directly instead of
    // through NormalActivity.
    assertEquals(ReviewProductDetailActivity.class.getName(), detail.getComponent().getClassName());

    ReviewProductDetailActivity review = Robolectric.buildActivity(ReviewProductDetailActivity.class, detail).setup().get();
    // The pass button appears only after the work has loaded, so the page is returned once it is
    // shown.
    until(() -> review.findViewById(R.id.button1) != null && review.findViewById(R.id.button1).isShown());
    return review;
  }

  /** The review page of script 2 (春晓), waiting for review, opened from the script review list. */
  private ReviewArticleDetailActivity reviewScript() {
    // Status 1 puts script 2 in the pending list; the first row is clicked after 春晓 shows.
    backend.store.find("articles", "articleId", 2).addProperty("articleStatus", 1);
    login("13800000001", "admin123");
    NormalActivity list = host(ReviewArticleListActivity.class);
    RecyclerView rows = list.findViewById(R.id.recycler_view);
    until(() -> shows(rows, "春晓"));
    rows.getChildAt(0).performClick();
    return Robolectric.buildActivity(ReviewArticleDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
  }

  /** Moves the item under review to the second channel and refuses it with the first reason. */
  private static void refuseInSecondChannel(Activity review) {
    review.findViewById(R.id.tv_channel_name).performClick();
    // Picks the second channel in the dialog's list; the looper is idled before the next click.
    shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xListView)).performItemClick(1);
    shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
    review.findViewById(R.id.button2).performClick();
    pickFirstReason();
  }

  /** Picks the first reason of the refusal dialog once the dictionary has filled it. */
  private static void pickFirstReason() {
    // The reasons come from the dictionary by a reply, so the first row is clicked only once the
    // dialog's list has children.
    BooleanSupplier shown = () -> ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != null
        && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).getChildCount() > 0;
    until(shown);
    ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
  }

  /** The shared player plays the track of that length (only the track's URL gives it). */
  private static boolean playing(int duration) {
    // The length comes from the media info registered for a URL, so it tells which track is
    // playing.
    return MediaPlayerManager.getInstance().isPlaying() && MediaPlayerManager.getInstance().getDuration() == duration;
  }

  /**
   * Matches a substring of any message logged under the tag during this test.
   */
  private static boolean logged(String tag, String part) {
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part));
  }

  /** Runs the main looper until no call to the backend is on its way and each reply is handled. */
  private static void settle() throws ReflectiveOperationException {
    // OKHttpManager keeps its client in the private field mOkHttpClient; reading it by reflection
    // gives the dispatcher that counts calls in flight, and a renamed field makes this throw.
    Field client = OKHttpManager.class.getDeclaredField("mOkHttpClient");
    client.setAccessible(true);
    Dispatcher calls = ((OkHttpClient) client.get(OKHttpManager.getInstance())).dispatcher();
    until(() -> calls.runningCallsCount() == 0);
    // Replies are handled on the main looper, so it is drained after the last call finished.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** As a user's page hands a user to the admin screens (UserDetailActivity's admin menu). */
  private void handOver(int userId) {
    // Copies the row so removing the password and token fields does not change the store.
    JsonObject user = backend.store.find("users", "id", userId).deepCopy();
    user.remove("userPasswordReal");
    user.remove("userToken");
    PersistTool.saveString("userInfo", user.toString());
  }

  private static NormalActivity host(Class<?> screen) {
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, screen.getName());
    return Robolectric.buildActivity(NormalActivity.class, start).setup().get();
  }

  private static void login(String phone, String password) {
    StandIn.login(phone, password);
  }



  /**
   * Substring match, so a row showing more than the name still counts, unlike the exact match in
   * MyPageJobsTest.holds.
   */
  private static boolean shows(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
      return true;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        if (shows(((ViewGroup) v).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }
}
