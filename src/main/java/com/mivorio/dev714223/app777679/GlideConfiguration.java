package com.mivorio.dev714223.app777679;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Custom Glide configuration (prefers the ARGB_8888 decode format)
 */
public class GlideConfiguration implements a {
    @Override
    public final void a(final f_2 __builder) {
        // Request 32-bit ARGB_8888 decoding, keeping alpha and full colour depth.
        __builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
