/*
 * Reads booleans and strings from the default shared preferences through one shared instance.
 */
package com.dianping.movieheaven.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dianping.movieheaven.app.MainApplication;

/** The app's settings, in its default shared preferences. */
public class PrefsHelper {
    private static final PrefsHelper instance = new PrefsHelper();

    public static PrefsHelper getInstance() {
        return instance;
    }

    /**
     * Looked up on each call, not cached, since the instance is built when the class loads,
     * possibly before MainApplication.onCreate sets appInstance.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.appInstance());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
