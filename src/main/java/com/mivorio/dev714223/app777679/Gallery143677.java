/*
 * Shows the gallery's bundled photo assets as a grid of square thumbnails and lets the user open
 * one in a detail screen, share it, or set it as the wallpaper. onCreate sizes the thumbnails from
 * the display, builds the layout manager and creates GalleryAdapter, which fills each cell through
 * ImageCache. A long press builds a context menu whose item id is the photo index and whose group
 * id is the action, and onContextItemSelected dispatches on them. The wallpaper action may first
 * ask for storage permission, keeping the index in pendingWallpaperIndex so
 * onRequestPermissionsResult can resume it. setAsWallpaper then either streams the asset straight
 * to WallpaperManager or copies it to public storage and offers it through a system chooser.
 * wallpaperSetPending links the direct path to WallpaperReceiver so a success toast appears once.
 */
package com.mivorio.dev714223.app777679;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * Index screen of the gallery, hosted by MivorioActivity, which supplies the toolbar, the theme
 * and the analytics hooks overridden below.
 */
public class Gallery143677 extends MivorioActivity {
    /**
     * Static, so one checker serves every instance of this activity; only isParentReachable uses
     * it.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    /**
     * Set to 2 before any permission request so that the rationale dialog's listener, which reads
     * this field when clicked, asks with the same code that onRequestPermissionsResult handles.
     */
    int storagePermissionRequestCode;
    /**
     * Carries the chosen photo index across the permission request, because the permission
     * callback only receives the request code.
     */
    private int pendingWallpaperIndex;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int lastIndex = -1;
    /**
     * Fixed when the activity is constructed; when false, no wallpaper menu entry is added and
     * setAsWallpaper returns at once.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    private boolean canShare = true;
    /**
     * True only while a direct WallpaperManager.setStream call is in progress or just finished, so
     * a wallpaper change made by any other route shows no toast.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Used to inform user when a wallpaper has been set from the application
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    GalleryAdapter adapter;

    /**
     * Stays 0 until onCreate measures the display; PhotoViewHolder reads it for its layout params,
     * so holders must be created only after that measurement.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    // Layout types
    private int layoutType = 1;

    /**
     * -1 means "not yet chosen"; onCreate replaces it with the theme's default color.
     */
    int themeColor = -1;

    /**
     * Receives ACTION_WALLPAPER_CHANGED for the lifetime of the activity (registered in onCreate,
     * unregistered in onDestroy).
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast means a second change broadcast stays silent until
            // another direct set raises the flag again.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Serves one cell per entry of the photo index array; the position of a cell is the photo
     * index used by the click handler, the context menu and getAssetPath.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        /**
         * Holds one grid cell and handles both its tap (open detail) and its long press (context
         * menu).
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context menu listener is attached only if at least one action is offered, so
                // with both flags false a long press shows no menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Square cell; thumbnailSize is the value onCreate derived from the display
                    // width and the column count.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override public void onClick(View v) {
                // The current adapter position is passed on unchanged as the detail screen's
                // index_position extra.
                int index = getAdapterPosition();
                try {
                    // The detail activity is looked up by name; if that class cannot be loaded,
                    // the exception is swallowed and the tap does nothing.
                    Class<?> c = Class.forName("com.mivorio.dev714223.app777679.Gallery143677_Content");
                    Intent intent = new Intent(Gallery143677.this, c);
                    // With CLEAR_TOP, if the detail activity is already in the task, the
                    // activities above it are closed and that instance receives the intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Pass index position to detail activity
                    intent.putExtra("index_position", index);
                    ContentLauncher.launch(Gallery143677.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The index goes into the item id and the action into the group id (1 = wallpaper,
                // 3 = share); for example, a long press on the third cell yields index 2 and a
                // wallpaper item with group 1 and id 2.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Obtained through ImageCache.getInstance in the constructor and used for every bind.
         */
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;

