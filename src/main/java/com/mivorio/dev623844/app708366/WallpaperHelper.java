package com.mivorio.dev623844.app708366;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * Ways to the wallpaper when no app takes the photo through ACTION_ATTACH_DATA.
 */
public final class WallpaperHelper {

    /**
     * True when some activity takes images through ACTION_ATTACH_DATA.
     */
    public static boolean supportsAttachData() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when the app may not set the wallpaper itself; it can tell from SDK 24.
     */
    public static boolean needsWorkaround() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

    /**
     * Hands the user to the system's wallpaper chooser instead.
     */
    public static void applyWorkaround(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
