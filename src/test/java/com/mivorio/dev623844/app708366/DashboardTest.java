/*
 * Robolectric tests of the launcher dashboard and the helpers it uses: the grid's entries and
 * taps, the share and background-image menu items, the permission check, the grid's column count
 * on a phone and on a tablet, and the list dropping its adapter when detached. launch() asserts
 * that the manifest's launcher entry is RootDashboardActivity before building it, so every test
 * that starts from it also guards that entry.
 */
package com.mivorio.dev623844.app708366;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private RootDashboardActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(RootDashboardActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(RootDashboardActivity.class, launcher).setup().visible().get();
    }

    /**
     * Fills a fake menu through the activity's own onCreateOptionsMenu, so tests select the real
     * items by id.
     */
    private static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void launcherDashboardListsTheGalleryAndOpensItOnATap() {
        RootDashboardActivity dashboard = launch();
        assertSame(app, MivorioApplication.getInstance());
        RecyclerView list = dashboard.findViewById(R.id.recycler);
        assertTrue(list.getLayoutManager() instanceof ColumnGridLayoutManager);
        // The first child shows the first class in the root array, under its manifest label.
        TextView entry = (TextView) list.getChildAt(0);
        assertEquals(app.getString(R.string.Gallery115172_activity_title), entry.getText().toString());

        entry.performClick();
        // The tap starts an explicit component, so the recorded intent names the class directly.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery115172_Content.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareItemSharesTheApp() {
        RootDashboardActivity dashboard = launch();
        assertTrue(dashboard.onOptionsItemSelected(optionsMenu(dashboard).findItem(R.id.share)));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the tail is checked: the text ends with the store query for this package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
    }

    @Test
    public void backgroundImageItemFlipsTheNextScreensThemeAndOtherItemsFallThrough() {
        RootDashboardActivity dashboard = launch();
        // With the default preference the background image is on, so the content screen picks its
        // pinned style with the image.
        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage,
                Robolectric.buildActivity(Gallery115172_Content.class).get().getThemeResId());
        // Any id other than background_image falls through to false.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.pager)));

        assertTrue(dashboard.onOptionsItemSelected(optionsMenu(dashboard).findItem(R.id.background_image)));
        // The flipped preference is read by the next activity built, so a fresh dashboard and a
        // fresh content screen both pick their no-image styles.
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage, launch().getThemeResId());
        assertEquals(R.style.DetailOverrides_PinnedNoImage,
                Robolectric.buildActivity(Gallery115172_Content.class).get().getThemeResId());
    }

    @Test
    public void permissionCheckerRefusesWhatIsNotGranted() {
        RootDashboardActivity dashboard = launch();
        // Robolectric grants nothing by default, so the check refuses until grantPermissions runs.
        assertFalse(PermissionChecker.check(dashboard, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionChecker.check(dashboard, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * Builds a 2000 px wide list on a plain activity with 3 requested columns, then idles the main
     * looper so that layout runs before the count is read.
     */
    private static int spanCountOfA2000PxList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView list = new RecyclerView(activity);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
        list.setLayoutManager(layoutManager);
        activity.setContentView(list, new ViewGroup.LayoutParams(2000, 400));
        shadowOf(Looper.getMainLooper()).idle();
        return layoutManager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1200dp-h1920dp-xlarge-mdpi")
    public void gridPicksTheColumnWidthClosestToTheScreensOnATablet() {
        // The comment's example: a 1200 px screen and 3 columns give 400 px; a 2000 px list gets 5.
        assertEquals(5, spanCountOfA2000PxList());
    }

    /**
     * Without the large qualifier the screen counts as a phone, and the requested 3 columns stand.
     */
    @Test
    public void gridKeepsTheGivenCountOnAPhone() {
        assertEquals(3, spanCountOfA2000PxList());
    }

    @Test
    public void detachedListDropsItsAdapter() {
        // The test expects the list to hold no adapter once it is removed from its parent.
        RecyclerView list = launch().findViewById(R.id.recycler);
        ((ViewGroup) list.getParent()).removeView(list);
        assertNull(list.getAdapter());
    }
}
