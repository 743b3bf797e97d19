/*
 * Marks the launcher's dashboard as the root screen that shows a content ad, titles it with the
 * app name and lists the classes in the activity_000_classes array.
 */
package com.mivorio.dev623844.app708366;

/**
 * The root dashboard, started by the launcher.
 */
public class RootDashboardActivity extends DashboardActivity {

    @Override
    protected boolean isRootScreen() {
        return true;
    }

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
