package com.zalsano.eftelingevents.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings, over the default SharedPreferences. get(Context) makes it ready;
 * get() then returns the same instance anywhere in the app.
 */
public class Settings {
    private static Settings instance;
    private final SharedPreferences preferences;

    private Settings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized Settings get(Context context) {
        if (instance == null) {
            instance = new Settings(context);
        }
        return instance;
    }

    public static Settings get() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The badge count of a module, as stored under "badge_" and the module id by whoever counts
     * what is new in that module.
     */
    public int getBadgeCount(int moduleId) {
        return preferences.getInt("badge_" + moduleId, 0);
    }
}
