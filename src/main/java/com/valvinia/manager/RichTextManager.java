/*
 * Renders HTML into a TextView with clickable links. setText and setTextColorWhite both go through
 * the private setText, which hands the HTML to toLinkedText and then turns on link handling.
 * toLinkedText swaps every URLSpan from Html.fromHtml for a ClickableSpan that opens the same URL
 * with an ACTION_VIEW intent and can recolor the link. The single instance is created lazily, with
 * no locking.
 */
package com.valvinia.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows HTML text (agreements, recommendations, comments) in a TextView. Each link opens in the
 * browser.
 */
public class RichTextManager {
    private static RichTextManager mInstance;

    public static RichTextManager getInstance() {
        if (mInstance == null) {
            mInstance = new RichTextManager();
        }
        return mInstance;
    }

    /**
     * Passes 0 as linkColor, which toLinkedText reads as keeping the TextView's own link color.
     */
    public void setText(Activity activity, TextView textView, String html) {
        setText(activity, textView, html, 0);
    }

    /** The same, in white with white links, for texts over the dark player pages. */
    public void setTextColorWhite(Activity activity, TextView textView, String html) {
        textView.setTextColor(Color.WHITE);
        setText(activity, textView, html, Color.WHITE);
    }

    /**
     * A null TextView is ignored, and null or empty HTML clears the view instead of being parsed.
     */
    private void setText(final Activity activity, TextView textView, String html, final int linkColor) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(html)) {
            textView.setText("");
            return;
        }
        textView.setText(toLinkedText(activity, html, linkColor));
        // Without LinkMovementMethod the spans are drawn but never get clicks; the transparent
        // highlight hides the colored block a pressed link would otherwise show.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * The HTML as text, each &lt;a href&gt; made a span that opens its URL in the browser; a
     * linkColor of 0 keeps the TextView's link color.
     */
    static Spannable toLinkedText(final Activity activity, String html, final int linkColor) {
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (URLSpan urlSpan : builder.getSpans(0, builder.length(), URLSpan.class)) {
            final String url = urlSpan.getURL();
            // Position and flags are read before removeSpan, because a removed span has no range
            // left to read, and the new span must cover exactly the same characters.
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            int flags = builder.getSpanFlags(urlSpan);
            builder.removeSpan(urlSpan);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A click on a finishing activity is dropped, and a device with no app for the
                    // URL only prints the failure instead of crashing.
                    if (activity != null && !activity.isFinishing()) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (linkColor != 0) {
                        ds.setColor(linkColor);
                    }
                }
            }, start, end, flags);
        }
        return builder;
    }
}
