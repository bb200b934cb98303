/*
 * Checks that the manifest declares exactly one launcher activity in the app's package. It starts
 * that activity as the launcher would, prints the list's entries and expects ten of them. It then
 * draws the whole window into a bitmap and writes it as a PNG for inspection.
 */
package com.mivorio.dev714223.app777679;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as the launcher does: finds the MAIN/LAUNCHER activity in the manifest, starts
 * it, prints the entries its screen lists and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherShowsTheHomeEntries() throws Exception {
        // Limiting the query to the app's own package keeps any other launcher entries out of the
        // count.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        // The class name is taken from the manifest at run time, so the test follows whichever
        // activity is declared as the launcher.
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume; visible attaches the window so
        // the decor view gets a size.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Runs the work posted to the main thread so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter entries = ((ListView) home.findViewById(R.id.list)).getAdapter();
        System.out.println("Started " + launcher.getName() + ", showing:");
        for (int i = 0; i < entries.getCount(); i++) {
            System.out.println("  " + entries.getItem(i));
        }
        // Ten matches the home screen's nine gallery titles plus the store link.
        assertEquals(10, entries.getCount());

        View screen = home.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument is ignored for it.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }
}
