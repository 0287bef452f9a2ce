/*
 * Keeps simple settings in one private SharedPreferences file, opened again through the
 * application instance on every call. Each getter returns the caller's default when the key is
 * absent, and each save stores one key with apply(), which returns before the write reaches disk.
 */
package com.valvinia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvinia.app.LangduApplication;

import java.util.HashSet;
import java.util.Set;

/** Typed access to the app's one SharedPreferences file, through the application context. */
public class PersistTool {
  /**
   * Every read and write goes to this one file, so two callers using the same key share one value.
   */
  private static final String PREFS_NAME = "valvinia_prefs";

  private PersistTool() {}

  /**
   * Needs LangduApplication.getInstance() to be non-null, so calls made before the application
   * exists fail.
   */
  private static SharedPreferences prefs() {
    return LangduApplication.getInstance()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public static boolean getBoolean(String key, boolean defValue) {
    return prefs().getBoolean(key, defValue);
  }

  public static void saveBoolean(String key, boolean value) {
    // apply() changes the in-memory value at once, so a get right after a save already sees it.
    prefs().edit().putBoolean(key, value).apply();
  }

  public static String getString(String key, String defValue) {
    return prefs().getString(key, defValue);
  }

  public static void saveString(String key, String value) {
    prefs().edit().putString(key, value).apply();
  }

  public static int getInt(String key, int defValue) {
    return prefs().getInt(key, defValue);
  }

  public static void saveInt(String key, int value) {
    prefs().edit().putInt(key, value).apply();
  }

  public static float getFloat(String key, float defValue) {
    return prefs().getFloat(key, defValue);
  }

  public static void saveFloat(String key, float value) {
    prefs().edit().putFloat(key, value).apply();
  }

  /** A copy of the stored set (empty when none), so callers may change it and save it back. */
  public static Set<String> getStrings(String key) {
    // The stored set is copied because SharedPreferences hands back its own instance, which must
    // not be changed.
    return new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
  }

  public static void saveStrings(String key, Set<String> values) {
    // Saved as a copy, so later changes to values do not touch what was stored.
    prefs().edit().putStringSet(key, new HashSet<>(values)).apply();
  }
}
