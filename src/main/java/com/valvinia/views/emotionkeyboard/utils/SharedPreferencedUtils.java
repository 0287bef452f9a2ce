package com.valvinia.views.emotionkeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values of the emoji panel (such as which tab is selected), kept in their own preferences file.
 */
public class SharedPreferencedUtils {

    private static final String FILE_NAME = "emotion_keyboard";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInteger(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void setInteger(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }
}
