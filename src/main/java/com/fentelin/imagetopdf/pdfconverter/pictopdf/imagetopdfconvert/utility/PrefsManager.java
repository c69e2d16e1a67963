/*
 * Wraps the private "settings" SharedPreferences file. getInstance builds a new wrapper on every
 * call, but all wrappers read and write the same file, so a value put through one is read back
 * through another. Puts go through apply, which updates the in-memory values at once and writes to
 * disk in the background.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences; every put is saved at once.
 */
public class PrefsManager {
    private final SharedPreferences preferences;

    private PrefsManager(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
