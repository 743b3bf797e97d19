package com.mivorio.dev623844.app708366;

public final class ScreenMetrics {

    /**
     * The launcher icon size in pixels on this device.
     */
    public static int getIconSize() {
        return MivorioApplication.getInstance().getResources()
                .getDimensionPixelSize(android.R.dimen.app_icon_size);
    }
}
