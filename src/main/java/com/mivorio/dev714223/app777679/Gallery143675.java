/*
 * Shows a grid of photo thumbnails read from the app's assets, and a long press offers to set a
 * photo as wallpaper or to share it. onCreate sizes the thumbnails from the display and attaches
 * PhotoAdapter. Its holders open a detail screen on tap and build a context menu whose item id is
 * the adapter position. onContextItemSelected sends that position either through a
 * storage-permission check to setAsWallpaper, possibly via onRequestPermissionsResult, or to a
 * share chooser. The wallpaperPending flag ties direct WallpaperManager writes to
 * WallpaperChangeReceiver, which is registered in onCreate and unregistered in onDestroy.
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

/**
 * The overridden hooks below come from MivorioActivity; most of them here only return fixed values
 * or call straight through to super.
 */
@SuppressWarnings("ALL")
public class Gallery143675 extends MivorioActivity {

    /**
     * Created in onCreate only when the recycler view is found, so it stays null otherwise.
     */
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Set in onCreate from layoutType: a grid for 1, a vertical list for anything else.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 marks the color as not yet resolved; onCreate replaces it once with the theme default.
     */
    int defaultColor = -1;

    private int selectedIndex = -1;

    /**
     * Request code used by the rationale dialog. It is set to 2 so that result lands in the same
     * onRequestPermissionsResult case as the direct request.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo chosen for wallpaper. It is kept across the asynchronous
     * permission request so onRequestPermissionsResult can finish the job.
     */
    private int pendingItemId;

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery143675_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Static, so one checker serves every instance; the activity is passed in on each call.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    @Override
    @SuppressWarnings({ "all" })
    protected boolean isParentReachable(){
        // True only when the current theme is recognised as a material theme.
        return themeChecker.usesTheme( this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
     * Wallpaper support
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Share is always offered. Together with wallpaperEnabled it decides whether holders register
     * a context menu and which items that menu shows.
     */
    private boolean shareEnabled = true;
    /**
     * Set just before each direct WallpaperManager.setStream call and cleared if that call fails,
     * so the receiver toasts success only while such an attempt is outstanding.
     */
    private boolean wallpaperPending = false;
    /**
     * Listens for ACTION_WALLPAPER_CHANGED from onCreate until onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /*
     * Grid layout
     */
    private int thumbnailSize = 0;
    /**
     * Both are computed in onCreate from the display and stay zero until then.
     */
    private int columnCount = 0;
    /**
     * 1 selects the grid with spacing decoration; 0 or any other value gives a plain vertical
     * list.
     */
    private int layoutType = 1;

    /**
     * Copies the photo at this position out of the assets into Pictures/BTS and returns the copy's
     * file URI. Returns null only when the asset path is empty or does not parse. Once a target
     * name is chosen, its URI is returned even when the copy throws; the partial copy is then
     * deleted.
     */
    private Uri copyPhotoToStorage(int position, boolean isWallpaper) {
        String assetPathString = getPhotoAssetPath(position);
        if (!"".equals(assetPathString)) {
            Uri assetUri = Uri.parse(assetPathString);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "sunset.png" gives ".png", and a name without a dot
                // gives an empty extension.
                String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                // Wallpaper copies are renamed to "wallpaper" plus the original extension.
                // "sunset.png" is saved as wallpaper.png, or as wallpaper1.png if that exists.
                // With no usable name, wallpaper.jpg is used.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        // Good to go.
                    } else {
                        // A missing or empty name falls back to image.jpg.
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File dest;
                // From API 8 the public Pictures directory is asked for; older devices build the
                // same Pictures/BTS path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BTS");
                } else {
                    dest = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "BTS");
                }
                String imagesDir = null;
                String imageUriString = null;
                Uri imageUri = null;
                File imageFile = null;
                // Creates Pictures/BTS and any missing parents. If the directory can't be made,
                // opening the target file throws and the catch below handles it.
                if (!dest.exists()) dest.mkdirs();
                imagesDir = dest.getAbsolutePath();
                if (imagesDir != null) {
                    // Picks a name no existing file uses, so earlier copies are never overwritten.
                    imageUriString = uniqueFilePath(imagesDir, fileName, extension);
                }
                if (imageUriString != null) {
                    imageUri = Uri.parse(imageUriString);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                }
                if (imageFile != null) {
                    try {
                        // Copy file to our new location:
                        copyAsset(getResources().getAssets().openFd(assetPathString), imageFile);
                        // Broadcast a notice to make the file appear in the gallery/file explorer:
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                        return imageUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return imageUri;
                    }
                } else {
                    return imageUri;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    /**
     * Reads the full-size list Gallery143675_photo_files, not the thumbnail list the adapter
     * shows, so both arrays must list photos in the same order. An empty entry stays empty, which
     * callers treat as no photo. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int position) {
        String assetPathString = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery143675_photo_files);
        assetPathString = photoFiles[position];
        if (!"".equals(assetPathString)) {
            assetPathString = "Gallery143675/gallery_777679_714223_143675/" + assetPathString;
        }
        return assetPathString;
    }
    private static String uniqueFilePath(String dir, String base, String extension){
        String name = base + extension;
        File f = new File(dir, name);
        for(int n = 1; f.exists(); n++){
            name = base + n + extension;
            f = new File(dir, name);
        }
        return "file://" + dir + File.separator + name;
    }
    /**
     * Streams the asset descriptor into the target file through an 8 KB buffer. Any read, write or
     * close error is printed and rethrown to the caller. Both streams are closed in finally,
     * whether or not the copy finished.
     */
    private static void copyAsset(AssetFileDescriptor src, File target) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));
            // read returns -1 at end of stream, and only the bytes actually read are written.
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    /**
     * Does nothing unless wallpaper is allowed on this device. Before Gingerbread, unless the
     * helper prefers a chooser, the asset is written straight to WallpaperManager. Otherwise the
     * photo is copied to storage, given a media-store content URI and offered through an
     * ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int position) {
        Uri wallpaperUri = null;
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                String assetPathString = getPhotoAssetPath(position);
                if (!"".equals(assetPathString)) {
                    InputStream istr;
                    try {
                        // Marked pending before the call so the wallpaper-changed broadcast it
                        // causes is reported as success; the flag is cleared again if opening or
                        // writing fails.
                        wallpaperPending = true;
                        istr = getResources().getAssets().open(assetPathString);
                        // The asset stream is closed even if setStream throws.
                        try { WallpaperManager.getInstance(this).setStream(istr); } finally { istr.close(); }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String assetPathString = getPhotoAssetPath(position);
                if (!"".equals(assetPathString)) {
                    // wallpaperEnabled is true in this branch, so the copy gets the wallpaper
                    // name.
                    Uri copiedUri = copyPhotoToStorage(position, wallpaperEnabled);
                    File wallpaperFile = new File(copiedUri.getPath());
                    // Look up the copied file in the media store, or add it there.
                    String filePath = wallpaperFile.getAbsolutePath();
                    // Looks for an existing media-store row whose DATA column equals this path, so
                    // its id is reused rather than a duplicate row inserted.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);
                    // moveToFirst is false on an empty result, which falls through to the insert
                    // branch.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed before anything is launched, whichever branch ran.
                    if (cursor != null) cursor.close();
                    if (wallpaperUri != null) {
                        // ACTION_ATTACH_DATA lets the user pick the app that takes the image, such
                        // as a wallpaper setter. The read and write grants extend to that app for
                        // this content URI.
                        Intent chooseIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        chooseIntent.setDataAndType(wallpaperUri, "image/*");
                        chooseIntent.putExtra("mimeType", "image/*");
                        chooseIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent intent = Intent.createChooser(chooseIntent, this.getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e1) {
                            if (WallpaperHelper.hasWallpaperPicker()) {
                                WallpaperHelper.openWallpaperPicker(this);
                            } else {
                                try {
                                    // Fall back to setting the wallpaper directly from the asset.
                                    if (!"".equals(assetPathString)) {
                                        InputStream istr;
                                        try {
                                            wallpaperPending = true;
                                            istr = getResources().getAssets().open(assetPathString);
                                            try { WallpaperManager.getInstance(this).setStream(istr); } finally { istr.close(); }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /*
     * MivorioActivity Lifecycle calls
     */
    @Override
    @SuppressWarnings({ "all" })
    protected void setContentView(){
        // Inflates the layout holding the recycler view and the ad container that onCreate looks
        // up.
        setContentView(R.layout.photo_index_main);
    }
    @Override
    @SuppressWarnings({ "all" })
    protected boolean isDetailActivity() {
        // An index screen, not a detail screen.
        return false;
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    @Override
    @SuppressWarnings({ "all" })
    protected void onStart() {
        super.onStart();
    }
    @Override
    @SuppressWarnings({ "all" })
    protected void onResume() {
        super.onResume();
    }
    @Override
    @SuppressWarnings({ "all" })
    protected void onPause() {
        super.onPause();
    }
    @Override
    @SuppressWarnings({ "all" })
    protected void onStop() {
        super.onStop();
    }

    @Override
    @SuppressWarnings({ "all" })
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the receiver.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and removed in onDestroy, so it lives as long as the activity and sees
        // the changes made by the direct setStream paths.
        registerReceiver(wallpaperReceiver, intentFilter);

        // The theme's default color is resolved only once per instance.
        if (this.defaultColor == -1) {
            this.defaultColor = ThemeResolver.getDefaultColor(this);
        }

        setToolbarTitle(R.string.Gallery143675_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Size thumbnails so that at least three fit across the shorter screen side.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // On a 1080x1920 portrait display the size is min(360, 640) = 360, and 1080 / 360
            // gives exactly 3 columns. On 1920x1080 landscape the size is again 360, but 1920 /
            // 360 = 5 leaves a remainder, so the column count becomes 6.
            columnCount = (display.getWidth() / thumbnailSize);
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            // Recomputing from the final column count makes the columns span the width, less any
            // integer remainder; the landscape example gives 1920 / 6 = 320.
            thumbnailSize = display.getWidth() / columnCount;

            // Tells the recycler that adapter changes won't change its own size.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Ads load into the content ad container whether or not the recycler view was found.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    /*
     * Menu and Context Menu Controllers
     */
    @Override
    @SuppressWarnings({ "all" })
    public boolean onCreateOptionsMenu(Menu menu) {
        // Options menus are left to the superclass; only the context menu is handled in this
        // class.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    @SuppressWarnings({ "all" })
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressWarnings({ "all" })
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // picks the action: 1 for wallpaper, 3 for share.
        int index = -1;
	    index = item.getItemId();
	    // NO_POSITION (-1) means the holder had no adapter position when the menu was built, so
	    // the item goes to super.
	    if (index != RecyclerView.NO_POSITION) {
	        switch(item.getGroupId()) {
	        	case 1:
                if (wallpaperEnabled) {
                    // Storage permission is needed to save a copy of the photo; check every time.
                    permissionRequestCode = 2;
                    pendingItemId = index;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Explain why storage access is needed, then request it again.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery143675.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        // Cancel only closes the dialog, and the wallpaper request
                                        // ends there.
                                        default:
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Permission already granted: the wallpaper is set at once, with no
                        // callback.
                        setAsWallpaper(pendingItemId);
                    }
                }
	        	break;
	        	case 2:
	        	break;
	        	case 3:
	        	 if (shareEnabled) {
	        		 Intent shareIntent = null;
	        		 if (shareEnabled) {
		        		 shareIntent = new Intent(Intent.ACTION_SEND);
		        		 shareIntent.setType("image/jpeg");
                     String assetPathString = getPhotoAssetPath(index);
                     if (!"".equals(assetPathString)) {
                         // The shared stream is a content URI made of the provider authority plus
                         // the asset path. The receiving app reads the photo through that
                         // provider, without any copy on storage.
                         Uri assetUri = Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + assetPathString);
                         shareIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
                         shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                     } else {
                         // No photo for this position: nothing is started, yet the item still
                         // counts as handled.
                         shareIntent = null;
                     }
	        		 }
	        		 if (shareIntent != null) {
	        			 startActivity(shareIntent);
	        		 }
	        	 }
	        	break;
	        	default:
	        		return super.onContextItemSelected(item);
	        	}
	    	} else {
			return super.onContextItemSelected(item);
		}
		// Groups 1, 2 and 3 all report the item as consumed, even when nothing was started.
		return true;
    }

    /*
     * Permission checking
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Code 2 is the storage request made for the wallpaper; any other code goes to super.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved before the request, since the callback carries no
                    // item. A denial leaves the wallpaper unchanged and shows no message.
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /*
     * Broadcast Receiver for Wallpaper support
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would leak past the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }
    /**
     * Inner class so it can read and reset wallpaperPending. Any wallpaper change seen while a
     * direct attempt is pending is reported as success. The flag is then cleared, so later changes
     * stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    /*
     * Adapter
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Shared cache from ImageCache.getInstance; onBindViewHolder fetches every thumbnail
         * through it.
         */
        private ImageCache imageCache = null;
        private Context context = null;
        private final LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
        }

