/*
 * Shows the bundled photo assets, listed in a string-array resource, as a swipeable pager with one
 * viewer fragment per page, plus caption toggling, sharing and set-as-wallpaper actions. The
 * caption state lives in captionsShown: it is saved and restored across recreation and pushed to
 * the live fragments through updateFragmentCaption and the adapter's weak-reference cache. The
 * wallpaper action runs ensureStoragePermission, then onRequestPermissionsResult when a request
 * was needed, then setAsWallpaper. setAsWallpaper either streams the asset straight to
 * WallpaperManager, or exports it with exportPhoto and copyAssetToFile and hands it to an
 * ACTION_ATTACH_DATA chooser. wallpaperPending is shared with the receiver registered in onCreate
 * and unregistered in onDestroy, which shows one success toast on the next wallpaper-changed
 * broadcast.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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
 * Registers itself as the pager's page-change listener in onCreate, so caption state is reapplied
 * to pages while they are dragged and when they are selected.
 */
public class Gallery143676_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
   PhotoPagerAdapter adapter;
   PhotoViewPager pager;
   int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra, if that extra is
     * present.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed at construction from DeviceCapabilities. It gates the context and options menu
     * wallpaper items and the permission step, and setAsWallpaper checks it again.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Starting caption state when no saved state exists; when false, the captions item is also
     * removed from the options menu.
     */
    private boolean captionsDefault = true;
    /**
     * Set to 2 in ensureStoragePermission, the same value the direct request passes and
     * onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    /**
     * Created in the constructor, so it can be final; registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
     * receiver after its toast, so only wallpaper changes made here produce the success message.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility. It is read by getItem when new pages are built and stored under
     * "CaptionState" in the saved state.
     */
    private boolean captionsShown;
    private ImageCache imageCache = null;

    public Gallery143676_Content() {
        // Field initializers run before this body, so captionsDefault is already true here.
        this.captionsShown = this.captionsDefault;
        this.wallpaperReceiver = new WallpaperChangeReceiver();
    }

    private Uri exportPhoto(int position, boolean forWallpaper) {
        Uri fileUri = null;
        String photoPath = this.getPhotoPath(position);
        if (!"".equals(photoPath)) {
            Uri sourceUri = Uri.parse(photoPath);
            if (sourceUri != null) {
                String pathParts = null;
                String lastSegment = sourceUri.getLastPathSegment();
                // The extension keeps its dot and starts at the last dot, so "a.b.png" gives
                // ".png"; a name without a dot gives "".
                String extParts = lastSegment != null && lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "";
                // In wallpaper mode the base name is always "wallpaper", so an asset named
                // "sky.png" is written as wallpaper.png, or wallpaper1.png if that file already
                // exists.
                if (forWallpaper) {
                    pathParts = "wallpaper";
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        extParts = lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "";
                    } else {
                        extParts = ".jpg";
                    }
                } else if (lastSegment != null && !"".equals(lastSegment)) {
                    pathParts = lastSegment;
                } else {
                    pathParts = "image";
                    extParts = ".jpg";
                }

                File outputDirectory;
                // From API 8 the public Pictures directory comes from the platform; older builds
                // assemble the same Pictures subpath under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BTS");
                } else {
                    outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "BTS");
                }

                if (!outputDirectory.exists()) {
                    // mkdirs also creates any missing parent directories.
                    outputDirectory.mkdirs();
                }

                String outputFilePath = null;
                String outputDirectoryPath = outputDirectory.getAbsolutePath();
                if (outputDirectoryPath != null) {
                    outputFilePath = uniqueFilePath(outputDirectoryPath, pathParts, extParts);
                }

                File outputFile = null;
                if (outputFilePath != null) {
                    fileUri = Uri.parse(outputFilePath);
                    if (fileUri != null) {
                        outputFile = new File(fileUri.getPath());
                    }
                }

                if (outputFile != null) {
                    try {
                        // AssetFileDescriptor opening works only for assets stored uncompressed in
                        // the package; otherwise it throws an IOException, which is handled below.
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath), outputFile);
                        // The scan broadcast makes the new file visible to MediaStore and gallery
                        // apps; setAsWallpaper looks it up there afterwards.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        this.sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial file is deleted, but fileUri is still returned.
                        // setAsWallpaper then finds neither a MediaStore row nor the file, so it
                        // leaves its uri null and starts no chooser.
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return fileUri;
    }

    private static String uniqueFilePath(String directory, String prefix, String suffix) {
        String fileName = prefix + suffix;
        File file = new File(directory, fileName);
        int count = 0;

        while(file.exists()) {
            ++count;
            fileName = prefix + count + suffix;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * If storage writing is already granted, the wallpaper is set at once for the page in view.
     * Otherwise the request either goes through a rationale dialog, where only OK asks for the
     * permission, or is made directly. In both cases onRequestPermissionsResult finishes the job
     * with code 2.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            // Only the positive button sends the permission request.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery143676_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery143676_Content.this.permissionRequestCode);
                            default:
                        }
                    }
                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // Uses the literal 2, which equals permissionRequestCode as set above.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.setAsWallpaper(this.pager.getCurrentItem());
        }

    }

    /**
     * The range check drops positions outside the adapter, such as position + 1 on the last page
     * during onPageScrolled. instantiateItem returns the existing fragment or builds one through
     * getItem, and records it in fragmentCache.
     */
    private void updateFragmentCaption(int position, boolean showCaption, boolean animate) {
        if (position >= 0 && position < this.adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaption, animate);
            }
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page being left and its right neighbour can be on screen, so
        // both get the current caption state without animation.
        this.updateFragmentCaption(position, this.captionsShown, false);
        this.updateFragmentCaption(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int index) {
        // Resets the pager's pageState on each selection before syncing the newly selected page's
        // captions.
        this.pager.pageState = null;
        this.updateFragmentCaption(index, this.captionsShown, false);
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery143676_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps each unpinned detail style to its pinned counterpart, e.g. UnpinnedNoImage becomes
     * PinnedNoImage; any other style id passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        // Parent navigation is offered only when the theme check for "material" succeeds.
        return themeChecker.usesTheme(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Actions are identified by group id, matching onCreateContextMenu: 1 is wallpaper and 3 is
     * share. Group 2 is consumed with no action, and any other group, or a current item of -1,
     * goes to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            switch(item.getGroupId()) {
                case 1:
                    result = true;
                    if (this.wallpaperEnabled) {
                        // Only starts the permission step; the wallpaper itself is set by
                        // ensureStoragePermission or after the permission result.
                        this.ensureStoragePermission();
                    }
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    result = true;
                    if (this.shareEnabled) {
                        Intent shareIntent = this.createShareIntent(currentItem);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery143676_activity_title);
        if (savedInstanceState != null) {
            // Defaults to true when the key is absent; the same key is written by
            // onSaveInstanceState.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsShown = this.captionsDefault;
        }

        this.imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        this.adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // Converts 16dp to pixels for the current density, e.g. 32 px at density 2.0; the cast
        // drops any fraction.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
        this.pager.setPageMargin(pageMargin);
        // The adapter is set before setCurrentItem below, since the pager needs a page count to
        // move to an index.
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            int startIndex = -1;
            Bundle intentExtras = this.getIntent().getExtras();
            if (intentExtras != null) {
                startIndex = intentExtras.getInt("index_position", -1);
            }

            if (startIndex != -1) {
                // false jumps straight to the page without a scroll animation; ViewPager clamps an
                // index outside 0..count-1 into that range.
                this.pager.setCurrentItem(startIndex, false);
            }
        }

        AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    /**
     * Each item uses item id and order 0, so the group id alone carries the action read by
     * onContextItemSelected.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    /**
     * Removes inflated items whose features are off, then adds the share item in code with id
     * R.id.share, so onOptionsItemSelected matches it like an inflated item.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        MenuItem shareMenuItem;
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()) {
            case R.id.captions:
                // Flips the shared state first, so pages built later by getItem start with the new
                // value.
                this.captionsShown = !this.captionsShown;
                int currentItem = this.pager.getCurrentItem();
                // instantiateItem returns the current page's fragment, creating it if needed. The
                // true argument animates the page in view only.
                this.updateFragmentCaption(currentItem, this.captionsShown, true);

                // Walks every position but skips the current one, already updated with animation
                // above. Positions whose reference is missing, cleared by destroyItem, or
                // collected are also skipped.
                for(int i = 0; i < this.adapter.getCount(); ++i) {
                    WeakReference<Fragment> reference = this.adapter.fragmentCache.get(i);
                    PhotoViewerFragment photoViewerFragment = null;
                    Fragment fragment = null;
                    if (reference != null) {
                        fragment = reference.get();
                    }

                    if (fragment != null) {
                        photoViewerFragment = (PhotoViewerFragment)fragment;
                    }

                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionsVisible(this.captionsShown, false);
                    }
                }
            break;
            case R.id.set_as_wallpaper:
                this.ensureStoragePermission();
                break;
            case R.id.share:
                this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            // Code 2 is used by both request paths in ensureStoragePermission.
            case 2:
                // An empty grantResults means the request was cancelled. Only when the first entry
                // is PERMISSION_GRANTED does the wallpaper get set for the page in view.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so both restore paths agree.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under "CaptionState", which onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Returns null when sharing is disabled or the position has no asset path. Otherwise it
     * returns a chooser wrapping ACTION_SEND whose stream is a content URI made by appending the
     * asset path to a provider authority. The MIME type is always image/jpeg.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (this.shareEnabled) {
            Intent sendIntent = null;
            if (this.shareEnabled) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String photoPath = this.getPhotoPath(position);
                if (!"".equals(photoPath)) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + photoPath));
                } else {
                    sendIntent = null;
                }
            }

            if (sendIntent != null) {
                shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Returns "" for an index outside the array or an empty entry; callers treat "" as "no photo".
     * Otherwise the entry is prefixed with the gallery's asset folder, e.g. entry "a.jpg" becomes
     * ".../gallery_777679_714223_143676/a.jpg".
     */
    private String getPhotoPath(int index) {
        String totalPath = "";
        String[] photoAssetPaths = this.getResources().getStringArray(R.array.Gallery143676_photo_files);
        if (index >= 0 && index < photoAssetPaths.length && !"".equals(photoAssetPaths[index])) {
            totalPath = "Gallery143676/gallery_777679_714223_143676/" + photoAssetPaths[index];
        }

        return totalPath;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. An IOException is logged and rethrown, so
     * exportPhoto can delete the partial file and show the failure toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File destination) throws IOException {
        BufferedOutputStream output = null;
        InputStream is = null;

        try {
            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            is = new BufferedInputStream(asset.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destination));

            while((bytesRead = is.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }

            is.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Before API 9, unless WallpaperHelper prefers a chooser, the asset is streamed straight into
     * WallpaperManager. Otherwise the photo is exported, resolved to a MediaStore content URI, and
     * offered through an ACTION_ATTACH_DATA chooser, with direct setting used only if nothing
     * handles the intent and no picker exists.
     */
    private void setAsWallpaper(int index) {
        if (!this.wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
            String photoPath = this.getPhotoPath(index);
            if (!"".equals(photoPath)) {
                try {
                    this.wallpaperPending = true;
                    InputStream stream = this.getResources().getAssets().open(photoPath);
                    // The inner finally closes the asset stream whether or not setStream throws.
                    try { WallpaperManager.getInstance(this).setStream(stream); } finally { stream.close(); }
                    this.getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

            }
        } else {
            boolean doSetWallpaper = false;
            if (this.wallpaperEnabled) {
                String photoPath = this.getPhotoPath(index);
                if (!"".equals(photoPath)) {
                    Uri fileUri = this.exportPhoto(index, this.wallpaperEnabled);
                    File inputFile = new File(fileUri.getPath());
                    String filePath = inputFile.getAbsolutePath();
                    // Looks up the exported file's MediaStore row by matching its absolute path in
                    // the _data column.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{filePath}, null);
                    Uri uri = null;
                    if (null != cursor && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // An existing row id of 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (inputFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) cursor.close();

                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the app chosen from the chooser open the MediaStore URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // With no handler for ATTACH_DATA, the system wallpaper picker is
                            // opened when WallpaperHelper reports one; only otherwise does the
                            // code set the wallpaper directly below.
                            if (WallpaperHelper.hasWallpaperPicker()) {
                                WallpaperHelper.openWallpaperPicker(this);
                            } else {
                                doSetWallpaper = true;
                            }
                        }

                        if (doSetWallpaper) {
                            try {
                                if (!"".equals(photoPath)) {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream stream = this.getResources().getAssets().open(photoPath);
                                        try { WallpaperManager.getInstance(this).setStream(stream); } finally { stream.close(); }
                                        this.getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            // Only wallpaper changes started through the direct setStream paths set the flag, and
            // clearing it here limits the toast to one per change.
            if (Gallery143676_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery143676_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * fragmentCache maps each position to a weak reference to its latest fragment, so caption
     * toggles can reach live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentCache = new HashMap<>();
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the reference is cleared and the map entry stays; its get then returns null,
            // which the caption loop in onOptionsItemSelected skips.
            WeakReference<Fragment> fragment = this.fragmentCache.get(position);
            if (fragment != null) {
                fragment.clear();
            }

        }

        public final int getCount() {
            // Reads the file-name array on every call, so the page count always equals that
            // array's length.
            return Gallery143676_Content.this.getResources().getStringArray(R.array.Gallery143676_photo_files).length;
        }

        public final Fragment getItem(int position) {
            PhotoViewerFragment result = null;
            Resources res = Gallery143676_Content.this.getResources();
            if (res != null) {
                String[] fileName = res.getStringArray(R.array.Gallery143676_photo_files);
                String[] fileTitle = res.getStringArray(R.array.Gallery143676_photo_titles);
                String[] fileCaption = res.getStringArray(R.array.Gallery143676_photo_captions);
                // The title and caption arrays are indexed with the same position as the file-name
                // array, so all three must have at least getCount entries. New fragments receive
                // the current captionsShown value.
                if (fileName != null && fileTitle != null && fileCaption != null) {
                    result = PhotoViewerFragment.newInstance("Gallery143676/gallery_777679_714223_143676/" + fileName[position], fileTitle[position], fileCaption[position], Gallery143676_Content.this.captionsShown, Gallery143676_Content.this.imageCache);
                }
            }

            return result;
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already added for this position, or builds a new
            // one through getItem.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> existing = this.fragmentCache.get(position);
                if (existing != null) {
                    existing.clear();
                }

                // Replaces any earlier reference for the position, after clearing it, with one to
                // the fragment just returned.
                this.fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}
