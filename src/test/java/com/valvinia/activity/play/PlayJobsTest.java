/*
 * Drives the app's screens under Robolectric against a backend that StandIn.start() creates before
 * each test, following a user from the home feed, the script library and the find tab into the
 * player and the screens it opens. Robolectric only records the Intents an activity starts, so
 * most tests pop that Intent and build the next activity from it themselves. Replies arrive
 * asynchronously, so StandIn.until polls a condition and run lets simulated time pass. Results are
 * checked in two places: on screen, and in the JSON records of backend.store. Tests read a counter
 * from the store before acting and then wait for it to move by exactly one. Shared helpers find a
 * shown TextView by its exact text, climb from it to its RecyclerView row, and tap with a frame
 * afterwards.
 */
package com.valvinia.activity.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.run;
import static com.valvinia.net.StandIn.until;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chaychan.library.BottomBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.article.ArticleActivity;
import com.valvinia.activity.main.article.ArticleFragment;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.activity.main.find.FindFragment;
import com.valvinia.activity.main.home.HomeFragment;
import com.valvinia.activity.main.main.MainActivity;
import com.valvinia.activity.main.my.AppUpdateActivity;
import com.valvinia.activity.main.my.review.article.ReviewArticleDetailActivity;
import com.valvinia.activity.main.my.review.product.ReviewProductDetailActivity;
import com.valvinia.activity.main.topic.TopicActivity;
import com.valvinia.activity.main.topic.TopicDetailActivity;
import com.valvinia.activity.main.topic.TopicFragment;
import com.valvinia.activity.oral.play.shengtong.ShengTongOralActivity;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.activity.play.dialog.CommentDialogFragment;
import com.valvinia.activity.play.dialog.CommentListDialog;
import com.valvinia.activity.play.musicproduct.MusicProductActivity;
import com.valvinia.activity.publish.article.NewArticleToEditActivity;
import com.valvinia.activity.record.RecordStepMediaActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.LangduApplication;
import com.valvinia.manager.DiscoFileDownManager;
import com.valvinia.manager.play.DiscoPlayerManager;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.backend.Store;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.net.StandIn;
import com.valvinia.views.editpop.HomePopWindow;
import com.valvinia.util.FileUtil;
import com.valvinia.util.share.BitmapUtil;
import com.valvinia.util.PersistTool;
import com.valvinia.util.StringFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * From the home feed and the script library to a playing work, and what a listener does there,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PlayJobsTest {
  /**
   * Reset before every test. Tests read and change its store directly, both to seed extra records
   * (copied works, uploaded files, a member flag) and to check what the app sent.
   */
  private BackendStandIn backend;

  /**
   * Runs before each test. The backend starts first, and the checkAppAgreement preference is saved
   * as true before any test body builds an activity, so every screen started afterwards reads it
   * as already set.
   */
  @Before
  public void backend() {
    backend = StandIn.start();
    PersistTool.saveBoolean("checkAppAgreement", true);
  }

  /**
   * Runs after every test, whether it passed or failed, so StandIn can deal with replies that come
   * back once the test body has ended.
   */
  @After
  public void dropLateReplies() {
    StandIn.dropLateReplies();
  }

  /**
   * Tapping the first feed row must start PlayPoemActivity with the page's works as its list and 0
   * as the position. Building that player must then show the author's name and make the backend
   * add one play to the work.
   */
  @Test
  public void aWorkTappedInTheHomeFeedPlaysWithThePageAsPlaylistAndIsCounted() {
    MainActivity main = startMain();
    until(() -> find(main.getWindow().getDecorView(), "春晓") != null);
    tapRow(find(main.getWindow().getDecorView(), "春晓"));
    // The play count is read after the tap but before the player is built, because only building
    // the player can send the play.
    JsonObject work = backend.store.find("products", "productId", 2);
    int played = Store.i(work, "productPlayTimes");
    // getNextStartedActivity removes and returns the oldest recorded Intent, which here is the one
    // the row tap started.
    Intent play = shadowOf(main).getNextStartedActivity();
    assertEquals(PlayPoemActivity.class.getName(), play.getComponent().getClassName());
    // The seeded works of the page, newest first, without the topic card.
    assertEquals(2, play.getParcelableArrayListExtra("productList").size());
    // Position 0 is the tapped work's index in productList, so the player begins with it.
    assertEquals(0, play.getIntExtra("productPosition", -1));
    // setup() runs create, start and resume; the 500 ms that follow let the player's posted work
    // and first replies run.
    PlayPoemActivity player = Robolectric.buildActivity(PlayPoemActivity.class, play).setup().get();
    run(Duration.ofMillis(500));
    until(() -> shows(player, "晨读者"));
    // The check is for equality with played + 1, so the wait ends once exactly one more play has
    // been stored for product 2.
    until(() -> Store.i(work, "productPlayTimes") == played + 1);
  }

  /**
   * New works are published after the feed first loads. A pull then has to bring them in, and
   * scrolling down has to reach the end of the list.
   */
  @Test
  public void pullingTheHomeFeedBringsWhatWasPublishedMeanwhileUpToItsLastPage() {
    MainActivity main = startMain();
    View home = fragmentView(main, HomeFragment.class);
    until(() -> find(home, "春晓") != null);
    // Each copy is taken with deepCopy, so the seeded record keeps its own title. Copy n is dated
    // now plus n ms, which makes 新作7 the newest of the eight.
    for (int n = 0; n < 8; n++) {
      JsonObject work = backend.store.find("products", "productId", 2).deepCopy();
      work.addProperty("productArticleTitle", "新作" + n);
      work.addProperty("productDate", System.currentTimeMillis() + n);
      backend.store.insert("products", "productId", work);
    }
    View feed = find(home, "春晓");
    // Climbs from a row's text view until it reaches the SmartRefreshLayout, so that the drag goes
    // to the pull-to-refresh container and not to a single row.
    while (!(feed instanceof SmartRefreshLayout)) {
      feed = (View) feed.getParent();
    }
    // A downward drag from y 100 to y 700, which is a pull from the top.
    drag(feed, 100, 700);
    until(() -> find(home, "新作7") != null);
    // rowOf returns the view directly under the RecyclerView, so its parent is the feed list
    // itself.
    RecyclerView list = (RecyclerView) rowOf(find(home, "新作7")).getParent();
    // Jumps to the last item the adapter holds now. The wait below then needs the text 没有更多了 to
    // appear in the home view.
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    until(() -> find(home, "没有更多了") != null);
  }

  /**
   * The feed's topic card must open TopicDetailActivity with topic id 1. The author name in the 春晓
   * row must open UserDetailActivity for user 2.
   */
  @Test
  public void aFeedCardOpensItsTopicAndAWorksAuthorOpensTheirPage() {
    login();
    MainActivity main = startMain();
    View home = fragmentView(main, HomeFragment.class);
    until(() -> find(home, "古诗词") != null);
    tapRow(find(home, "古诗词"));
    Intent topic = shadowOf(main).getNextStartedActivity();
    assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
    assertEquals(1, topic.getIntExtra(TopicDetailActivity.PARAM_TOPIC_ID, 0));

    // tv_user_name is looked up inside the 春晓 row only, so the Intent must carry that work's
    // author, user id 2.
    tap(rowOf(find(home, "春晓")).findViewById(R.id.tv_user_name));
    Intent author = shadowOf(main).getNextStartedActivity();
    assertEquals(UserDetailActivity.class.getName(), author.getComponent().getClassName());
    assertEquals(2, author.getIntExtra(UserDetailActivity.PARAM_USER_ID, 0));
  }

  /**
   * Cards near the end of the feed open their targets through ProxyActivityManager. Their class
   * names therefore travel in the CLASS_PATH extra, not in the Intent's component.
   */
  @Test
  public void aCollectionCardOpensItsCollectionAndAnUpdateCardTheUpdateScreen() {
    MainActivity main = startMain();
    View home = fragmentView(main, HomeFragment.class);
    until(() -> find(home, "春晓") != null);
    RecyclerView feed = (RecyclerView) rowOf(find(home, "春晓")).getParent();
    // Scrolling to the last item makes the later cards get bound, so find can reach #专题# and the
    // update card's text.
    feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
    until(() -> find(home, "#专题#") != null);
    tapRow(find(home, "#专题#"));
    Intent collection = shadowOf(main).getNextStartedActivity();
    assertEquals(TopicActivity.class.getName(), collection.getStringExtra(ProxyActivityManager.CLASS_PATH));
    // The collection card passes 8 in INTENT_PARAM_INT. aCollectionPageOutlivesARotation starts
    // the same page with that same value.
    assertEquals(8, collection.getIntExtra(ProxyActivityManager.INTENT_PARAM_INT, 0));
    // No wait is needed here: the update card is already bound by the earlier scroll, and tapRow
    // asserts that the row handled the click.
    tapRow(find(home, "本软件升级，才可以正常显示"));
    assertEquals(AppUpdateActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getStringExtra(ProxyActivityManager.CLASS_PATH));
  }

  /**
   * Starts TopicActivity inside NormalActivity the way the collection card does, then recreates
   * the activity as a configuration change would. Exactly one TopicFragment must be present
   * afterwards; a second one would make the count 2.
   */
  @Test
  public void aCollectionPageOutlivesARotation() {
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, TopicActivity.class.getName())
        .putExtra(ProxyActivityManager.INTENT_PARAM_INT, 8);
    NormalActivity page = Robolectric.buildActivity(NormalActivity.class, start).setup().recreate().get();
    assertEquals(1, page.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof TopicFragment).count());
  }

  /**
   * The home header's search button must start SearchActivity, and its tv_new_text must start
   * NewArticleToEditActivity.
   */
  @Test
  public void theHomeHeaderOpensSearchAndANewScript() {
    MainActivity main = startMain();
    View home = fragmentView(main, HomeFragment.class);
    tap(home.findViewById(R.id.search_button));
    assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    tap(home.findViewById(R.id.tv_new_text));
    assertEquals(NewArticleToEditActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Switches to the second bottom tab, opens the plus menu, chooses 发布作品, picks a script in
   * ArticleActivity, and expects ArticleProductNewActivity to start.
   */
  @Test
  public void thePlusMenuPublishesAWorkFromAChosenScript() {
    login();
    MainActivity main = startMain();
    ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(1).performClick();
    tap(fragmentView(main, ArticleFragment.class).findViewById(R.id.tv_new_text));
    // The menu is read from the HomePopWindow instance's popup content, not from the activity's
    // window.
    View menu = HomePopWindow.getInstance().getPopupWindow().getContentView();
    ListView items = menu.findViewById(R.id.listView);
    View item = find(menu, "发布作品");
    // Climbs to the ListView's direct child, because performItemClick needs that child and its
    // index among the list's children.
    while (item.getParent() != items) {
      item = (View) item.getParent();
    }
    // Clears the Intents main recorded before the menu click, so the next one popped is the one
    // this click starts.
    shadowOf(main).clearNextStartedActivities();
    items.performItemClick(item, items.indexOfChild(item), 0);
    Intent choose = shadowOf(main).getNextStartedActivity();
    assertEquals(ArticleActivity.class.getName(), choose.getComponent().getClassName());

    ArticleActivity scripts = Robolectric.buildActivity(ArticleActivity.class, choose).setup().get();
    // The title 选择文稿 is asserted at once, without a wait, so it must be on screen as soon as
    // setup() returns.
    assertTrue(shows(scripts, "选择文稿"));
    until(() -> shows(scripts, "静夜思"));
    tapRow(find(scripts.getWindow().getDecorView(), "静夜思"));
    assertEquals(ArticleProductNewActivity.class.getName(),
        shadowOf(scripts).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Logged in with the manager account, a long press on a feed work must open the product review
   * screen, and a long press on a library script the article review screen.
   */
  @Test
  public void aManagerLongPressesAWorkAndAScriptToReviewThem() {
    StandIn.login("13800000001", "admin123");
    MainActivity main = startMain();
    View home = fragmentView(main, HomeFragment.class);
    until(() -> find(home, "春晓") != null);
    // performLongClick returns true only when a long-click listener consumed the press.
    assertTrue(rowOf(find(home, "春晓")).performLongClick());
    assertEquals(ReviewProductDetailActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());

    ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(1).performClick();
    View library = fragmentView(main, ArticleFragment.class);
    until(() -> find(library, "静夜思") != null);
    assertTrue(rowOf(find(library, "静夜思")).performLongClick());
    assertEquals(ReviewArticleDetailActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Opens the article review screen from a long press in the library. It then waits until its
   * channel field reads 诗歌.
   */
  @Test
  public void theReviewScreenNamesAScriptsChannelAsTheAppListsIt() {
    StandIn.login("13800000001", "admin123");
    MainActivity main = startMain();
    ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(1).performClick();
    View library = fragmentView(main, ArticleFragment.class);
    until(() -> find(library, "静夜思") != null);
    rowOf(find(library, "静夜思")).performLongClick();
    ReviewArticleDetailActivity review = Robolectric.buildActivity(ReviewArticleDetailActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    // The field is read directly and polled, because the channel name is filled in only after the
    // screen's own reply arrives.
    until(() -> "诗歌".contentEquals(review.mTextViewChannel.getText()));
  }

  /**
   * On a script's page, the manager's long press on the author picture must start
   * ReviewArticleDetailActivity.
   */
  @Test
  public void aManagerLongPressesAScriptAuthorsPictureToReviewTheScript() {
    StandIn.login("13800000001", "admin123");
    ArticleProductNewActivity detail = openScript(1);
    // Waits for the script text, so the page has been bound before its header picture is checked.
    until(() -> detail.mTextViewArticleContent.length() > 0);
    View author = detail.findViewById(R.id.iv_head_image);
    // isShown is true only when the view and all its ancestors are visible, so the long press is
    // made on a picture that is actually displayed.
    assertTrue(author.isShown());
    author.performLongClick();
    assertEquals(ReviewArticleDetailActivity.class.getName(),
        shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * With the reader account, a long press on a feed row must start nothing.
   */
  @Test
  public void aReaderCannotReviewFromTheFeed() {
    login();
    MainActivity main = startMain();
    View home = fragmentView(main, HomeFragment.class);
    until(() -> find(home, "春晓") != null);
    // Without this clear, the Intent main recorded at startup would be popped, and the null check
    // would not be about the long press.
    shadowOf(main).clearNextStartedActivities();
    rowOf(find(home, "春晓")).performLongClick();
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  /**
   * From the player, tv_music must open MusicProductActivity, tv_desc must open script 1, and
   * tv_record must start RecordStepMediaActivity and finish the player.
   */
  @Test
  public void thePlayerOpensTheScriptTheMusicAndRecordsTheSameScript() {
    login();
    PlayPoemActivity player = playFromHome("静夜思");
    tap(player.findViewById(R.id.tv_music));
    Intent music = shadowOf(player).getNextStartedActivity();
    assertEquals(MusicProductActivity.class.getName(), music.getComponent().getClassName());
    tap(player.findViewById(R.id.tv_desc));
    Intent script = shadowOf(player).getNextStartedActivity();
    assertEquals(ArticleProductNewActivity.class.getName(), script.getComponent().getClassName());
    assertEquals(1, script.getIntExtra("articleId", 0));
    tap(player.findViewById(R.id.tv_record));
    // The record Intent is not recorded at the tap itself, so the test polls with peek, which
    // leaves the Intent in place for the assertion.
    until(() -> shadowOf(player).peekNextStartedActivity() != null);
    assertEquals(RecordStepMediaActivity.class.getName(),
        shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    assertTrue(player.isFinishing());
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
    // The like count is read only after the seeded liked state is shown, so likes is the count
    // while the listener still likes the work.
    int likes = Store.i(work, "productPraiseTimes");

    // The first tap removes the listener's like (likes − 1); the second tap adds it back (likes),
    // and the icon is selected again.
    tap(praise);
    until(() -> Store.i(work, "productPraiseTimes") == likes - 1);
    tap(praise);
    until(() -> Store.i(work, "productPraiseTimes") == likes);
    assertTrue(praise.isSelected());

    tap(follow);
    // The label changes to 关注 as soon as the tap runs. Only the store record is awaited
    // afterwards.
    assertEquals("关注", follow.getText().toString());
    // following(2, 1) asks whether user 2, the logged-in reader, follows user 1, the work's
    // author.
    until(() -> !following(2, 1));
    tap(follow);
    until(() -> following(2, 1));
  }

  /**
   * Opens the comment list, posts a comment through CommentDialogFragment, then deletes it. The
   * stored comment count must rise by one and come back.
   */
  @Test
  public void aListenerReadsWritesAndDeletesAComment() {
    login();
    PlayPoemActivity player = playFromHome("静夜思");
    JsonObject work = backend.store.find("products", "productId", 1);
    int comments = Store.i(work, "productCommentTimes");
    // performClick is called directly, without tap, so no frame runs before the newest dialog is
    // taken; the list is already the latest dialog at that point.
    player.findViewById(R.id.tv_comment).performClick();
    Dialog list = ShadowDialog.getLatestDialog();
    // Both the seeded comment 读得真好 and the header built from the stored count, such as 3条评论 when
    // comments is 3, must be shown.
    until(() -> find(list.getWindow().getDecorView(), "读得真好") != null
        && find(list.getWindow().getDecorView(), comments + "条评论") != null);

    list.findViewById(R.id.layout_replay).performClick();
    // The 200 ms let the dialog fragment's commit run, so findFragmentByTag can find it.
    run(Duration.ofMillis(200));
    CommentDialogFragment input = (CommentDialogFragment) player.getSupportFragmentManager()
        .findFragmentByTag("CommentDialogFragment");
    ((EditText) input.getDialog().findViewById(R.id.bar_edit_text)).setText("声音很温柔");
    input.getDialog().findViewById(R.id.bar_btn_send).performClick();
    // The new text and the header with the count raised by one must both be shown before the
    // stored count is compared.
    until(() -> find(list.getWindow().getDecorView(), "声音很温柔") != null
        && find(list.getWindow().getDecorView(), (comments + 1) + "条评论") != null);
    assertEquals(comments + 1, Store.i(work, "productCommentTimes"));

    View row = rowOf(find(list.getWindow().getDecorView(), "声音很温柔"));
    row.findViewById(R.id.tv_delete).performClick();
    // Delete asks for a confirmation in a second dialog, so its OK button is taken from the newest
    // dialog.
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    until(() -> Store.i(work, "productCommentTimes") == comments
        && find(list.getWindow().getDecorView(), "声音很温柔") == null);
  }

  /**
   * Liking the seeded comment twice must bring its stored count back. Its avatar must open the
   * profile of its writer, user 2.
   */
  @Test
  public void aListenerLikesACommentAndOpensItsWriter() {
    login();
    PlayPoemActivity player = playFromHome("静夜思");
    tap(player.findViewById(R.id.tv_comment));
    Dialog list = ShadowDialog.getLatestDialog();
    until(() -> find(list.getWindow().getDecorView(), "读得真好") != null);
    View row = rowOf(find(list.getWindow().getDecorView(), "读得真好"));
    JsonObject comment = backend.store.find("comments", "commentId", 1);
    int likes = Store.i(comment, "commentPraiseTimes");

    tap(row.findViewById(R.id.tv_like_count));
    until(() -> Store.i(comment, "commentPraiseTimes") == likes + 1);
    tap(row.findViewById(R.id.tv_like_count));
    until(() -> Store.i(comment, "commentPraiseTimes") == likes);

    // Clears the earlier Intents, so the Intent popped next is the one the avatar tap starts.
    shadowOf(player).clearNextStartedActivities();
    tap(row.findViewById(R.id.iv_avatar));
    Intent profile = shadowOf(player).getNextStartedActivity();
    assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
    assertEquals(2, profile.getIntExtra(UserDetailActivity.PARAM_USER_ID, 0));
  }

  /**
   * After the comment list is dismissed and the player is destroyed,
   * CommentListDialog.getInstance() must return a different object than the one shown.
   */
  @Test
  public void theCommentListLetsGoOfAPlayerOnceItIsClosed() {
    login();
    MainActivity main = startMain();
    until(() -> find(main.getWindow().getDecorView(), "静夜思") != null);
    tapRow(find(main.getWindow().getDecorView(), "静夜思"));
    ActivityController<PlayPoemActivity> player = Robolectric.buildActivity(PlayPoemActivity.class,
        shadowOf(main).getNextStartedActivity()).setup();
    run(Duration.ofMillis(500));
    tap(player.get().findViewById(R.id.tv_comment));
    CommentListDialog shown = CommentListDialog.getInstance();
    ShadowDialog.getLatestDialog().dismiss();
    // Runs the player through pause, stop and destroy in that order, as leaving the screen would.
    player.pause().stop().destroy();
    assertNotSame(shown, CommentListDialog.getInstance());
  }

  /**
   * The reply button opens a second dialog for the comment's thread. A reply sent there is stored
   * under comment 1 and later marked deleted.
   */
  @Test
  public void aListenerRepliesToAComment() {
    login();
    PlayPoemActivity player = playFromHome("静夜思");
    tap(player.findViewById(R.id.tv_comment));
    Dialog list = ShadowDialog.getLatestDialog();
    until(() -> find(list.getWindow().getDecorView(), "读得真好") != null);
    JsonObject comment = backend.store.find("comments", "commentId", 1);
    int replies = Store.i(comment, "commentReplayTimes");
    tap(rowOf(find(list.getWindow().getDecorView(), "读得真好")).findViewById(R.id.tv_reply));
    Dialog thread = ShadowDialog.getLatestDialog();
    // The thread must be a new dialog, not the comment list, and it must be showing.
    assertTrue(thread != list && thread.isShowing());
    assertNotNull(find(thread.getWindow().getDecorView(), replies + "条回复"));

    tap(thread.findViewById(R.id.layout_replay));
    CommentDialogFragment input = (CommentDialogFragment) player.getSupportFragmentManager()
        .findFragmentByTag("CommentDialogFragment");
    ((EditText) input.getDialog().findViewById(R.id.bar_edit_text)).setText("同感");
    input.getDialog().findViewById(R.id.bar_btn_send).performClick();
    until(() -> find(thread.getWindow().getDecorView(), "同感") != null);
    assertEquals(replies + 1, Store.i(comment, "commentReplayTimes"));
    // The reply is found in the store by its text; commentFatherId 1 ties it to the seeded
    // comment.
    JsonObject reply = backend.store.where("comments", c -> "同感".equals(Store.s(c, "commentContent"))).get(0);
    assertEquals(1, Store.i(reply, "commentFatherId"));

    View row = rowOf(find(thread.getWindow().getDecorView(), "同感"));
    tap(row.findViewById(R.id.tv_delete));
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    // Deleting the reply leaves its record in the store and sets commentStatus to 2. The parent's
    // reply count must then be back at its earlier value.
    until(() -> Store.i(reply, "commentStatus") == 2);
    assertEquals(replies, Store.i(comment, "commentReplayTimes"));
  }

  /**
   * A user is logged in through AppAcountCache alone, with id 7. The comment button must then only
   * show a toast and open no dialog.
   */
  @Test
  public void withoutAPublishedWorkTheCommentsStayClosed() {
    UserInfo user = new UserInfo();
    user.id = 7;
    user.userName = "新读者";
    user.userPassword = "seted";
    AppAcountCache.login(user, new Gson().toJson(user));
    PlayPoemActivity player = playFromHome("静夜思");
    Dialog before = ShadowDialog.getLatestDialog();
    tap(player.findViewById(R.id.tv_comment));
    assertEquals("发布1个作品后才可评论", ShadowToast.getTextOfLatestToast());
    // Compared by identity: the newest dialog must still be the one that existed before the tap.
    assertTrue(ShadowDialog.getLatestDialog() == before);
  }

  /**
   * The first tap on textView_layout21 in the share sheet stores a history record for user 2 and
   * product 1 with type 1 and status 0. The second tap must leave no such record for user 2.
   */
  @Test
  public void aListenerCollectsAWorkFromTheShareSheet() {
    login();
    PlayPoemActivity player = playFromHome("静夜思");
    tap(player.findViewById(R.id.tv_share));
    Dialog share = ShadowDialog.getLatestDialog();
    tap(share.findViewById(R.id.textView_layout21));
    until(() -> !backend.store.where("history", h -> Store.i(h, "historyUserId") == 2
        && Store.i(h, "historyProductId") == 1 && Store.i(h, "historyType") == 1
        && Store.i(h, "historyStatus") == 0).isEmpty());
    tap(share.findViewById(R.id.textView_layout21));
    until(() -> backend.store.where("history", h -> Store.i(h, "historyUserId") == 2
        && Store.i(h, "historyType") == 1 && Store.i(h, "historyStatus") == 0).isEmpty());
  }

  /**
   * A work's file is uploaded, downloaded from the share sheet after a confirmation, and must
   * arrive in DiscoFileDownManager's folder byte for byte.
   */
  @Test
  public void aWorksMp3DownloadsFromTheShareSheetIntoTheAppsFiles() throws Exception {
    StandIn.agreed();
    // Both storage permissions are granted to the application, so the download is not stopped at a
    // permission check.
    shadowOf(LangduApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE);
    // Random bytes with the fixed seed 7, so the file's content is the same in every run.
    byte[] mp3 = new byte[50_000];
    new java.util.Random(7).nextBytes(mp3);
    backend.store.find("products", "productId", 1).addProperty("productFileUrl", StandIn.upload("work1.mp3", mp3));
    login();
    PlayPoemActivity player = playFromHome("静夜思");
    tap(player.findViewById(R.id.tv_share));
    tap(ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout20));
    Dialog confirm = ShadowDialog.getLatestDialog();
    // The confirmation's text is kept, because the name of the saved file is taken from it.
    String path = ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString();
    tap(confirm.findViewById(R.id.dialog_ok_button));
    until(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString()
        .startsWith("下载成功"));
    // The text after the last '/' is taken as the file name and looked up in the download folder.
    File downloaded = new File(DiscoFileDownManager.getInstance().getDiscoDownFilePath(), path.substring(path.lastIndexOf('/') + 1));
    assertArrayEquals(mp3, java.nio.file.Files.readAllBytes(downloaded.toPath()));
  }

  /**
   * The share sheet's poster must be saved under the work's title and author and handed to an
   * ACTION_SEND Intent. The work's picture must be downloaded, and the QR code image must decode
   * to detail,1.
   */
  @Test
  public void aPosterIsMadeFromTheWorksPicturesCarriesTheCodeOfItsWorkAndGoesToTheShareSheet() throws Exception {
    StandIn.agreed();
    // Reads a PNG from the app's own resources, to serve as the work's background picture.
    byte[] picture = java.nio.file.Files.readAllBytes(new File("src/main/res/mipmap/send_3.png").toPath());
    backend.store.find("products", "productId", 1).addProperty("productBgImage", StandIn.upload("bg1.png", picture));
    login();
    PlayPoemActivity player = playFromHome("静夜思");
    tap(player.findViewById(R.id.tv_share));
    tap(ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout4));
    until(() -> "已保存在相册中".equals(ShadowToast.getTextOfLatestToast()));
    File poster = new File(FileUtil.getCameraImagePath(), "朗诵汇_静夜思_李白.jpg");
    assertTrue(poster.length() > 0);
    Intent send = shadowOf(player).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The stream behind EXTRA_STREAM must hold the same bytes as the saved poster file.
    assertArrayEquals(java.nio.file.Files.readAllBytes(poster.toPath()), player.getContentResolver()
        .openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes());
    // its pictures were downloaded into the app's files
    assertArrayEquals(picture, java.nio.file.Files.readAllBytes(
        new File(DiscoFileDownManager.getInstance().getDiscoDownFilePath(), "bg1.png").toPath()));
    // The QR code is read back from the cache file whose name goes through checkFileNameSafe, as
    // the app names it.
    BufferedImage code = ImageIO.read(FileUtil.getCacheFile(StringFormatUtil.checkFileNameSafe("朗诵汇_1_Qcode.jpg")));
    int w = code.getWidth();
    int h = code.getHeight();
    // getRGB fills one ARGB int per pixel, row after row, with a stride of w. RGBLuminanceSource
    // turns these into the grey levels that QRCodeReader decodes.
    LuminanceSource pixels = new RGBLuminanceSource(w, h, code.getRGB(0, 0, w, h, null, 0, w));
    assertEquals("detail,1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText());
  }

  /**
   * A member taps 打分. The test waits for two flag bits in productOralStatus and the stored score,
   * then opens the report and plays one sentence from it.
   */
  @Test
  public void aMemberAsksForAWorksGradeAndSeesItsScoreAndReport() throws Exception {
    JsonObject reader = backend.store.find("users", "id", 2);
    JsonObject work = backend.store.find("products", "productId", 1);
    // Gives reader 2 userVipType 1024 for this test only; the finally block removes it again.
    reader.addProperty("userVipType", 1024);
    String recording = StandIn.upload("work1.mp3", Files.readAllBytes(Store.seedFile("moonlight.mp3")));
    work.addProperty("productFileUrl", recording);
    // ShadowMediaPlayer needs MediaInfo for each data source it plays. This one is registered
    // under the https form of the uploaded URL, with 4075 ms of length and no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.replace("http:", "https:")),
        new ShadowMediaPlayer.MediaInfo(4075, 0));
    try {
      login();
      PlayPoemActivity player = playFromHome("静夜思");
      TextView grade = player.findViewById(R.id.tv_grade);
      assertEquals("打分", grade.getText().toString());
      tap(grade);
      assertEquals("打分中", grade.getText().toString());
      // The flag 4 in productOralStatus is awaited first. Only then does the oral record exist,
      // looked up by productOralId.
      until(() -> (Store.i(work, "productOralStatus") & 4) != 0);
      JsonObject oral = backend.store.find("orals", "oralId", Store.i(work, "productOralId"));
      // The reference text begins with the title, then 。 and a newline, then the first line of the
      // poem.
      assertTrue(Store.s(oral, "oralRefText").startsWith("静夜思。\n床前明月光"));
      // The flag 8 and the label are awaited together, so the button shows the stored overall
      // score followed by 分.
      until(() -> (Store.i(work, "productOralStatus") & 8) != 0
          && (Store.i(work, "productOralOverall") + "分").contentEquals(grade.getText()));
      shadowOf(player).clearNextStartedActivities();
      tap(grade);
      until(() -> shadowOf(player).peekNextStartedActivity() != null);
      Activity report = Robolectric.buildActivity(ShengTongOralActivity.class, shadowOf(player).getNextStartedActivity())
          .setup().get();
      assertTrue(shows(report, "总体评分:" + Store.i(work, "productOralOverall")));
      // a sentence's 播放 plays its span of the recording
      tap(((RecyclerView) report.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2)
          .itemView.findViewById(R.id.play_item_button));
      run(Duration.ofMillis(1000));
      assertTrue(DiscoPlayerManager.getInstance().isPlaying());
    } finally {
      // Removes what this test added to the reader and the work, whether the body passed or
      // failed.
      reader.remove("userVipType");
      work.remove("productOralStatus");
      work.remove("productOralId");
    }
  }

  /**
   * Without a membership, 打分 must only show the membership toast. The work's productOralStatus
   * stays 0, so no grading was started.
   */
  @Test
  public void aGradeIsForMembersOnly() {
    login();
    PlayPoemActivity player = playFromHome("静夜思");
    tap(player.findViewById(R.id.tv_grade));
    assertEquals("开通会员，才可以人工智能打分", ShadowToast.getTextOfLatestToast());
    assertEquals(0, Store.i(backend.store.find("products", "productId", 1), "productOralStatus"));
  }

  /**
   * Opening 静夜思 from the library must show its text and its seeded reading. tv_first must play
   * work 1 first, and button_go must start recording.
   */
  @Test
  public void aScriptFromTheLibraryOpensWithItsReadingsAndRecordsFromThere() {
    login();
    MainActivity main = startMain();
    ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(1).performClick();
    View library = fragmentView(main, ArticleFragment.class);
    until(() -> find(library, "静夜思") != null);
    tapRow(find(library, "静夜思"));
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(ArticleProductNewActivity.class.getName(), open.getComponent().getClassName());

    ArticleProductNewActivity detail = Robolectric.buildActivity(ArticleProductNewActivity.class, open)
        .setup().get();
    TextView content = detail.findViewById(R.id.tv_content);
    // The text loads after the page opens, so the test waits until it begins with the poem's first
    // line.
    until(() -> content.getText().toString().startsWith("床前明月光"));
    // The works of this script: the seeded reading by its author.
    until(() -> shows(detail, "管理员"));
    tap(detail.findViewById(R.id.tv_first));
    until(() -> shadowOf(detail).peekNextStartedActivity() != null);
    Intent first = shadowOf(detail).getNextStartedActivity();
    assertEquals(PlayPoemActivity.class.getName(), first.getComponent().getClassName());
    // The first work in the player's list must be product 1.
    assertEquals(1, first.<ProductUserInfo>getParcelableArrayListExtra("productList").get(0).getProductId());

    tap(detail.findViewById(R.id.button_go));
    assertEquals(RecordStepMediaActivity.class.getName(),
        shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Runs on a shorter 640dp screen, so the header and the list cannot both fit; the list has to be
   * dragged up into view. Each tab's reading must become visible, and the header card's bitmap
   * must cover the script text.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void aScriptPageShowsItsReadingsUnderEitherTabAndItsHeaderIsTheCardPicture() {
    ArticleProductNewActivity detail = openScript(1);
    FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) detail.<ViewPager>findViewById(R.id.uc_viewpager).getAdapter();
    View screen = detail.getWindow().getDecorView();
    // 30播放 is the play count of the seeded work, used to find its row on the first tab.
    until(() -> find(pages.getItem(0).getView(), "30播放") != null);
    drag(screen, 500, -500);
    // find alone is not enough after the drag; seen also needs the row to lie within the visible
    // area.
    until(() -> seen(pages.getItem(0).getView(), "30播放"));
    tap(find(screen, "最新"));
    until(() -> {
      // the frames that move the pager to the tab
      screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
      return seen(pages.getItem(1).getView(), "30播放");
    });
    Bitmap card = BitmapUtil.getViewBitmap(detail.layout_all);
    View content = detail.findViewById(R.id.tv_content);
    // The card must be at least as wide as the text view and strictly taller, since it holds more
    // than the text.
    assertTrue(card.getWidth() >= content.getWidth() && card.getHeight() > content.getHeight());
  }

  /**
   * Two copies of work 1 are added. One has 1 like, 40 plays and a date one second before
   * 1590001000000; the other has 0 likes, 99 plays and a date one second after. The ranking tab
   * must read 40 30 99, and the latest tab must put 99 first and 40 last.
   */
  @Test
  public void aScriptsRankTabListsByLikesThenPlaysAndItsLatestTabNewestFirst() {
    for (int[] w : new int[][] {{1, 40, 1}, {0, 99, 3}}) {
      JsonObject work = backend.store.find("products", "productId", 1).deepCopy();
      work.addProperty("productPraiseTimes", w[0]);
      work.addProperty("productPlayTimes", w[1]);
      // (w[2] − 2) × 1000 shifts the date: w[2] = 1 gives 1590000999000 and w[2] = 3 gives
      // 1590001001000.
      work.addProperty("productDate", 1590001000000L + (w[2] - 2) * 1000);
      backend.store.insert("products", "productId", work);
    }
    ArticleProductNewActivity detail = openScript(1);
    FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) detail.<ViewPager>findViewById(R.id.uc_viewpager).getAdapter();
    until(() -> "40播放 30播放 99播放".equals(plays(pages.getItem(0).getView())));
    tap(find(detail.getWindow().getDecorView(), "最新"));
    until(() -> "99播放 30播放 40播放".equals(plays(pages.getItem(1).getView())));
  }

  /** The play counts of a page's rows, top down. */
  private static String plays(View page) {
    // Only the rows attached to the RecyclerView are read, in child order. Rows without
    // tv_play_times add nothing. Each count is joined after a space, and the leading space is
    // trimmed, giving for example 40播放 30播放 99播放.
    RecyclerView list = page.findViewById(R.id.recycler_view);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView plays = list.getChildAt(i).findViewById(R.id.tv_play_times);
      out.append(plays == null ? "" : " " + plays.getText());
    }
    return out.toString().trim();
  }

  /**
   * The find tab's tv_main_app_32 opens a paged screen inside NormalActivity. Its first page must
   * list 静夜思 but not 春晓, and the page under 范读女声 the other way round.
   */
  @Test
  public void theModelReadingsFromTheFindTabListEachTypesReadings() {
    MainActivity main = startMain();
    ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(2).performClick();
    tap(fragmentView(main, FindFragment.class).findViewById(R.id.tv_main_app_32));
    NormalActivity models = Robolectric.buildActivity(NormalActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) models.<ViewPager>findViewById(R.id.uc_viewpager).getAdapter();
    until(() -> find(pages.getItem(0).getView(), "静夜思") != null);
    assertNull(find(pages.getItem(0).getView(), "春晓"));
    tap(find(models.getWindow().getDecorView(), "范读女声"));
    until(() -> find(pages.getItem(1).getView(), "春晓") != null);
    assertNull(find(pages.getItem(1).getView(), "静夜思"));
  }

  private boolean following(int from, int to) {
    // True when the store holds a follows record from one user to another with fansType 1 and
    // fansStatus 1. A record with any other status counts as not following.
    return !backend.store.where("follows", f -> Store.i(f, "fansFromUserId") == from
        && Store.i(f, "fansToUserId") == to && Store.i(f, "fansType") == 1
        && Store.i(f, "fansStatus") == 1).isEmpty();
  }

  private PlayPoemActivity playFromHome(String title) {
    // Starts the main screen, waits for the title in the feed, and taps its row. It then builds
    // the player from the Intent that tap recorded and gives it 500 ms for its first work.
    MainActivity main = startMain();
    until(() -> find(main.getWindow().getDecorView(), title) != null);
    tapRow(find(main.getWindow().getDecorView(), title));
    PlayPoemActivity player = Robolectric.buildActivity(PlayPoemActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    run(Duration.ofMillis(500));
    return player;
  }

  /** Opens a script's page as another page does. */
  public static ArticleProductNewActivity openScript(int articleId) {
    // A plain Activity serves as the caller, so the Intent comes from
    // ArticleProductNewActivity.startActivity itself and not from one assembled by the test.
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    ArticleProductNewActivity.startActivity(caller, articleId);
    return Robolectric.buildActivity(ArticleProductNewActivity.class,
        shadowOf(caller).getNextStartedActivity()).setup().get();
  }

  private MainActivity startMain() {
    // The second of simulated time after setup lets the first pages' replies arrive before a test
    // looks for rows.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    run(Duration.ofSeconds(1));
    return main;
  }

  private static void login() {
    // The reader account; the stores and checks in this class treat it as user 2.
    StandIn.login("13800000002", "reader123");
  }

  private static View fragmentView(MainActivity main, Class<?> tab) {
    // Returns the view of the first added fragment of the given class. The tab must have been
    // added already, or get() throws NoSuchElementException.
    return main.getSupportFragmentManager().getFragments().stream()
        .filter(tab::isInstance).findFirst().get().getView();
  }

  /** A tap, then a frame (ButterKnife takes one tap a frame). */
  private static void tap(View v) {
    // performClick returns true only when a click listener ran, so tapping a view that has none
    // fails the test.
    assertTrue(v.performClick());
    run(Duration.ofMillis(50));
  }

  /** Taps the list row that holds the view. */
  private static void tapRow(View v) {
    // Unlike tap, no frame runs afterwards; callers that need the result pop the started Intent or
    // wait for it themselves.
    assertTrue(rowOf(v).performClick());
  }

  /** A finger drawn over the view from one height to another. */
  private static void drag(View v, int from, int to) {
    // Sends DOWN at from, a MOVE 50 px toward to, a MOVE at to, and UP at to, all at x 100 and
    // time 0. For 100 to 700 this gives y values 100, 150, 700, 700; for 500 to −500 it gives 500,
    // 450, −500, −500.
    for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, from},
        {MotionEvent.ACTION_MOVE, from + Integer.signum(to - from) * 50},
        {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
      v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
    }
  }

  private static View rowOf(View v) {
    // Climbs until the parent is a RecyclerView, so v must sit inside one, and the view returned
    // is the whole row.
    while (!(v.getParent() instanceof RecyclerView)) {
      v = (View) v.getParent();
    }
    return v;
  }



  /** Whether the text shows within the screen, not clipped away. */
  private static boolean seen(View root, String text) {
    // getGlobalVisibleRect is false when no part of the view lies within the visible area, so a
    // row that is shown but scrolled out of view counts as not seen.
    TextView v = find(root, text);
    return v != null && v.getGlobalVisibleRect(new Rect());
  }

  private static boolean shows(Activity activity, String text) {
    // Searches the whole window of the activity, dialogs excluded, for a shown view with exactly
    // this text.
    return find(activity.getWindow().getDecorView(), text) != null;
  }

  private static TextView find(View v, String text) {
    // A match needs the whole text to be equal and the view to be shown. A hidden view with the
    // same text is passed over.
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
      return (TextView) v;
    }
    if (v instanceof ViewGroup) {
      // Searches depth first in child order and returns the first match, so where a text appears
      // twice the earlier one in the tree is found.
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
