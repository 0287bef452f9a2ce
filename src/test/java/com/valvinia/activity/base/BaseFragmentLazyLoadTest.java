/*
 * Checks the lazy loading of BaseFragmentPlay pages inside MainTabAdapter. Page only counts how
 * often each hook is called. The test pages a two-page ViewPager forward and back, idling the main
 * looper after each change so the fragment transactions and visibility callbacks run before the
 * counters are read.
 */
package com.valvinia.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.valvinia.activity.main.main.MainTabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The main tabs and the swipe players load a page only when it is first shown, once; the players
 * are told each time their page is paged in or out.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentLazyLoadTest {

    /**
     * A minimal page that uses a stock list-item layout and counts each hook call.
     */
    public static class Page extends BaseFragmentPlay {
        int loads, shows, hides;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView(View view) {
        }

        @Override
        public void onLazyLoad() {
            loads++;
        }

        @Override
        public void onShowView() {
            shows++;
        }

        @Override
        public void onHideView() {
            hides++;
        }
    }

    @Test
    public void loadsEachPageOnceWhenFirstShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager needs a view id before the fragment manager can attach its pages.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Page first = new Page();
        Page second = new Page();
        List<BaseFragment> pages = new ArrayList<>();
        pages.add(first);
        pages.add(second);
        pager.setAdapter(new MainTabAdapter(pages, activity.getSupportFragmentManager()));
        // Commits the adapter's fragment transactions so both pages exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, first.loads);
        assertTrue(first.isUIVisible());
        // The neighbour is built off screen but not loaded.
        assertEquals(0, second.loads);
        assertFalse(second.isUIVisible());

        // With false the page changes at once instead of scrolling smoothly.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, second.loads);
        assertEquals(1, first.hides);

        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back does not load again: loads stays 1 while shows counts the return.
        assertEquals(1, first.loads);
        assertEquals(1, first.shows);
        assertEquals(1, second.hides);
    }
}