        /**
         * These initializers run before the constructor body, so the thumbnail file list is read
         * once per adapter, using the outer activity's resources.
         */
        int photoIndexArrayId = R.array.Gallery143675_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoIndexArrayId);

        @Override
        public int getItemCount(){
            // One grid cell per entry in the thumbnail list.
            return photoFiles.length;
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        ImageView thumbnail = null;

            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);

                // Only when at least one action is offered does a long press open a context menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // A square of the size computed in onCreate, so each cell matches the column
                    // width.
                    LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(linearLayout);
                }
            }

            @Override
            public void onClick(View v) {
                // The position at tap time. It can be NO_POSITION (-1) while the item is being
                // removed, and that value is passed on unchanged.
                final int detailIndex = getAdapterPosition();
                Class<?> srcClass = null;
                try {
                    // The detail class is looked up by name; if it can't be found, the tap does
                    // nothing.
                    srcClass = Class.forName("com.mivorio.dev714223.app777679.Gallery143675_Content");
                } catch (ClassNotFoundException e) {}
                if (srcClass != null) {
                    Intent intent = new Intent(Gallery143675.this, srcClass);
                    // CLEAR_TOP removes activities above an existing detail screen in this task
                    // instead of stacking another; index_position tells it which photo to show.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", detailIndex);
                    ContentLauncher.launch(Gallery143675.this, intent);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view,
                    ContextMenu.ContextMenuInfo menuInfo) {
                int contextIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Item ids carry the adapter position. Group ids 1 and 3 are what
                    // onContextItemSelected switches on.
                    menu.add(1, contextIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, contextIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, since RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // Builds the thumbnail asset path from the thumbnail list, with the same
                    // folder prefix that getPhotoAssetPath uses.
                    String fileName = "Gallery143675/gallery_777679_714223_143675/" + photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, fileName);
                    // The tag marks the view as still waiting for this image.
                    thumbnailHolder.thumbnail.setTag(fileName);
                    // A cached image comes back at once. Otherwise null is returned, nothing is
                    // set here, and the view is left to the callback passed in.
                    BitmapDrawable cachedImage = imageCache.loadDrawable(fileName, callback);
                    if (cachedImage != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
                        // The image is already set, so the view is no longer marked as waiting.
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }
    }
}
