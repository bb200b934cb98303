/*
 * Shows a swipeable gallery of photos bundled as assets, one PhotoViewerFragment per page, built
 * by the inner pager adapter from parallel string arrays of files, titles and captions. One
 * caption flag is toggled from the options menu, pushed to live fragments, kept across recreation
 * in the saved-instance bundle, and reapplied as pages scroll. Sharing and wallpaper actions both
 * start from the current page's asset path: sharing sends a content URI through a chooser, while
 * setting a wallpaper first checks storage permission, copies the asset to public pictures
 * storage, registers it with the media store and offers an attach-data chooser, falling back to
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy confirms
 * wallpaper changes that this activity started.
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

public class Gallery143677_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
	 */
	private boolean handleIndexExtra = true;
	/**
	 * Gates the wallpaper items in both menus, and is checked again before each wallpaper step.
	 */
	private boolean canSetWallpaper = DeviceCapabilities.isWallpaperRestricted() == false;
	private boolean canShare = true;
	/**
	 * Also decides whether the captions item stays in the options menu and is the starting caption
	 * state when there is no saved bundle.
	 */
	private boolean captionsEnabledByDefault = true;

	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
	 * lives exactly as long as the activity.
	 */
	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before WallpaperManager receives a stream, so the receiver only announces changes
	 * made by this activity; cleared on failure or after the toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Caption visibility shared by every page; getItem passes it to newly built fragments.
	 */
	private boolean captionState = captionsEnabledByDefault;
	private ImageCache imageCache = null;

	// Shows a confirmation once the wallpaper set by this activity has been applied.
	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Resetting the flag after the toast keeps later wallpaper broadcasts from repeating
			// the message.
			if (wallpaperPending == true)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private Uri prepareImageUri(int index, boolean forWallpaper)
	{
		final String imageAssetPath = getPhotoAssetPath(index);
		if (!"".equals(imageAssetPath)) {
			final Uri image = Uri.parse(imageAssetPath);
			if (image != null) {
				final String originalName = image.getLastPathSegment();
				String baseName = originalName;
				// The extension starts at the last dot and includes it: "pic.v2.jpg" gives ".jpg",
				// and a name without a dot gives "".
				String extension = originalName != null && originalName.contains(".") ? originalName.substring(originalName.lastIndexOf(".")) : "";
				if (forWallpaper) {
					if (originalName == null || "".equals(originalName)) {
						baseName = "wallpaper";
						extension = ".jpg";
					} else {
						baseName = "wallpaper";
						extension = originalName.contains(".") ? originalName.substring(originalName.lastIndexOf(".")) : "";
					}
				} else {
					if (originalName == null || "".equals(originalName)) {
						baseName = "image";
						extension = ".jpg";
					}
				}
				String imagePath;
				// getExternalStoragePublicDirectory exists only from API 8, so older devices build
				// the same path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					imagePath = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "BTS").getAbsolutePath();
				} else {
					imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "Pictures" + File.separator + "BTS";
				}
				// Creates any missing folders so the copy can open its output; the result is
				// ignored because an existing folder is fine.
				new File(imagePath).mkdirs();
				if (imagePath != null) {
					imagePath = uniqueFilePath(imagePath, baseName, extension);
				}
				final Uri imageFile = imagePath != null ? Uri.parse(imagePath) : null;
				final File file = imageFile != null ? new File(imageFile.getPath()) : null;
				if (file != null) {
					try {
						// openFd succeeds only for assets stored uncompressed in the package;
						// otherwise it throws an IOException and the catch below runs.
						copyAssetToFile(getResources().getAssets().openFd(imageAssetPath), file);
						// Asks the media scanner to index the new file, so the media-store lookup
						// in setAsWallpaper and gallery apps can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFile));
					} catch (IOException e) {
						e.printStackTrace();
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return imageFile;
			}
		}
		return null;
	}

	// Appends a counter to the name until no file with that name exists.
	private static String uniqueFilePath(String directory, String nameWithoutExtension, String extension)
	{
		String fullname = nameWithoutExtension + extension;
		File f = new File(directory, fullname);
		int n = 0;
		while (f.exists()) {
			++n;
			fullname = nameWithoutExtension + n + extension;
			f = new File(directory, fullname);
		}
		return "file://" + directory + File.separator + fullname;
	}

	/**
	 * Request code used by the rationale dialog; onRequestPermissionsResult matches it as the
	 * literal 2.
	 */
	private int permissionRequestCode;

	/**
	 * Sets the current page as wallpaper at once when write-storage permission is held. Otherwise
	 * it requests the permission, first showing an explanation dialog when the system says a
	 * rationale is due. A grant comes back through onRequestPermissionsResult, which then calls
	 * setAsWallpaper.
	 */
	private void checkStoragePermissionThenSetWallpaper()
	{
		permissionRequestCode = 2;
		final int storagePermission = android.support.v4.content.ContextCompat.checkSelfPermission(
				Gallery143677_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (storagePermission != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				final String message = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only OK goes on to request the permission; Cancel just closes the
						// dialog, so nothing is set.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery143677_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							default:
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
			}  else {
				ActivityCompat.requestPermissions(Gallery143677_Content.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery143677_activity_title);

		// A saved bundle takes priority over the default so recreation keeps the user's caption
		// choice; a missing key reads as true.
		if (savedInstanceState != null) {
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionState = captionsEnabledByDefault;
		}

		imageCache = ImageCache.getInstance(this);

		final IntentFilter wallpaperSetFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperSetReceiver, wallpaperSetFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// The 16dp gap between pages is converted to pixels for this screen; at density 2.0 that
		// is 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		// The activity itself listens to page changes so captions follow scrolling and selection.
		pager.setOnPageChangeListener(this);
		if (handleIndexExtra) {
			final Bundle extras = getIntent().getExtras();
			// -1 marks a missing extra, and in that case the pager stays on its first page.
			int index = extras != null ? extras.getInt("index_position", -1) : -1;
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdLayout, AdPlacements.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// Items are told apart by group id, 1 for wallpaper and 3 for share, and all use item id
		// 0; onContextItemSelected switches on the group.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (canSetWallpaper) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		final int index = pager.getCurrentItem();
		if (index != -1) {
			boolean result = true;
			switch (item.getGroupId())
			{
				case 3:
					if (canShare) {
						final Intent share = createShareIntent(index);
						if (share != null) {
							startActivity(share);
						}
					}
					break;
				case 1:
					if (canSetWallpaper) {
						checkStoragePermissionThenSetWallpaper();
					}
					break;
				// Group 2 is reported as handled and does nothing.
				case 2:
					break;
				default:
					result = super.onContextItemSelected(item);
					break;
			}
			return result;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// Up navigation is offered only when themeChecker reports the "material" theme for this
		// activity.
		return themeChecker.usesTheme(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery143677_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}
	
	@Override
	protected int getDetailOverridesResId()
	{
		// Swaps each of the two unpinned detail styles for its pinned counterpart; any other style
		// is returned unchanged.
		int result = super.getDetailOverridesResId();
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		switch (item.getItemId())
		{
			case R.id.share:
				{
					startActivity(createShareIntent(pager.getCurrentItem()));
				}
				break;
			case R.id.set_as_wallpaper:
				{
					checkStoragePermissionThenSetWallpaper();
				}
				break;
			case R.id.captions:
				{
					// Flips the shared flag and animates the visible page first, then updates
					// every other live fragment without animation. Pages not created yet read the
					// new flag in getItem.
					captionState = !captionState;
					int curItem = pager.getCurrentItem();
					setFragmentCaption(curItem, captionState, true);
					for (int i = 0; i < pagerAdapter.getCount(); ++i) {
						// Positions never created, or whose fragment was collected or cleared by
						// destroyItem, give null here and are skipped.
						final WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
						final PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null
								? fragmentRef.get() : null);
						if (i != curItem && fragment != null) {
							fragment.setCaptionsVisible(captionState, false);
						}
					}
				}
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
				// An empty result array means the request was interrupted, so only an actual grant
				// of the single requested permission goes ahead.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Streams the asset into the file in 8 KB chunks. Input is closed before output, and closing
	 * the buffered output flushes it. Errors are logged and rethrown so prepareImageUri can delete
	 * the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException
	{
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try {
			byte[] buffer = new byte[1024 * 8];
			is = new BufferedInputStream(asset.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Creates one fragment per entry of the photo files array and keeps a map from position to a
	 * weak reference of each created fragment. The captions menu action and setFragmentCaption
	 * reach live pages through this adapter without holding destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int pos)
		{
			final Resources resources = getResources();
			if (resources != null) {
				// The three arrays are read by the same index, so a page's file, title and caption
				// must sit at matching positions and the arrays must be at least as long as the
				// files array.
				final String[] files = resources.getStringArray(R.array.Gallery143677_photo_files);
				final String[] titles = resources.getStringArray(R.array.Gallery143677_photo_titles);
				final String[] captions = resources.getStringArray(R.array.Gallery143677_photo_captions);
				if (files != null && titles != null && captions != null) {
					// The asset folder prefix matches the one in getPhotoAssetPath; both must
					// change together.
					return PhotoViewerFragment.newInstance("Gallery143677/gallery_777679_714223_143677/" + files[pos], titles[pos], captions[pos], captionState, imageCache);
				}
			}
			return null;
		}

		@Override
		public int getCount()
		{
			// The page count comes from the files array alone.
			return getResources().getStringArray(R.array.Gallery143677_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// FragmentStatePagerAdapter returns the fragment already present at this position, so
			// calls made from setFragmentCaption reuse pages; the map entry is replaced each time
			// with a fresh reference.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment fragmentInstance = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragmentInstance));
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			// The reference is cleared but its key stays, so the captions loop sees a null
			// referent for this position.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// While dragging, both the page being left and the one coming in from the right get the
		// current caption state; position+1 past the last page is dropped by the range check.
		setFragmentCaption(position, captionState, false);
		setFragmentCaption(position+1, captionState, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		pager.pageState = null;
		setFragmentCaption(position, captionState, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		// Nothing to do here
	}

	private int selectedIndex = -1;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	/**
	 * Indexes outside the adapter are ignored. The fragment is fetched through instantiateItem,
	 * which returns the existing page when there is one.
	 */
	private void setFragmentCaption(int index, boolean visible, boolean animate)
	{
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			if (f != null) {
				f.setCaptionsVisible(visible, animate);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// The captions item stays only while captions are on by default.
			if (!captionsEnabledByDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (canShare) {
			// Share is added in code rather than from the menu resource, always shown as an action
			// with the share icon.
			MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (share != null) {
					share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					share.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperSetReceiver);
	}

	/**
	 * Returns a chooser around an ACTION_SEND of the page's image, addressed by the
	 * FileAssetProvider content URI followed by the asset path. Returns null when sharing is off
	 * or the index has no asset.
	 */
	private Intent createShareIntent(int index)
	{
		Intent result = null;
		if (canShare)
		{
			Intent intent = null;
			if (canShare)
			{
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");

				final String imageAssetPath = getPhotoAssetPath(index);
				if (!"".equals(imageAssetPath)) {
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + imageAssetPath));
				} else {
					intent = null;
				}
			}
			
			if (intent != null)
			{
                result = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return result;
	}

	/**
	 * Returns "" for an index outside the files array or for a blank entry; callers test for ""
	 * instead of null.
	 */
	private String getPhotoAssetPath(int index)
	{
		final Resources resources = getResources();
		final String[] photoFiles = resources.getStringArray(R.array.Gallery143677_photo_files);
		String result = "";
		if (index >= 0 && index < photoFiles.length) {
			final String photoFile = photoFiles[index];
			if (!"".equals(photoFile)) {
				result = "Gallery143677/gallery_777679_714223_143677/" + photoFile;
			}
		}
		return result;
	}

	/**
	 * Before Gingerbread, unless WallpaperHelper prefers a chooser, the wallpaper is set directly.
	 * Otherwise the asset is copied to a public file, a media-store row is found or inserted for
	 * it, and an ACTION_ATTACH_DATA chooser is offered. If no activity can take the chooser, the
	 * system wallpaper picker is opened when available, else WallpaperManager is used.
	 */
	private void setAsWallpaper(int index)
	{
		Intent setAsIntent;
		if (canSetWallpaper) {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD &&
					!WallpaperHelper.prefersChooser()) {
				setAsWallpaperUsingWallpaperManager(index);

			} else if (canSetWallpaper) {
				final String imageAssetPath = getPhotoAssetPath(index);
				if (!"".equals(imageAssetPath)) {
					final Uri imageFile = prepareImageUri(index, canSetWallpaper);
					final File file = new File(imageFile.getPath());
					final String imageFilePath = file.getAbsolutePath();
					// Looks up the media-store row by absolute path. When the scanner has not
					// indexed the new copy yet, the insert branch creates the row so there is
					// always a content URI to offer.
					final Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[] { imageFilePath}, null);
					Uri contentUri = null;
					if (cursor != null && cursor.moveToFirst()) {
						final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, imageFilePath);
						contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) cursor.close();
					if (contentUri != null) {
						setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(contentUri, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");
						// The read and write grants let the chosen app open the media-store URI.
						setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						final Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							if (WallpaperHelper.hasWallpaperPicker()) {
								WallpaperHelper.openWallpaperPicker(this);
							} else {
								try {
									setAsWallpaperUsingWallpaperManager(index);
								} catch (NullPointerException ignored) {
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Feeds the asset stream straight into WallpaperManager. wallpaperPending is set first so the
	 * change broadcast triggers the confirmation; on IOException it is cleared and a failure toast
	 * is shown. The finally block closes the stream even if setStream throws.
	 */
	private void setAsWallpaperUsingWallpaperManager(int index)
	{
		final String imageAssetPath = getPhotoAssetPath(index);
		if (!"".equals(imageAssetPath))
		{
			try
			{
				wallpaperPending = true;
				InputStream is = getResources().getAssets().open(imageAssetPath);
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

	@Override
	protected void setContentView()
	{
		// The layout must contain the pager and contentAdLayout views looked up by id in onCreate.
		setContentView(R.layout.photo_main);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Stored under the same key and read back with a default of true by onCreate and
			// onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionState);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
        if (savedInstanceState != null) {
			// Read before the superclass restores its state, using the same default of true as
			// onCreate.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Static, so every instance of this activity shares a single ThemeChecker.
	 */
	private static ThemeChecker themeChecker = new ThemeChecker();

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
