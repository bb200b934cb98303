/*
 * Robolectric tests that long-press the second photo on each index screen and viewer, pick Set as
 * wallpaper or Share from the dialog that opens, and check the files, media store rows, started
 * intents and toasts that follow. Each test first sets the storage permission and rationale with
 * storage() and empties the Pictures/BTS folder with pictures(). A fake MediaStore provider and a
 * WallpaperManager shadow, both reset in @Before, record what the app inserts and sets. The Entry
 * subclasses swap one photo name for the static entry to test bad names.
 */
package com.mivorio.dev714223.app777679;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Set as wallpaper and share, chosen as a user does, on every index screen and viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShareTest.Wallpapers.class)
public class WallpaperShareTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Positions of the two actions in the long-press dialog's list, passed as both position and id
     * to performItemClick.
     */
    private static final int WALLPAPER = 0;
    private static final int SHARE = 1;

    /**
     * Takes the wallpaper in place of Robolectric's own shadow, which needs a class that SDK 35
     * lacks.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Counts setStream calls; it is static because Robolectric creates the shadow, so the
         * tests reset it to 0 themselves.
         */
        static int set;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            set++;
            return set;
        }
    }

    /** The media store: records the rows the app adds and finds none. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every ContentValues passed to insert, in order; the tests read the last one to find the
         * row the app added.
         */
        final List<ContentValues> inserted = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // The id is the row count after adding, so the first insert on images gives
            // EXTERNAL_CONTENT_URI/1; the first test relies on this to predict the URI in the
            // Set-as intent.
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Index screens whose photo_files entry 1 is {@link #entry}, a string as resources give it. */
    public static class Entry143675 extends Gallery143675 {
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built on the first call and reused after it, so every lookup from this activity goes
            // through the same wrapper.
            return resources != null ? resources : (resources = withEntry(super.getResources(), R.array.Gallery143675_photo_files));
        }
    }

    public static class Entry143678 extends Gallery143678 {
        private Resources resources;

        @Override
        public Resources getResources() {
            return resources != null ? resources : (resources = withEntry(super.getResources(), R.array.Gallery143678_photo_files));
        }
    }

    public static class Entry143681 extends Gallery143681 {
        private Resources resources;

        @Override
        public Resources getResources() {
            return resources != null ? resources : (resources = withEntry(super.getResources(), R.array.Gallery143681_photo_files));
        }
    }

    /**
     * Set by a test before it starts an Entry screen; the wrapped resources read it on each
     * getStringArray call.
     */
    static String entry;

    private static Resources withEntry(Resources resources, final int array) {
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] files = super.getStringArray(id);
                // Only the named photo_files array changes, and only entry 1, the photo that
                // choose long-presses; every other array passes through.
                if (id == array) {
                    // A new String object, so it equals entry but is never the same reference as
                    // the literal the test assigned.
                    files[1] = new String(entry);
                }
                return files;
            }
        };
    }

    private MediaStoreProvider mediaStore;

    @Before
    public void replaceTheMediaStore() {
        // Registering the fake under MediaStore.AUTHORITY routes the app's inserts to it, and a
        // fresh one per test starts the row count at 0.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Wallpapers.set = 0;
    }

    /** Every screen that offers the actions, each opened on its second photo. */
    private static List<Activity> eachScreen() throws Exception {
        List<Activity> screens = new ArrayList<Activity>();
        for (int id : Screens.VIEWER_IDS) {
            // For id 143683 only the viewer is opened; every other id adds its index screen and
            // then its viewer.
            if (id != 143683) {
                screens.add(Screens.start(Screens.index(id), -1).get());
            }
            // Viewers open at position 1, so the photo choose presses is the current page.
            screens.add(Screens.start(Screens.viewer(id), 1).get());
        }
        return screens;
    }

    /** Long-presses the second photo and picks the context menu's item. */
    private static void choose(Activity screen, int item) {
        // A pager marks a viewer, whose page 1 photo is pressed; otherwise the screen is an index
        // and the RecyclerView item at adapter position 1 is pressed.
        View photo = screen.findViewById(R.id.pager) != null
                ? Screens.page(screen, 1).getView().findViewById(R.id.photo)
                : ((RecyclerView) screen.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView;
        // performLongClick returns true only when a listener consumed the press, so a screen
        // without a long-press handler fails here.
        assertTrue(photo.performLongClick());
        Screens.idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, item);
        Screens.idle();
    }

    private static String secondPhoto(Activity screen) {
        String name = screen.getClass().getSimpleName();
        // Takes the six characters from index 7 as the gallery id, so Gallery143675 gives 143675;
        // the screen's simple name must carry the id there.
        int id = Integer.parseInt(name.substring(7, 13));
        return Screens.assetPath(id, Screens.array("Gallery" + id + "_photo_files")[1]);
    }

    private static File pictures() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BTS");
        if (dir.exists()) {
            // Only the files go, not the folder, so each screen's first copy is named
            // wallpaper.jpg; a leftover would push the name to wallpaper1.jpg.
            for (File f : dir.listFiles()) {
                f.delete();
            }
        }
        return dir;
    }

    private static void storage(boolean granted, boolean rationale) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        }
        // Sets what shouldShowRequestPermissionRationale answers, which the rationale test shows
        // decides between a dialog and a direct request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE, rationale);
    }

    @Test
    public void withPermissionThePhotoIsCopiedAddedToTheMediaStoreAndOfferedToSetAs() throws Exception {
        storage(true, false);
        for (Activity screen : eachScreen()) {
            File dir = pictures();
            choose(screen, WALLPAPER);
            File copy = new File(dir, "wallpaper.jpg");
            assertArrayEquals(screen.toString(), Screens.assetBytes(secondPhoto(screen)), Files.readAllBytes(copy.toPath()));
            // The row count equals the id the fake gave the last insert, which the Set-as URI is
            // checked against below.
            int row = mediaStore.inserted.size();
            assertEquals(copy.getAbsolutePath(), mediaStore.inserted.get(row - 1).getAsString(MediaStore.Images.Media.DATA));

            Intent chooser = shadowOf(screen).getNextStartedActivity();
            Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), setAs.getData());

            // A second choice while wallpaper.jpg exists must write wallpaper1.jpg instead of
            // overwriting it.
            choose(screen, WALLPAPER);
            assertTrue(new File(dir, "wallpaper1.jpg").exists());
        }
    }

    @Test
    public void withoutPermissionItIsRequestedAndADenialSetsNothing() throws Exception {
        storage(false, false);
        for (Activity screen : eachScreen()) {
            File dir = pictures();
            choose(screen, WALLPAPER);
            assertEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            int code = shadowOf(screen).getLastRequestedPermission().requestCode;
            // Drains any activity started while the request was made, so the null check below sees
            // only what the results start.
            shadowOf(screen).getNextStartedActivity();
            screen.onRequestPermissionsResult(code, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
            // An empty result, as when the request is interrupted, must be ignored just like the
            // denial.
            screen.onRequestPermissionsResult(code, new String[0], new int[0]);
            assertFalse(new File(dir, "wallpaper.jpg").exists());
            assertNull(screen.toString(), shadowOf(screen).getNextStartedActivity());

            // A grant with the same request code then finishes the pending copy and starts the
            // chooser without choosing again.
            screen.onRequestPermissionsResult(code, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
            assertArrayEquals(screen.toString(), Screens.assetBytes(secondPhoto(screen)),
                    Files.readAllBytes(new File(dir, "wallpaper.jpg").toPath()));
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void afterTheRationaleItsPositiveButtonRequestsThePermissionAgain() throws Exception {
        storage(false, true);
        for (Activity screen : eachScreen()) {
            choose(screen, WALLPAPER);
            android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            // With the rationale flag set, choosing shows the support-library dialog and makes no
            // request yet.
            assertNull(shadowOf(screen).getLastRequestedPermission());
            rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idle();
            assertEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            // The request made from the rationale's positive button carries request code 2.
            assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void whenNoAppTakesTheChooserThePickerOpens() throws Exception {
        storage(true, false);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        // Only ACTION_SET_WALLPAPER resolves; with checkActivities on, starting an intent that
        // resolves to no activity throws ActivityNotFoundException, so the chooser cannot start.
        picker.activityInfo.packageName = "com.android.wallpaperpicker";
        picker.activityInfo.name = "com.android.wallpaperpicker.Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Activity screen : eachScreen()) {
            pictures();
            choose(screen, WALLPAPER);
            assertEquals(screen.toString(), Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void withoutAPickerThePhotoIsSetDirectlyAndTheChangeIsToastedOnce() throws Exception {
        // The manufacturer is set before any screen opens and no picker is registered, and the
        // test expects each choice to call the shadow's setStream exactly once.
        ShadowBuild.setManufacturer("Amazon");
        storage(true, false);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Activity screen : eachScreen()) {
            pictures();
            ShadowToast.reset();
            choose(screen, WALLPAPER);
            assertEquals(screen.toString(), 1, Wallpapers.set);
            Wallpapers.set = 0;
            // Two change broadcasts must still give exactly one toast with the success text.
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            Screens.idle();
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            screen.finish();
        }
    }

    @Test
    public void anEmptyEntryIsNeitherSetNorSharedAndADotlessOneIsNotSet() throws Exception {
        storage(true, false);
        for (Class<? extends Activity> screen : Arrays.asList(Entry143675.class, Entry143678.class, Entry143681.class)) {
            // An empty name: neither action may start anything or leave a file in the folder.
            entry = "";
            Activity activity = Screens.start(screen, -1).get();
            File dir = pictures();
            choose(activity, WALLPAPER);
            choose(activity, SHARE);
            assertNull(screen.getName(), shadowOf(activity).getNextStartedActivity());
            assertFalse(dir.exists() && dir.list().length > 0);

            // A name without a dot must not be set as wallpaper; Share is not checked for it.
            entry = "photo";
            activity = Screens.start(screen, -1).get();
            choose(activity, WALLPAPER);
            assertNull(screen.getName(), shadowOf(activity).getNextStartedActivity());
            assertFalse(dir.exists() && dir.list().length > 0);
        }
    }

    @Test
    public void shareStartsAChooserWhoseStreamGivesThePhotosBytes() throws Exception {
        for (Activity screen : eachScreen()) {
            choose(screen, SHARE);
            assertSharesTheSecondPhoto(screen);
            // Viewers also offer Share in the options menu, which must share the same photo.
            if (screen.findViewById(R.id.pager) != null) {
                shadowOf(screen).clickMenuItem(R.id.share);
                assertSharesTheSecondPhoto(screen);
            }
        }
    }

    private static void assertSharesTheSecondPhoto(Activity screen) throws Exception {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] expected = Screens.assetBytes(secondPhoto(screen));
        try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
            // One byte more than the asset, so a longer stream fills it and the copy fails the
            // length match; a 1000-byte asset reads into 1001 bytes.
            byte[] shared = new byte[expected.length + 1];
            int n = 0;
            // Reads until read returns -1 at the end of the stream, or 0 once the buffer is full.
            for (int r; (r = in.read(shared, n, shared.length - n)) > 0; ) {
                n += r;
            }
            assertArrayEquals(screen.toString(), expected, Arrays.copyOf(shared, n));
        }
        // The provider behind the URI must also report a JPEG type.
        assertEquals("image/jpeg", screen.getContentResolver().getType(stream));
    }
}
