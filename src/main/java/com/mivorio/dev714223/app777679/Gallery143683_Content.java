/*
 * Displays one gallery of bundled asset photos as a swipeable pager, with menus to toggle
 * captions, share the current photo, or set it as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry of the photo_files string array, using the title and caption at
 * the same index, and keeps weak references to live fragments so a caption toggle can reach them.
 * The wallpaper path runs from requestStoragePermission, directly or through
 * onRequestPermissionsResult once WRITE_EXTERNAL_STORAGE is granted, into setAsWallpaper, which
 * relies on exportPhoto, uniqueFilePath and copyAssetToFile. captionsShown is shared by the menu
 * handler, the page listener and new fragments, and it survives recreation under the
 * "CaptionState" key. wallpaperPending links a direct WallpaperManager write to
 * WallpaperSetReceiver, which onCreate registers and onDestroy unregisters.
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
import android.content.res.AssetManager;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery143683_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int startIndex = -1;

    /**
     * When true, onCreate opens the pager at the "index_position" intent extra; a missing extra
     * yields -1 and leaves the pager on its first page.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the instance is built; when false, onCreateOptionsMenu removes the wallpaper item
     * and onCreateContextMenu adds no wallpaper entry.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Set to 2 by requestStoragePermission and passed to requestPermissions from the rationale
     * dialog, so the result arrives at case 2 of onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperSetReceiver, so the success toast appears only for a change this activity started.
     */
    private boolean wallpaperPending = false;

    /**
     * Static, so every instance shares one checker; only isParentReachable uses it.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    /**
     * Starts as a copy of captionsEnabled, then onCreate and onRestoreInstanceState overwrite it
     * with any saved state.
     */
    private boolean captionsShown = captionsEnabled;

    /**
     * Null until onCreate fetches it; getItem hands it to every fragment it creates.
     */
    private ImageCache imageCache = null;

    /**
     * Wraps an ACTION_SEND image/jpeg intent in a chooser. EXTRA_STREAM is the FileAssetProvider
     * content URI followed by the asset path from getPhotoPath, so an entry "a.jpg" is streamed as
     * ".../FileAssetProvider/Gallery143683/gallery_777679_714223_143683/a.jpg". Returns null when
     * sharing is off or the index has no file, and both callers then start nothing.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if (shareEnabled) {
            Intent sendIntent = null;
            if (shareEnabled) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String photoFile = getPhotoPath(index);
                if (!"".equals(photoFile)) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + photoFile));
                } else {
                    sendIntent = null;
                }
            }
            if (sendIntent != null) {
                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Maps a pager index to an asset-relative path under the gallery folder. An index outside the
     * array or an empty entry gives "", which every caller tests for in order to skip. For
     * example, index 3 of a three-entry array returns "".
     */
    private String getPhotoPath(int index) {
        String photoFile = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery143683_photo_files);
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index]))
            photoFile = "Gallery143683/gallery_777679_714223_143683/" + photoFiles[index];
        return photoFile;
    }

    /**
     * Two routes. Below API 9 with no wallpaper chooser, the asset stream goes straight to
     * WallpaperManager. Otherwise the photo is copied to shared storage and given a MediaStore
     * content URI, then offered through an ACTION_ATTACH_DATA chooser. If no activity takes that,
     * the wallpaper picker or the direct WallpaperManager route is used.
     */
    private void setAsWallpaper(int index) {
        InputStream wallpaperStream = null;
        Uri fileUri = null;
        if (wallpaperEnabled) {
            // Takes the direct route only on builds before API 9, and only when WallpaperHelper
            // does not prefer a chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                String photoFile = getPhotoPath(index);
                if (!"".equals(photoFile)) {
                    try {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // caused by this write finds the flag and shows the success toast.
                        wallpaperPending = true;
                        AssetManager assets = getResources().getAssets();
                        wallpaperStream = assets.open(photoFile);
                        // The inner finally closes the asset stream even when setStream throws;
                        // the outer catch then resets the flag and shows the failure toast.
                        try { WallpaperManager.getInstance(Gallery143683_Content.this).setStream(wallpaperStream); } finally { wallpaperStream.close(); }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery143683_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String photoFile = getPhotoPath(index);
                if (!"".equals(photoFile)) {
                    Uri exportedUri = exportPhoto(index, wallpaperEnabled);
                    File exportedFile = new File(exportedUri.getPath());
                    String filePath = exportedFile.getAbsolutePath();
                    // Looks for an existing media row whose DATA column equals the exported path.
                    // The scan broadcast sent by exportPhoto may already have added one, and
                    // reusing its _ID avoids inserting a second row.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                    if (cur != null && cur.moveToFirst()) {
                        int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // Inserts a row only when the copy produced a file; if neither the query
                        // nor the insert gives a URI, nothing further happens.
                        if (exportedFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cur != null) cur.close();
                    if (fileUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(fileUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags pass this URI permission to whichever activity the user
                        // picks in the chooser.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // Reached only when no activity accepts the chooser. The system
                            // wallpaper picker is tried first, and the direct WallpaperManager
                            // write is used last.
                            if (WallpaperHelper.hasWallpaperPicker()) {
                                WallpaperHelper.openWallpaperPicker(this);
                            } else {
                                try {
                                    if (!"".equals(photoFile)) {
                                        try {
                                            wallpaperPending = true;
                                            AssetManager assets = getResources().getAssets();
                                            wallpaperStream = assets.open(photoFile);
                                            try { WallpaperManager.getInstance(Gallery143683_Content.this).setStream(wallpaperStream); } finally { wallpaperStream.close(); }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery143683_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri exportPhoto(int index, boolean wallpaper) {
        Uri fileUri = null;
        String photoFile = getPhotoPath(index);
        if (!"".equals(photoFile)) {
            Uri assetUri = Uri.parse(photoFile);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // A name without a dot gives -1, and the extension becomes "" rather than a
                // substring.
                int separatorIndex = fileName != null ? fileName.lastIndexOf(".") : -1;
                String exportFilename = fileName;
                String exportExtension = separatorIndex < 0 ? "" : fileName.substring(separatorIndex);
                if (wallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        separatorIndex = fileName.lastIndexOf(".");
                        exportExtension = separatorIndex < 0 ? "" : fileName.substring(separatorIndex);
                        exportFilename = "wallpaper";
                    } else {
                        exportFilename = "wallpaper";
                        exportExtension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    exportFilename = "image";
                    exportExtension = ".jpg";
                }

                File sharedPicturesFolder;
                // API 8 and later ask the platform for the public Pictures directory; older builds
                // build the same layout by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    sharedPicturesFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "BTS");
                else
                    sharedPicturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "BTS");

                // mkdirs creates any missing parent directories as well as the BTS folder itself.
                if (!sharedPicturesFolder.exists()) {
                    sharedPicturesFolder.mkdirs();
                }

                String exportFilePath = sharedPicturesFolder.getAbsolutePath();
                if (exportFilePath != null) {
                    exportFilePath = uniqueFilePath(exportFilePath, exportFilename, exportExtension);
                }

                File exportFile = null;
                if (exportFilePath != null) {
                    fileUri = Uri.parse(exportFilePath);
                    if (fileUri != null) {
                        exportFile = new File(fileUri.getPath());
                    }
                }


                if (exportFile != null) {
                    try {
                        AssetFileDescriptor assetContentDescriptor = getResources().getAssets().openFd(photoFile);
                        copyAssetToFile(assetContentDescriptor, exportFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy so that the caller's exists() check sees no
                        // file and skips the MediaStore insert.
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
        return fileUri;
    }

    private static String uniqueFilePath(String directoryPath, String baseFilename, String extension) {
        int index = 0;
        String filename = baseFilename + extension;
        File file = new File(directoryPath, filename);
        while (file.exists()) {
            index++;
            filename = baseFilename + index + extension;
            file = new File(directoryPath, filename);
        }
        return "file://" + directoryPath + File.separator + filename;
    }

    /**
     * Streams the asset into the file in 8 KB chunks through buffered streams. Any IOException is
     * logged and rethrown to exportPhoto, and the finally block closes the input before the
     * output, which also flushes the buffered writes.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetContentDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetContentDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Shared entry point for both wallpaper menu items. If storage write permission is already
     * held, it sets the current page as wallpaper at once. Otherwise it requests the permission,
     * first through an OK/Cancel rationale dialog when the system asks for one, and the wallpaper
     * is set later in onRequestPermissionsResult only if access is granted. Cancelling the dialog
     * does nothing.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery143683_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(Gallery143683_Content.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
            } else {
                // Uses the literal 2, the same value as permissionRequestCode, so both request
                // routes reach case 2 of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Indices outside the adapter's range are ignored, which lets onPageScrolled pass position+1
     * on the last page. instantiateItem returns the fragment the adapter already holds for that
     * position or creates one through getItem, and the override records it in fragmentsByPosition.
     */
    private void updateFragment(int index, boolean captionsShown, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsShown, animate);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery143683_activity_title);

        if (savedInstanceState != null) {
            // Falls back to showing captions when the bundle lacks the key.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }
        imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, intentFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = ((PhotoViewPager) findViewById(R.id.pager));
        // Converts 16 dp into pixels for the current screen density, giving the gap between
        // adjacent pages.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // The action is encoded in the group id (1 for wallpaper, 3 for share) while every
            // item id is 0, so onContextItemSelected switches on getGroupId.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        int photoIndex = pager.getCurrentItem();
        if (photoIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    handled = true;
                    break;
                // Group 2 is consumed without any action; no item in this group is added above.
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(photoIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Items from the XML menu are removed when their feature is disabled, so only enabled
        // actions appear.
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than from the XML menu, and it is shown as an
            // always-visible action with a share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.captions:
                handled = true;
                // Flips the shared caption flag. The current page animates the change, while every
                // other fragment still tracked in fragmentsByPosition switches without animation.
                // Fragments whose weak reference was cleared are skipped and take the new state
                // from getItem when they are rebuilt.
                captionsShown = !captionsShown;
                int currentItem = pager.getCurrentItem();
                updateFragment(currentItem, captionsShown, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentsByPosition.get(i);
                    PhotoViewerFragment fragment = fragRef != null ? (PhotoViewerFragment) fragRef.get() : null;
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                break;

            case R.id.set_as_wallpaper:
                handled = true;
                requestStoragePermission();
                break;

            case R.id.share:
                handled = true;
                int photoIndex = pager.getCurrentItem();
                Intent shareIntent = createShareIntent(photoIndex);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery143683_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return themeChecker.usesTheme(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();

        // Unpinned detail styles are swapped for their pinned counterparts; any other style id
        // passes through unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;

        return resId;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    // Page scrolled: refresh the caption state of the visible pages
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both this page and the next can be visible, so both are refreshed. On the
        // last page, position+1 is out of range and updateFragment ignores it.
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    // Page selected
    @Override
    public final void onPageSelected(int position) {
        pager.pageState = null;
        updateFragment(position, captionsShown, false);
    }

    // Page scroll state changed
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * A state-saving pager adapter with one page per photo_files entry. fragmentsByPosition holds
     * weak references to the fragments it instantiates, so the caption toggle can reach live pages
     * without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentsByPosition = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                // The three arrays are read at the same position, which pairs each file with its
                // title and caption by index.
                String[] photoFiles = resources.getStringArray(R.array.Gallery143683_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery143683_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery143683_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                    fragment = PhotoViewerFragment.newInstance("Gallery143683/gallery_777679_714223_143683/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, imageCache);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The length is read from resources on every call rather than cached.
            return getResources().getStringArray(R.array.Gallery143683_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> fragRef = fragmentsByPosition.get(position);
                if (fragRef != null) {
                    // Clears any earlier reference for this position before it is replaced with
                    // the current fragment.
                    fragRef.clear();
                }
                fragmentsByPosition.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the map key, so the caption loop gets null from get()
            // and skips that position.
            WeakReference<Fragment> fragRef = fragmentsByPosition.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only the first result is checked, because requestStoragePermission asks for just
                // one permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so the caption state is also restored
            // when the activity is recreated this way.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is set, then clears the flag so that
     * later wallpaper changes from elsewhere show nothing.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }
}
