package com.mivorio.dev623844.app708366;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide module setting the bitmap decode format.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public void a(f_2 builder) {
        // Full 32-bit colour, instead of a smaller format, avoids banding in photos.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
