/*
 * Answers two questions from the context's resources: whether the screen's size class is large or
 * larger, and how many pixels wide the screen is.
 */
package com.mivorio.dev623844.app708366;

import android.content.Context;
import android.content.res.Configuration;

public final class DisplayUtils {

    /**
     * A large or xlarge screen.
     */
    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits, so xlarge, a higher value, also counts.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
