/*
 * Shows a scrollable grid of photo thumbnails drawn from app assets. Tapping a cell opens a detail
 * screen; a long press offers sharing the photo or setting it as wallpaper. onCreate sizes the
 * cells from the display, picks a layout manager and attaches a PhotoAdapter, which loads each
 * cell through ImageCache. A context-menu choice reaches onContextItemSelected with the adapter
 * position as item id and the action as group id; the wallpaper action may pause for a storage
 * permission request and resume in onRequestPermissionsResult through pendingIndex. setAsWallpaper
 * copies the asset into public pictures storage, finds or registers it in MediaStore and offers it
 * to a "set as" chooser, or falls back to WallpaperManager, with wallpaperPending linking a direct
 * set to the receiver registered in onCreate.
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
import android.support.v7.app.AlertDialog;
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

/**
 * Photo Index
 */
public class Gallery143680 extends MivorioActivity { 
    /**
     * Shared by all instances; used only by isParentReachable to ask whether this activity uses
     * the "material" theme.
     */
    private static final MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    /** Adapter for the thumbnail grid */
    PhotoAdapter adapter;

    /**
     * An adapter for the grid of photo thumbnails.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private android.content.Context context;
        private ImageCache imageCache = null;
        /**
         * The grid reads names from photo_index_files, while assetPath, used for share and
         * wallpaper, reads photo_files at the same position, so both arrays must list the photos
         * in the same order and with the same length.
         */
        int assetListId = R.array.Gallery143680_photo_index_files;
        Resources resources = getResources();
        /**
         * Filled when the adapter is constructed, from the outer activity's resources; its length
         * is the item count, and each entry is appended to the asset folder path when a cell is
         * bound.
         */
        String[] fileNames = resources.getStringArray(assetListId);

