package com.mivorio.dev623844.app708366;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MenuItem;

/**
 * Handles the theme choices of the options menu, kept in the app's default preferences.
 */
public final class ThemeResolver {
    private static final String KEY_BACKGROUND_IMAGE = "background_image";

    static boolean showsBackgroundImage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_BACKGROUND_IMAGE, true);
    }

    /**
     * Flips whether screens show the background image and recreates the activity with it; returns
     * false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.background_image) {
            return false;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(KEY_BACKGROUND_IMAGE, !showsBackgroundImage(activity)).apply();
        activity.recreate();
        return true;
    }
}
