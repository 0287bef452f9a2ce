/*
 * Each test starts the backend, signs in as the reader (user 2) in @Before and drives one screen:
 * a user profile, a fans list, a topic page, the topic search or the global search. Assertions
 * check both what the screen shows and the rows in backend.store, which tests also read and edit
 * directly to set up data. follows queries the follows table; item returns the RecyclerView row
 * that shows a text; shows and find look for a visible, non-input TextView with exactly that text.
 * Some tests log in again as the admin (user 1) partway through, and only screens built after that
 * call run as the admin.
 */
package com.valvinia.activity.main.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.run;
import static com.valvinia.net.StandIn.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.main.my.followfans.FollowFansActivity;
import com.valvinia.activity.main.topic.TopicDetailActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.activity.search.topic.TopicSearchActivity;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.TopicInfo;
import com.valvinia.net.StandIn;
import com.valvinia.views.editpop.HomePopData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Users, topics and search, as a signed-in reader meets them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
  /**
   * User ids in the backend's seeded store: ADMIN logs in with the ...01 phone, READER with the
   * ...02 phone.
   */
  private static final int ADMIN = 1;
  private static final int READER = 2;
  private BackendStandIn backend;

  @Before
  public void signIn() {
    // Kept in a field so tests can read and change backend.store.
    backend = StandIn.start();
    StandIn.login("13800000002", "reader123");
  }

  @After
  public void dropLateReplies() {
    StandIn.dropLateReplies();
  }

  @Test
  public void aProfileShowsItsUserAndTheFollowButtonFollowsAndUnfollows() {
    Intent start = new Intent().putExtra(UserDetailActivity.PARAM_USER_ID, ADMIN)
        .putExtra(UserDetailActivity.PARAM_USER_NAME, "管理员");
    UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, start).setup().get();
    TextView follow = detail.findViewById(R.id.tv_button1);
    // The profile loads after setup, so the page is polled until the certification text appears.
    until(() -> shows(detail, "认证：平台编辑"));
    assertTrue(shows(detail, "朗读，让文字发声"));
    // The menu view exists in the layout but is not shown to a non-admin.
    assertFalse("no admin menu for a reader", detail.findViewById(R.id.tv_right).isShown());
    TextView fansNum = detail.findViewById(R.id.tv_fans_num);
    // The seed already has the reader following the admin, so the fans count is 1 and the button
    // starts as followed.
    assertEquals("1", fansNum.getText().toString());
    until(() -> shows(detail, "静夜思"));
    assertEquals("已关注", follow.getText().toString());

    follow.performClick();
    // The label flips at once on click; the backend change is only awaited afterwards.
    assertEquals("关注", follow.getText().toString());
    // Type 1 in follows is a user follow; the topic test below uses type 2 with a topic id.
    until(() -> !follows(READER, 1, ADMIN));
    // The admin's fans count drops from 1 to 0 after the unfollow.
    assertEquals(0, backend.store.find("users", "id", ADMIN).get("userFansNum").getAsInt());
    follow.performClick();
    until(() -> follows(READER, 1, ADMIN));
  }

  @Test
  public void anAdminCopiesAUsersPhoneAndFlagsTheirWorksForReview() {
    // Logging in again after @Before makes the profile built next run as the admin.
    StandIn.login("13800000001", "admin123");
    Intent start = new Intent().putExtra(UserDetailActivity.PARAM_USER_ID, READER);
    UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, start).setup().get();
    assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_right).getVisibility());
    until(() -> shows(detail, "每天读一首诗"));
    // The popup menu's handler is called directly with position 9 and the action; the view and
    // item arguments are not read for these actions, here null.
    detail.onEditItemClick(null, 9, HomePopData.ACTION_PHONE_TO_COPY, null);
    android.content.ClipboardManager clip = (android.content.ClipboardManager) detail
        .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
    // The copied phone is the reader's, the same one used to sign in at @Before.
    assertEquals("13800000002", clip.getText().toString());
    detail.onEditItemClick(null, 9, HomePopData.ACTION_USER_PRODUCT_NEED_REVIEW, null);
    // Polls the reader's user row until its status becomes 109.
    until(() -> backend.store.find("users", "id", READER).get("userStatus").getAsInt() == 109);
  }

  @Test
  public void onTheProfileOfAFanTheFollowButtonFollowsThem() {
    StandIn.login("13800000001", "admin123");
    Intent start = new Intent().putExtra(UserDetailActivity.PARAM_USER_ID, READER);
    UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, start).setup().get();
    until(() -> shows(detail, "每天读一首诗"));
    TextView follow = detail.findViewById(R.id.tv_button1);
    // The reader follows the admin, but not the other way round, so the admin sees the unfollowed
    // label.
    assertEquals("关注", follow.getText().toString());
    follow.performClick();
    until(() -> follows(ADMIN, 1, READER));
  }

  @Test
  public void aProfilesLikesTabListsTheWorksTheyLiked() {
    Intent start = new Intent().putExtra(UserDetailActivity.PARAM_USER_ID, READER);
    UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, start).setup().get();
    // Waits for the tab labels to carry their counts before switching pages.
    until(() -> shows(detail, "喜欢1"));
    ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.uc_viewpager)).setCurrentItem(3);
    // The pager can hold several fragments, and a fragment's view is null until it is created, so
    // every attached HistoryProductFragment is searched until one with a view shows the row.
    until(() -> {
      for (androidx.fragment.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
        if (f instanceof com.valvinia.activity.main.my.history.HistoryProductFragment && f.getView() != null
            && item(f.getView(), "静夜思") != null) {
          return true;
        }
      }
      return false;
    });
  }

  @Test
  public void aProfilesMedalsOpenTheMedalRoom() {
    JsonObject medal = new JsonObject();
    medal.addProperty("medalUserId", ADMIN);
    medal.addProperty("medalName", "月度金牌");
    medal.addProperty("medalProductId", 1);
    medal.addProperty("medalProductName", "静夜思");
    medal.addProperty("medalDateCreate", System.currentTimeMillis());
    // Inserting the medal row is not the only step: the user's own medal count is set as well, and
    // the profile text checked next shows it as 1.
    backend.store.insert("medals", "medalId", medal);
    backend.store.find("users", "id", ADMIN).addProperty("userMedalNum", 1);
    Intent start = new Intent().putExtra(UserDetailActivity.PARAM_USER_ID, ADMIN);
    UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, start).setup().get();
    until(() -> shows(detail, "奖牌：1枚>"));
    detail.findViewById(R.id.tv_medal).performClick();
    // Robolectric records started activities without running them, so the medal screen is built
    // from the recorded intent.
    Intent room = shadowOf(detail).getNextStartedActivity();
    Activity medals = Robolectric.buildActivity(com.valvinia.activity.base.normal.NormalActivity.class, room).setup().get();
    until(() -> item(medals, "月度金牌") != null);
    // The medal's product name is shown inside 《》.
    assertTrue(shows(medals, "《静夜思》"));
  }

  @Test
  public void aUsersFansListShowsWhoFollowsThemAndFollowsOneBack() {
    StandIn.login("13800000001", "admin123");
    // Built with an explicit component; the extras choose tab index 1 and the admin's user id.
    Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FollowFansActivity.class)
        .putExtra("tabIndexToShow", 1).putExtra("PARAM_USER_ID", ADMIN);
    FollowFansActivity fans = Robolectric.buildActivity(FollowFansActivity.class, start).setup().get();
    until(() -> item(fans, "晨读者") != null);
    TextView back = item(fans, "晨读者").findViewById(R.id.tv_follow_me);
    // The reader follows the admin, but the admin does not follow back, so the row's button offers
    // to follow.
    assertEquals("not followed back yet", "关注", back.getText().toString());
    back.performClick();
    // Waits for both the store row and the row's label, since either may update first.
    until(() -> follows(ADMIN, 1, READER) && "已关注".contentEquals(back.getText()));
    // Following back adds a row and leaves the reader's own follow in place.
    assertTrue(follows(READER, 1, ADMIN));
  }

  @Test
  public void aTopicShowsItsPageAndCanBeFollowed() {
    Intent start = new Intent().putExtra(TopicDetailActivity.PARAM_TOPIC_ID, 1);
    TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, start).setup().get();
    until(() -> shows(topic, "一起读古诗"));
    assertTrue(shows(topic, "古诗词"));
    assertFalse("the manager menu is not a reader's", topic.findViewById(R.id.tv_right).isShown());
    until(() -> item(topic, "静夜思") != null);
    TextView follow = topic.findViewById(R.id.tv_follow_me);
    // The state is read first, so the test holds whether or not the seed has the reader following
    // topic 1.
    boolean before = follows(READER, 2, 1);
    follow.performClick();
    until(() -> follows(READER, 2, 1) != before);
    // After the toggle the label shows the new state: followed becomes unfollowed, and the
    // reverse.
    assertEquals(before ? "关注" : "已关注", follow.getText().toString());
  }

  @Test
  public void theFindTabsTopicTileListsTopicsOfAChannelAndOpensOne() {
    // The agreement flag is stored before MainActivity is built, the same step the launch tests
    // take.
    com.valvinia.util.PersistTool.saveBoolean("checkAppAgreement", true);
    com.valvinia.activity.main.main.MainActivity main =
        Robolectric.buildActivity(com.valvinia.activity.main.main.MainActivity.class).setup().get();
    ((com.chaychan.library.BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(2).performClick();
    // Gives the switched tab 300 ms of main-looper time to show its content.
    run(Duration.ofMillis(300));
    main.findViewById(R.id.tv_main_app_11).performClick();
    Intent tile = shadowOf(main).getNextStartedActivity();
    Activity topics = Robolectric.buildActivity(com.valvinia.activity.base.normal.NormalActivity.class, tile).setup().get();
    until(() -> item(topics, "古诗词") != null);
    item(topics, "古诗词").performClick();
    Intent opened = shadowOf(topics).getNextStartedActivity();
    assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
    // getIntExtra defaults to 0 here, so a missing topic id fails the check instead of passing.
    assertEquals(1, opened.getIntExtra(TopicDetailActivity.PARAM_TOPIC_ID, 0));
  }

  @Test
  public void aTopicManagerApprovesAPendingTopicAndEditsItsIntroduction() {
    JsonObject pending = new JsonObject();
    pending.addProperty("topicName", "晨光");
    pending.addProperty("topicKeyWord", "晨光");
    pending.addProperty("topicType", 1);
    pending.addProperty("topicStatus", 1);
    pending.addProperty("topicCreateUserId", READER);
    // insert returns the stored row, from which the generated topicId is read.
    int id = backend.store.insert("topics", "topicId", pending).get("topicId").getAsInt();
    Intent start = new Intent().putExtra(TopicDetailActivity.PARAM_TOPIC_ID, id);
    // First opened as the reader, who created the pending topic.
    TopicDetailActivity asCreator = Robolectric.buildActivity(TopicDetailActivity.class, start).setup().get();
    until(() -> shows(asCreator, "话题审核中"));
    asCreator.onEditItemClick(null, 11, HomePopData.ACTION_TOPIC_EDIT_REVIEW, null);
    // As the creator, the review action only gives this toast.
    assertEquals("你已经申请", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

    StandIn.login("13800000001", "admin123");
    // The same start intent is reused; the screen is built after the admin login, so it runs as
    // the admin.
    TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, start).setup().get();
    until(() -> shows(detail, "话题审核中"));
    assertTrue(detail.findViewById(R.id.tv_right).isShown());
    detail.onEditItemClick(null, 11, HomePopData.ACTION_TOPIC_EDIT_REVIEW, null);
    // The admin's review action moves the pending topic from status 1 to 2.
    until(() -> pending.get("topicStatus").getAsInt() == 2);

    detail.onEditItemClick(null, 11, HomePopData.ACTION_TOPIC_EDIT_INTRODUCE, null);
    Intent edit = shadowOf(detail).getNextStartedActivity();
    // Delivers the edit screen's result to the topic page as if that screen had returned it.
    shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", "晨光里读书"));
    until(() -> pending.has("topicIntroduce") && "晨光里读书".equals(pending.get("topicIntroduce").getAsString()));
    until(() -> shows(detail, "晨光里读书"));
  }

  @Test
  public void aNewTopicIsAddedFromTheTopicSearchAndHandedBack() {
    Intent start = new Intent().putExtra("topicRequestType", 1);
    TopicSearchActivity search = Robolectric.buildActivity(TopicSearchActivity.class, start).setup().get();
    ((EditText) search.findViewById(R.id.edit_key_store)).setText("晨读打卡");
    search.findViewById(R.id.tv_right).performClick();
    // The typed name appears in the results wrapped in # marks, and that row is clicked.
    until(() -> item(search, "#晨读打卡#") != null);
    item(search, "#晨读打卡#").performClick();
    until(search::isFinishing);
    TopicInfo made = shadowOf(search).getResultIntent().getParcelableExtra("topicInfo");
    assertEquals("晨读打卡", made.getTopicName());
    JsonObject row = backend.store.find("topics", "topicId", made.getTopicId());
    assertEquals(READER, row.get("topicCreateUserId").getAsInt());
    assertEquals("a new topic waits for review", 1, row.get("topicStatus").getAsInt());
  }

  @Test
  public void searchFindsAUserAndOpensTheirProfile() {
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    ((EditText) search.findViewById(R.id.edit_key_store)).setText("管理");
    search.findViewById(R.id.tv_right).performClick();
    until(() -> item(search, "管理员") != null);
    // Clears the intents started so far, so the next one read is the one started by the click.
    shadowOf(search).clearNextStartedActivities();
    item(search, "管理员").performClick();
    Intent opened = shadowOf(search).getNextStartedActivity();
    assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(ADMIN, opened.getIntExtra(UserDetailActivity.PARAM_USER_ID, 0));
  }

  @Test
  public void aSearchInPickModeClosesWithThePickedResult() {
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    // Started from a caller with the request code, so the search intent read below is the one that
    // caller sent.
    SearchActivity.startActivityForResult(caller, SearchActivity.REQEUST_GET_ONE_REARCH_INFO_CODE);
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
        shadowOf(caller).getNextStartedActivity()).setup().get();
    ((EditText) search.findViewById(R.id.edit_key_store)).setText("管理");
    search.findViewById(R.id.tv_right).performClick();
    until(() -> item(search, "管理员") != null);
    item(search, "管理员").performClick();
    // In pick mode the click finishes the screen at once, so no polling is needed.
    assertTrue(search.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
  }

  @Test
  public void anAdminsLongPressOnAUserResultOpensTheBlacklistScreenForThem() {
    SearchActivity asReader = Robolectric.buildActivity(SearchActivity.class).setup().get();
    ((EditText) asReader.findViewById(R.id.edit_key_store)).setText("晨读");
    asReader.findViewById(R.id.tv_right).performClick();
    until(() -> item(asReader, "晨读者") != null);
    shadowOf(asReader).clearNextStartedActivities();
    item(asReader, "晨读者").performLongClick();
    // As the reader, the long press starts nothing.
    assertEquals(null, shadowOf(asReader).getNextStartedActivity());

    StandIn.login("13800000001", "admin123");
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    ((EditText) search.findViewById(R.id.edit_key_store)).setText("晨读");
    search.findViewById(R.id.tv_right).performClick();
    until(() -> item(search, "晨读者") != null);
    item(search, "晨读者").performLongClick();
    Intent black = shadowOf(search).getNextStartedActivity();
    // The blacklist screen is hosted by NormalActivity, named under CLASS_PATH.
    assertEquals(com.valvinia.activity.main.my.review.manager.BlackAccountActivity.class.getName(),
        black.getStringExtra(com.valvinia.activity.base.normal.ProxyActivityManager.CLASS_PATH));
    Activity screen = Robolectric.buildActivity(com.valvinia.activity.base.normal.NormalActivity.class, black).setup().get();
    until(() -> shows(screen, "晨读者"));
  }

  @Test
  public void searchTabsKeepToTheirKindAndAnEmptyWordSendsNothing() {
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    // Pressed with an empty word; after 300 ms the content layout must still be hidden.
    search.findViewById(R.id.tv_right).performClick();
    run(Duration.ofMillis(300));
    assertTrue(search.findViewById(R.id.layout_content).getVisibility() != View.VISIBLE);

    ((androidx.viewpager.widget.ViewPager) search.findViewById(R.id.uc_viewpager)).setCurrentItem(2);
    ((EditText) search.findViewById(R.id.edit_key_store)).setText("静夜思");
    search.findViewById(R.id.tv_right).performClick();
    until(() -> item(search, "静夜思") != null);
    // The searched word is added to the stored list under keys_for_search2.
    assertTrue(com.valvinia.util.PersistTool.getStrings("keys_for_search2").contains("静夜思"));
    shadowOf(search).clearNextStartedActivities();
    item(search, "静夜思").performClick();
    Intent opened = shadowOf(search).getNextStartedActivity();
    // Only the component class name is checked; it must not contain PlayPoem.
    assertFalse("the scripts tab opens a script, not the player",
        opened.getComponent().getClassName().contains("PlayPoem"));
  }

  /**
   * A row counts only if type, from, to and a status of 1 all match; rows with another status are
   * ignored.
   */
  private boolean follows(int from, int type, int to) {
    return !backend.store.where("follows", f -> f.get("fansType").getAsInt() == type
        && f.get("fansFromUserId").getAsInt() == from && f.get("fansToUserId").getAsInt() == to
        && f.get("fansStatus").getAsInt() == 1).isEmpty();
  }

  /** The shown list row (a direct child of a RecyclerView) that shows the text, or null. */
  private static View item(Activity activity, String text) {
    // Searches the window's whole view tree.
    return item(activity.getWindow().getDecorView(), text);
  }

  /**
   * Descends through groups until it reaches a RecyclerView, then returns that RecyclerView's
   * direct child whose subtree has a matching TextView. The row, not the text view, is what gets
   * clicked. With nested lists, the outer row is returned.
   */
  private static View item(View v, String text) {
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View child = ((ViewGroup) v).getChildAt(i);
        View found = v instanceof RecyclerView ? (find(child, text) != null ? child : null) : item(child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * find skips input fields, so a word typed into the search box, such as 静夜思 before the search at
   * 518, never counts as shown.
   */
  private static boolean shows(Activity activity, String text) {
    return find(activity.getWindow().getDecorView(), text) != null;
  }

  /** A shown TextView (not an input field) with exactly that text. */
  private static TextView find(View v, String text) {
    // isShown also needs every ancestor to be visible, and contentEquals needs the whole text to
    // match: 喜欢1 will not match 喜欢12.
    if (v instanceof TextView && !(v instanceof EditText) && v.isShown()
        && text.contentEquals(((TextView) v).getText())) {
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