        /** Instantiates a new Photo adapter. */
        public PhotoAdapter(android.content.Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final Context context = viewGroup.getContext();
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;

            // A layout without R.id.thumbnail leaves the holder's thumbnail null, and the cell is
            // then left blank.
            if (holder != null && holder.thumbnail != null) {
                final String path = "Gallery143680/gallery_777679_714223_143680/" + fileNames[i];
                // Create loading handler.
                final ImageLoadCallback cb = new ImageLoadCallback(holder.thumbnail, path);
                // The tag holds the requested path while the image may still be loading in the
                // background, and is cleared below when the cache returns the drawable at once.
                holder.thumbnail.setTag(path);

                // Load the requested resource, which may be instant
                // or in a background thread.
                final BitmapDrawable imageDrawable = imageCache.loadDrawable(path, cb);
                if (imageDrawable != null) {
                    // Set the resource in the holder.
                    holder.thumbnail.setImageDrawable(imageDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // One cell per entry in photo_index_files; an empty array gives an empty grid.
            return fileNames.length;
        }

        /**
         * View for a thumbnail in the grid view.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            /** Thumbnail view */
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                // The context menu is attached only when at least one of its two actions is
                // enabled, so a long press never opens a menu with no entries.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // thumbSize is computed in onCreate before the adapter is created, so every
                    // thumbnail is a square of that many pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // The position at tap time, passed to the detail screen as the "index_position"
                // extra; it is NO_POSITION (-1) if the holder is no longer bound.
                final int i = getAdapterPosition();

                try {
                    // The detail activity is looked up by name; if the class cannot be loaded the
                    // tap does nothing.
                    Class<?> c = Class.forName(
                            "com.mivorio.dev714223.app777679.Gallery143680_Content");
                    final Intent intent = new Intent(Gallery143680.this, c);
                    // With CLEAR_TOP, if the detail activity is already in the task, the
                    // activities above it are finished rather than stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", i);
                    ContentLauncher.launch(Gallery143680.this, intent);
                }
                catch (ClassNotFoundException e) { }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each item's id and the action becomes its group id,
                // which is how onContextItemSelected learns both which photo and which action.
                int i = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(POS_SET_WALLPAPER, i, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(POS_SHARE, i, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    int permissionRequestCode;
    private int pendingIndex;

    int themeColor = -1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery143680_activity_title);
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
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Starts true, so wallpaper, export and share picks report the event as handled even when
        // they end up doing nothing.
        boolean handled = true;

        final int i = item.getItemId();
        // NO_POSITION means the holder was unbound when the menu was built; such items are handed
        // to the base class.
        if (i != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case POS_SET_WALLPAPER: {
                    if (wallpaperEnabled) {
                        permissionRequestCode = WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST;
                        // The position is stored before any permission request, because the answer
                        // arrives later in onRequestPermissionsResult, which resumes with this
                        // same index.
                        pendingIndex = i;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {

                            // True after the user has denied the permission once without choosing
                            // not to be asked again; an explanation dialog is shown first, and
                            // only its OK button goes on to request the permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously*
                                final String message = getString(
                                        R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        //Prompt the user once explanation has been shown
                                                        ActivityCompat.requestPermissions(Gallery143680.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                        break;
                                                    // Cancel requests nothing, so the wallpaper is not
                                                    // set and pendingIndex simply waits for the next
                                                    // attempt.
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                    default:
                                                }
                                            }
                                        };

                                final AlertDialog.Builder builder =
                                        new AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                            }
                        } else {
                            // Permission already granted, so the wallpaper is set at once with no
                            // callback round trip.
                            setAsWallpaper(pendingIndex);
                        }
                    }
                }
                break;

                case POS_EXPORT:
                    break;

                case POS_SHARE: {
                    if (shareEnabled) {
                        Intent chooser = null;

                        if (shareEnabled) {
                            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed as image/jpeg for every photo.
                            sendIntent.setType("image/jpeg");

                            // FILE ASSET - Use a content provider
                            final String assetFile = assetPath(i);
                            // An empty entry in photo_files means there is nothing to share; no
                            // chooser starts, yet the item still counts as handled.
                            if (!"".equals(assetFile)) {
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + assetFile));
                                chooser = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }

                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                }
                break;

                default:
                    // Group ids other than the three actions are left to the base class.
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Monitor wallpaper changes so we can provide feedback.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 marks the color as not yet resolved, so the theme default is looked up only once.
        if (themeColor == -1) {
            themeColor = ThemeResolver.getDefaultColor(this);
        }

        setToolbarTitle(R.string.Gallery143680_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Calculate the number of columns needed
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            if (columnCount < display.getWidth()/(double)thumbSize)
                columnCount++;
            // Recomputed from the final column count so the cells fill the width, apart from at
            // most a few pixels left by integer division.
            thumbSize = display.getWidth() / columnCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // choose the layout manager for the configured layout type
            switch (layoutType) {
                case LAYOUT_LINEAR:
                    // layoutType defaults to LAYOUT_GRID, so this branch and the default one apply
                    // only if that field is changed.
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);

            // add spacing between grid cells
            if (layoutType == LAYOUT_GRID) {
                // Spacing is added only in grid mode; the linear layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Add ads
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The ad container is looked up outside the recycler check, so ads are requested even when
        // the layout has no recycler.
        AdLoader.load(this, adLayout);
    }

    /** Copies the photo asset into the public pictures folder and returns its file URI.
     * @param forWallpaper true to name the exported file "wallpaper" */
    private Uri exportPhoto(int index, boolean forWallpaper) {
        // An empty asset path means no photo at this index, and the method returns null before
        // touching storage.
        final String assetPath = assetPath(index);
        if ("".equals(assetPath))
            return null;

        final Uri assetUri;

        assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }

        // The last path segment of the asset path is the photo's file name, such as "a.jpg" from
        // "Gallery143680/gallery_777679_714223_143680/a.jpg".
        final String fileName = assetUri.getLastPathSegment();

        String baseName;
        String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";

        if (forWallpaper) {
            // Wallpaper case: "a.jpg" gives baseName "wallpaper" and extension ".jpg", so the
            // export is named wallpaper.jpg, or wallpaper1.jpg and so on if that name is taken.
            baseName = "wallpaper";
            if (fileName == null || "".equals(fileName)) {
                extension = ".jpg";
            }
            else {
                int i = fileName.lastIndexOf(".");
                extension = i < 0 ? "" : fileName.substring(i);
            }
        }
        else {
            baseName = "image";
            if (fileName == null || "".equals(fileName)) {
                extension = ".jpg";
            }
            else {
                baseName = fileName;
                int i = fileName.lastIndexOf(".");
                extension = i < 0 ? "" : fileName.substring(i);
            }
        }

        final File folder;

        // getExternalStoragePublicDirectory exists from API 8 (FROYO); older releases build the
        // same Pictures/BTS path from the storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "BTS");
        } else {
            folder = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures"
                    + File.separator + "BTS");
        }

        if (!folder.exists()) {
            // Creates the folder and any missing parents; if that fails, opening the output file
            // below throws an IOException that is handled in the catch.
            folder.mkdirs();
        }

        String path = folder.getAbsolutePath();

        String uri = null;
        if (path != null) {
            uri = uniqueFileUri(path, baseName, extension);
        }

        Uri finalUri = null;
        File exportFile = null;
        if (uri != null) {
            finalUri = Uri.parse(uri);
            if (finalUri != null) {
                exportFile = new File(finalUri.getPath());
            }
        }

        if (exportFile != null) {
            // Open input stream
            try {
                final AssetFileDescriptor fd =
                        getResources().getAssets().openFd(assetPath);
                // openFd works only for assets stored uncompressed in the package; a compressed
                // asset throws here and ends up in the catch.
                copyAsset(fd, exportFile);

                // tell the media scanner about the new file so that it is
                // immediately available to the user.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(finalUri);
                // The media scanner adds the file to MediaStore asynchronously, so setAsWallpaper
                // also handles a query that does not find it yet.
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // Deletes the partly written copy so a failed export leaves no broken image in the
                // pictures folder.
                exportFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return finalUri;
    }

    /**
     * Returns the asset path for a grid position, or "" when the photo_files entry at that
     * position is empty; the index must be within photo_files, or the array access throws.
     */
    private String assetPath(int index) {
        String result;

        final String[] fileNames =
                getResources().getStringArray(
                        R.array.Gallery143680_photo_files);

        if (!"".equals(fileNames[index])) {
            result = "Gallery143680/gallery_777679_714223_143680/" + fileNames[index];
        }
        else {
            result = "";
        }

        return result;
    }

    /**
     * A receiver for wallpaper changes that shows a toast when the wallpaper has changed.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Toasts only when this activity set the wallpaper directly; clearing the flag limits
            // that to one toast per set and ignores wallpaper changes made elsewhere.
            if (wallpaperPending) {
                Toast
                        .makeText(context,
                                R.string.wallpaper_set_successfully,
                                Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    private static String uniqueFileUri(String location, String baseName,
                                        String extension) {
        String name = baseName + extension;
        File file = new File(location, name);

        // Edge case: select another file name if the current exists
        int i = 0;
        while (file.exists()) {
            name = baseName + (++i) + extension;
            file = new File(location, name);
        }
        return "file://" + location + File.separator + name;
    }

    /**
     * Streams the asset in 8192-byte chunks until read returns -1, then closes both streams in
     * finally; closing the buffered output flushes its last bytes, so a failure there is also
     * logged and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor fd, File destFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(fd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /** Sets the photo asset as the device wallpaper
     * @param index - Position of asset to use. */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // From GINGERBREAD onward, or when WallpaperHelper prefers a chooser, the photo is
            // exported and offered to other apps; older releases without that preference go
            // straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    WallpaperHelper.prefersChooser()) {
                if (wallpaperEnabled) {
                    final String assetPath = assetPath(index);
                    if ("".equals(assetPath))
                        return;

                    final Uri wallpaperUri;

                    // wallpaperEnabled is true on this path, so the export takes the wallpaper
                    // naming branch.
                    wallpaperUri = exportPhoto(index, wallpaperEnabled);
                    final File wallpaperFile = new File(wallpaperUri.getPath());

                    final String photoPath = wallpaperFile.getAbsolutePath();
                    final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    Uri photoUri = null;
                    final String[] projection = new String[]{MediaStore.Images.Media._ID};
                    // Looks the exported file up in MediaStore by its absolute path in the DATA
                    // column.
                    final String selection = MediaStore.Images.Media.DATA + "=? ";
                    final String[] selectionArgs = new String[]{photoPath};

                    Cursor c = getContentResolver()
                            .query(imageUri, projection, selection, selectionArgs, null);

                    // A matching row gives a URI ending in the image id; if there is none but the
                    // file exists, a new row is inserted with only DATA set, and its URI is used
                    // instead.
                    if (c != null && c.moveToFirst()) {
                        // We can access the photo in the media store
                        final int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                        photoUri = Uri.withAppendedPath(imageUri, String.valueOf(imageId));
                    } else
                        if (wallpaperFile.exists()) {
                            // We are just registering it
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoPath);
                            photoUri = getContentResolver().insert(imageUri, values);
                        }
                    // The cursor is closed whether or not a row matched.
                    if (c != null) c.close();

                    if (photoUri != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(photoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the app picked in the chooser read and write access to the
                        // MediaStore URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasWallpaperPicker()) {
                                WallpaperHelper.openWallpaperPicker(this);
                            } else {
                                // Fall back to setting the wallpaper directly
                                try {
                                    if (!"".equals(assetPath)) {
                                        try {
                                            // Set before setStream, because the change broadcast
                                            // can arrive as soon as the wallpaper changes, and
                                            // reset on failure so that an unrelated later change
                                            // shows no success toast.
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(assetPath);
                                            try { WallpaperManager.getInstance(this).setStream(stream); } finally { stream.close(); }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path: the asset stream is read straight from the package, with no export
                // or MediaStore step.
                final String assetPath = assetPath(index);
                if (!"".equals(assetPath)) {
                    try {
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetPath);
                        try { WallpaperManager.getInstance(this).setStream(stream); } finally { stream.close(); }
                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Created along with the activity so that onCreate and onDestroy register and unregister the
     * same instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * True from a direct WallpaperManager set until the change broadcast arrives or the set fails.
     */
    private boolean wallpaperPending = false;

    /**
     * Side of each square thumbnail in pixels; stays 0 if the layout has no recycler.
     */
    private int thumbSize = 0;

    private int columnCount = 0;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Starts true and is not changed in this class, so the share action is always offered.
     */
    private boolean shareEnabled = true;

    /**
     * Evaluated once, when the activity object is constructed; false removes the wallpaper item
     * from the context menu and turns setAsWallpaper into a no-op.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();

    /**
     * Group ids and the request code are used as switch case labels, so they must stay final with
     * constant initializers. The request code shares the value 2 with POS_EXPORT, but the two are
     * matched in different switches.
     */
    private final int POS_SET_WALLPAPER = 1;

    private final int POS_EXPORT = 2;

    private final int POS_SHARE = 3;

    private final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST = 2;

    private final int LAYOUT_LINEAR = 0;

    private final int LAYOUT_GRID = 1;

    /**
     * Selects both the layout manager and whether grid spacing is added in onCreate.
     */
    private int layoutType = LAYOUT_GRID;

    private int lastIndex = -1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters the receiver registered in onCreate; leaving it registered would leak it past
     * the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clean up
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Handles only the storage request made for the wallpaper action; every other code
            // goes to the base class.
            case WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Resumes with the position stored before the request; a denial or an empty
                    // result does nothing.
                    setAsWallpaper(pendingIndex);
                }
                // Returns here so this request is not also passed to the base class.
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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
        // Supplies photo_index_main, the layout in which onCreate looks up R.id.recycler and
        // R.id.contentAdLayout.
        setContentView(R.layout.photo_index_main);
    }
}
