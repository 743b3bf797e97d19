package com.mivorio.dev623844.app708366;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: applies the theme, sets the content view and closes the screen when it
 * may not be shown.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is made.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setupContentView();
        // The manifest names each screen's parent, which the Up arrow returns to.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (!isAllowed()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAds();
    }

    protected abstract void setupContentView();

    protected abstract String getActivityTitle();

    /**
     * Class names, relative to the package, of the screens that this screen belongs to.
     */
    public abstract String[] getActivityClasses();

    protected void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
        }
    }

    public void refreshAds() {
    }

    protected boolean isContentActivity() {
        return false;
    }

    protected boolean isAllowed() {
        return true;
    }

    public int getThemeResId() {
        return ThemeResolver.showsBackgroundImage(this) ? R.style.DetailOverrides_UnpinnedWithBackgroundImage
                : R.style.DetailOverrides_UnpinnedNoImage;
    }
}
