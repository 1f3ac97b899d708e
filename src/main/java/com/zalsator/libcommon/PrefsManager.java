/*
 * Thin wrapper over the app's default shared preferences; getInstance builds a new wrapper on each
 * call, but every wrapper reads and writes the same store.
 */
package com.zalsator.libcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsManager {
    private final SharedPreferences preferences;

    private PrefsManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putBoolean(key, value).apply();
    }
}
