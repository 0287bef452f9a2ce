package com.valvinia.activity.mention.tag;

import android.graphics.Color;

import com.bobomee.android.mentions.edit.listener.InsertData;
import com.bobomee.android.mentions.model.FormatRange;

import java.io.Serializable;

/**
 * A user put into MentionEditText: shown as "@name", keeping the user's id.
 */
public class UserTag implements InsertData, Serializable {
    private final String userId;
    private final String userName;
    private String userSex;

    public UserTag(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public CharSequence charSequence() {
        return userName.startsWith("@") ? userName : "@" + userName;
    }

    /** The form kept in the published text, which is shown as HTML: the coloured name. */
    public FormatRange.FormatData formatData() {
        return new FormatRange.FormatData() {
            @Override
            public CharSequence formatCharSequence() {
                return "<font color='#4A90E2'>" + charSequence() + "</font>";
            }
        };
    }

    public int color() {
        return Color.parseColor("#4A90E2");
    }
}
