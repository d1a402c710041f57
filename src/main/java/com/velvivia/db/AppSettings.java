/*
 * Stores app settings and login data as strings, booleans and ints in one private
 * SharedPreferences file, reached through a single lazily created instance. Each save writes one
 * key and commits at once. logOut wipes everything, while removeLogin wipes everything except the
 * language. Readers return fixed defaults for missing keys.
 */
package com.velvivia.db;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    public static final String PREFERENCES_FILE_NAME = "DarlanaPref";

    private static AppSettings appSettings;
    private SharedPreferences sharedPreferences;
    /**
     * The first call's Context opens the preferences; later calls return the same instance and
     * ignore the context they pass.
     */
    public static AppSettings getInstance(Context context) {
        if (appSettings == null)
            appSettings = new AppSettings(context);
        return appSettings;
    }

    private AppSettings(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, String val) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, val);
        // commit() writes to disk synchronously before returning, so the value is persisted by the
        // time save returns.
        editor.commit();
    }

    public void save(String key, Boolean val) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public void save(String key, int val) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    /**
     * Removes every key, including the language, unlike removeLogin.
     */
    public void logOut() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public String getStringValue(String key) {
        if (sharedPreferences != null)
            return sharedPreferences.getString(key, null);
        else {
            return null;
        }
    }

    public Boolean getBooleanValue(String key) {
        if (sharedPreferences != null)
            return sharedPreferences.getBoolean(key, false);
        else {
            return false;
        }
    }


    /**
     * A stored -1 reads the same as an absent key, because -1 is also the default.
     */
    public int getIntValue(String key) {
        if (sharedPreferences != null)
            return sharedPreferences.getInt(key, -1);
        else {
            return -1;
        }
    }

    /**
     * Falls back to "en" when no language was saved.
     */
    public String getLanguage() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(PrefKeys.language, "en");
        } else
            return null;
    }

    public int getCurrencyId() {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(PrefKeys.Currency, 12);
        } else
            return 12;
    }

    // Clears all stored values but keeps the chosen language
    public void removeLogin() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The language is read before clear() because clear() drops it; the put in the same editor
        // still survives, since clear() is applied first at commit.
        String language =getLanguage();
        editor.clear();
        editor.putString(PrefKeys.language,language);
        editor.commit();
    }
}
