/*
 * Shows the images named in resource string arrays in a swipeable pager, one fragment per page,
 * with actions to toggle captions, share an image and set it as wallpaper. The adapter builds each
 * page from three parallel arrays of file names, titles and captions. It also keeps weak
 * references to the pages it has created, so a caption toggle can be pushed to pages already on
 * screen. The page callbacks apply the shared captionsVisible flag to pages as they scroll into
 * view. Setting a wallpaper goes from a menu through checkPermissionThenSetWallpaper, possibly
 * through a permission request and onRequestPermissionsResult, into setWallpaperFromPhoto. That
 * method either streams the asset straight into WallpaperManager or copies it to the public
 * Pictures folder and offers it to other apps through an ATTACH_DATA chooser; wallpaperPending
 * links a direct set to the receiver's success toast.
 */
package com.mivorio.dev623844.app708366;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen photo viewer that pages through the gallery's bundled asset images and offers
 * caption toggling, sharing and setting an image as wallpaper. It listens to its own pager's page
 * events, so the overridden onPage methods below are pager callbacks.
 */
public class Gallery115172_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Supplies one fragment per image and remembers live fragments by position, so the caption
	 * toggle can reach pages that already exist.
	 */
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int lastIndex = -1;
    /**
     * When true, onCreate opens the pager at the index passed in the launching intent's extras
     * under PARAM_POSITION.
     */
    private boolean restoreIndexEnabled = true;

    // Settings
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    // For handling the wallpaper changed event
    private static final String PARAM_POSITION = "index_position";
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager set and cleared by the receiver. The
     * success toast therefore appears only for sets this activity made directly, not for wallpaper
     * changes made elsewhere or through the chooser.
     */
    private boolean wallpaperPending = false;

    /**
     * Caption state shared by all pages. It starts from captionsEnabled and is replaced by the
     * saved "CaptionState" value when the activity is recreated.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static PermissionChecker permissionChecker = new PermissionChecker();

    // Loads the images displayed in PhotoViewerFragment
    private ImageLoader imageLoader = null;

    @Override
	public void refreshAds() {
		super.refreshAds();
        // Shows the banner again in the same container that onCreate fills.
        View contentLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.showBanner(this, (LinearLayout)contentLayout, AdConfig.AdPosition.CONTENT);
    }

	@Override
	protected boolean isContentActivity() {
		return true;
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery115172_activity_title);
	}

	@Override
	protected boolean isAllowed() {
		return permissionChecker.check(this, "none");
	}

	@Override
	public int getThemeResId() {
		int theme = super.getThemeResId();
		// Maps the two unpinned detail themes to their pinned variants; any other theme is
		// returned unchanged.
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		return theme == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : theme;
	}

    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setupToolbar();

        // If a saved bundle lacks the key, the default here is true rather than captionsEnabled.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

		// Create the image loader
		imageLoader = ImageLoader.create(this);

		// Setup wallpaper handler
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    	// Registered here and unregistered in onDestroy. The two calls must stay paired, because
    	// unregisterReceiver throws for a receiver that is not registered.
    	registerReceiver(wallpaperChangeReceiver, filter);
		
		// Create a pager adapter and pager
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager)findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current screen density, so a 2.0 density gives a 32 px
        // gap between pages.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);
        // The activity receives its own pager's events, which keep caption visibility consistent
        // while the user swipes.
        pager.setOnPageChangeListener(this);

		if (this.restoreIndexEnabled) {
			Bundle options = getIntent().getExtras();
			int index = -1;
			if (options != null)
				index = options.getInt(PARAM_POSITION, -1);
			// -1 means the extras gave no position. Passing false jumps straight to the page
			// without a scroll animation.
			if (index != -1)
				pager.setCurrentItem(index, false);
		}

        LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdBannerHelper.showBanner(this, contentAdLayout, AdConfig.AdPosition.CONTENT);
	}

    @Override
    protected void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selectedImageIndex = pager.getCurrentItem();
        if (selectedImageIndex != -1) {
            // Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
            // Group 2 is consumed without any action, and any other group goes to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(selectedImageIndex);
                        // createShareIntent returns null when sharing is off or the index has no
                        // file, so nothing is started in those cases.
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else
            return super.onContextItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that onCreate and onRestoreInstanceState read.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // The restored value replaces the one that onCreate already read from the same bundle.
        if (inState != null)
            captionsVisible = inState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(inState);
    }

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // Items for disabled features are removed after inflation instead of being left out of the
        // menu resource.
        if (menu != null) {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
            // The share item is added in code with a fixed id and is always shown as a toolbar
            // action.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
            case R.id.captions:
                captionsVisible = !captionsVisible;
                // Update the currently visible fragment so the animation happens
                int position = pager.getCurrentItem();
                // Only the page on screen animates its caption change; the other pages switch
                // instantly.
                refreshFragment(position, captionsVisible, true);
                // Update the others so they match if the user
                // swipes left or right
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.getFragment(i);
                    if (i != position && fragment != null)
                        fragment.setCaptionsVisible(captionsVisible, false);
                }
                return true;
            case R.id.share:
                // Shares the page currently on screen through the chooser that createShareIntent
                // builds.
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void refreshFragment(int position, boolean showCaptions, boolean animate) {
        // This bounds check lets onPageScrolled pass position + 1 while the last page is showing,
        // without going out of range.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem returns the fragment already attached at that position or builds one
            // through getItem. Either way, the adapter override records it in fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter
                    .instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, animate);
            }
        }
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the left visible page and position + 1 is the page coming
        // into view. Both get the current caption state without animation, so no caption fades in
        // mid-swipe.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

	@Override
	public void onPageScrollStateChanged(int state) {
        // No need to do anything here
    }

	/**
	 * Applies the caption state once a page settles, covering jumps that produce no scroll
	 * callbacks for that page.
	 */
	@Override
	public void onPageSelected(int position) {
        // The position has changed.
        refreshFragment(position, captionsVisible, false);
    }

	@Override
	public void onDestroy() {
	    super.onDestroy();

    	// Remove wallpaper handler
		unregisterReceiver(wallpaperChangeReceiver);
	}

	private final class WallpaperSetReceiver extends BroadcastReceiver {

	        	@Override
	        	public void onReceive(Context context, Intent intent) {
	        		// Ignores wallpaper-changed broadcasts unless this activity started a direct
	        		// set, then shows the toast once and resets the flag.
	        		if (wallpaperPending) {
	        		    Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	        		    wallpaperPending = false;
	        		}
	        	} 
	    
	}
	
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    	
    	/**
    	 * Keyed by page position. Weak references let fragments the pager releases be garbage
    	 * collected while this map still holds an entry for them.
    	 */
    	Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            
        	fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public Fragment getItem(int i) {

    		Resources resources = getResources();
    		if (resources != null) {
                String[] filenames = resources.getStringArray(R.array.Gallery115172_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery115172_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery115172_photo_captions);
                if (filenames != null && titles != null && captions != null) {
                    // Asset paths are relative to the assets folder. The three arrays are read in
                    // parallel, so titles and captions need at least as many entries as the file
                    // array, or indexing throws.
                    String filename = "Gallery115172/gallery_708366_623844_115172/" + filenames[i];
                    return PhotoViewerFragment.newInstance(filename, titles[i], captions[i], captionsVisible, imageLoader);
                } else
                    return null;

    		} else
    			return null;
        }

        @Override
        public int getCount() {
        	Resources resources = getResources();
        	// The page count comes from the file array alone.
        	return resources.getStringArray(R.array.Gallery115172_photo_files).length;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays in place with a cleared reference, so getFragment returns null
            // for a destroyed page.
            WeakReference<Fragment> prevRef = fragmentRefs.get(position);
            if (prevRef != null)
                prevRef.clear();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any earlier reference for this position is cleared and replaced, so the map holds at
            // most one fragment per page.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
            	WeakReference<Fragment> prevRef = fragmentRefs.get(position);
            	if (prevRef != null)
            		prevRef.clear();
            	fragmentRefs.put(position,  new WeakReference<Fragment>(fragment));
            }
            return item;
        }
        
        public Fragment getFragment(int position) {
        	Fragment fragment = null;
        	WeakReference<Fragment> fragRef = fragmentRefs.get(position);
        	if (fragRef != null)
        		fragment = fragRef.get();
        	return fragment;
        }
    }

    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoUrl = getPhotoPath(index);
            // A non-empty asset path is appended to the provider authority to form a content URI.
            // An empty path makes the method return null instead of an intent.
            if (photoUrl != "")
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app708366.provider.FileAssetProvider/" + photoUrl));
            else
                intent = null;
            if (intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    private String getPhotoPath(int index) {
        String path = "";
        // Returns an empty string for an out-of-range index or an empty entry in the file array;
        // callers check for it before using the path.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery115172_photo_files);
        if (index >= 0 && index < photoFiles.length) {
            String filename = photoFiles[index];
            if (!"".equals(filename))
                path = "Gallery115172/gallery_708366_623844_115172/" + filename;
        }

        return path;
    }

    private void setWallpaperFromPhoto(int index) {
        if (!wallpaperEnabled)
            return;

        // On old platforms without attach-data support, the asset stream goes straight to
        // WallpaperManager, with no copy and no chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData()) {
            // Just do it the old way.
            String path = getPhotoPath(index);
            if (path != "") {
                try {
                    // The flag is set before setStream, so the wallpaper-changed broadcast that
                    // follows finds it true. It is reset if opening or setting fails, and a
                    // failure toast is shown.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(path);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        String path = getPhotoPath(index);
        if (path != "") {
            // The other route makes a public copy first; a null URI means the copy failed and the
            // failure toast has already been shown.
            Uri uri = copyImageToPictures(index, wallpaperEnabled);
            if (uri == null)
                return;

            File f = new File(uri.getPath());
            ContentValues values = new ContentValues();
            ContentResolver cr = getContentResolver();
            String filePath = f.getAbsolutePath();
            // Looks for an existing MediaStore row whose DATA column matches the copy's absolute
            // path.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.ImageColumns._ID },
                    MediaStore.Images.ImageColumns.DATA + "=? ",
                    new String[] { filePath }, null);

            int pictureId;
            Uri pictureUri;
            // When a row exists, its id is appended to the media URI, so id 42 gives the external
            // images URI ending in /42.
            if (cursor != null && cursor.moveToFirst()) {
                pictureId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

                pictureUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(pictureId));
            } else if (f.exists()) {
                values.put(MediaStore.Images.Media.DATA, filePath);
                pictureUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } else {
                pictureUri = null;
            }
            if (cursor != null)
                cursor.close();

            if (pictureUri != null) {
                // ATTACH_DATA offers the image to any app that accepts it. The grant flags give
                // the chosen app access to the content URI.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(pictureUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // The chooser is started with the new-task flag.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    // If no activity can handle the chooser, the code falls back to
                    // WallpaperHelper or to a direct set from the asset.
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // Nothing handles ATTACH_DATA, so fall back
                    if (WallpaperHelper.needsWorkaround()) {
                        WallpaperHelper.applyWorkaround(this);

                    } else {
                        try {
                            if (path != "") {
                                try {
                                    // Same direct set as the old-platform route, including the
                                    // flag handling the receiver relies on.
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(path);
                                    WallpaperManager.getInstance(this).setStream(is);
                                    is.close();
                                } catch (IOException ex) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ex) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    private int storageRequestCode;
    private void checkPermissionThenSetWallpaper() {
        // Request code 2 is stored for the dialog listener and is also matched as a literal in
        // onRequestPermissionsResult.
        int PERM_REQUEST = 2;
        storageRequestCode = PERM_REQUEST;

        int storagePermResult = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If write permission is already granted, the wallpaper is set at once for the current
        // page.
        if (storagePermResult != PackageManager.PERMISSION_GRANTED) {
            // Permission check failed. So if we should show a rationale, show it otherwise just ask for running time
            // permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button requests the permission; Cancel shares this listener
                        // but does nothing.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery115172_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storageRequestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERM_REQUEST);
            }
        } else {
            setWallpaperFromPhoto(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only the first result is checked, because exactly one permission is requested under this
        // code. Any other request code goes to the superclass.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission granted
                setWallpaperFromPhoto(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Uri copyImageToPictures(int index, boolean isWallpaperCopy) {
        String pictureUrl = getPhotoPath(index);
        if (pictureUrl != "") {
            Uri pictureUri = Uri.parse(pictureUrl);
            if (pictureUri != null) {
                String originalName = pictureUri.getLastPathSegment();
                // The extension keeps its dot, so "beach.jpg" gives ".jpg". The name must contain
                // a dot, because lastIndexOf would return -1 and substring(-1) throws.
                String extension = originalName.substring(originalName.lastIndexOf("."));
                String baseName;
                // Wallpaper copies use the base name "wallpaper" and keep the original extension.
                // Other copies use the original name as their base.
                if (isWallpaperCopy) {
                    if (originalName != null && !"".equals(originalName)) {
                        baseName = "wallpaper";
                        extension = originalName.substring(originalName.lastIndexOf("."));
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    baseName = originalName;
                    if (originalName == null || "".equals(originalName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }
                File path;
                // From Froyo on, the platform's public Pictures directory is used; older versions
                // build the same folder under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cupcake Wallpaper");
                else
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cupcake Wallpaper");
                // Creates the folder and any missing parents the first time it is used.
                if (!path.exists())
                    path.mkdirs();
                File newFile = null;
                String newUriString = path.getAbsolutePath();
                if (newUriString != null)
                    newUriString = buildUniqueFilePath(newUriString, baseName, extension);
                Uri newUri = null;
                if (newUriString != null) {
                    newUri = Uri.parse(newUriString);
                    if (newUri != null)
                        newFile = new File(newUri.getPath());
                }
                if (newFile != null)
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is caught below.
                        copyAssetToFile(getResources().getAssets().openFd(pictureUrl), newFile);
                        // Asks the media scanner to index the new file so the MediaStore lookup in
                        // setWallpaperFromPhoto can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        // Returning null stops setWallpaperFromPhoto after the failure toast.
                        return null;
                    }
                return newUri;
            }
        }
        return null;
    }

    private static String buildUniqueFilePath(String basePath, String prefix, String postfix) {
        int index = 0;
        File test;
        String fileName = prefix + postfix;
        do {
            test = new File(basePath, fileName);
            if (test.exists()) {
                ++index;
                fileName = prefix + index + postfix;
            }
        } while (test.exists());
        return "file://" + basePath + File.separator + fileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            final byte[] buf = new byte[8 * 1024];
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dst));
            for (int len = is.read(buf); len != -1; len = is.read(buf))
                os.write(buf, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging so copyImageToPictures can show the failure
            // toast and return null.
            throw e;
        } finally {
            // Closes the input first, then the output; an exception during closing is logged and
            // rethrown as well.
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
