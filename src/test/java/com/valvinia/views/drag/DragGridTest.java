/*
 * Drives a DragGrid of six 100 px tiles in 3 columns. It calls the grid's long-click listener and
 * onTouchEvent directly and lays the grid out again after each event so its children match the
 * adapter. The adapter applies each exchange as a move and records the drop flag the grid sets.
 * The tests compare the final order with where the finger was lifted.
 */
package com.valvinia.views.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.valvinia.views.DragGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Dragging a tile over another cell moves it there; fixed leading tiles stay put. */
@RunWith(RobolectricTestRunner.class)
public class DragGridTest {

    private static final int CELL = 100;

    private DragGrid grid;
    private TileAdapter adapter;

    /** Moves like the image adapters: the dragged item is taken out and put in at the drop slot. */
    static class TileAdapter extends BaseAdapter implements DragGrid.DragAdapterListener {
        /**
         * Positions run A B C on row 0 and D E F on row 1, so a touch at (x, y) lands on position
         * 3 × (y / 100) + x / 100.
         */
        final List<String> items = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F"));
        boolean showDrop;

        @Override
        public void exchange(int dragPosition, int dropPosition) {
            // This is a move, not a swap: exchange(1, 4) on B A C D E F takes A out and inserts it
            // at 4, giving B C D E A F.
            items.add(dropPosition, items.remove(dragPosition));
            notifyDataSetChanged();
        }

        @Override
        public void setShowDropItem(boolean show) {
            showDrop = show;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(CELL, CELL));
            view.setText(items.get(position));
            return view;
        }
    }

    @Before
    public void setUp() {
        Application context = ApplicationProvider.getApplicationContext();
        grid = new DragGrid(context);
        grid.setNumColumns(3);
        grid.setColumnWidth(CELL);
        // NO_STRETCH keeps each column exactly CELL wide, so the position arithmetic holds.
        grid.setStretchMode(DragGrid.NO_STRETCH);
        adapter = new TileAdapter();
        grid.setAdapter(adapter);
        layout();
    }

    private void layout() {
        grid.measure(View.MeasureSpec.makeMeasureSpec(3 * CELL, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2 * CELL, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 3 * CELL, 2 * CELL);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.onTouchEvent(event);
        event.recycle();
        // Lays the grid out again so its children reflect any exchange the event caused before the
        // next step.
        layout();
    }

    private boolean longPress(int position) {
        View tile = grid.getChildAt(position);
        // Calls the listener the grid itself installs, as a real long press would. The tests read
        // its return value as whether the tile was picked up.
        return grid.getOnItemLongClickListener().onItemLongClick(grid, tile, position, position);
    }

    @Test
    public void draggingATileAcrossCellsMovesItWhereItIsDropped() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        assertTrue(longPress(0));
        assertTrue(grid.isDragging());
        assertTrue(adapter.showDrop);

        // (150, 50) is position 1, so dragging A there from 0 gives B A C D E F.
        touch(MotionEvent.ACTION_MOVE, 150, 50);
        assertEquals(Arrays.asList("B", "A", "C", "D", "E", "F"), adapter.items);
        touch(MotionEvent.ACTION_MOVE, 150, 150);
        touch(MotionEvent.ACTION_UP, 150, 150);

        assertEquals(Arrays.asList("B", "C", "D", "E", "A", "F"), adapter.items);
        assertFalse(grid.isDragging());
        assertFalse(adapter.showDrop);
    }

    @Test
    public void fixedLeadingTilesCanNeitherBePickedUpNorTakenOver() {
        grid.setNoMoreNum(2);
        assertFalse(longPress(1));

        touch(MotionEvent.ACTION_DOWN, 250, 150);
        assertTrue(longPress(5));
        // (50, 50) is position 0, one of the two fixed tiles, and the final order shows no move
        // happened there. (250, 50) is position 2, so F then moves from 5 to 2, giving A B F C D
        // E.
        touch(MotionEvent.ACTION_MOVE, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 250, 50);
        touch(MotionEvent.ACTION_UP, 250, 50);

        assertEquals(Arrays.asList("A", "B", "F", "C", "D", "E"), adapter.items);
    }
}
