/*
 * Stand-in for the ad service, which is not rebuilt here: it takes the app's calls and shows no ad.
 */
package com.mivorio.dev623844.app708366;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerHelper {

    public static void addContentAd(Activity activity, LinearLayout layout) {
    }

    public static void showBanner(Activity activity, LinearLayout layout, AdConfig.AdPosition position) {
    }

    public static void onActivityCreated() {
    }
}
