package com.mivorio.dev623844.app708366;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Decides whether a screen may open: "none" needs no permission, any other name must be granted.
 */
public class PermissionChecker {

    public static boolean check(Activity activity, String permission) {
        return "none".equals(permission) || ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
