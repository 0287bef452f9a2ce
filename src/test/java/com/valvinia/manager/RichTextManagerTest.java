/*
 * Checks that RichTextManager.setText shows HTML as plain text in a TextView and turns each link
 * into a ClickableSpan that starts ACTION_VIEW on its href.
 */
package com.valvinia.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The agreement text: HTML shown as text, each policy link opening its page when tapped. */
@RunWith(RobolectricTestRunner.class)
public class RichTextManagerTest {

    @Test
    public void linksOpenTheirPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView textView = new TextView(activity);
        RichTextManager.getInstance().setText(activity, textView,
                "同意<a href='https://app.example/privacy.html'>《隐私政策》</a>后使用");
        // The anchor tags are dropped and only the link text stays in the shown text.
        assertEquals("同意《隐私政策》后使用", textView.getText().toString());
        Spanned text = (Spanned) textView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span begins at index 2, right after the two characters before the link.
        assertEquals(2, text.getSpanStart(links[0]));
        // Clicking the span starts an ACTION_VIEW intent whose data is the href.
        links[0].onClick(textView);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://app.example/privacy.html", opened.getDataString());
    }
}
