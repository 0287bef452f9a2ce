package com.valvinia.activity.mention.tag;

import android.graphics.Color;

import com.bobomee.android.mentions.edit.listener.InsertData;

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

    public int color() {
        return Color.parseColor("#4A90E2");
    }
}
