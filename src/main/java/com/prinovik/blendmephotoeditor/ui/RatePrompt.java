/*
 * Stores a single rated flag in a private SharedPreferences file named rate_prompt.
 */
package com.prinovik.blendmephotoeditor.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the rate prompt is still to be shown, in SharedPreferences.
 */
public class RatePrompt {
    private static final String PREFS = "rate_prompt";
    private static final String KEY_RATED = "rated";
    private final SharedPreferences preferences;

    private RatePrompt(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new object, but all of them use the same preferences file.
     */
    public static RatePrompt getInstance(Context context) {
        return new RatePrompt(context);
    }

    public void setRated(boolean rated) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putBoolean(KEY_RATED, rated).apply();
    }
}
