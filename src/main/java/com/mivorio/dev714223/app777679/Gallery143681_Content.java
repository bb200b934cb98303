/*
 * Shows a swipeable gallery of photos stored as app assets, where the user can set the current
 * photo as wallpaper, share it, or toggle captions. The inner pager adapter builds a viewer
 * fragment for each position from three parallel string arrays, and it keeps weak references so
 * that a caption toggle can reach the pages that are already live. Setting the wallpaper first
 * checks the write-storage permission. It then either streams the asset straight into
 * WallpaperManager, or copies it into a Pictures subfolder, finds or inserts its MediaStore row,
 * and offers an attach-data chooser. A receiver registered for wallpaper-change broadcasts shows a
 * success toast only while wallpaperPending is set. captionsVisible holds the caption state, and
 * it is saved across recreation under the "CaptionState" key.
 */
package com.mivorio.dev714223.app777679;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev714223.app777679.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is also the page-change listener of its own pager, so page moves and scroll frames
 * re-apply the caption state to the affected fragments.
 */
public class Gallery143681_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int pendingIndex = -1;

    /**
     * This checker is shared by every instance, and isParentReachable uses it to test whether this
     * activity runs under the "material" theme.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    public Gallery143681_Content() {
    }

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * This value is computed once, when the instance is built. It gates the wallpaper menu items,
     * the context menu entry and all of applyWallpaper.
     */
    private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareAllowed = true; // showing share intent options?
    private boolean captionsDefault = true; // show captions by default?
    /**
     * The receiver is registered in onCreate and unregistered in onDestroy, so each instance owns
     * exactly one registration.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before a direct WallpaperManager write. It is cleared if that write fails
     * or once the receiver reports the change.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts at the default value, then onCreate and onRestoreInstanceState overwrite it from any
     * saved state.
     */
    private boolean captionsVisible = captionsDefault;

    private Uri saveImageToPictures(int index, boolean isWallpaper) {
        File copyFile = null;
        String assetFileName = getPhotoPath(index);
        Uri copyUri = null;

        if (!"".equals(assetFileName)) {
            Uri assetFileUri = Uri.parse(assetFileName);
            if (assetFileUri != null) {
                String copiedImageFileName = assetFileUri.getLastPathSegment();
                // The extension runs from the last dot to the end, so "beach.photo.jpg" gives
                // ".jpg" and a name without a dot gives "".
                String copiedExtension = copiedImageFileName != null && copiedImageFileName.contains(".") ? copiedImageFileName.substring(copiedImageFileName.lastIndexOf(".")) : "";

                // For a wallpaper, the base name becomes "wallpaper" and the extension is kept, so
                // "beach.png" becomes "wallpaper.png". If the segment is empty, the fallback is
                // "wallpaper.jpg".
                if (isWallpaper) {
                    if ((copiedImageFileName != null) && (!"".equals(copiedImageFileName)) )
                    {
                        copiedExtension = copiedImageFileName.contains(".") ? copiedImageFileName.substring(copiedImageFileName.lastIndexOf(".")) : "";
                        copiedImageFileName = "wallpaper";
                    }
                    else
                    {
                        copiedImageFileName = "wallpaper";
                        copiedExtension = ".jpg";
                    }
                }
                else
                {
                    // Copies that are not wallpapers keep their asset file name, and only a
                    // missing name falls back to "image.jpg".
                    if ((copiedImageFileName == null) || ("".equals(copiedImageFileName)) )
                    {
                        copiedImageFileName = "image";
                        copiedExtension = ".jpg";
                    }
                }
                File picturesDirectory;
                // getExternalStoragePublicDirectory exists only from API 8, so older platforms
                // build the same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),File.separator + "BTS");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator
                            + "BTS");
                }
                // mkdirs also creates missing parents. If creation fails, opening the output
                // stream later throws an IOException, which the catch below handles.
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }
                String outputPicturesPath = picturesDirectory.getAbsolutePath();

                if (outputPicturesPath != null) {
                    outputPicturesPath = uniqueFileUrl(outputPicturesPath, copiedImageFileName , copiedExtension);
                }

                if (outputPicturesPath != null) {
                    copyUri = Uri.parse(outputPicturesPath);
                    if (copyUri != null) {
                        copyFile = new File(copyUri.getPath());
                    }
                }

                // Now copy image to pictures directory and trigger media scanner

                if (copyFile != null) {
                    try {
                        // AssetManager.openFd throws FileNotFoundException, an IOException, for
                        // assets stored compressed in the package, so such assets end in the catch
                        // below.
                        copyAssetToFile(getResources().getAssets().openFd(assetFileName), copyFile);

                        // The scan broadcast makes the copy visible to gallery apps.
                        // applyWallpaper later looks for the MediaStore row this scan produces.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri);
                        this.sendBroadcast(scanIntent);

                    } catch (IOException e1) {
                        e1.printStackTrace();
                        // Removes the partly written file so that a failed copy leaves no broken
                        // image behind.
                        copyFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return copyUri;
    }

    private static String uniqueFileUrl(String directory, String imageFileName, String imageFileExtension) {
        String imageFileUrl = imageFileName + imageFileExtension;
        int fileCount = 0;
        File imageFile = new File(directory, imageFileUrl);
        while (imageFile.exists()) {
            fileCount++;
            imageFileUrl = imageFileName + fileCount + imageFileExtension;
            imageFile = new File(directory, imageFileUrl);
        }
        return "file://" + directory + File.separator + imageFileUrl;
    }

    /**
     * Obtained in onCreate and handed to every fragment that getItem builds, so all pages share
     * one image cache.
     */
    private ImageCache imageLoader = null;

    /**
     * Set to 2 before any request, matching the case handled in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /**
     * Applies the wallpaper right away if write access to external storage is granted. Otherwise
     * it shows a rationale dialog or asks for the permission directly, and
     * onRequestPermissionsResult continues the work once the user answers.
     */
    private void setWallpaperWithPermission() {

        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat
                    .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED ) {

            // The dialog only forwards the positive button to requestPermissions. Cancel falls
            // through the switch, and the wallpaper is not set.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery143681_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            }
            else {
                // The literal 2 is the same request code that permissionRequestCode holds.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
            // The permission answer arrives asynchronously. applyWallpaper then runs for whichever
            // page is current at that moment.
            return;
        }

        // User already granted write permissions if we are here
        int currentItem = pager.getCurrentItem();
        applyWallpaper(currentItem);
    }

    /**
     * The caption state is restored before the adapter is created, so the first fragments getItem
     * builds already use the saved visibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery143681_activity_title);

        // A missing key defaults to true, so captions show.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsDefault;

        imageLoader = ImageCache.getInstance(this);

        // The registration here pairs with the unregister call in onDestroy, so the two must stay
        // in these lifecycle methods together.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages. At a display density of 2.0, for
        // example, this gives 32 px.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
        pager.setPageMargin(px);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // An extra of -1, or no extras at all, leaves the pager on page 0. ViewPager clamps other
        // out-of-range values to the last page.
        if (restoreIndexFromIntent) {
            int initialIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                initialIndex = extras.getInt("index_position", -1);

            if (initialIndex != -1)
                pager.setCurrentItem(initialIndex, false);
        }

        // The ad for the CONTENT placement loads into the contentAdLayout container of the
        // photo_main layout.
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Provides the photo_main layout. The pager and ad container that onCreate finds by id must
     * exist in this layout.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * A newly selected page gets the current caption state without animation, and the pager's
     * pageState is reset first.
     */
    @Override
    public final void onPageSelected(int position) {
        this.pager.pageState = null;
        setFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    	public final void onPageScrollStateChanged(int state) {
		/* Does nothing */
	}

	/**
	 * This runs on every scroll frame. When position is the last page, position + 1 equals the
	 * page count, and the bounds check in setFragmentCaptions skips it.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Apply the caption state to the current page and the next one
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions(position + 1, captionsVisible, false);
	}

    /**
     * Streams the asset into outputFile in 8 KB chunks until read returns -1. Both streams are
     * closed in finally. Closing the buffered output flushes the last bytes, so an IOException
     * from close is rethrown as a failed copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputFile, File outputFile) throws IOException {
        InputStream fileStream = null; // Assets file
        BufferedOutputStream os = null; // Cached
        final byte[] buffer = new byte[8192];

        try {
            fileStream = new BufferedInputStream(inputFile.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outputFile));
            int count;
            // Only count bytes are written, because the last read usually fills just part of the
            // buffer.
            while ((count = fileStream.read(buffer)) != -1)
                os.write(buffer, 0, count);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Ensure file streams are closed
            try {
                if (fileStream != null)
                    fileStream.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    /**
     * The parent activity class names come from the activity_000_classes string resource array.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Returns true only when the shared theme checker reports the "material" theme for this
     * activity.
     */
    protected boolean isParentReachable() {
        return (themeChecker.usesTheme(this, "material"));
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery143681_activity_title);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts, so UnpinnedNoImage becomes
     * PinnedNoImage. Any other style from the base class passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int retval = super.getDetailOverridesResId();
        if (retval == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            retval = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (retval == R.style.DetailOverrides_UnpinnedNoImage) {
            retval = R.style.DetailOverrides_PinnedNoImage;
        }
        return retval;
    }
    /**
     * Handles the wallpaper, share and caption items, and hands every other item to the base
     * class, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retCode = true;

        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                break;
            case R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                break;
            case R.id.captions:
                // The caption toggle flips the shared flag first, so pages built later through
                // getItem pick up the new value as well.
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();
                setFragmentCaptions(currentItem, captionsVisible, true);

                // Now update all other existing pages
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    PhotoViewerFragment fragment = null;
                    WeakReference<Fragment> wRef = pagerAdapter.fragmentRefs.get(i);
                    if (wRef != null) {
                        fragment = (PhotoViewerFragment)wRef.get();
                    }
                    if ((i != currentItem) && (fragment != null)) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;
            default:
                retCode = super.onOptionsItemSelected(item);
                break;
        }

        return retCode;
    }
    /**
     * Inflates the menu, then removes the caption and wallpaper items when their flags are off.
     * The share item is added in code under R.id.share, so onOptionsItemSelected handles it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {

            // Caption display is turned OFF at the gallery level?
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            // Wallpaper option was prevented at the gallery level?
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Is sharing allowed?
        if (shareAllowed) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // SHOW_AS_ACTION_ALWAYS keeps share as a toolbar icon instead of moving it into
                // the overflow menu.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * The group id tells which action was chosen, because every item id is 0: group 1 sets the
     * wallpaper and group 3 shares. No group 2 item is added here.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareAllowed)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
    /**
     * Dispatches on the group id that onCreateContextMenu assigned. Group 2 is consumed without
     * doing anything, and unknown groups go to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean retval = true;
        Intent shareIntent;

        int currentItem = pager.getCurrentItem();

        if (currentItem != -1) {
            int groupId = item.getGroupId();

            switch (groupId) {
                case 1:
                    // Set wallpaper
                    if (wallpaperAllowed) {
                        setWallpaperWithPermission();
                    }
                    break;
                case 2:
                    // Save
                    break;
                case 3:
                    // Share
                    if (shareAllowed) {
                        // createShareIntent returns null when the page has no asset path, so the
                        // null check avoids starting a null intent.
                        shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    retval = super.onContextItemSelected(item);
                    break;
            }
        } else {
            retval = super.onContextItemSelected(item);
        }

        return retval;
    }
    /**
     * Sets the wallpaper in one of two ways. Platforms older than Gingerbread, when the helper
     * does not prefer a chooser, write the asset stream directly to WallpaperManager. All other
     * cases save a copy to Pictures and offer it through an attach-data chooser.
     */
    private void applyWallpaper(int currentItem) {
        String assetFileName;

        if (wallpaperAllowed)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                assetFileName = getPhotoPath(currentItem);

                if (!"".equals(assetFileName)) {
                    InputStream is;
                    try {
                        // The flag is raised before setStream, so the change broadcast that
                        // setStream triggers finds it set and shows the success toast.
                        wallpaperPending = true;
                        is = getResources().getAssets().open(assetFileName);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        // The inner finally closes the asset stream whether or not setStream
                        // throws.
                        try { wallpaperManager.setStream(is); } finally { is.close(); }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if (wallpaperAllowed) {
                    assetFileName = getPhotoPath(currentItem);

                    if (!"".equals(assetFileName)) {

                        // wallpaperAllowed is always true on this branch, so the copy is saved
                        // under the "wallpaper" base name.
                        Uri wallpaperCopyUri = saveImageToPictures(currentItem, wallpaperAllowed);

                        Uri wallpaperUri = null;
                        File wallpaperFile = new File(wallpaperCopyUri.getPath());
                        String filePath = wallpaperFile.getAbsolutePath();
                        // Finds the MediaStore row whose DATA column equals the copy's absolute
                        // path, that is, the row the scan broadcast creates.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            // An existing row becomes a content Uri by id. For example, id 42
                            // gives EXTERNAL_CONTENT_URI with "/42" appended.
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();

                        if (wallpaperUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user choose a "set
                            // as" target. The grant flags let that target open the content Uri,
                            // and NEW_TASK starts the chooser in its own task.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(wallpaperUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            String title = getString(R.string.set_as_chooser_title);
                            Intent chooser = Intent.createChooser(intent, title);
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            }
                            catch (ActivityNotFoundException e) {
                                // If no app handles the chooser, the system wallpaper picker opens
                                // when WallpaperHelper reports one. Otherwise the asset is written
                                // directly, just as on the older platform path.
                                if (WallpaperHelper.hasWallpaperPicker()) {
                                    WallpaperHelper.openWallpaperPicker(this);
                                } else {
                                    try {
                                        if (!"".equals(assetFileName)) {
                                            InputStream is;
                                            try {
                                                wallpaperPending = true;
                                                is = getResources().getAssets().open(assetFileName);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try { wallpaperManager.setStream(is); } finally { is.close(); }
                                                getActivityTitleForAnalytics();

                                            } catch (IOException ioe) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    } catch (NullPointerException ex) {
                                        // Do nothing
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }
    }
    /**
     * Returns the asset-relative path for index, or "" when the index is out of range or its array
     * entry is empty. Every caller treats "" as nothing to act on.
     */
    private String getPhotoPath(int index) {
        String assetFileName = "";
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery143681_photo_files);
        if ((index >= 0) && (index < photoFiles.length)) {
            if (!"".equals(photoFiles[index])) {
                assetFileName = "Gallery143681/gallery_777679_714223_143681/" + photoFiles[index];
            }
        }
        return assetFileName;
    }
    /**
     * Builds an ACTION_SEND image/jpeg intent whose EXTRA_STREAM is a content Uri from the app's
     * asset provider with the asset path appended, wrapped in a chooser titled share_using. It
     * returns null when sharing is off or the page has no asset.
     */
    private Intent createShareIntent(int currentItem) {
        Intent shareIntent = null;

        if (shareAllowed) {
            if (shareAllowed) {

                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String assetFileName = getPhotoPath(currentItem);

                if (!"".equals(assetFileName)) {

                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + assetFileName));
                } else {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }

            if (shareIntent != null) {
                String title = getString(R.string.share_using);
                shareIntent = Intent.createChooser(shareIntent, title);
            }
        }
        return shareIntent;
    }

    /**
     * Stores captionsVisible under "CaptionState", which onCreate and onRestoreInstanceState read
     * back.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
    }
    /**
     * Ignores indexes outside 0 to count - 1. instantiateItem returns the fragment the adapter
     * already holds for that position, or builds one through getItem, and the override records it
     * in fragmentRefs.
     */
    private void setFragmentCaptions(int index, boolean captionsVisible, boolean animate) {
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null)
                fragment.setCaptionsVisible(captionsVisible, animate);
        }
    }
    /**
     * The caption flag is restored before super runs, so any page work during the base restore
     * already sees the saved value.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Only request code 2, for the storage permission, is handled here. An empty grantResults
     * array or a denial leaves the wallpaper unset, and any other code goes to the base class.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int currentItem = pager.getCurrentItem();
                    applyWallpaper(currentItem);
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    /**
     * Unregistering here balances the registerReceiver call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * State pager over the photo arrays. fragmentRefs maps each position to its current
     * fragment. The references are weak so the map never keeps a destroyed fragment alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys are page positions. Entries are never removed, only cleared, so a key can map to a
         * reference whose fragment is gone.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the page from the same index in three parallel arrays. The title and caption
         * arrays must have at least as many entries as photo_files, because getCount uses that
         * array's length. The new fragment takes the current captionsVisible value.
         */
        @Override
        public Fragment getItem(int i) {
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery143681_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery143681_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery143681_photo_captions);
                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    String fileName = "Gallery143681/gallery_777679_714223_143681/" + photoFiles[i];
                    fragment = PhotoViewerFragment.newInstance(fileName, photoTitles[i], photoCaptions[i], captionsVisible, imageLoader);
                }
            }
            return fragment;
        }

        /**
         * Reads the photo_files array on each call, so the page count always equals its length.
         */
        @Override
        public int getCount() {
            Resources resources = getResources();
            return resources.getStringArray(R.array.Gallery143681_photo_files).length;
        }

        /**
         * Clears the reference but keeps its key, so the caption loop finds nothing for a
         * destroyed page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> wRef = fragmentRefs.get(position);
            if (wRef != null)
                wRef.clear();
        }

        /**
         * Replaces any older reference for this position with the fragment the base adapter
         * returns, whether that fragment was reused or newly built.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) o;
                WeakReference<Fragment> wRef = fragmentRefs.get(position);
                if (wRef != null)
                    wRef.clear();

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return o;
        }
    }
    /**
     * Any wallpaper change, whatever its source, shows the success toast while wallpaperPending is
     * set. The chooser path never raises the flag, so it shows no toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
