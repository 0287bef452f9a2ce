package com.valvinia.activity.mention.tag;

import android.graphics.Color;

import com.bobomee.android.mentions.edit.listener.InsertData;

import java.io.Serializable;

/**
 * A topic put into MentionEditText: shown as "#keyword#", keeping the topic id that is linked to
 * the work or article once published.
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

    public int color() {
        return Color.parseColor("#4A90E2");
    }
}
