/*
 * Exercises TopicDetailActivity under Robolectric against a BackendStandIn. The tests check that a
 * topic loads its introduction and works, that an item added to a new topic through the search
 * page is listed once, and that a manager's edits to the web address and the point book id reach
 * the stored topic row. There is no @Before, so each test starts the backend itself, and @After
 * only drops late replies. Moves between screens are simulated by taking the next started intent
 * from the shadow, building the target activity, and passing its result back with receiveResult.
 */
package com.valvinia.activity.main.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.activity.search.gloable.SearchActivity;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.net.StandIn;
import com.valvinia.views.editpop.HomePopData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Opening a topic shows its introduction, a tab of its works, and the works linked to it. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

  @After
  public void dropLateReplies() {
    StandIn.dropLateReplies();
  }

  @Test
  public void aTopicShowsItsIntroductionAndItsWorks() {
    StandIn.start();
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    // startActivity is used only to capture the intent it builds, so opening the topic from that
    // intent also covers the extras the launcher sets.
    TopicDetailActivity.startActivity(caller, 1, "古诗词");
    Intent open = shadowOf(caller).getNextStartedActivity();
    TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
    StandIn.await(() -> shows(topic.getWindow().getDecorView(), "一起读古诗"));
    StandIn.await(() -> shows(topic.getWindow().getDecorView(), "作品1"));
    // Each poll also idles the main looper, so queued posts that fill the works list run before
    // the text is checked.
    StandIn.await(() -> {
      shadowOf(Looper.getMainLooper()).idle();
      return shows(topic.getWindow().getDecorView(), "静夜思");
    });
    assertTrue(shows(topic.getWindow().getDecorView(), "古诗词"));
  }

  /**
   * The tall screen lets more list rows be laid out at once, since count only counts views that
   * are shown.
   */
  @Test
  @Config(qualifiers = "w360dp-h1600dp")
  public void aWorkAManagerAddsToANewTopicIsListedOnce() {
    // count requires an exact, visible match, so a row listed twice would give 2.
    View page = addToNewTopic(1, "春晓");
    assertEquals(1, count(page, "春晓"));
  }

  @Test
  @Config(qualifiers = "w360dp-h1600dp")
  public void aScriptAManagerAddsToANewTopicIsListedOnce() {
    View page = addToNewTopic(2, "春晓");
    assertEquals(1, count(page, "春晓"));
  }

  /**
   * A new topic of the signed-in reader, opened at the tab of the kind of item (1 works, 2
   * scripts), to which the reader adds the item found by its title (更多 → 添加项目); returns the page.
   */
  private static View addToNewTopic(int kind, String title) {
    BackendStandIn backend = StandIn.start();
    StandIn.login("13800000002", "reader123");
    JsonObject made = new JsonObject();
    made.addProperty("topicName", "晨光");
    made.addProperty("topicType", 1);
    made.addProperty("topicStatus", 2);
    made.addProperty("topicCreateUserId", 2);
    // The topic is created here, so it starts empty; insert returns the row with its new topicId,
    // which is used to open it.
    int id = backend.store.insert("topics", "topicId", made).get("topicId").getAsInt();
    Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
        .putExtra(TopicDetailActivity.PARAM_TOPIC_ID, id);
    TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
    View page = topic.getWindow().getDecorView();
    // Waiting for 作品0 ensures the loaded page and its pager exist before the tab is switched.
    StandIn.until(() -> shows(page, "作品0"));
    ((ViewPager) topic.findViewById(R.id.uc_viewpager)).setCurrentItem(kind - 1);
    // Calls the edit-menu handler directly with the add-item action; performItemClick(kind) then
    // picks the dialog entry at the same index as the tab kind.
    topic.onEditItemClick(null, 11, HomePopData.ACTION_TOPIC_EDIT_ADD_ITEM, null);
    shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xListView)).performItemClick(kind);
    Intent find = shadowOf(topic).getNextStartedActivity();
    // The search pager tab is set to kind, whereas the topic pager used kind - 1.
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class, find).setup().get();
    ((ViewPager) search.findViewById(R.id.uc_viewpager)).setCurrentItem(kind);
    ((EditText) search.findViewById(R.id.edit_key_store)).setText(title);
    search.findViewById(R.id.tv_right).performClick();
    // The search results load asynchronously, so the test polls until a list row with the title
    // exists and then clicks that row.
    StandIn.until(() -> row(search.getWindow().getDecorView(), title) != null);
    row(search.getWindow().getDecorView(), title).performClick();
    // The search result intent is delivered to the topic as though search had finished with
    // RESULT_OK.
    shadowOf(topic).receiveResult(find, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    // 没有更多了 appears once the list has finished loading, so the count afterwards sees the final
    // rows.
    StandIn.until(() -> count(page, "没有更多了") > 0);
    return page;
  }

  @Test
  public void aTopicManagerEditsItsWebAddress() {
    BackendStandIn backend = StandIn.start();
    JsonObject row = backend.store.find("topics", "topicId", 1);
    // The old address is seeded before the topic opens, and the edit intent must carry it as
    // PARAM_CONTENT.
    row.addProperty("topicUrl", "https://example.com/old");
    TopicDetailActivity topic = openTopicOneAsManager();
    topic.onEditItemClick(null, 11, HomePopData.ACTION_TOPIC_EDIT_URL, null);
    Intent edit = shadowOf(topic).getNextStartedActivity();
    assertEquals("https://example.com/old", edit.getStringExtra(NewCameraTextToReadActivity.PARAM_CONTENT));
    shadowOf(topic).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", "https://example.com/new"));
    // The same row object is polled, so the update must be written into the stored topic.
    StandIn.until(() -> "https://example.com/new".equals(row.get("topicUrl").getAsString()));
  }

  @Test
  public void aTopicManagerSetsItsPointBookIdTypedWithSpaces() {
    BackendStandIn backend = StandIn.start();
    JsonObject row = backend.store.find("topics", "topicId", 1);
    TopicDetailActivity topic = openTopicOneAsManager();
    topic.onEditItemClick(null, 11, HomePopData.ACTION_TOPIC_POINT_ADD_REVIEW, null);
    Intent edit = shadowOf(topic).getNextStartedActivity();
    // The value has spaces around it, yet the test expects the stored topicPointBookId to be the
    // integer 12.
    shadowOf(topic).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", " 12 "));
    StandIn.until(() -> row.has("topicPointBookId") && row.get("topicPointBookId").getAsInt() == 12);
  }

  /** A manager opens topic 1 and waits for its title. */
  private static TopicDetailActivity openTopicOneAsManager() {
    // This account is the one the tests use as a topic manager.
    StandIn.login("13800000001", "admin123");
    Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
        .putExtra(TopicDetailActivity.PARAM_TOPIC_ID, 1);
    TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
    StandIn.until(() -> shows(topic.getWindow().getDecorView(), "一起读古诗"));
    return topic;
  }

  private static int count(View v, String text) {
    // Only exact, visible, non-EditText matches count, so the search box holding the typed title
    // is never counted as a row.
    int n = v instanceof TextView && !(v instanceof EditText) && v.isShown()
        && text.contentEquals(((TextView) v).getText()) ? 1 : 0;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      n += count(((ViewGroup) v).getChildAt(i), text);
    }
    return n;
  }

  /** The list row (a direct child of a RecyclerView) that shows the text, or null. */
  private static View row(View v, String text) {
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View child = ((ViewGroup) v).getChildAt(i);
      // Inside a RecyclerView each child is tested as a whole row; elsewhere the search goes
      // deeper, and the first match in tree order is returned.
      View found = v instanceof RecyclerView ? (count(child, text) > 0 ? child : null) : row(child, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Substring match that ignores visibility, unlike count.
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
