package com.valvinia.activity.mention.tag;

import android.graphics.Color;

import com.bobomee.android.mentions.edit.listener.InsertData;
import com.bobomee.android.mentions.model.FormatRange;

import java.io.Serializable;

/**
 * A topic put into MentionEditText: shown as "#keyword#", keeping the topic id that is linked to
 * the work or article once published. In the published text (HTML) it is a link to its page or
 * its coloured name.
 */
public class TopicTag implements InsertData, Serializable {
    private final String keyword;
    private final int topicId;
    private String tagUrl;

    public TopicTag(String keyword, int topicId) {
        this.keyword = keyword;
        this.topicId = topicId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public CharSequence charSequence() {
        return "#" + keyword + "#";
    }

    /**
     * The form kept in the published text, which is shown as HTML: a link when the topic has a page,
     * else the coloured name.
     */
    public FormatRange.FormatData formatData() {
        return new FormatRange.FormatData() {
            @Override
            public CharSequence formatCharSequence() {
                if (tagUrl != null && tagUrl.length() > 0) {
                    return "<a href='" + tagUrl + "'>" + charSequence() + "</a>";
                }
                return "<font color='#4A90E2'>" + charSequence() + "</font>";
            }
        };
    }

    public int color() {
        return Color.parseColor("#4A90E2");
    }
}
