// Stand-in for bobomee's mentions library (com.bobomee.android.mentions), written from this app's callers:
// holder of the FormatData type, the form a mention takes in MentionEditText.getFormatCharSequence().
package com.bobomee.android.mentions.model;

public class FormatRange {

    public interface FormatData {
        CharSequence formatCharSequence();
    }
}
