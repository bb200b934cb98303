/*
 * Shows the bundled asset photos in a swipeable pager, each page with a title and caption, and
 * lets the user toggle captions, share the current photo or set it as wallpaper. The photo list
 * comes from a string-array resource. PhotoPagerAdapter builds one PhotoViewerFragment per entry
 * and keeps weak references to live fragments so that caption toggles can reach them. Setting
 * wallpaper first passes a storage permission check, then either streams the asset straight to
 * WallpaperManager or exports it to public Pictures storage and offers an ATTACH_DATA chooser. A
 * wallpaper-changed receiver shows a success toast only while a direct set is pending.
 */
package com.mivorio.dev714223.app777679;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery143680_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
  /**
   * Shared by all instances; used only by isParentReachable to test whether the activity runs
   * under the material theme.
   */
  private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  int currentIndex = -1;
  /**
   * Set to 2 before any request is made; onRequestPermissionsResult matches on the literal 2, so
   * the two values must stay equal.
   */
  private int permissionRequestCode;
  /**
   * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
   */
  private boolean useIntentIndex = true;
  /**
   * Computed once per instance; it gates the wallpaper menu entries and every route into
   * setAsWallpaper.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
  private boolean shareEnabled = true;
  private boolean captionsDefault = true;
  /**
   * Registered in onCreate and unregistered in onDestroy, so it only lives while the activity
   * exists.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
   * once the change broadcast arrives, so the success toast appears only for this activity's own
   * direct sets.
   */
  private boolean wallpaperPending = false;
  /**
   * Restored from the "CaptionState" key and passed into each new fragment by
   * PhotoPagerAdapter.getItem.
   */
  private boolean captionsVisible;
  private ImageCache imageCache = null;

  public Gallery143680_Content() {
    captionsVisible = captionsDefault;
  }

  private Uri exportPhoto(int position, boolean forWallpaper) {
    File imgFile = null;
    String relPhotoPath = getPhotoPath(position);
    if (!"".equals(relPhotoPath)) {
      Uri filePathUri = Uri.parse(relPhotoPath);
      if (filePathUri != null) {
        String fileName = filePathUri.getLastPathSegment();
        // The extension keeps its dot: "photo.jpg" gives ".jpg", and a name without a dot gives
        // "".
        String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        if (forWallpaper) {
          if ((fileName != null) && !("".equals(fileName))) {
            extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
            fileName = "wallpaper";
          } else {
            fileName = "wallpaper";
            extension = ".jpg";
          }
        } else if ((fileName == null) || ("".equals(fileName))) {
          fileName = "image";
          extension = ".jpg";
        }
        File path;
        // getExternalStoragePublicDirectory exists from FROYO on; older builds assemble the same
        // Pictures/BTS path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          path = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), File.separator + "BTS");
        } else {
          path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
              + File.separator + "BTS");
        }
        // Make sure the path exists
        if (!path.exists()) {
          path.mkdirs();
        }
        File file;
        String dirUri = path.getAbsolutePath();
        if (dirUri != null) {
          dirUri = uniqueFileUri(dirUri, fileName, extension);
        }
        Uri fileUri = null;
        if (dirUri != null) {
          fileUri = Uri.parse(dirUri);
          if (fileUri != null) {
            file = new File(fileUri.getPath());
            if (file != null) {
              imgFile = file;
            }
          }
        }

        if (imgFile != null) {
          try {
            Resources res = getResources();
            AssetManager assets = res.getAssets();
            // AssetManager.openFd works only on assets stored uncompressed in the package; a
            // compressed asset throws an IOException here and ends in the catch below.
            AssetFileDescriptor srcFileDesc = assets.openFd(relPhotoPath);
            copyAsset(srcFileDesc, imgFile);
            // Scanning makes the new file known to MediaStore, which setAsWallpaper then queries
            // by its DATA path.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            return fileUri;
          } catch (IOException e) {
            e.printStackTrace();
            imgFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return fileUri;
          }
        } else {
          return fileUri;
        }
      }
    }

    return null;
  }

  private static String uniqueFileUri(String path, String baseFileName, String fileExt) {
    String fileName = baseFileName + fileExt;
    File file = new File(path, fileName);
    int i = 0;
    while (file.exists()) {
      i++;
      fileName = baseFileName + i + fileExt;
      file = new File(path, fileName);
    }
    return ("file://" + path + File.separator + fileName);
  }

  /**
   * Shared entry point for both wallpaper menus. If WRITE_EXTERNAL_STORAGE is already granted, it
   * sets the current page at once. Otherwise it requests the permission, after a rationale dialog
   * when Android asks for one, and the answer comes back to onRequestPermissionsResult under code
   * 2.
   */
  private void requestStoragePermission() {
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            // Only the positive button starts the request; cancel just dismisses the dialog, and
            // the wallpaper is not set.
            switch (which) {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Gallery143680_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                break;
            }
          }
        };

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .create()
            .show();
      } else {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
      }
    } else {
      setAsWallpaper(pager.getCurrentItem());
    }
  }

  /**
   * instantiateItem returns the fragment already attached at this position or creates one, and it
   * also refreshes fragmentRefs. Out-of-range positions are ignored, such as position + 1 on the
   * last page when called from onPageScrolled.
   */
  private void applyCaptionState(int position, boolean captionsVisible, boolean animate) {
    if ((position < 0) || (position >= pagerAdapter.getCount())) {
      return;
    }
    PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
    if (fragment != null) {
      fragment.setCaptionsVisible(captionsVisible, animate);
    }
  }

  /**
   * Copies in 8 KB chunks until read returns -1. Exceptions are logged and rethrown so that
   * exportPhoto's catch can delete the partial file. Closing the buffered output stream also
   * flushes its last chunk to disk.
   */
  private static void copyAsset(AssetFileDescriptor srcFileDesc, File destFile)
      throws IOException {
    InputStream srcStream = null;
    BufferedOutputStream destStream = null;
    try {
      byte[] buf = new byte[8192];
      int len;

      srcStream = new BufferedInputStream(srcFileDesc.createInputStream());
      destStream = new BufferedOutputStream(new FileOutputStream(destFile));

      while ((len = srcStream.read(buf)) != -1) {
        destStream.write(buf, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (srcStream != null) {
          srcStream.close();
        }
        if (destStream != null) {
          destStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Builds an image/jpeg ACTION_SEND whose stream is a content Uri on the app's FileAssetProvider
   * authority with the asset path appended, then wraps it in a chooser. It returns null when
   * sharing is off or the position has no asset path.
   */
  private Intent createShareIntent(int itemPosition) {
    Intent shareIntent = null;
    Intent callIntent = null;
    if (!shareEnabled) {
      return null;
    }

    if (shareEnabled)
    {
      shareIntent = new Intent(android.content.Intent.ACTION_SEND);
      shareIntent.setType("image/jpeg");
      String photoPath = getPhotoPath(itemPosition);
      if (!"".equals(photoPath)) {
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + photoPath));
        callIntent = shareIntent;
      }
    }

    Intent chooserIntent = null;
    if (callIntent != null) {
      chooserIntent = Intent.createChooser(callIntent, getString(R.string.share_using));
    }
    return chooserIntent;
  }

  /**
   * Maps a pager position to an asset path by prefixing the gallery folder; for example the entry
   * "p1.jpg" becomes "Gallery143680/gallery_777679_714223_143680/p1.jpg". Out-of-range positions
   * and blank entries give "", which callers test for before use.
   */
  private String getPhotoPath(int position) {
    String name = "";
    Resources res = getResources();
    String[] files = res.getStringArray(R.array.Gallery143680_photo_files);
    if ((position >= 0) && (position < files.length)) {
      String relPath = files[position];
      name = (!"".equals(relPath)) ? ("Gallery143680/gallery_777679_714223_143680/" + relPath) : "";
    }
    return name;
  }

  /**
   * Takes one of two routes. Before GINGERBREAD, unless WallpaperHelper prefers a chooser, the
   * asset stream goes straight to WallpaperManager. Otherwise the photo is exported, a MediaStore
   * content Uri is found or inserted for it, and an ATTACH_DATA chooser lets another app apply it.
   */
  private void setAsWallpaper(int position) {
    Uri fileUri = null;
    if (!wallpaperEnabled) {
      return;
    }

    if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.prefersChooser()) {
      String relPath = getPhotoPath(position);
      if (!"".equals(relPath)) {
        try {
          // Must be set before setStream, because the ACTION_WALLPAPER_CHANGED broadcast caused by
          // that call has to find it true to show the success toast.
          wallpaperPending = true;
          InputStream bitmapStream = getResources().getAssets().open(relPath);
          try { WallpaperManager.getInstance(this).setStream(bitmapStream); } finally { bitmapStream.close(); }
          getActivityTitleForAnalytics();
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    } else if (wallpaperEnabled) {
      String relPath = getPhotoPath(position);
      if (!"".equals(relPath)) {
        // wallpaperEnabled is always true at this point, so the export uses the "wallpaper" base
        // name.
        Uri exportedUri = exportPhoto(position, wallpaperEnabled);
        File file = new File(exportedUri.getPath());
        String absPath = file.getAbsolutePath();
        // Looks up the MediaStore row whose DATA column equals the exported file's absolute path.
        // The scan requested in exportPhoto may not have finished yet, so the row can be missing.
        String[] projection = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = {absPath};
        ContentResolver cr = getContentResolver();
        boolean success = false;
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            success = true;
          }
        }

        if (!success) {
          if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absPath);
            fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
        }
        if (cursor != null) cursor.close();
        if (fileUri != null) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(fileUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // These flags grant the chosen app access to the MediaStore Uri for this one request.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            startActivity(chooserIntent);
          } catch (ActivityNotFoundException ex) {
            // Used when no app handles ACTION_ATTACH_DATA: the wallpaper picker if one exists,
            // otherwise the direct WallpaperManager path.
            if (WallpaperHelper.hasWallpaperPicker()) {
              WallpaperHelper.openWallpaperPicker(this);
            } else {
              try {
                if (!"".equals(relPath)) {
                  try {
                    wallpaperPending = true;
                    InputStream bitmapStream = getResources().getAssets().open(relPath);
                    try { WallpaperManager.getInstance(this).setStream(bitmapStream); } finally { bitmapStream.close(); }
                    getActivityTitleForAnalytics();
                  } catch (IOException e) {
                    wallpaperPending = false;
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

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  /**
   * During a drag the current page and the next one are both on screen, so both get the caption
   * state, without animation.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    applyCaptionState(position, captionsVisible, false);
    applyCaptionState(position + 1, captionsVisible, false);
  }

  @Override
  public void onPageSelected(int pos) {
    this.pager.pageState = null;
    applyCaptionState(pos, captionsVisible, false);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery143680_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  /**
   * Maps the two unpinned detail styles to their pinned counterparts; any other style id passes
   * through unchanged.
   */
  @Override
  protected int getDetailOverridesResId() {
    int id = super.getDetailOverridesResId();

    if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      id = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
      id = R.style.DetailOverrides_PinnedNoImage;
    }

    return id;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    Resources res = getResources();
    return res.getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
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

  /**
   * Dispatches on the group ids set in onCreateContextMenu: 1 sets the wallpaper and 3 shares the
   * photo. Group 2 is consumed without any action, and a position of -1 defers to the superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int position = pager.getCurrentItem();

    boolean handled = true;
    if (position == -1) {
      handled = super.onContextItemSelected(item);
    } else {
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            requestStoragePermission();
          }
          break;
        case 2:
          break;
        case 3:
          if (shareEnabled) {
            Intent call = createShareIntent(position);
            if (call != null) {
              startActivity(call);
            }
          }
          break;
        default:
          handled = super.onContextItemSelected(item);
          break;
      }
    }

    return handled;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery143680_activity_title);

    if (savedInstanceState != null) {
      // A missing key restores captions as visible.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    } else {
      captionsVisible = captionsDefault;
    }

    imageCache = ImageCache.getInstance(this);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.pager = ((PhotoViewPager) findViewById(R.id.pager));
    // Converts a 16 dp gap between pages to pixels; at a density of 2.0 this gives 32 px.
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        16, getResources().getDisplayMetrics());
    pager.setPageMargin(margin);
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);

    if (useIntentIndex) {
      Bundle bundle = getIntent().getExtras();
      int position = -1;
      if (bundle != null) {
        // When the extra is absent, position stays -1 and the pager stays on the first page.
        position = bundle.getInt("index_position", position);
      }
      if (position != -1) {
        pager.setCurrentItem(position, false);
      }
    }

    AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);

    if (wallpaperEnabled) {
      // Items are told apart only by group id (1 for wallpaper, 3 for share); every item id is 0.
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }

    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

    if (menu != null) {
      // captionsDefault is set to true at construction and never changed here, so the captions
      // item stays in the menu.
      if (!captionsDefault) {
        menu.removeItem(R.id.captions);
      }

      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    if (shareEnabled) {
      // The share action is added in code as an always-visible toolbar icon, after the inflated
      // items.
      MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (item != null) {
          item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          item.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Pairs with registerReceiver in onCreate; without it the receiver would outlive the activity.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
      case R.id.set_as_wallpaper:
        requestStoragePermission();
        break;
      case R.id.captions:
        captionsVisible = !captionsVisible;
        int currentIndex = pager.getCurrentItem();
        applyCaptionState(currentIndex, captionsVisible, true);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
          PhotoViewerFragment fragment = (PhotoViewerFragment) (ref != null ? ref.get() : null);
          if ((i != currentIndex) && (fragment != null)) {
            fragment.setCaptionsVisible(captionsVisible, false);
          }
        }
        break;
      case R.id.share: {
        Intent chooserIntent = createShareIntent(pager.getCurrentItem());
        startActivity(chooserIntent);
        break;
      }
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }

    return handled;
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // Code 2 matches permissionRequestCode. Empty grantResults means the request was cancelled,
      // and nothing happens.
      case 2: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pager.getCurrentItem());
        }
        break;
      }

      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Caption state is read before super, which restores the view hierarchy and pager state.
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }

    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if (outState != null) {
      // Same key that onCreate and onRestoreInstanceState read back.
      outState.putBoolean("CaptionState", captionsVisible);
    }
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
    setContentView(R.layout.photo_main);
  }

  /**
   * Shows the success toast only while wallpaperPending is set. Wallpaper changes made through the
   * ATTACH_DATA chooser, or by other apps, do not set that flag and so produce no toast.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    private WallpaperChangeReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Builds fragments from three parallel string arrays indexed by pager position. fragmentRefs
   * maps each position to a weak reference to its live fragment, so the activity can reach pages
   * without keeping them alive once the adapter destroys them.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentRefs =
        new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);

      // The reference is cleared but the map entry stays, so a later lookup yields a reference
      // whose get() returns null.
      WeakReference<Fragment> ref = fragmentRefs.get(position);
      if (ref != null) {
        ref.clear();
      }
    }

    @Override
    public final int getCount() {
      // The count is re-read from resources on every call, so it always matches the files array
      // that getItem indexes.
      Resources res = getResources();
      String[] files = res.getStringArray(R.array.Gallery143680_photo_files);
      return files.length;
    }

    @Override
    public final Fragment getItem(int position) {
      Resources res = getResources();
      if (res == null) {
        return null;
      }

      String[] files = res.getStringArray(R.array.Gallery143680_photo_files);
      String[] titles = res.getStringArray(R.array.Gallery143680_photo_titles);
      // Titles and captions are indexed by the same position as files, so both arrays need at
      // least as many entries as files.
      String[] captions = res.getStringArray(R.array.Gallery143680_photo_captions);
      return (((files != null) && (titles != null) && (captions != null))) ?
          PhotoViewerFragment.newInstance("Gallery143680/gallery_777679_714223_143680/" + files[position], titles[position],
              captions[position], captionsVisible, imageCache) :
          null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      // super either returns the fragment the FragmentManager restored or calls getItem to make a
      // new one. In both cases the map is updated to the attached fragment, including fragments
      // restored after recreation that never passed through getItem.
      Object obj = super.instantiateItem(container, position);
      if (obj != null)
      {
        PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) {
          ref.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }

      return obj;
    }
  }
}
