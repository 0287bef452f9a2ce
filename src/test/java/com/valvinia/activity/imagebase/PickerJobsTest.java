package com.valvinia.activity.imagebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.backend.Store;
import com.valvinia.net.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Picking a background picture from the open library by keyword. */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {
  private BackendStandIn backend;

  @Before
  public void setUp() {
    backend = StandIn.start();
  }

  @Test
  public void aLibraryPictureFoundByKeywordIsPickedAndCountedAsUsed() {
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, ImageBaseActivity.class.getName())
        .putExtra(ProxyActivityManager.INTENT_PARAM_STRING, "荷塘月色");
    NormalActivity host = Robolectric.buildActivity(NormalActivity.class, start).setup().get();
    RecyclerView grid = host.findViewById(R.id.recycler_view);
    ImageQuickAdapter pictures = (ImageQuickAdapter) grid.getAdapter();
    until(() -> !pictures.getData().isEmpty());
    ((EditText) host.findViewById(R.id.edit_key_store)).setText("荷塘");
    host.findViewById(R.id.tv_right).performClick();
    until(() -> pictures.getData().size() == 1 && grid.findViewHolderForAdapterPosition(0) != null);
    grid.findViewHolderForAdapterPosition(0).itemView.performClick();

    assertTrue(host.isFinishing());
    assertEquals("https://img.example/lotus.jpg", shadowOf(host).getResultIntent().getStringExtra("PARAM_IMAGE_URL"));
    until(() -> Store.i(backend.store.find("images", "imageId", 2), "imageUsedTimes") == 1);
  }

  private static void until(BooleanSupplier shown) {
    long end = System.currentTimeMillis() + 10_000;
    while (!shown.getAsBoolean()) {
      assertTrue("not shown within 10 s", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
