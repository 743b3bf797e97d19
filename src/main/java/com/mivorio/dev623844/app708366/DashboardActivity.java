/*
 * Base activity for dashboard screens, which subclasses specialise through isRootScreen and
 * showsContentAd. On creation, a root screen hides the action bar's up arrow, while any other
 * screen finds its position in the list returned by getActivityClasses. A content ad is added when
 * the subclass asks for one, and the ad helper is told that an activity was created. The options
 * menu adds a share action that starts a share intent; other items go to ThemeResolver before the
 * default handling.
 */
package com.mivorio.dev623844.app708366;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
  // index of the current activity
  int activityIndex = -1;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  private ImageView imageView;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (isRootScreen()) {
      final ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(false);
      }
    } else {
      // store the index of the current activity
      if (activityIndex == -1) {
        // Entries are class names relative to the package: with package p, the entry Foo matches
        // only class p.Foo. If nothing matches, activityIndex stays -1.
        final String[] activities = getActivityClasses();
        final String className = getClass().getName();
        final String packagePrefix = getPackageName() + '.';
        for (int i = 0; i < activities.length; i++) {
          final String aName = packagePrefix + activities[i];
          if (className.equals(aName)) {
            activityIndex = i;
            break;
          }
        }
      }
    }

    if (showsContentAd()) {
      // Expects the current layout to contain a LinearLayout with the id contentAdLayout.
      AdBannerHelper.addContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    AdBannerHelper.onActivityCreated();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // get the menu inflater
    MenuInflater inflater = getMenuInflater();
    if(inflater != null) {
      inflater.inflate(R.menu.dashboard_options_menu, menu);
    }

    // add share menu
    MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
    if(menuItem != null) {
      menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      menuItem.setIcon(R.drawable.ic_share_black_24dp);
    }

    return super.onCreateOptionsMenu(menu);
  }

  protected abstract boolean isRootScreen();

  protected abstract boolean showsContentAd();

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops the drawables so the view no longer holds them once the activity is destroyed.
    if (imageView != null) {
      imageView.setImageDrawable(null);
      imageView.setBackgroundDrawable(null);
      imageView = null;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case R.id.share:
        // start share intent
        startActivity(DeviceFeatures.createShareIntent(this));
        return true;
      default:
        // ThemeResolver gets the first chance; only items it does not handle reach the default
        // handling.
        return ThemeResolver.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
  }
}
