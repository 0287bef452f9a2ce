// Stand-in for bobomee's mentions library (com.bobomee.android.mentions), written from this app's callers:
// a mention (topic or user tag) to insert into MentionEditText: its shown text, colour and the form it
// takes in getFormatCharSequence() (by default the shown text itself).
package com.bobomee.android.mentions.edit.listener;

import com.bobomee.android.mentions.model.FormatRange;

import java.io.Serializable;

public interface InsertData extends Serializable {
    CharSequence charSequence();

    int color();

    default FormatRange.FormatData formatData() {
        final CharSequence shown = charSequence();
        return new FormatRange.FormatData() {
            @Override
            public CharSequence formatCharSequence() {
                return shown;
            }
        };
    }
}
