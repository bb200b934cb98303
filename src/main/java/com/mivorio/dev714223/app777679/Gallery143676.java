/*
 * Shows a grid of photo thumbnails taken from bundled assets, and lets the user open a photo, set
 * it as wallpaper or share it from a long-press menu. onCreate sizes the thumbnails from the
 * display and connects a RecyclerView to PhotoAdapter, whose view holders start the content
 * activity on tap and build a context menu whose item id is the adapter position.
 * onContextItemSelected sends group 1 to the wallpaper path after a storage permission check,
 * which onRequestPermissionsResult resumes through pendingItemId, and sends group 3 to a share
 * chooser. The wallpaper path either streams the asset straight into WallpaperManager, or copies
 * it to public Pictures storage, finds or inserts its MediaStore row and offers an
 * ACTION_ATTACH_DATA chooser. The wallpaperPending flag links a direct set to the receiver that
 * shows the success toast; that receiver is registered in onCreate and unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery143676 extends MivorioActivity {

    /**
     * A single static instance is shared by every Gallery143676; it is used only by
     * isParentReachable to test whether the "material" theme is in use.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    /**
     * -1 means the colour is not resolved yet; onCreate replaces it with the ThemeResolver default
     * once per instance.
     */
    int themeColor = -1;

    private int selectedIndex = -1;

    // The current permissions
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Controls both the share entry in the context menu and, together with canSetWallpaper,
     * whether a long-press menu is attached at all.
     */
    private boolean canShare = true;

    // Broadcast receiver for wallpaper changes
    private boolean wallpaperPending = false;
    /**
     * Final so that the same instance is passed to registerReceiver in onCreate and to
     * unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Photo thumbnails
    PhotoAdapter adapter;
    /**
     * thumbnailSize and columnCount are both computed in onCreate before the adapter is attached;
     * PhotoViewHolder reads thumbnailSize when it is built, so holders made before that would get
     * a size of 0.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout and its spacing decoration in onCreate; 0 or any other value gives
     * a single-column list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // Used to save info for a pending request
    int permissionRequestCode;
    /**
     * Adapter position of the photo whose wallpaper request is waiting on the storage permission;
     * it is saved before the asynchronous request so that onRequestPermissionsResult knows which
     * image to use.
     */
    private int pendingItemId;

    /**
     * Copy an asset to the local SD
     * @param position
     * @param forWallpaper
     * @return
     */
    private Uri copyAssetToPictures(final int position, final boolean forWallpaper) {
        Uri saveFileUri = null;
        String assetFileName = getAssetPath(position);
        if (!"".equals(assetFileName)) {

            // Get the asset file Uri
            Uri assetFileUri = Uri.parse(assetFileName);
            if (assetFileUri != null) {

                String origFileName = assetFileUri.getLastPathSegment();
                // The extension keeps its dot and starts at the last one, so an asset named
                // "sea.png" gives ".png", and "a.b.jpg" gives ".jpg".
                String origExt = origFileName != null && origFileName.contains(".") ? origFileName.substring(origFileName.lastIndexOf(".")) : "";
                String origBaseName = "wallpaper";
                // The only caller passes canSetWallpaper, which is true on that path, so saved
                // files are named "wallpaper" plus the asset's extension, or ".jpg" when the asset
                // has no last path segment.
                if (forWallpaper) {
                    if (origFileName != null && !"".equals(origFileName)) {
                        origExt = origFileName.contains(".") ? origFileName.substring(origFileName.lastIndexOf(".")) : "";
                    } else {
                        origExt = ".jpg";
                    }
                } else {
                    if (origFileName != null && !"".equals(origFileName)) {
                        origBaseName = origFileName;
                    } else {
                        origBaseName = "image";
                        origExt = ".jpg";
                    }
                }

                File pictureDir;
                // FROYO (API 8) added getExternalStoragePublicDirectory; older builds put the same
                // Pictures subfolder together by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BTS");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "BTS");
                }

                // Make sure the directory exists
                if (!pictureDir.exists()) {
                    // The result of mkdirs is not checked; if the folder is missing, opening the
                    // output stream fails with an IOException, and the catch below handles it.
                    pictureDir.mkdirs();
                }

                String saveDirName = pictureDir.getAbsolutePath();
                String saveFileName = null;
                if (saveDirName != null) {
                    saveFileName = uniqueFilePath(saveDirName, origBaseName, origExt);
                }

                if (saveFileName != null) {

                    // Get the save file Uri
                    saveFileUri = Uri.parse(saveFileName);

                    // Create the save file
                    File saveFile = null;
                    if (saveFileUri != null) {
                        saveFile = new File(saveFileUri.getPath());
                    }

                    if (saveFile != null) {
                        try {
                            // Get a descriptor for the asset file
                            AssetFileDescriptor afd = getResources().getAssets().openFd(assetFileName);

                            // Copy the asset to the save file
                            copyAssetFile(afd, saveFile);

                            // Update the media store
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveFileUri);
                            // The scan runs asynchronously, so setImageAsWallpaper cannot count on
                            // the MediaStore row existing yet and inserts one itself when its
                            // query finds none.
                            sendBroadcast(mediaScanIntent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removes any partly written file so that a later uniqueFilePath call
                            // does not skip over its name.
                            saveFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }

        return saveFileUri;
    }

    /**
     * Get the asset file path for the specified position
     * @param position
     * @return
     */
    private String getAssetPath(final int position) {
        String assetFileName = "";
        String[] photoFileList = getResources().getStringArray(R.array.Gallery143676_photo_files);
        // position is the adapter position of the tapped item. It indexes photo_files, while
        // the adapter lists photo_index_files, so both arrays must have the same length and order.
        // An index outside the array throws rather than returning "".
        if (!"".equals(photoFileList[position])) {
            // PhotoAdapter.onBindViewHolder uses the same folder prefix, so the full-size files
            // and the index thumbnails must live under this one asset folder.
            assetFileName = "Gallery143676/gallery_777679_714223_143676/" + photoFileList[position];
        }
        return assetFileName;
    }

    /**
     * Get a unique file path and name
     * @param baseDir
     * @param baseName
     * @param extension
     * @return
     */
    private static String uniqueFilePath(final String baseDir, final String baseName, final String extension) {
        // Check if the base file exists
        String fileName = baseName + extension;
        // new never returns null, so the null checks never fail; the loop only probes names, it
        // does not create the file.
        File baseFile = new File(baseDir, fileName);
        if (baseFile != null && !baseFile.exists()) {
            // It doesn't exist, so return the base
            return "file://" + baseDir + File.separator + fileName;
        }

        // The index is increased before its first use, so suffixes start at 1: if wallpaper.jpg
        // and wallpaper1.jpg exist, the result ends in wallpaper2.jpg.
        int index = 0;
        while (baseFile != null && baseFile.exists()) {
            index++;
            fileName = baseName + index + extension;
            baseFile = new File(baseDir, fileName);
        }

        // The result is a URI string, not a plain path; callers must parse it and take getPath to
        // reach the file.
        return "file://" + baseDir + File.separator + fileName;
    }

    /**
     * Create a new file from an asset file
     * @param afd
     * @param outFile
     */
    private static void copyAssetFile(final AssetFileDescriptor afd, final File outFile) throws IOException {
        // Both streams start as null so that the finally block closes only what was actually
        // opened.
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // read returns -1 at the end of the asset, and each write copies only len bytes, so
            // the last short chunk is not padded with old buffer contents.
            final byte[] buff = new byte[8192];

            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outFile));

            int len;
            while ( (len=inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }

        } catch (IOException e) {
            // The exception is rethrown so that copyAssetToPictures deletes the file and shows the
            // failure toast.
            e.printStackTrace();
            throw e;
        } finally {
            // Close the streams
            try {
                if (inputStream != null) inputStream.close();
                // Closing the BufferedOutputStream flushes its last buffered bytes; without the
                // close, the end of the image would never reach the file.
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Callers must already hold WRITE_EXTERNAL_STORAGE, because the chooser path writes a copy
     * into public storage; onContextItemSelected and onRequestPermissionsResult call this only
     * after that check.
     */
    private void setImageAsWallpaper(final int position) {

        // Image provider
        if (!canSetWallpaper) {
            return;
        }

        // Set as wallpaper

        // Check the current API level
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
            // API levels less than GingerBread have no wallpaper gallery,
            // so just set the wallpaper directly
            String assetFileName = getAssetPath(position);
            if (!"".equals(assetFileName)) {
                try {
                    // Set the pending flag
                    wallpaperPending = true;

                    // Set the wallpaper directly
                    InputStream is = getResources().getAssets().open(assetFileName);
                    // The inner finally closes the asset stream even when setStream throws; that
                    // IOException then reaches the outer catch.
                    try { WallpaperManager.getInstance(this).setStream(is); } finally { is.close(); }
                    getActivityTitleForAnalytics();

                    // Response will be handled by the wallpaperReceiver broadcast receiver.
                } catch (IOException e1) {
                    // Clearing the flag on failure stops a later wallpaper change made elsewhere
                    // from showing the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        } else if (canSetWallpaper){
            // Try to use the wallpaper gallery
            String assetFileName = getAssetPath(position);
            if (!"".equals(assetFileName)) {
                // Copy the asset to the local SD
                Uri fileUri = copyAssetToPictures(position, canSetWallpaper);

                Uri uri = null;
                File file = new File(fileUri.getPath());
                String filename = file.getAbsolutePath();
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[] {filename}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, filename);
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) cursor.close();
                // When no row is found and the file does not exist, uri stays null and the method
                // returns without a chooser or a toast.
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen handler open the MediaStore URI without
                    // holding storage permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // If no activity can handle ATTACH_DATA, the system wallpaper picker is
                        // tried first; only without one is the asset streamed directly, as in the
                        // pre-Gingerbread branch.
                        if (WallpaperHelper.hasWallpaperPicker()) {
                            WallpaperHelper.openWallpaperPicker(this);
                        } else {
                            try {
                                // Failed to use the wallpaper gallery,
                                // just set the wallpaper directly
                                if (!"".equals(assetFileName)) {
                                    try {
                                        // Set the pending flag
                                        wallpaperPending = true;

                                        // Set the wallpaper directly
                                        InputStream is = getResources().getAssets().open(assetFileName);
                                        try { WallpaperManager.getInstance(this).setStream(is); } finally { is.close(); }
                                        getActivityTitleForAnalytics();

                                        // Response will be handled by the wallpaperReceiver broadcast receiver.
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                            }
                        }
                    }
                }
            }

        } // endif canSetWallpaper
    }

    /**
     * Registered from onCreate until onDestroy, it receives every wallpaper change in that window,
     * including ones made by other apps; the flag limits the toast to a direct set started here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery143676_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The parent screen is reachable only when themeChecker reports the "material" theme for this
     * activity.
     */
    @Override
    protected boolean isParentReachable() {
        return themeChecker.usesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {

        // Standard back button busines

        super.onBackPressed();
    }

    /**
     * The item id is the adapter position set in onCreateContextMenu, and the group id picks the
     * action: 1 sets a wallpaper, 3 shares, 2 is consumed with no action, and other groups or an
     * id of NO_POSITION go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        switch (id) {
            case RecyclerView.NO_POSITION: {
                handled = super.onContextItemSelected(item);
                break;
            }

            default: {
                switch (item.getGroupId()) {
                    case 1: {
                        if (canSetWallpaper) {

                            // See if we already have the required permissions
                            this.permissionRequestCode = 2;
                            this.pendingItemId = id;
                            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                setImageAsWallpaper(this.pendingItemId);
                            } else {
                                // When the system says a rationale should be shown, the
                                // explanation dialog comes first; OK sends the permission request,
                                // and Cancel drops the wallpaper request with no further action.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                    String permissionRationaleMessage = getString(R.string.file_save_permission_request);
                                    DialogInterface.OnClickListener permissionRationaleDialogListener = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(
                                                            Gallery143676.this,
                                                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // Ignore
                                                    break;
                                            }
                                        }
                                    };

                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                    builder.setMessage(permissionRationaleMessage);
                                    builder.setPositiveButton(android.R.string.ok, permissionRationaleDialogListener);
                                    builder.setNegativeButton(android.R.string.cancel, permissionRationaleDialogListener);
                                    builder.create().show();
                                } else {
                                    // Uses the same request code 2, so the result is handled by
                                    // the same branch of onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(
                                            this,
                                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                                }
                            }
                        }
                        break;
                    }

                    // onCreateContextMenu never adds a group 2 item, and this case only reports
                    // the selection as handled.
                    case 2: {
                        break;
                    }

                    case 3: {
                        Intent shareIntent = null;
                        if (canShare) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            // id is the adapter position, which indexes photo_files here just as
                            // it does in the wallpaper path.
                            String assetFileName = getAssetPath(id);
                            if (!"".equals(assetFileName)) {
                                // Instead of copying the file, the share target gets a content URI
                                // built from the app's provider authority and the asset path.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + assetFileName));
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }
                        // shareIntent stays null when the asset name is empty, and then the
                        // selection is consumed without any visible effect.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                        break;
                    }

                    default: {
                        handled = super.onContextItemSelected(item);
                        break;
                    }
                }
                break;
            }
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Standard activity creation tasks "start"

        super.onCreate(savedInstanceState);

        // Get wallpaper broadcasts
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy; a receiver still
        // registered when the activity is destroyed is reported by Android as leaked.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Get the color theme
        if (themeColor == -1) {
            themeColor = ThemeResolver.getDefaultColor(this);
        }

        setToolbarTitle(R.string.Gallery143676_activity_title);

        // Get a recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Compute a sensible thumbnail size based on the available display size
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Start from a third of the shorter side, then round the column count up so the cells
            // fill the width. For example, 1000x1600 gives min(333, 533) = 333 and 1000/333 = 3; 3
            // < 3.003 makes it 4 columns, so thumbnailSize becomes 1000/4 = 250.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = (display.getWidth()/thumbnailSize);
            // The comparison in double finds a remainder that the integer division dropped. For an
            // exact fit such as 1080/360 = 3, the count stays 3 and the size stays 360.
            if (columnCount < (double)display.getWidth()/thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth()/columnCount;

            // The item count comes from a fixed resource array and the cells have a fixed size, so
            // RecyclerView can skip relayout when items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: {
                    // Photos will be scaled to fill the row width
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                case 1: {
                    // Photos will be scaled to fill equal width/height
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }

                default: {
                    layoutManager = new LinearLayoutManager(this);
                }

            }
            recyclerView.setLayoutManager(layoutManager);

            // Create an adapter to populate the recycler view
            adapter = new PhotoAdapter(this);

            // The spacing decoration is added only to the grid; with the list layout, items are
            // stacked without it.
            if (layoutType == 1) {
                // Add an item decoration
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(decoration);
            }

            // Hook up the adapter to the recycler view
            recyclerView.setAdapter(adapter);
        }

        // Initialize the content ad layout
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; without it, the receiver would outlive the
        // activity and keep it referenced.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Request code 2 comes from onContextItemSelected; a cancelled request gives an empty
     * grantResults, and a denial does nothing, so only a grant resumes the wallpaper flow with
     * pendingItemId.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setImageAsWallpaper(this.pendingItemId);
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }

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

    @Override
    protected void setContentView() {
        // The layout must hold the views with ids recycler and contentAdLayout that onCreate looks
        // up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The item count is the length of photo_index_files, while getAssetPath uses the same
     * positions to index photo_files, so the two arrays stay in step by position.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        int photoListResId;
        Resources resources;
        String[] photoFiles;

        public PhotoAdapter(Context context) {
            this.photoListResId = R.array.Gallery143676_photo_index_files;
            this.resources = getResources();
            this.photoFiles = resources.getStringArray(photoListResId);

            this.context = context;
            this.inflater = LayoutInflater.from(context);

            // The image cache is obtained once per adapter and shared by every bind call.
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder,
                int i) {
            // The asset name is set as the view's tag before the load and is cleared when the
            // cache returns a drawable at once, so a non-null tag marks a thumbnail still waiting
            // on imageLoadCallback.
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                String assetFileName = "Gallery143676/gallery_777679_714223_143676/" + photoFiles[i];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoViewHolder.thumbnail, assetFileName);
                photoViewHolder.thumbnail.setTag(assetFileName);
                BitmapDrawable cachedImage = imageCache.loadDrawable(assetFileName, imageLoadCallback);
                if (cachedImage != null) {
                    photoViewHolder.thumbnail.setImageDrawable(cachedImage);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup,
                int i) {
            // attachToRoot is false because RecyclerView attaches the item view itself; the parent
            // is still passed so the entry's layout parameters are resolved.
            View photoView = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.index_grid_entry, viewgroup, false);
            return new PhotoViewHolder(photoView);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // With both actions off, no context menu listener is set, and a long-press shows
                // no menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail becomes a square of the size computed in onCreate, for
                    // example 250x250 in the 1000-pixel-wide case.
                    LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(thumbnailParams);
                }
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can return NO_POSITION (-1) while the holder is being
                // removed, and that -1 is then passed on as index_position.
                int position = getAdapterPosition();
                try {
                    // Open the content activties
                    Intent contentIntent = new Intent();
                    // The content activity is looked up by name, and a missing class is ignored,
                    // so the tap does nothing. FLAG_ACTIVITY_CLEAR_TOP makes an instance already
                    // in the task come to the front, closing the activities above it.
                    Class<?> contentClass = Class.forName("com.mivorio.dev714223.app777679.Gallery143676_Content");
                    contentIntent.setClass(Gallery143676.this, contentClass);
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", position);
                    ContentLauncher.launch(Gallery143676.this, contentIntent);
                } catch (ClassNotFoundException e1) {
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each item's id so that onContextItemSelected can tell
                // which photo was pressed; the group ids 1 and 3 choose the action there.
                int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }

        }

    }

}
