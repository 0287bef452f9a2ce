/*
 * Runs ImageBaseActivity hosted in NormalActivity against the backend: the library grid with its
 * search and paging footer, and the second tab of the reader's own pictures.
 * myPicturesWithOneFromTheWeb signs in as user 2, opens that tab and returns a web picture through
 * receiveResult. The tests then pick that picture or delete it and check both the result intent
 * and the backend's store. shows scans only the direct children of a list for a given text.
 */
package com.valvinia.activity.imagebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.valvinia.activity.publish.article.NewTextImageInfo;

import com.valvinia.R;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.backend.Store;
import com.valvinia.net.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Picking a background picture: from the open library by keyword, or one of my own found on the web (or deleting it). */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {
  /**
   * Set anew in setUp for each test.
   */
  private BackendStandIn backend;


  @Before
  public void setUp() {
    backend = StandIn.start();
  }

  @After
  public void dropLateReplies() {
    StandIn.dropLateReplies();
  }


  @Test
  public void aLibraryPictureFoundByKeywordIsPickedAndCountedAsUsed() {
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, ImageBaseActivity.class.getName())
        .putExtra(ProxyActivityManager.INTENT_PARAM_STRING, "荷塘月色");
    NormalActivity host = Robolectric.buildActivity(NormalActivity.class, start).setup().get();
    RecyclerView grid = host.findViewById(R.id.recycler_view);
    ImageQuickAdapter pictures = (ImageQuickAdapter) grid.getAdapter();
    until(() -> !pictures.getData().isEmpty());
    // the library's next page is empty: the grid's footer ends instead of loading on
    grid.scrollToPosition(pictures.getItemCount() - 1);
    // The footer text is looked for among the grid's direct children.
    until(() -> shows(grid, "没有更多了"));
    ((EditText) host.findViewById(R.id.edit_key_store)).setText("荷塘");
    // tv_right runs the search; the narrower keyword 荷塘 must leave exactly one picture.
    host.findViewById(R.id.tv_right).performClick();
    // Also waits for that row's view holder, because the tap needs an item view that has been laid
    // out.
    until(() -> pictures.getData().size() == 1 && grid.findViewHolderForAdapterPosition(0) != null);
    grid.findViewHolderForAdapterPosition(0).itemView.performClick();

    assertTrue(host.isFinishing());
    assertEquals("https://img.example/lotus.jpg", shadowOf(host).getResultIntent().getStringExtra("PARAM_IMAGE_URL"));
    // Picking counts as one use, so image 2's imageUsedTimes goes to 1.
    until(() -> Store.i(backend.store.find("images", "imageId", 2), "imageUsedTimes") == 1);
  }

  @Test
  public void clearingASearchStillUnderWayShowsTheWholeLibraryOnce() {
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, ImageBaseActivity.class.getName());
    NormalActivity host = Robolectric.buildActivity(NormalActivity.class, start).setup().get();
    ImageQuickAdapter pictures = (ImageQuickAdapter) ((RecyclerView) host.findViewById(R.id.recycler_view)).getAdapter();
    until(() -> !pictures.getData().isEmpty());
    int library = pictures.getData().size();
    EditText box = host.findViewById(R.id.edit_key_store);
    box.setText("荷塘");
    // The box is cleared before the search reply can arrive; the grid must end with the whole
    // library, neither the search result nor a doubled list.
    host.findViewById(R.id.tv_right).performClick();
    box.setText("");
    until(() -> pictures.getData().size() == library);
    // Another 500 ms of run time lets a late search reply land, so the size check after it would
    // catch one that was applied.
    StandIn.run(Duration.ofMillis(500));
    assertEquals(library, pictures.getData().size());
  }

  @Test
  public void aPictureFoundOnTheWebIsKeptAmongMyPicturesAndPicked() {
    NormalActivity host = myPicturesWithOneFromTheWeb();
    AdapterView<?> mine = host.findViewById(R.id.userGridView);
    JsonObject kept = backend.store.where("images", i -> "https://img.example/pond.jpg".equals(Store.s(i, "imageUrl"))).get(0);
    // A picture the reader added from the web is stored with imageFrom 3 and imageUserId 2.
    assertEquals(3, Store.i(kept, "imageFrom"));
    assertEquals(2, Store.i(kept, "imageUserId"));

    // Position 0 is the picture just added, as the helper ensures.
    mine.performItemClick(null, 0, 0);
    assertTrue(host.isFinishing());
    assertEquals("https://img.example/pond.jpg", shadowOf(host).getResultIntent().getStringExtra("PARAM_IMAGE_URL"));
  }

  @Test
  public void aPictureJustAddedToMyPicturesIsDeleted() {
    AdapterView<?> mine = myPicturesWithOneFromTheWeb().findViewById(R.id.userGridView);
    int count = mine.getAdapter().getCount();
    // getView with a null convertView builds a fresh row bound to item 0, and its close button is
    // tapped.
    mine.getAdapter().getView(0, null, mine).findViewById(R.id.text_view_close).performClick();
    JsonObject kept = backend.store.where("images", i -> "https://img.example/pond.jpg".equals(Store.s(i, "imageUrl"))).get(0);
    // Deletion shows when the stored imageStatus becomes 6 and the grid shrinks by one.
    until(() -> Store.i(kept, "imageStatus") == 6 && mine.getAdapter().getCount() == count - 1);
  }

  /** The reader's pictures, where one found on the web has just been added (first in the grid). */
  private static NormalActivity myPicturesWithOneFromTheWeb() {
    StandIn.login("13800000002", "reader123");
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, ImageBaseActivity.class.getName())
        .putExtra(ProxyActivityManager.INTENT_PARAM_STRING, "荷塘月色");
    NormalActivity host = Robolectric.buildActivity(NormalActivity.class, start).setup().get();
    ((ViewPager) host.findViewById(R.id.uc_viewpager)).setCurrentItem(1);
    until(() -> host.findViewById(R.id.button_web) != null);
    host.findViewById(R.id.button_web).performClick();
    shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("PARAM_IMAGE_URL", "https://img.example/pond.jpg"));
    AdapterView<?> mine = host.findViewById(R.id.userGridView);
    // Waits until the new picture is first in the grid, which the callers rely on.
    until(() -> mine.getAdapter().getCount() > 0
        && "https://img.example/pond.jpg".equals(((NewTextImageInfo) mine.getAdapter().getItem(0)).imageUrl));
    return host;
  }

  /**
   * Looks only at direct children, so a text nested deeper inside a row is not found.
   */
  private static boolean shows(ViewGroup list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (row instanceof TextView && text.contentEquals(((TextView) row).getText())) {
        return true;
      }
    }
    return false;
  }
}
