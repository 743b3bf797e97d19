package com.mivorio.dev623844.app708366;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What the device offers, and the app's own share.
 */
public final class DeviceFeatures {

    /**
     * Shares the app: its name and its store address.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    /**
     * True when the device says that it takes no wallpaper; it can tell from SDK 23.
     */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }
}