        private Context context = null;
        /**
         * These initializers run when the adapter is built and use the activity's resources, so
         * the list of thumbnail file names is read once per adapter.
         */
        int photoIndexArrayRes = R.array.Gallery143677_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoIndexArrayRes);

        public GalleryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
        }

        @Override public int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Binds by asset name: a cache hit shows the drawable at once, and a miss leaves the
         * loading to ImageLoadCallback.
         */
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // A holder without an ImageView (for instance a layout lacking R.id.thumbnail) is left
            // unbound.
            if (photoHolder == null) {
                return;
            }
            if (photoHolder.thumbnail == null) {
                return;
            }
            // The same position also indexes Gallery143677_photo_files in getAssetPath. Both
            // arrays must stay the same length and order. This prefix must also match the prefix
            // there.
            String assetName = "Gallery143677/gallery_777679_714223_143677/" + photoFiles[position];

            // Prepare a listener to be notified when the bitmap has been loaded
            ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, assetName);
            // Remember which asset this ImageView is showing, as the holder may be reused for a
            // different thumbnail when the user scrolls
            photoHolder.thumbnail.setTag(assetName);

            // Check cache first; a non-null result can be shown right away
            BitmapDrawable d = this.imageCache.loadDrawable(assetName, callback);
            // On a miss nothing is drawn here, so a reused holder keeps its old image until the
            // callback delivers the new one.
            if (d != null) {
                // Thumbnail retrieved successfully directly from cache
                photoHolder.thumbnail.setImageDrawable(d);
                // After a cache hit the tag set above is cleared, so this view no longer records
                // an asset waiting to load.
                photoHolder.thumbnail.setTag(null);
            }
        }

        @Override // CALLED ONLY WHEN NEW HOLDER CREATED (not initial bind/rebind of existing)
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params but not attached; RecyclerView
            // attaches the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(v);
        }
    }

    /**
     * Marks this as an index screen rather than a detail screen.
     */
    @Override protected boolean isDetailActivity() {
        return false;
    }
    @Override protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    /**
     * Activity classes listed in R.array.activity_000_classes are reported to MivorioActivity as
     * parents of this screen.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    /**
     * The parent screen can be reached only when the ThemeChecker reports the "material" theme.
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
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Called to report that an item in this menu has been selected. You can use this method to
     * handle menu item callbacks for individual items.
     *
     * @param item The selected menu item
     * @return <code>true</code> to consume this callback and indicate that the menu processing
     * should end; <code>false</code> to continue on with other callbacks for this menu
     * item.
     */
    @Override public boolean onContextItemSelected(android.view.MenuItem item) {
        int index = item.getItemId(); // Photo index stored as the item id when the context menu was built (see onCreateContextMenu)
        // An id of NO_POSITION (-1) comes from a holder that had no adapter position when the menu
        // was built, so the item is left to the superclass.
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: // Set Wallpaper
                if (canSetWallpaper) {
                    pendingWallpaperIndex = index;
                    // Both the index and the request code are stored before the check, so every
                    // branch below (direct set, dialog, or system prompt) can finish the same
                    // wallpaper request.
                    storagePermissionRequestCode = 2;
                    boolean permissionGranted = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
                    if (!permissionGranted) {
                        // True after the user has denied the permission once; a dialog explains
                        // the need before asking again, and Cancel drops the request.
                        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String msg = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Yes button clicked: request the permission again
                                            android.support.v4.app.ActivityCompat.requestPermissions(Gallery143677.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    Gallery143677.this.storagePermissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // No button clicked - do nothing
                                            break;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                        } else {
                            // No explanation needed, we can request the permission, which calls the callback
                            android.support.v4.app.ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Permission already held, so the wallpaper is set without waiting for a
                        // callback.
                        setAsWallpaper(pendingWallpaperIndex);
                    }
                }
                break;
            // Group 2 is accepted and consumed without any action.
            case 2:
                break;
            case 3: // Share
                if (canShare) {
                    Intent intent = null;
                    if (canShare) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // A blank entry in Gallery143677_photo_files gives "", in which case no
                        // share intent is started.
                        String assetPath = getAssetPath(index);

                        if (!"".equals(assetPath)) {
                            // The asset path is appended to the provider authority; for an entry
                            // "a.jpg" the URI ends in
                            // Gallery143677/gallery_777679_714223_143677/a.jpg.
                            Uri shareImageURI = Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + assetPath);

                            intent.putExtra(Intent.EXTRA_STREAM, shareImageURI);
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        // Every handled group returns true so the menu event is consumed.
        return true;
    }

    /**
     * Maps a photo index to its path under the assets folder using a second array that runs
     * parallel to the thumbnail array; index must be within that array's bounds, and a blank entry
     * maps to "".
     */
    private String getAssetPath(int index) {
        String prefix = "Gallery143677/gallery_777679_714223_143677/";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery143677_photo_files);
        if (!"".equals(photoFiles[index])) {
            return prefix + photoFiles[index];
        } else {
            return "";
        }
    }

    /**
     * Search for suitable file name in the given directory path based on the given name and extension.
     * Returns a URI string suitable for saving the image to, appending a counter to the name until
     * no file of that name exists.
     */
    private static String uniqueFilePath(String directory, String name, String extension) {
        String uniqueName = name + extension;
        File file = new File(directory, uniqueName);
        int count = 0;
        while (file.exists()) {
            uniqueName = name + ++count + extension;
            file = new File(directory, uniqueName);
        }
        return "file://" + directory + File.separator + uniqueName;
    }

    private Uri prepareImageUri(int index, boolean isWallpaper) {
        // Ensure bitmap is stored with a suitable file name and extension if possible
        String assetPath = getAssetPath(index);

        if ("".equals(assetPath)) return null;

        String fileLocation;
        // The asset path is parsed only to take its last path segment, which supplies the file
        // name and extension.
        Uri uri = Uri.parse(assetPath);
        String fileName = null;
        String extension = null;

        if (uri != null) {
            String path = uri.getLastPathSegment();
            // The extension keeps its dot and starts at the last dot; for "a.b.jpg" it is ".jpg",
            // and with no dot it is "".
            int dotPosition = path != null ? path.lastIndexOf(".") : -1;
            extension = dotPosition < 0 ? "" : path.substring(dotPosition);

            // A wallpaper copy is always named "wallpaper" plus the asset's extension, falling
            // back to ".jpg" when there is no last segment.
            if (isWallpaper) {
                if ((path == null) || ("".equals(path))) {
                    fileName = "wallpaper";
                    extension = ".jpg";
                } else {
                    fileName = "wallpaper";
                    extension = dotPosition < 0 ? "" : path.substring(dotPosition);
                }
            } else {
                if ((path == null) || ("".equals(path))) {
                    fileName = "image";
                    extension = ".jpg";
                } else {
                    fileName = path;
                }
            }

            File dir;
            // From API 8 the standard public Pictures directory is used; older systems build the
            // same Pictures path by hand under external storage, both with a BTS subfolder.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                dir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_PICTURES), File.separator + "BTS");
            } else {
                dir = new File(android.os.Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures" + File.separator + "BTS");
            }
            if (!dir.exists()) dir.mkdirs();

            fileLocation = dir.getAbsolutePath();

            String fileUri = null;
            if (fileLocation != null) {
                // Picking a fresh name means an earlier saved copy is never overwritten.
                fileUri = uniqueFilePath(fileLocation, fileName, extension);
            }

            Uri localUri = null;
            File localFile = null;
            if (fileUri != null) {
                // The URI is parsed back so its path (without the file scheme) can name the
                // destination File.
                localUri = Uri.parse(fileUri);
                if (localUri != null) {
                    localFile = new File(localUri.getPath());
                }
            }
            if (localFile != null) {
                try {
                    // Read asset from assets and write content to file
                    AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                    copyAssetToFile(afd, localFile);
                    // Ensure media scanner can use localFile
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    localFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            // On IOException the partial copy is deleted and this URI is still returned, so no
            // file stands behind it.
            return localUri;

        }

        return null;
    }

    /**
     * Streams the whole asset into dst in 8 KB chunks; any IOException is logged and rethrown so
     * the caller can delete the destination.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
        byte[] buf = new byte[8192];
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int count;

            // read returns -1 only at end of stream, and count bytes of buf are valid on each
            // pass.
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the buffered output stream also flushes the last bytes held in its
                // buffer to the file.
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
     * Sets the photo at index as wallpaper, either by streaming the asset to WallpaperManager or
     * by handing a MediaStore content URI of a saved copy to an ACTION_ATTACH_DATA chooser, with
     * fallbacks when no app handles that chooser.
     */
    private void setAsWallpaper(int index) {
        String assetPath;
        if (!canSetWallpaper) {
            return;
        }
        // This branch runs below API 9 unless WallpaperHelper.prefersChooser() returns true.
        // Otherwise the wallpaper goes through the ACTION_ATTACH_DATA chooser.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
            // Old APIs: set the wallpaper directly
            assetPath = getAssetPath(index);
            if (!"".equals(assetPath)) {
                try {
                    // Raised before setStream so it is already true when the resulting
                    // ACTION_WALLPAPER_CHANGED broadcast reaches WallpaperReceiver.
                    wallpaperSetPending = true;
                    InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                    try { WallpaperManager.getInstance(this).setStream(wallpaperStream); } finally { wallpaperStream.close(); }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Lowered on failure so a later wallpaper change from elsewhere does not show
                    // the success toast.
                    wallpaperSetPending = false;
                    // Failed to set wallpaper
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Later APIs set the wallpaper through the system "set as" chooser
            if (canSetWallpaper) {
                assetPath = getAssetPath(index);
                if (!"".equals(assetPath)) {
                    // Use image file to retrieve a content uri
                    Uri localUri = prepareImageUri(index, canSetWallpaper);
                    File localFile = new File(localUri.getPath());
                    String imagePath = localFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the saved
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { android.provider.MediaStore.Images.ImageColumns._ID },
                            android.provider.MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] { imagePath }, null);
                    Uri contentUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // A found row gives a content URI ending in its id, for example
                        // .../images/media/42 for id 42.
                        int id = cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (localFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(android.provider.MediaStore.Images.Media.DATA, imagePath);
                        contentUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) cursor.close();
                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the receiving app access to the content URI so it can read the
                        // image.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start as its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            // No activity could handle the chooser
                            if (WallpaperHelper.hasWallpaperPicker()) {
                                // Try the built in wallpaper chooser
                                WallpaperHelper.openWallpaperPicker(this);
                            } else {
                                // Final fallback: set the wallpaper directly
                                try {
                                    // This is the last fallback, used when no activity handles the
                                    // chooser and WallpaperHelper.hasWallpaperPicker() returns false.
                                    // It sets the stream directly, with the same pending-flag
                                    // rules as the legacy path.
                                    if (!"".equals(assetPath)) {
                                        try {
                                            // Same flag order as the legacy branch: raised before
                                            // setStream, lowered again if it throws.
                                            wallpaperSetPending = true;
                                            InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                                            try { WallpaperManager.getInstance(this).setStream(wallpaperStream); } finally { wallpaperStream.close(); }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperSetPending = false;
                                            // Failed to set wallpaper
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (java.lang.NullPointerException npe) {
                                    // URI was bad and wallpaper could not be set
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These lifecycle and menu overrides only call super, so their behaviour is that of
     * MivorioActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a broadcast receiver so the user can be told when a wallpaper set from the
        // app has been applied
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver stays live for the whole
        // activity lifetime, including while it is stopped.
        registerReceiver(wallpaperReceiver, filter);

        // Resolved only when still unset.
        if (themeColor == -1) {
            themeColor = ThemeResolver.getDefaultColor(this);
        }
        setToolbarTitle(R.string.Gallery143677_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Without a RecyclerView in the layout no grid is built, but the ad area below is still
        // loaded.
        if (recyclerView != null) {
             // Calculate size of grid/list items
             Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
             // Find smallest factor to fit screen by
             this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
             // Calculate the column count, rounding up
             int width = display.getWidth();
             int size = this.thumbnailSize;
             double columns = (double) width / size;
             int iColumns = (int) columns;
             // Rounds up so the columns cover the full width: 1080/360 = 3.0 stays 3 columns,
             // while 1920/360 = 5.33 becomes 6.
             if (iColumns < columns) {
                 iColumns += 1;
             }
             this.columnCount = iColumns;
             // Refine size to fit columns exactly
             this.thumbnailSize = display.getWidth() / this.columnCount;

            // Not changing content or size for grid
            recyclerView.setHasFixedSize(true);

            // layoutType starts at 1, so a grid with columnCount columns is used; 0 and any other
            // value give a vertical list.
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount); // Display the provided number of columns
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new GalleryAdapter(this);

            // Spacing decoration is added only for the grid layout.
            if (layoutType == 1) {
                // GRID
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad container is looked up and passed to AdLoader whether or not the grid was built.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }
    @Override protected void onResume() {
        super.onResume();
    }
    @Override protected void onStart() {
        super.onStart();
    }
    @Override protected void onStop() {
        super.onStop();
    }
    @Override public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * Analytics title is the same string used as the toolbar title in onCreate.
     */
    @Override protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery143677_activity_title);
    }
    @Override protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Code 2 resumes the wallpaper request saved in pendingWallpaperIndex; for example, granting
     * after a long press on the third cell sets photo index 2, and a denial leaves nothing to do.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0
                        && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingWallpaperIndex);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
