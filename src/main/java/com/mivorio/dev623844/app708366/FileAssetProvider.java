/*
 * Content provider that serves files packaged in the app's assets, using a URI's path without its
 * leading slash as the asset name. query returns a single-row cursor that describes the file and
 * includes its size only when the size can be measured. openAssetFile and openTypedAssetFile
 * return a descriptor from AssetManager, or throw FileNotFoundException with a localized message.
 * Every URI is reported as image/jpeg, and insert, delete and update change nothing.
 */
package com.mivorio.dev623844.app708366;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A provider class that serves the application's assets through content URIs.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and used by query and both asset-opening methods.
     */
    private AssetManager assetManager;

    private static String buildErrorMessage(Uri uri) {
        // Formats the unable_to_open_file string with the URI, using the application instance
        // rather than the provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Example: the path /img/a.jpg gives the asset name img/a.jpg. A null or empty path gives
        // no name, so len stays 0.
        String fileName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        long len = 0;
        if (fileName != null) {
            try {
                // openFd succeeds only for assets stored uncompressed; any failure leaves len at
                // 0.
                AssetFileDescriptor fd = assetManager.openFd(fileName);
                if (fd != null) {
                    len = fd.getLength();
                    try {
                        // The descriptor is needed only for its length, so it is closed here.
                        fd.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            } catch (IOException e) {
                // Ignore any IO errors and return a zero length
            }
        }

        // A length of 0, whether measured or caused by a failure, drops the SIZE column, so the
        // column sets here and the rows below must change together.
        String[] cols = (len == 0 ?
                new String[]{
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.DATA
                } : new String[]{
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.SIZE,
                        MediaStore.Images.ImageColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.DATA
                });

        MatrixCursor cursor = new MatrixCursor(cols);
        Object[] rowData;
        if (len == 0) {
            // Values follow the column order above. Both the name and the data hold only the last
            // path segment, so img/a.jpg reports a.jpg.
            rowData = new Object[]{
                    uri.getLastPathSegment(),                   // display name to return
                    "image/jpeg",                               // mime type
                    uri.getLastPathSegment(),                   // data: name of the asset
            };
        } else {
            rowData = new Object[]{
                    uri.getLastPathSegment(),                   // display name to return
                    len,                                        // size
                    "image/jpeg",                               // mime type
                    uri.getLastPathSegment(),                   // data: name of the asset
            };
        }
        cursor.addRow(rowData);
        return cursor;
    }

    @SuppressLint("NewApi")
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // A missing path is reported the same way as a missing asset.
        String fileName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // The caller owns the returned descriptor and must close it.
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            // Reported below as file not found
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @SuppressLint("NewApi")
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored; the asset is resolved exactly as in openAssetFile.
        String fileName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            // Reported below as file not found
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is inserted, and null is returned for every request.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows are ever removed here or changed in update, so both always report 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns null for every URI; descriptors come only from openAssetFile and
        // openTypedAssetFile.
        return null;
    }
}
