/*
 * Shows a grid of photo thumbnails taken from app assets and offers two long-press actions on each
 * one: set it as wallpaper, or share it. onCreate sizes square cells from the display and attaches
 * PhotoAdapter, which loads each thumbnail through ImageCache. Each adapter position indexes two
 * string arrays: the thumbnail array in PhotoAdapter and the full-size array read by getAssetPath.
 * Context menu entries carry that position as item id and the action as group id. The wallpaper
 * action first secures WRITE_EXTERNAL_STORAGE, keeping the position in pendingItemId until
 * onRequestPermissionsResult resumes it. A wallpaper-changed receiver, registered in onCreate and
 * unregistered in onDestroy, reports success only while wallpaperPending is set.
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

public class Gallery143678 extends MivorioActivity
{
    /**
     * Chosen in onCreate from layoutType: a GridLayoutManager with columnCount columns for 1, a
     * LinearLayoutManager otherwise.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Static, so one checker serves every instance; only isParentReachable uses it.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    /**
     * Set to 2 before any permission request; onRequestPermissionsResult only resumes the
     * wallpaper action for code 2.
     */
    int permissionRequestCode;
    PhotoAdapter adapter;
    /**
     * -1 means not yet resolved; onCreate replaces it with the default color from ThemeResolver.
     */
    int themeColor = -1;
    private int selectedIndex = -1;
    /**
     * Evaluated once per instance at construction. It gates the wallpaper menu entry, the handling
     * of that entry, and setAsWallpaper itself.
     */
    private boolean hasWallpaperSupport = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Private and never reassigned in this class, so the share entry is offered for every photo.
     */
    private boolean canShare = true;
    /**
     * Adapter position of the photo waiting on the storage permission, because the permission
     * answer arrives later in a separate callback.
     */
    private int pendingItemId;
    /**
     * Raised just before WallpaperManager is written directly and lowered on failure or by
     * WallpaperReceiver after its success toast. Chooser-based wallpaper setting never raises it.
     */
    private boolean wallpaperPending = false;
    /**
     * Kept in a final field so the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both start at 0 and are set in onCreate before any holder is created. ThumbnailHolder reads
     * thumbnailSize for its square layout params.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid and its spacing decoration; 0 or any other value falls back to a vertical
     * list.
     */
    private int layoutType = 1;

    private Uri prepareImageUri(int i, boolean forWallpaper)
    {
        Uri resultUri = null;
        String assetSrcPath = getAssetPath(i);

        if (!"".equals(assetSrcPath))
        {
            Uri assetFile = Uri.parse(assetSrcPath);
            if (assetFile != null)
            {
                String srcFileName = assetFile.getLastPathSegment();
                // Keeps the dot: "beach.png" gives ".png", and a name without a dot gives "".
                String originalExt = srcFileName != null && srcFileName.contains(".") ? srcFileName.substring(srcFileName.lastIndexOf(".")) : "";
                String newExt;
                String namePart;

                //for a wallpaper, always use a generic name and wallpaper as the prefix.
                if (forWallpaper)
                {
                    // Wallpaper copies are named wallpaper, wallpaper1, wallpaper2 and so on,
                    // keeping the source extension; "sky.jpg" becomes "wallpaper.jpg".
                    namePart = "wallpaper";
                    if (srcFileName == null || "".equals(srcFileName))
                    {
                        // An empty last segment has no extension to reuse, so ".jpg" is assumed.
                        newExt = ".jpg";
                    }
                    else
                    {
                        newExt = srcFileName.contains(".") ? srcFileName.substring(srcFileName.lastIndexOf(".")) : "";
                    }
                }
                else
                {
                    // see if the original filename was valid, otherwise use a generic name
                    if (srcFileName == null || "".equals(srcFileName))
                    {
                        namePart = "image";
                        newExt = ".jpg";
                    }
                    else
                    {
                        // namePart keeps the whole segment, extension included, and originalExt is
                        // appended after it. A source named "sky.png" is therefore saved as
                        // "sky.png.png", or "sky.png1.png" when that name is taken.
                        namePart = srcFileName;
                        newExt = originalExt;
                    }
                }

                File destFolder;
                // API 8 and later ask Environment for the public Pictures directory; older builds
                // assemble the same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    destFolder = new File(android.os.Environment.getExternalStoragePublicDirectory(
                            android.os.Environment.DIRECTORY_PICTURES), File.separator + "BTS");
                }
                else
                {
                    destFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "BTS");
                }

                if (!destFolder.exists())
                {
                    // Creates the folder and any missing parents, so the existence checks in
                    // uniqueFileName run against a real directory.
                    destFolder.mkdirs();
                }
                String destPath = destFolder.getAbsolutePath();
                File destFile = null;

                if (destPath != null)
                {
                    destPath = uniqueFileName(destPath, namePart, newExt);
                }

                if (destPath != null)
                {
                    resultUri = Uri.parse(destPath);
                    if (resultUri != null)
                    {
                        destFile = new File(resultUri.getPath());
                    }
                }

                if (destFile != null)
                {
                    try
                    {
                        //copy the file out to the external card and scan it.
                        copyAsset(getResources().getAssets().openFd(assetSrcPath), destFile);
                        // Broadcasting the scan request lets gallery and wallpaper apps see the
                        // new file without waiting for a full media scan.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                                        resultUri);
                        this.sendBroadcast(intent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // Removes whatever part of the copy was written, so no truncated image
                        // stays on the card.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return resultUri;
    }

    /**
     * Reads entry i of the full-size photo array and prefixes the asset folder. An empty entry
     * stays empty, and every caller treats that as no file. An index past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int i)
    {
        String assetPath =
                getResources().getStringArray(R.array.Gallery143678_photo_files)[i];
        if (!"".equals(assetPath))
        {
            assetPath = "Gallery143678/gallery_777679_714223_143678/" +
                        assetPath;
        }

        return assetPath;
    }

    private static String uniqueFileName(String path, String fileName, String extension)
    {
        String actualName = fileName + extension;
        File checkFile = new File(path, actualName);
        String resultName;
        int i = 0;
        for (; checkFile.exists(); checkFile = new File(path, actualName))
        {
            i++;
            actualName = fileName + i + extension;
        }
        resultName = "file://" + path + File.separator + actualName;

        return resultName;
    }

    /**
     * Streams the asset into dest in 8 KB chunks until read returns -1. Both streams are closed in
     * finally, and any IOException is logged and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor source, File dest) throws IOException
    {
        InputStream assetInputStream = null;
        BufferedOutputStream outputStream = null;

        try
        {
            final int BUFFER_SIZE = 8192;
            byte[] buffer = new byte[BUFFER_SIZE];
            assetInputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dest));
            int read;

            while (true)
            {
                read = assetInputStream.read(buffer);
                if (read == -1)
                {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (assetInputStream != null)
                {
                    assetInputStream.close();
                }

                if (outputStream != null)
                {
                    // Closing the buffered output flushes its last partial buffer, so dest is
                    // complete only after this close succeeds.
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the photo at the given index as wallpaper.
     */
    private void setAsWallpaper(int i)
    {
        if (hasWallpaperSupport)
        {
            //use the old method
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
            {
                String assetSrcPath = getAssetPath(i);
                if (!"".equals(assetSrcPath))
                {
                    try
                    {
                        // Raised before the write so the wallpaper-changed broadcast that follows
                        // finds it set and WallpaperReceiver shows the success toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetSrcPath);
                        // The inner finally closes the asset stream whether or not setStream
                        // throws.
                        try { WallpaperManager.getInstance(this).setStream(is); } finally { is.close(); }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else //use the new method of copying out and setting the wallpaper
            {
                if (hasWallpaperSupport)
                {
                    String srcAssetPath = getAssetPath(i);
                    if (!"".equals(srcAssetPath))
                    {
                        Uri sendUri = null;
                        // hasWallpaperSupport is true inside this branch, so the copy always takes
                        // the wallpaper file name.
                        Uri internalUri = prepareImageUri(i, hasWallpaperSupport);
                        File assetFile = new File(internalUri.getPath());

                        //look the file up in the media store, or insert it
                        String filePath = assetFile.getAbsolutePath();
                        // Looks up an existing MediaStore row whose DATA column equals the copied
                        // file's absolute path, so the same file is not inserted twice.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        if (c != null && c.moveToFirst())
                        {
                            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the item Uri by appending the row id to the external images
                            // Uri, for example EXTERNAL_CONTENT_URI/42 for id 42.
                            sendUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (assetFile.exists())
                        {
                            // No row matched but the copy exists, so a new row is inserted with
                            // only its path; insert returns the new item's content Uri.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);

                            sendUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whether or not a row was found.
                        if (c != null) c.close();

                        //open the chooser
                        if (sendUri != null)
                        {
                            // ATTACH_DATA with an image type asks the user which app should use
                            // the picture, such as a wallpaper or contact photo setter. The
                            // mimeType extra repeats the type for receivers that read it from
                            // there.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(sendUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the chosen app access to the content Uri, which it could not
                            // otherwise open.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser =Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try
                            {
                                // If no activity resolves, the fallback is WallpaperHelper's
                                // picker when one exists, and otherwise setting the asset stream
                                // directly as above.
                                startActivity(chooser);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                //no activity handled the chooser, use the alternate chooser if there is one
                                if (WallpaperHelper.hasWallpaperPicker())
                                {
                                    WallpaperHelper.openWallpaperPicker(this);
                                }
                                else
                                {
                                    //ok, we ended up here, lets just try it the old way as a backup solution
                                    try {
                                        if (!"".equals(srcAssetPath))
                                        {
                                            try
                                            {
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(srcAssetPath);
                                                try { WallpaperManager.getInstance(this).setStream(is); } finally { is.close(); }
                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException ioe)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException en)
                                    {
                                        //fail gracefully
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
     * Title reported to analytics; it is the same string resource used for the toolbar title in
     * onCreate.
     */
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery143678_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent activity class names come from a resource array, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // The parent screen counts as reachable only while the material theme is in use.
        return themeChecker.usesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position and the group id picks the action: 1 is
     * wallpaper, 2 does nothing, 3 is share, and anything else goes to the superclass. An item id
     * of NO_POSITION (-1), possible when the holder was detached as the menu opened, is passed
     * straight to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = true;
        int itemId = item.getItemId();

        if (itemId != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                //wallpaper
                case 1:
                    if (hasWallpaperSupport)
                    {
                        // Both values are stored before asking, because a granted request resumes
                        // through onRequestPermissionsResult rather than here.
                        permissionRequestCode = 2;
                        pendingItemId = itemId;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {
                            // Shown after an earlier denial. OK requests the permission again;
                            // Cancel closes the dialog and nothing else happens.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery143678.this,
                                                        new String[]
                                                                { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                        permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                String message = getString(R.string.file_save_permission_request);
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener)
                                        .create()
                                        .show();
                            }
                            else
                            {
                                ActivityCompat.requestPermissions(this,
                                        new String[]
                                                { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode);
                            }
                        }
                        else
                        {
                            // The permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;

                case 2:
                    break;

                //send it
                case 3:
                    if (canShare)
                    {
                        String assetFile = null;
                        Intent shareIntent = null;

                        if (canShare)
                        {
                            // The stream Uri puts the asset path from getAssetPath under the app's
                            // FileAssetProvider authority and wraps the send in a chooser. An
                            // empty asset entry leaves shareIntent null, so nothing starts.
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            assetFile = getAssetPath(itemId);

                            if (!"".equals(assetFile))
                            {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + assetFile));
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            }
                            else
                            {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The receiver is registered for the whole activity lifetime, not only while resumed, so a
        // wallpaper change that lands while a chooser app is in front is still caught.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1)
        {
            themeColor = ThemeResolver.getDefaultColor(this);
        }

        setToolbarTitle(R.string.Gallery143678_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A cell starts at a third of the shorter side, the column count is rounded up, and
            // the size is then shrunk to fill the width exactly. For example, a 1080x1920 display
            // gives min(360, 640) = 360 and 3 columns at 360. A 1920x1080 display gives 360, then
            // 1920/360 = 5.33 rounds to 6 columns, and the size becomes 1920/6 = 320.
            thumbnailSize = (Math.min(display.getWidth()/3, display.getHeight()/3));
            columnCount = display.getWidth()/thumbnailSize;
            if (columnCount < (double)display.getWidth()/(double)thumbnailSize)
            {
                columnCount = columnCount + 1;
            }

            thumbnailSize = display.getWidth()/columnCount;

            // The item count comes from a fixed resource array, so item changes never alter the
            // RecyclerView's own size.
            recyclerView.setHasFixedSize(true);
            switch (layoutType)
            {
                case 0: //list
                {
                    layoutManager =
                            new LinearLayoutManager(this);
                    break;
                }
                case 1: //grid
                {
                    layoutManager =
                            new GridLayoutManager(this, columnCount);
                    break;
                }
                default:
                {
                    layoutManager =
                            new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);

            if (layoutType == 1)
            {
                // Spacing is added only in grid mode; list mode gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver
        // past the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // An empty results array, as returned when the request is interrupted, counts as
                // not granted and does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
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
    protected void setContentView()
    {
        // onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout; if the recycler
        // is missing, the grid setup is skipped.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one square thumbnail per entry of the thumbnail array. Positions here are the same
     * indexes that getAssetPath and the context menu use for the full-size array, so the two
     * arrays line up by index.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        private Context context;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        int photoArrayId = R.array.Gallery143678_photo_index_files;
        Resources resources = getResources();
        /**
         * Field initializers run before the constructor body, using the enclosing activity's
         * resources.
         */
        String [] photoFiles = resources.getStringArray(photoArrayId);

        public PhotoAdapter(Context context)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailHolder photoHolder = (ThumbnailHolder)holder;

            if (photoHolder != null)
            {
                if (photoHolder.thumbnail != null)
                {
                    // The url is stored as the view's tag before loading starts and cleared when a
                    // cached drawable is applied synchronously. A recycled holder gets a fresh tag
                    // on each bind.
                    String url = "Gallery143678/gallery_777679_714223_143678/" + photoFiles[position];

                    ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, url);
                    photoHolder.thumbnail.setTag(url);

                    BitmapDrawable bitmap =
                            imageCache.loadDrawable(url, callback);

                    // Show the cached bitmap right away when there is one.
                    if (bitmap != null)
                    {
                        photoHolder.thumbnail.setImageDrawable(bitmap);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            ThumbnailHolder holder = new ThumbnailHolder(view);

            return holder;
        }

        /**
         * Handles taps and long-press menus for one grid cell, reading the outer activity's flags
         * and thumbnailSize.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public ThumbnailHolder(final View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(this);

                // A context menu is registered only when at least one action is available.
                if (hasWallpaperSupport || canShare)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // The square size computed in onCreate is applied to each new cell as
                    // LinearLayout params.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v)
            {
                int position = getAdapterPosition();

                try
                {
                    // The detail activity is looked up by name at run time; if the class is
                    // absent, the tap does nothing. The tapped position travels as the
                    // "index_position" extra.
                    Class<?> contentClass = Class.forName("com.mivorio.dev714223.app777679.Gallery143678_Content");
                    Intent contentIntent = new Intent(Gallery143678.this, contentClass);
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", position);
                    ContentLauncher.launch(Gallery143678.this, contentIntent);
                }
                catch (ClassNotFoundException e)
                {
                    //fail gracefully
                }
            }

            @Override
            public final void onCreateContextMenu(
                    final ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The group ids 1 and 3 and the position used as item id are exactly what
                // onContextItemSelected switches on. A NO_POSITION value here is later passed to
                // the superclass.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (hasWallpaperSupport)
                {
                    contextMenu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }

                if (canShare)
                {
                    contextMenu.add(3, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shares wallpaperPending with the activity and clears it after one toast, so later wallpaper
     * changes from elsewhere stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
