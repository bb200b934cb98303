/*
 * Holds one process-wide cache of decoded asset bitmaps, keyed by path. On a hit, loadDrawable
 * returns the drawable at once. On a miss it queues a decode on a single background thread, stores
 * the result in the LRU cache and posts it to the callback on the main thread. A null return
 * therefore means the image will arrive later through the callback.
 */
package com.mivorio.dev714223.app777679;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The app's one cache of decoded asset images, keyed by asset path. */
public final class ImageCache {
    private static ImageCache instance;

    private final Resources resources;
    /**
     * A single thread, so decodes run one at a time in the order they were requested.
     */
    private final Executor decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The capacity is in bytes, an eighth of the heap limit (32 MB of a 256 MB limit). Each entry
     * is weighed by its bitmap's byte count, and the least recently used entries are dropped once
     * the total passes the capacity.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        resources = context.getResources();
    }

    /**
     * Synchronized so that two threads cannot both create the first instance. Keeping the
     * application context stops the cache from holding the first caller's activity.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image at once. Otherwise returns null, decodes the asset off the main
     * thread, caches it and hands it to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String path, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        // A second request for a path that is still decoding queues a second decode, and the later
        // result replaces the earlier one in the cache.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(path);
                // When decoding fails, nothing is cached and the callback never runs.
                if (drawable != null) {
                    cache.put(path, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    private BitmapDrawable decode(String path) {
        // The stream closes when the block ends, whether or not decoding succeeds; a missing asset
        // or a read error yields null.
        try (InputStream in = resources.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
