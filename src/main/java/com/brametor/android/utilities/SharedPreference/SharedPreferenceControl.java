/*
 * Static helpers that open the named private SharedPreferences file on every call and write, read
 * or clear it. Writes and clears use apply, so the change is visible to reads in the same process
 * at once while the disk write happens in the background.
 */
package com.brametor.android.utilities.SharedPreference;

import android.content.Context;

/**
 * One value at a time in a named SharedPreferences file (e.g. the picture of the dog walk in
 * progress, kept in "SAVE_DOG_WALKING").
 */
public class SharedPreferenceControl {

    public static void AddSharedPreferencesOne(Context context, String name, String key, String value) {
        // Putting a null value removes the key.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The stored value, null when there is none.
     */
    public static String getSharedpreference(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Removes every value of the file.
     */
    public static void ClearSharedPreference(Context context, String name) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
