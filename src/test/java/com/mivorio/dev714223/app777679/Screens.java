/*
 * Test helpers that name the gallery screens by id and start them through Robolectric with an
 * optional start position. They also read resources and assets to compare against what the screens
 * show. Class names are built from ids, so an id with no matching class fails with
 * ClassNotFoundException. waitFor bridges the app's background decoding by draining the main
 * looper repeatedly.
 */
package com.mivorio.dev714223.app777679;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** The app's screens, and starting them as the system does. */
final class Screens {
    /**
     * The galleries that have an index screen; 143683 appears only among the viewers.
     */
    static final int[] INDEX_IDS = {143675, 143676, 143677, 143678, 143679, 143680, 143681, 143682};
    static final int[] VIEWER_IDS = {143675, 143676, 143677, 143678, 143679, 143680, 143681, 143682, 143683};

    private Screens() {
    }

    static Class<? extends Activity> index(int id) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        return Class.forName("com.mivorio.dev714223.app777679.Gallery" + id).asSubclass(Activity.class);
    }

    static Class<? extends Activity> viewer(int id) throws ClassNotFoundException {
        return Class.forName("com.mivorio.dev714223.app777679.Gallery" + id + "_Content").asSubclass(Activity.class);
    }

    /**
     * A negative position adds no extra, which is how index screens are started; viewers get the
     * position they should open at.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, int indexPosition) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (indexPosition >= 0) {
            intent.putExtra("index_position", indexPosition);
        }
        // setup runs create, start, post-create and resume; visible attaches the window so the
        // views lay out.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        // Drains the work posted during startup, so the returned activity is settled.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background image decoding finishes. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Tries up to 250 times, 20 ms apart, which is about five seconds plus the time spent
        // idling.
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Fails the test with the description when the condition never held.
        assertTrue("timed out waiting for " + what, false);
    }

    static String[] array(String name) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // getIdentifier returns 0 for an unknown name, and getStringArray(0) then throws
        // Resources.NotFoundException.
        return res.getStringArray(res.getIdentifier(name, "array", RuntimeEnvironment.getApplication().getPackageName()));
    }

    static String assetPath(int id, String file) {
        // For id 143675 and file a.jpg, this gives
        // Gallery143675/gallery_777679_714223_143675/a.jpg.
        return "Gallery" + id + "/gallery_777679_714223_" + id + "/" + file;
    }

    static byte[] assetBytes(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static int centerPixel(Bitmap bitmap) {
        // Integer division picks the centre, so a 120 x 81 bitmap is read at 60, 40.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int assetCenterPixel(String path) throws IOException {
        byte[] bytes = assetBytes(path);
        // Decodes straight from the asset bytes, bypassing ImageCache, to give an independent
        // reference.
        return centerPixel(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /** The viewer's page fragment at this position. */
    static PhotoViewerFragment page(Activity viewer, int position) {
        PhotoViewPager pager = (PhotoViewPager) viewer.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        // The cast holds only while the viewer's pager adapter makes PhotoViewerFragment pages.
        return (PhotoViewerFragment) adapter.instantiateItem(pager, position);
    }
}
