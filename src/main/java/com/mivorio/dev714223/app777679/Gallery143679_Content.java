/*
 * Shows the photos bundled as assets in a swipeable pager, driven by three parallel resource
 * arrays of file names, titles and captions. PhotoPagerAdapter builds one PhotoViewerFragment per
 * position and keeps weak references to live fragments, so caption toggles can reach pages already
 * on screen; the caption flag survives recreation through the saved state. The context and options
 * menus offer sharing through a chooser and setting a wallpaper, which first passes a storage
 * permission check. The wallpaper flow either streams the asset straight into WallpaperManager or
 * copies it to a public Pictures folder, registers it with MediaStore and offers an ATTACH_DATA
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shares the
 * wallpaperPending flag and shows a success toast.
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
import android.support.v7.app.AlertDialog;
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

public class Gallery143679_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * One ThemeChecker is shared by all instances; only isParentReachable uses it.
     */
    private static ThemeChecker themeChecker = new ThemeChecker();
    int selectedPosition = -1;
    PhotoPagerAdapter adapter;
    /**
     * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
     */
    private boolean readIndexFromIntent = true;
    /**
     * Set to 2 by checkStoragePermission and read later by the rationale dialog's listener, so
     * both request paths use the code that onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;
    /**
     * Computed once per instance; it gates the wallpaper menu entries and the body of
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Serves as the starting caption state and also decides whether the captions menu item stays
     * in the options menu.
     */
    private boolean captionsDefault = true;
    /**
     * Created with the activity so the same instance can be registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct setStream call and cleared on failure or by the receiver
     * after it shows the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption state, stored under "CaptionState" and handed to each new fragment built by
     * the adapter.
     */
    private boolean captionsVisible = this.captionsDefault;
    PhotoViewPager pager;
    /**
     * Filled in onCreate before the adapter exists, because getItem passes it to every new
     * fragment.
     */
    private ImageCache imageLoader = null;

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery143679_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and passes any other style
     * through unchanged, e.g. UnpinnedNoImage becomes PinnedNoImage.
     */
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        // The parent is reachable only when the current theme passes the "material" check.
        return themeChecker.usesTheme(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is the wallpaper entry and 3 is share.
     * Group 2 is consumed without any action, and any other group, or a position of -1, is passed
     * to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int position = this.pager.getCurrentItem();
        if (position != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        // Wallpaper requests always go through the permission check, which
                        // continues to setAsWallpaper once storage access is available.
                        this.checkStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent intent = this.createShareIntent(position);
                        // createShareIntent returns null when sharing is off or the position has
                        // no photo path, so nothing is started in that case.
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery143679_activity_title);
        if (savedInstanceState != null) {
            // A missing key defaults to showing captions.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }

        // Must run before the adapter is created, since getItem reads imageLoader for each
        // fragment it builds.
        this.imageLoader = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregister call in onDestroy; the receiver only listens for wallpaper
        // changes.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // 16 dp becomes 32 px at density 2.0.
        float pageMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
        this.pager.setPageMargin((int)pageMarginPx);
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);
        if (this.readIndexFromIntent) {
            Intent intent = this.getIntent();
            Bundle extras = intent.getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            // An absent extra or -1 leaves the pager on its default first page; the jump is made
            // without a scroll animation.
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        // Loads the content ad placement into the layout's ad container.
        AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    /**
     * The group ids 1 and 3 must match the cases in onContextItemSelected. An entry is left out
     * when its feature is disabled.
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
     * The inflated menu loses the captions item when captions are off by default and the wallpaper
     * item when wallpapers are disabled. A share item with id R.id.share is then added and always
     * shown on the action bar with a share icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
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

    public void onDestroy() {
        super.onDestroy();
        // Without this call the receiver registered in onCreate would outlive the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both the current page and the next one are visible, so both are synced to
        // the caption flag. refreshFragment ignores position + 1 when it is past the last page.
        this.refreshFragment(position, this.captionsVisible, false);
        this.refreshFragment(position + 1, this.captionsVisible, false);
    }

    public void onPageSelected(int position) {
        // Each newly selected page starts with the pager's pageState cleared.
        this.pager.pageState = null;
        this.refreshFragment(position, this.captionsVisible, false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            case R.id.captions:
                // Only the current page animates its caption change. Other live fragments switch
                // without animation.
                this.captionsVisible = !this.captionsVisible;
                int position = this.pager.getCurrentItem();
                this.refreshFragment(position, this.captionsVisible, true);

                // Walks every position and touches only fragments that are still alive. Positions
                // with no entry, or with a cleared reference, are skipped.
                for(int i = 0; i < this.adapter.getCount(); ++i) {
                    WeakReference<Fragment> fragmentRef = this.adapter.fragmentRefs.get(i);
                    PhotoViewerFragment f = fragmentRef != null ? (PhotoViewerFragment)fragmentRef.get() : null;
                    if (i != position && f != null) {
                        f.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                // The menu route does not test wallpaperEnabled here; setAsWallpaper checks it
                // before doing anything.
                this.checkStoragePermission();
                break;
            case R.id.share:
                this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            // Code 2 is the one checkStoragePermission uses. After a grant, the wallpaper is set
            // for the page that is current at that moment.
            case 2:
                // An empty result array counts as not granted.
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
            // Reads the same key and default as onCreate, so the flag is correct before the
            // superclass restores the rest of the state.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key must match the one read in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the photo_main layout, which holds the pager and the ad container that onCreate
        // looks up.
        this.setContentView(R.layout.photo_main);
    }

    private Uri copyPhotoToPictures(int position, boolean usingForWallpaper) {
        Uri assetUri = null;
        Uri copy = null;
        String path = this.getPhotoPath(position);
        if (!"".equals(path)) {
            assetUri = Uri.parse(path);
            if (assetUri != null) {
                String baseFilename = assetUri.getLastPathSegment();
                String extension = baseFilename != null && baseFilename.contains(".") ? baseFilename.substring(baseFilename.lastIndexOf(".")) : "";
                if (usingForWallpaper) {
                    if ((baseFilename == null) || ("".equals(baseFilename))) {
                        baseFilename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = baseFilename.contains(".") ? baseFilename.substring(baseFilename.lastIndexOf(".")) : "";
                        baseFilename = "wallpaper";
                    }
                } else {
                    if ((baseFilename == null) || ("".equals(baseFilename))) {
                        baseFilename = "image";
                        extension = ".jpg";
                    }
                }

                File pictureDir = null;
                // From API 8 the system public Pictures directory is used. Older releases build
                // the same path by hand under external storage, each with the "BTS" subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BTS");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "BTS");
                }
                if (!pictureDir.exists()) {
                    // Creates the subfolder together with any missing parent folders.
                    pictureDir.mkdirs();
                }

                String pictureDirPath = pictureDir.getAbsolutePath();
                if (pictureDirPath != null) {
                    pictureDirPath = uniqueFilePath(pictureDirPath, baseFilename, extension);
                }

                File newPictureFile = null;
                if (pictureDirPath != null) {
                    copy = Uri.parse(pictureDirPath);
                    if (copy != null) {
                        newPictureFile = new File(copy.getPath());
                    }
                }

                if (newPictureFile != null) {
                    try {
                        copyAsset(this.getResources().getAssets().openFd(path), newPictureFile);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copy);
                        // Asks the media scanner to index the new file so that other apps can find
                        // it.
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partly written copy and shows the failure text to the user.
                        newPictureFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return copy;
    }

    private static String uniqueFilePath(String folder, String filename, String extension) {
        String newFileName = filename + extension;
        File newFileRef = new File(folder, newFileName);

        for(int i = 0; newFileRef.exists(); newFileRef = new File(folder, newFileName)) {
            ++i;
            newFileName = filename + i + extension;
        }

        return "file://" + folder + File.separator + newFileName;
    }

    /**
     * Request code 2 must match the case in onRequestPermissionsResult, which is what continues to
     * setAsWallpaper after a grant. When a rationale is due, a dialog is shown first, and only its
     * positive button requests the permission.
     */
    private void checkStoragePermission() {
        this.permissionRequestCode = 2;
        // When permission is already granted, the wallpaper is set at once for the current page.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery143679_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery143679_Content.this.permissionRequestCode);
                                break;
                            default:
                                break;
                        }

                    }
                };
                String message = this.getString(R.string.file_save_permission_request);
                AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setMessage(message);
                builder.setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener);
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.setAsWallpaper(this.pager.getCurrentItem());
        }

    }

    /**
     * The bounds check drops position + 1 on the last page and -1. instantiateItem hands back the
     * fragment the adapter already holds for that position, or creates one through getItem, and
     * the adapter's override records it in fragmentRefs.
     */
    private void refreshFragment(int position, boolean captionsVisible, boolean animate) {
        if (position >= 0 && position < this.adapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, position);
            if (f != null) {
                f.setCaptionsVisible(captionsVisible, animate);
            }
        }

    }

    /**
     * Streams the asset into the target file in 8192-byte chunks. read returns -1 at the end, and
     * only the len bytes actually read are written. Both streams are closed in finally, and
     * closing the buffered output flushes its last chunk. Any IOException is logged and rethrown
     * to copyPhotoToPictures.
     */
    private static void copyAsset(AssetFileDescriptor afd, File newAsset) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        byte[] buff;
        try {
            buff = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(newAsset));

            int len;
            while((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }

    }

    /**
     * Wraps an ACTION_SEND intent of type image/jpeg in a chooser. The stream Uri is the app's
     * asset provider authority followed by the asset path, e.g. a file "a.jpg" becomes
     * …FileAssetProvider/Gallery143679/gallery_777679_714223_143679/a.jpg. The result is null when
     * sharing is off or the position has no path.
     */
    private Intent createShareIntent(int position) {
        Intent realShareIntent = null;
        if (this.shareEnabled) {
            Intent shareIntent = null;
            if (this.shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String path = this.getPhotoPath(position);
                if (!"".equals(path)) {
                    Uri uri = Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + path);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                realShareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return realShareIntent;
    }

    /**
     * Returns "" for a position outside the file array or for an empty entry. Every caller tests
     * for "" before using the path.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String[] imgArr = this.getResources().getStringArray(R.array.Gallery143679_photo_files);
        if (position >= 0 && position < imgArr.length) {
            String filename = imgArr[position];
            if (!"".equals(filename)) {
                photoPath = "Gallery143679/gallery_777679_714223_143679/" + filename;
            }
        }

        return photoPath;
    }

    /**
     * Takes one of two routes. Before Gingerbread, and when WallpaperHelper does not prefer a
     * chooser, the asset is streamed straight into WallpaperManager. Otherwise the asset is copied
     * to Pictures, looked up or inserted in MediaStore, and offered to other apps through an
     * ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                String path = this.getPhotoPath(position);
                if (!"".equals(path)) {
                    try {
                        // Raised before setStream so that the wallpaper-changed broadcast finds it
                        // set and shows the success toast.
                        this.wallpaperPending = true;
                        InputStream fis = this.getResources().getAssets().open(path);
                        // The inner finally closes the asset stream even when setStream throws.
                        try { WallpaperManager.getInstance(this).setStream(fis); } finally { fis.close(); }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (this.wallpaperEnabled) {
                    String photoPath = this.getPhotoPath(position);
                    if (!"".equals(photoPath)) {
                        // wallpaperEnabled is true on this path, so the copy is always named from
                        // the "wallpaper" base.
                        Uri photoUri = this.copyPhotoToPictures(position, this.wallpaperEnabled);
                        File imageFile = new File(photoUri.getPath());
                        String absoluteFilePath = imageFile.getAbsolutePath();
                        // Media store entry of the copied file; stays null if it is neither found nor inserted
                        Uri contentUri = null;
                        // Looks for an existing MediaStore row whose _data column equals the
                        // copy's absolute path. A match with, say, _ID 42 gives
                        // EXTERNAL_CONTENT_URI/42.
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{absoluteFilePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
                            contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whichever branch ran, including when it had no
                        // rows.
                        if (cursor != null) cursor.close();

                        if (contentUri != null) {
                            Intent setAs = (new Intent(Intent.ACTION_ATTACH_DATA)).setDataAndType(contentUri, "image/*");
                            setAs.putExtra("mimeType", "image/*");
                            // The read and write grants let the receiving app open the content
                            // Uri.
                            setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(setAs, this.getString(R.string.set_as_chooser_title));
                            // The chooser is started as a new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.getActivityTitleForAnalytics();

                            try {
                                this.startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // When no app handles the chooser, the system wallpaper picker is
                                // opened if one exists; otherwise the asset is streamed in
                                // directly as on the first route.
                                if (WallpaperHelper.hasWallpaperPicker()) {
                                    WallpaperHelper.openWallpaperPicker(this);
                                } else {
                                    try {
                                        if (!"".equals(photoPath)) {
                                            try {
                                                this.wallpaperPending = true;
                                                InputStream fis = this.getResources().getAssets().open(photoPath);
                                                try { WallpaperManager.getInstance(this).setStream(fis); } finally { fis.close(); }
                                                this.getActivityTitleForAnalytics();
                                            } catch (IOException ioException) {
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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

    }

    /**
     * Shows a toast only for changes this activity started through setStream. The chooser and
     * picker routes never set wallpaperPending, so changes made there, or by other apps, show no
     * toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery143679_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery143679_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * The page count is the length of the photo file array. fragmentRefs maps positions to weak
     * references of live fragments, so the activity can reach them without keeping them alive
     * after the state adapter lets them go.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads the three parallel arrays at the same index, so the title and caption arrays must
         * be at least as long as the file array. The result is null only when resources are
         * unavailable.
         */
        public final Fragment getItem(int position) {
            PhotoViewerFragment f = null;
            Resources res = Gallery143679_Content.this.getResources();
            if (res != null) {
                String[] imgArr = res.getStringArray(R.array.Gallery143679_photo_files);
                String[] titleArr = res.getStringArray(R.array.Gallery143679_photo_titles);
                String[] captionArr = res.getStringArray(R.array.Gallery143679_photo_captions);
                if (imgArr != null && titleArr != null && captionArr != null) {
                    String filename = imgArr[position];
                    String title = titleArr[position];
                    String caption = captionArr[position];
                    // Uses the same asset folder prefix as getPhotoPath, but without its
                    // empty-name check.
                    String photoPath = "Gallery143679/gallery_777679_714223_143679/" + filename;
                    f = PhotoViewerFragment.newInstance(photoPath, title, caption, Gallery143679_Content.this.captionsVisible, Gallery143679_Content.this.imageLoader);
                }
            }

            return f;
        }

        public final int getCount() {
            // The resource array is read again on every call.
            String[] imgArr = Gallery143679_Content.this.getResources().getStringArray(R.array.Gallery143679_photo_files);
            return imgArr.length;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared rather than removed, so the map keeps the position with a
            // reference whose get returns null; readers must handle that.
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }

        }

        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds or a new one from getItem. Any
            // older reference for the position is cleared before the new one replaces it.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment f = (PhotoViewerFragment)obj;
                WeakReference<Fragment> prevFragmentRef = this.fragmentRefs.get(position);
                if (prevFragmentRef != null) {
                    prevFragmentRef.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }

            return obj;
        }
    }
}
