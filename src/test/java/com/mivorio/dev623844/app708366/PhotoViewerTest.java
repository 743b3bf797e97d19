/*
 * Robolectric tests of the gallery's photo viewer and its image loader: which page opens, what a
 * page shows, the captions toggle across recreation, sharing through the file provider, setting
 * the wallpaper with and without storage permission, hiding the wallpaper item, and the loader's
 * caching and hand-off. Tests build the viewer through open(), pick items from a menu the viewer
 * fills itself, and reach pages through pagerAdapter. Photos are decoded on a worker thread, so
 * tests that need a drawable poll the main looper through awaitPhoto.
 */
package com.mivorio.dev623844.app708366;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Asset folder of the gallery's photos; a URI the provider serves is PROVIDER followed by this
     * path and the file name.
     */
    private static final String FOLDER = "Gallery115172/gallery_708366_623844_115172/";
    private static final String PROVIDER = "content://com.mivorio.dev623844.app708366.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();

    private static Gallery115172_Content open(ActivityController<Gallery115172_Content> controller) {
        return controller.setup().visible().get();
    }

    /**
     * ContextMenuBuilder is a full menu implementation, so findItem returns the items that the
     * viewer's onCreateOptionsMenu added.
     */
    private static Menu optionsMenu(Gallery115172_Content viewer) {
        Menu menu = new ContextMenuBuilder(viewer);
        viewer.onCreateOptionsMenu(menu);
        return menu;
    }

    private static View page(Gallery115172_Content viewer, int index) {
        // Reaches the page through the fragment the adapter holds for that index, then takes its
        // root view.
        return viewer.pagerAdapter.getFragment(index).getView();
    }

    /** Runs the main looper until the worker has handed the photo over, or fails. */
    private static Drawable awaitPhoto(ImageView photo) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, and each round idles the looper so that
        // posted callbacks run.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(photo.getDrawable());
        return photo.getDrawable();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads to the end of the stream in 4 KB chunks, then closes the stream.
        for (int len = in.read(buf); len != -1; len = in.read(buf)) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void viewerOpensOnTheFirstPageOrTheOneTheExtraNames() {
        // Without the index_position extra the pager starts at 0; with it, the pager starts at the
        // given page.
        assertEquals(0, open(Robolectric.buildActivity(Gallery115172_Content.class)).pager.getCurrentItem());
        Intent intent = new Intent(app, Gallery115172_Content.class).putExtra("index_position", 2);
        assertEquals(2, open(Robolectric.buildActivity(Gallery115172_Content.class, intent)).pager.getCurrentItem());
    }

    @Test
    public void pageShowsItsTitleCaptionAndPhoto() throws Exception {
        View page = page(open(Robolectric.buildActivity(Gallery115172_Content.class)), 0);
        // These are the first entry's title and caption in the gallery data.
        assertEquals("Strawberry", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A pink circle on white", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        awaitPhoto((ImageView) page.findViewById(R.id.photo));
    }

    @Test
    public void captionsItemHidesEveryPagesCaptionsAndTheStateSurvivesRecreation() {
        ActivityController<Gallery115172_Content> controller = Robolectric.buildActivity(Gallery115172_Content.class);
        Gallery115172_Content viewer = open(controller);
        // One toggle of the captions item reaches both pages 0 and 1, the pages the pager has
        // built around the current one.
        assertTrue(viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.captions)));
        assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.caption_layout).getVisibility());
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption_layout).getVisibility());

        // Recreation rebuilds the fragments from their arguments, where setCaptionsVisible stored
        // the flag, so the captions stay hidden; the second toggle shows them again.
        viewer = controller.recreate().get();
        assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.caption_layout).getVisibility());
        viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.captions));
        assertEquals(View.VISIBLE, page(viewer, 0).findViewById(R.id.caption_layout).getVisibility());
    }

    private static Uri sharedStream(Gallery115172_Content viewer) {
        // Takes the next started activity off the queue, so each call checks a different share.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareSendsTheCurrentPhotoThroughTheProvider() throws Exception {
        Gallery115172_Content viewer = open(Robolectric.buildActivity(Gallery115172_Content.class));
        // Passing false skips the scroll animation, so the current item is 1 at once.
        viewer.pager.setCurrentItem(1, false);
        viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.share));
        Uri uri = sharedStream(viewer);
        // The shared URI is the provider authority followed by the asset path of page 1's photo.
        assertEquals(PROVIDER + FOLDER + "cupcake_2.jpg", uri.toString());

        // A long press on the photo opens the activity's context menu; group 3 shares.
        ContextMenuBuilder contextMenu = new ContextMenuBuilder(viewer);
        page(viewer, 1).findViewById(R.id.photo).createContextMenu(contextMenu);
        // The share entry is the last item that the page's context menu adds.
        MenuItem share = contextMenu.getItem(contextMenu.size() - 1);
        assertEquals(3, share.getGroupId());
        assertTrue(viewer.onContextItemSelected(share));
        assertEquals(uri, sharedStream(viewer));

        ContentResolver resolver = app.getContentResolver();
        byte[] asset = read(app.getAssets().open(FOLDER + "cupcake_2.jpg"));
        // A query on the URI answers with the display name, a size equal to the asset's byte
        // length, and image/jpeg as the MIME type.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("cupcake_2.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        // Opening the URI yields the asset's bytes unchanged.
        assertArrayEquals(asset, read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        Uri missing = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        try {
            // A name not in the assets throws FileNotFoundException, whose message is the
            // unable_to_open_file string formatted with the URI.
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersItOrSetsItWhenNothingTakesIt() throws Exception {
        // Granting storage first lets the wallpaper item copy the photo without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery115172_Content viewer = open(Robolectric.buildActivity(Gallery115172_Content.class));
        // A change that the app did not start shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
        // The copy lands in the Cupcake Wallpaper subfolder of the public Pictures folder as
        // wallpaper.jpg, and it matches page 0's cupcake_1.jpg byte for byte.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Cupcake Wallpaper/wallpaper.jpg");
        assertArrayEquals(read(app.getAssets().open(FOLDER + "cupcake_1.jpg")), read(new FileInputStream(copy)));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach-data intent points at a MediaStore images entry, not at the file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // With activity checks on, starting an intent that nothing resolves fails, and the test
        // expects the viewer to set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
        // The second copy is named wallpaper1.jpg and sits beside the first, which already exists.
        assertTrue(new File(copy.getParentFile(), "wallpaper1.jpg").exists());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Only after the app has set the wallpaper does the change broadcast bring the success
        // toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperAsksForStorageAndADenialSetsNothing() {
        Gallery115172_Content viewer = open(Robolectric.buildActivity(Gallery115172_Content.class));
        viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
        // Without the grant, the item asks for storage with request code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Empties the started-activity queue, so the null check below sees only what the denial
        // starts.
        shadowOf(viewer).getNextStartedActivity();
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing and leaves the wallpaper unset.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // When a rationale is due, the dialog's OK asks with the same code.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        viewer = open(Robolectric.buildActivity(Gallery115172_Content.class));
        viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking OK and then idling the looper sends the request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aDeviceThatTakesNoWallpaperOffersNoWallpaperItem() {
        // With wallpaper unsupported, the menu drops that item but keeps the captions item.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Menu menu = optionsMenu(open(Robolectric.buildActivity(Gallery115172_Content.class)));
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
    }

    @Test
    public void imageLoaderHandsOverTheDecodedPhotoThenServesItFromTheCache() throws Exception {
        ImageLoader loader = ImageLoader.create(app);
        final ImageView photo = new ImageView(app);
        final Looper[] callbackLooper = new Looper[1];
        // A first load of an uncached file returns null and delivers the drawable later through
        // the callback.
        assertNull(loader.load(FOLDER + "cupcake_3.jpg", new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable bitmap) {
                callbackLooper[0] = Looper.myLooper();
                photo.setImageDrawable(bitmap);
            }
        }));
        BitmapDrawable loaded = (BitmapDrawable) awaitPhoto(photo);
        // The callback runs on the main looper, not on the worker, so it may touch views.
        assertSame(Looper.getMainLooper(), callbackLooper[0]);
        // 480 x 640 halved while it stays at least the 48 px icon size: 60 x 80.
        assertEquals(60, loaded.getBitmap().getWidth());
        // A second load of the same file returns the cached bitmap at once, even with a null
        // callback.
        assertSame(loaded.getBitmap(), loader.load(FOLDER + "cupcake_3.jpg", null).getBitmap());
    }

    @Test
    public void imageLoaderTakesAPhotoAskedForWhileItsWorkerIsExiting() throws Exception {
        ImageLoader loader = ImageLoader.create(app);
        final ImageView first = new ImageView(app);
        final ImageView second = new ImageView(app);
        // Reflection reaches the private worker field, so the test can watch the worker's state.
        Field loaderThread = ImageLoader.class.getDeclaredField("loaderThread");
        loaderThread.setAccessible(true);
        // A finishing thread leaves its group under the group's lock, so holding that lock keeps
        // the worker alive after it has found the queue empty.
        synchronized (Thread.currentThread().getThreadGroup()) {
            loader.load(FOLDER + "cupcake_1.jpg", new ImageLoader.LoadCallback() {
                @Override
                public void onLoaded(BitmapDrawable bitmap) {
                    first.setImageDrawable(bitmap);
                }
            });
            // This is the worker that the first load started.
            Thread worker = (Thread) loaderThread.get(loader);
            awaitPhoto(first);
            // Waits up to about five seconds for the worker to block on the group lock or to end.
            for (int i = 0; i < 500 && worker.getState() != Thread.State.BLOCKED
                    && worker.getState() != Thread.State.TERMINATED; i++) {
                Thread.sleep(10);
            }
            // This request arrives after the worker has passed its empty-queue check, and the test
            // expects it still to be decoded.
            loader.load(FOLDER + "cupcake_2.jpg", new ImageLoader.LoadCallback() {
                @Override
                public void onLoaded(BitmapDrawable bitmap) {
                    second.setImageDrawable(bitmap);
                }
            });
        }
        // Releasing the lock lets the old worker finish, and the second photo must still arrive.
        awaitPhoto(second);
    }
}
