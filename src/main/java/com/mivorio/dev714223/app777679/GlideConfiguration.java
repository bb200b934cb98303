/*
 * Configures Glide through a module. Glide calls applyOptions while building its instance, where
 * the decode format is set; registerComponents adds nothing, so the default loaders stay in place.
 */
package com.mivorio.dev714223.app777679;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * Custom Glide configuration (prefers the ARGB_8888 decode format)
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(final Context context, final GlideBuilder builder) {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(final Context context, final Glide glide) {
    }
}
