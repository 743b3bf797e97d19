/*
 * Stand-in for the ad service's settings, which are not rebuilt here: only the position the app names.
 */
package com.mivorio.dev623844.app708366;

public final class AdConfig {

    public enum AdPosition {
        CONTENT
    }
}
