/*
 * Records per-tutorial boolean flags in a private SharedPreferences file whose name the caller
 * chooses, such as the gallery or genres tutorial file; a flag that was never set reads as false.
 */
package com.telsavia.moovy.repository.local;

import android.content.Context;
import android.content.SharedPreferences;

public class TutorialPreferences {

    public static final String PREF_GALLERY = "tutorial_gallery";
    public static final String PREF_GENRES = "tutorial_genres";

    public static boolean hasTutorial(Context context, String preferenceName, String tutorialKey) {
        SharedPreferences preferences  = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return preferences.getBoolean(tutorialKey, false);
    }

    /**
     * Returns the handle itself so several keys can be checked through the overload below without
     * reopening the file.
     */
    public static SharedPreferences getTutorialPreferences(Context context, String setting) {
        SharedPreferences preferences  = context.getSharedPreferences(setting, Context.MODE_PRIVATE);
        return preferences;
    }

    public static boolean hasTutorial(SharedPreferences preferences, String tutorialKey) {
        return preferences.getBoolean(tutorialKey, false);
    }

    /**
     * apply() updates the in-memory value at once and persists it asynchronously.
     */
    public static void setTutorial(Context context, String preferenceName, String tutorialKey, boolean state ) {
        SharedPreferences preferences  = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(tutorialKey, state);
        editor.apply();
    }
}
