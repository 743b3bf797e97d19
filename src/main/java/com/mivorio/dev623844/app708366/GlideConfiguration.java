/*
 * Glide module that tells Glide to prefer decoding images as 32-bit ARGB_8888 bitmaps, which keep
 * an alpha channel, and registers no extra components.
 */
package com.mivorio.dev623844.app708366;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Nothing to register
    }
}
