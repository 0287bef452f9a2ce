package com.valvinia.activity.main.chat.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat module's own preferences file, opened once at start.
 */
public class SharePreferenceManager {
    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
