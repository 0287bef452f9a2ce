/*
 * Checks CountDownDialog against the Robolectric looper clock. The text should count down one step
 * per second, and the callback should fire once after three seconds; a dialog dismissed earlier
 * never fires it. Both dialogs share one counter, so the final value of 1 also proves the second
 * callback never ran.
 */
package com.valvinia.util.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The count-down before recording: 3, 2, 1, then recording starts; closed early, it never starts. */
@RunWith(RobolectricTestRunner.class)
public class CountDownDialogTest {

    @Test
    public void startsAfterThreeSecondsOnlyIfNotClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger started = new AtomicInteger();
        // simple_list_item_1 holds a single TextView with id text1, where the test expects the
        // count to appear.
        CountDownDialog dialog = new CountDownDialog(activity, android.R.layout.simple_list_item_1, v -> started.incrementAndGet());
        dialog.show();
        TextView count = (TextView) dialog.findViewById(android.R.id.text1);
        assertEquals("3", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", count.getText().toString());
        assertEquals(0, started.get());
        // The third second ends the count: the callback runs once and the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, started.get());
        assertFalse(dialog.isShowing());

        CountDownDialog closed = new CountDownDialog(activity, android.R.layout.simple_list_item_1, v -> started.incrementAndGet());
        closed.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        closed.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, started.get());
    }
}
