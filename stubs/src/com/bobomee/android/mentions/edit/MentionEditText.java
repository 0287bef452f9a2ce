// Stand-in for bobomee's mentions library (com.bobomee.android.mentions), written from this app's callers:
// an EditText that inserts mentions at the cursor as coloured spans, gives back the mentions still
// present (an edited one stops being a mention), and the text with each mention in its formatted form.
package com.bobomee.android.mentions.edit;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bobomee.android.mentions.edit.listener.InsertData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MentionEditText extends EditText {

    private final Map<ForegroundColorSpan, InsertData> mMentions = new LinkedHashMap<>();

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Puts {@code data}'s text at the cursor (replacing any selection), coloured as a mention. */
    public void insert(InsertData data) {
        if (data == null) {
            return;
        }
        CharSequence shown = data.charSequence();
        if (shown == null || shown.length() == 0) {
            return;
        }
        Editable text = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        text.replace(start, end, shown);
        ForegroundColorSpan span = new ForegroundColorSpan(data.color());
        text.setSpan(span, start, start + shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMentions.put(span, data);
        setSelection(start + shown.length());
    }

    /** The mentions still in the text, in text order. */
    public Map<ForegroundColorSpan, InsertData> getInsertData() {
        Editable text = getText();
        List<ForegroundColorSpan> spans = new ArrayList<>();
        Iterator<Map.Entry<ForegroundColorSpan, InsertData>> it = mMentions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ForegroundColorSpan, InsertData> entry = it.next();
            int start = text.getSpanStart(entry.getKey());
            int end = text.getSpanEnd(entry.getKey());
            if (start < 0 || end <= start
                    || !text.subSequence(start, end).toString().equals(String.valueOf(entry.getValue().charSequence()))) {
                text.removeSpan(entry.getKey());
                it.remove();
            } else {
                spans.add(entry.getKey());
            }
        }
        final Editable ordered = text;
        Collections.sort(spans, new Comparator<ForegroundColorSpan>() {
            @Override
            public int compare(ForegroundColorSpan a, ForegroundColorSpan b) {
                return Integer.compare(ordered.getSpanStart(a), ordered.getSpanStart(b));
            }
        });
        Map<ForegroundColorSpan, InsertData> result = new LinkedHashMap<>();
        for (ForegroundColorSpan span : spans) {
            result.put(span, mMentions.get(span));
        }
        return result;
    }

    /** The text with every mention replaced by its formatted form. */
    public CharSequence getFormatCharSequence() {
        Map<ForegroundColorSpan, InsertData> mentions = getInsertData();
        Editable text = getText();
        SpannableStringBuilder out = new SpannableStringBuilder(text.toString());
        List<ForegroundColorSpan> spans = new ArrayList<>(mentions.keySet());
        for (int i = spans.size() - 1; i >= 0; i--) {
            ForegroundColorSpan span = spans.get(i);
            InsertData data = mentions.get(span);
            CharSequence formatted = data.formatData() == null ? null : data.formatData().formatCharSequence();
            if (formatted != null) {
                out.replace(text.getSpanStart(span), text.getSpanEnd(span), formatted);
            }
        }
        return out;
    }
}
