package com.mivorio.dev623844.app708366;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images no smaller than a size, once one is set.
 */
public final class BitmapDecoder {
    public static int width;
    public static int height;

    public static boolean isSizeSet() {
        return width > 0 && height > 0;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * Decodes the image sampled down by powers of two while it stays at least width by height, or
     * whole when no size is given.
     */
    public static Bitmap decodeStream(InputStream in, int width, int height) throws IOException {
        if (width <= 0 || height <= 0) {
            return BitmapFactory.decodeStream(in);
        }
        InputStream buffered = new BufferedInputStream(in);
        buffered.mark(Integer.MAX_VALUE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(buffered, null, options);
        buffered.reset();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeStream(buffered, null, options);
    }
}
