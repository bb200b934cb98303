/*
 * Shows a swipeable pager of photos bundled as app assets and lets the user toggle captions, share
 * the current photo or set it as wallpaper. Three parallel string-array resources (file names,
 * titles, captions) are indexed by pager position: the adapter builds one PhotoViewerFragment per
 * page, and getPhotoPath turns a position into an asset path. Wallpaper requests go through
 * requestWallpaperPermission, then straight or via onRequestPermissionsResult to
 * setWallpaperFromPhoto, which either streams the asset to WallpaperManager or exports it to
 * Pictures and offers an ATTACH_DATA chooser. captionsVisible is shared by every page and saved
 * under "CaptionState". wallpaperPending links the wallpaper calls to the receiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev714223.app777679;

import android.Manifest;
import android.app.Dialog;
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

public class Gallery143682_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	int selectedPosition = -1;
	private boolean restorePosition = true;
	/**
	 * Computed once per instance; when false, the wallpaper options item and context entry are
	 * removed and setWallpaperFromPhoto does nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;
	/**
	 * Held in a final field so the same receiver object registered in onCreate is the one
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set true just before a stream is handed to WallpaperManager and cleared on failure or after
	 * the success toast, so wallpaper changes made by other apps produce no toast.
	 */
	private boolean wallpaperPending = false;
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
	/**
	 * Caption state applied to every page; the initializer is overwritten in onCreate from saved
	 * state or captionsDefault.
	 */
	private boolean captionsVisible = captionsDefault;
	/**
	 * Null until onCreate fetches it; each fragment created by the adapter receives this cache.
	 */
	private ImageCache imageCache = null;
	
	/**
	 * Serves one PhotoViewerFragment per entry of the photo-files array and remembers, by
	 * position, the fragments currently attached so caption toggles can reach pages that are not
	 * selected.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		// Weak references to the fragments currently instantiated, by position
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public final Fragment getItem(int position) {
			// Returns null when resources or any array are unavailable. Position indexes all three
			// arrays, so the titles and captions arrays need at least as many entries as the files
			// array that getCount measures.
			PhotoViewerFragment viewer = null;
			String photoFileName = "";
			String photoTitle = "";
			String photoCaption = "";

			Resources res = getResources();
			if(res != null) {
				String[] photos = res.getStringArray(R.array.Gallery143682_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery143682_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery143682_photo_captions);
				if(photos != null && titles != null && captions != null) {
					// For a files entry "a.jpg" this gives the asset path
					// "Gallery143682/gallery_777679_714223_143682/a.jpg", the same form
					// getPhotoPath builds.
					photoFileName = "Gallery143682/gallery_777679_714223_143682/" + photos[position];
					photoTitle = titles[position];
					photoCaption = captions[position];
					// The caption state is copied at creation; later toggles reach the fragment
					// through setCaptionsVisible.
					viewer = PhotoViewerFragment.newInstance(photoFileName, photoTitle, photoCaption, captionsVisible, imageCache);
				}
			}

			return viewer;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The super call may hand back a fragment restored by the FragmentManager without
			// calling getItem, so the weak reference is recorded here rather than in getItem.
			Object instance = super.instantiateItem(container, position);
			if(instance != null) {
				final PhotoViewerFragment fragment = (PhotoViewerFragment) instance;
				// Any older reference for this position is cleared before being replaced, so the
				// map holds only the newest fragment.
				WeakReference<Fragment> previousFragmentRef = fragmentRefs.get(position);
				if(previousFragmentRef != null) {
					previousFragmentRef.clear();
				}
				WeakReference<Fragment> fragmentRef = new WeakReference<Fragment>(fragment);
				fragmentRefs.put(position, fragmentRef);
			}
			return instance;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry stays but its referent is cleared, so lookups in the captions handler
			// get null and skip this position.
			WeakReference<Fragment> previousFragmentRef = fragmentRefs.get(position);
			if(previousFragmentRef != null) {
				previousFragmentRef.clear();
			}
		}

		@Override
		public final int getCount() {
			// Re-read from resources on every call; positions range from 0 to this length minus
			// one.
			return getResources().getStringArray(R.array.Gallery143682_photo_files).length;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;

	/**
	 * Copies the descriptor's stream in 8 KiB chunks. Input is closed before output in finally,
	 * and any IOException from copying or closing is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destFile));
			byte[] buf = new byte[8192];
			int rd;
			while((rd = is.read(buf)) != -1) {
				os.write(buf, 0, rd);
			}
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(is != null) {
					is.close();
				}
				if(os != null) {
					os.close();
				}
			} catch(IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns "" for a position outside the array or a blank entry; every caller treats "" as
	 * meaning there is no photo.
	 */
	private String getPhotoPath(int position) {
		String photoPath = "";
		String[] photos = getResources().getStringArray(R.array.Gallery143682_photo_files);
		if(position >= 0 && position < photos.length) {
			if(!"".equals(photos[position])) {
				photoPath = "Gallery143682/gallery_777679_714223_143682/" + photos[position];
			}
		}
		return photoPath;
	}

	private static String uniqueFilePath(String dirPath, String fileName, String extension) {
		String testName = fileName + extension;
		int count = 0;

		File testFile = new File(dirPath, testName);

		while(testFile.exists()) {
			testName = fileName + Integer.toString(++count) + extension;
			testFile = new File(dirPath, testName);
		}

		return "file://" + dirPath + File.separator + testName;
	}

	private Uri exportImageToPictures(int position, boolean wallpaper) {
		final String templateFileName = "image";
		final String templateExt = ".jpg";
		String photoPath = getPhotoPath(position);
		if(!"".equals(photoPath)) {
			Uri assetUri = Uri.parse(photoPath);
			if(assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// The extension is taken from the last dot, so "beach.png" gives ".png" and a name
				// without a dot gives "".
				String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
				// Wallpaper exports are always named "wallpaper" but keep the source extension:
				// "beach.png" becomes wallpaper.png, or wallpaper1.png if that exists.
				if(wallpaper) {
					if(fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						ext = templateExt;
					} else {
						ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
						fileName = "wallpaper";
					}
				} else {
					// Other exports keep the asset's own name; an empty last segment falls back to
					// image.jpg.
					if(fileName == null || "".equals(fileName)) {
						fileName = templateFileName;
						ext = templateExt;
					} else {
						ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
					}
				}
				File destDir = null;
				// getExternalStoragePublicDirectory exists only from API 8, so older systems build
				// the Pictures path by hand.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BTS");
				} else {
					destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "BTS");
				}
				// The mkdirs result is not checked; if the folder is missing, the FileOutputStream
				// in copyAssetToFile throws and the catch below handles it.
				if(!destDir.exists()) {
					destDir.mkdirs();
				}
				String destPath = destDir.getAbsolutePath();
				if(destPath != null) {
					destPath = uniqueFilePath(destPath, fileName, ext);
				}

				Uri dest = null;
				if(destPath != null) {
					dest = Uri.parse(destPath);
				}
				File destFile = null;
				if(dest != null) {
					destFile = new File(dest.getPath());
				}
				if(destFile != null) {
					try {
						// openFd works only for assets stored uncompressed; for a compressed asset
						// it throws an IOException subclass, which the catch below handles.
						AssetFileDescriptor openFd = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(openFd, destFile);

						// Announce the new file to the media scanner
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(dest);
						sendBroadcast(mediaScanIntent);
					} catch(IOException e) {
						e.printStackTrace();
						destFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return dest;
			}
		}
		return null;
	}

	/**
	 * Returns a chooser wrapping an ACTION_SEND of image/jpeg, or null when sharing is disabled or
	 * the position has no photo.
	 */
	private Intent createShareIntent(int position) {
		Intent shareIntent = null;
		if(shareEnabled) {
			shareIntent = null;
			if(shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String assetPath = getPhotoPath(position);
				if(!"".equals(assetPath)) {
					// The stream is a content URI made of the provider authority with the asset
					// path appended, e.g.
					// ".../FileAssetProvider/Gallery143682/gallery_777679_714223_143682/a.jpg".
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + assetPath));
				} else {
					shareIntent = null;
				}
			}
			if(shareIntent != null) {
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return shareIntent;
	}

	private void setFragmentCaptions(int position, boolean visible, boolean animate) {
		// The bounds check lets callers pass position+1 on the last page safely. For a page
		// already created, instantiateItem returns the existing fragment.
		if(position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if(fragment != null) {
				fragment.setCaptionsVisible(visible, animate);
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe both the page at position and the next one can be on screen, so both are
		// synced to the current caption state without animation.
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		viewPager.pageState = null;
		setFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public String[] getParentClassNamesArray() {
		Resources res = getResources();
		String[] classNames = res.getStringArray(R.array.activity_000_classes);
		return classNames;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent screen is reachable only when the activity uses the "material" theme.
		return themeChecker.usesTheme(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery143682_activity_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources res = getResources();
		setToolbarTitle(R.string.Gallery143682_activity_title);
		// Saved state wins over the default; a missing key reads as true.
		if(savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsDefault;
		}

		// Fetched before the adapter is attached so getItem never passes a null cache to new
		// fragments.
		imageCache = ImageCache.getInstance(this);
		
		// Observe wallpaper changes to provide a success toast when set
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager) findViewById(R.id.pager);
		// A 16 dp gap between pages converted to pixels, e.g. 32 px at density 2.0.
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, res.getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if(restorePosition) {
			Bundle extras = getIntent().getExtras();
			int startPosition = -1;

			if(extras != null) {
				// The launching intent may name a start page in "index_position"; -1 or no extras
				// leaves the pager on its first page.
				startPosition = extras.getInt("index_position", -1);
			}
			
			if(startPosition != -1) {
				viewPager.setCurrentItem(startPosition, false);
			}
		}

		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
	protected int getDetailOverridesResId() {
		int detailOverridesResId = super.getDetailOverridesResId();
		// Unpinned detail styles are swapped for their pinned counterparts; any other style passes
		// through unchanged.
		if(detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if(detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailOverridesResId;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver stays active for the whole
		// lifetime of the activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if(savedInstanceState != null) {
			// Same key that onCreate and onRestoreInstanceState read back.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Re-reads the caption state with the same default of true as onCreate.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if(menu != null) {
			// The captions item is dropped when captions are off by default, and the wallpaper
			// item when wallpaper is restricted on this device.
			if(!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if(!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if(shareEnabled) {
			// The share action is added in code with an always-visible icon; its id is handled in
			// onOptionsItemSelected.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if(shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if(shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handledItem = true;
		switch(item.getItemId()) {
			case R.id.set_as_wallpaper:
				// Wallpaper always goes through the storage-permission check first.
				requestWallpaperPermission();
				break;
			case R.id.share:
				startActivity(createShareIntent(viewPager.getCurrentItem()));
				break;
			case R.id.captions:
				// Flips the shared flag, animates the change on the current page and updates other
				// live pages instantly through their weak references; pages built later read the
				// flag in getItem.
				captionsVisible = !captionsVisible;
				int currentItem = viewPager.getCurrentItem();
				setFragmentCaptions(currentItem, captionsVisible, true);
				for(int i = 0; i < pagerAdapter.getCount(); i++) {
					WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
					PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
					if(i != currentItem && fragment != null) {
						fragment.setCaptionsVisible(captionsVisible, false);
					}
				}
				break;
			default:
				handledItem = super.onOptionsItemSelected(item);
				break;
		}
		return handledItem;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if(wallpaperEnabled) {
			// Context entries are told apart by group id (1 wallpaper, 3 share), since every item
			// id is 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if(shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handledItem = false;
		int currentPosition = viewPager.getCurrentItem();
		// A current item of -1 is passed to the superclass; otherwise groups 1, 2 and 3 are
		// consumed here.
		if(currentPosition == -1) {
			handledItem = super.onContextItemSelected(item);
		} else {
			switch(item.getGroupId()) {
				case 1:
					if(wallpaperEnabled) {
						requestWallpaperPermission();
					}
					handledItem = true;
					break;
				case 2:
					handledItem = true;
					break;
				case 3:
					if(shareEnabled) {
						Intent shareIntent = createShareIntent(currentPosition);
						if(shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					handledItem = true;
					break;
				default:
					handledItem = super.onContextItemSelected(item);
			}
		}
		return handledItem;
	}

	private int permissionRequestCode;

	/**
	 * Shows the success toast only while a wallpaper set started here is pending, then clears the
	 * flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * When storage access is already granted the wallpaper is set at once. Otherwise a rationale
	 * dialog whose OK requests permission, or a direct request, leads to
	 * onRequestPermissionsResult with code 2; Cancel does nothing.
	 */
	private void requestWallpaperPermission() {
		permissionRequestCode = 2;
		boolean canWriteFiles = true;
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			canWriteFiles = false;
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String body = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch(which) {
							case Dialog.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery143682_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							default:
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(body)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener)
						.create()
						.show();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			canWriteFiles = true;
		}

		if(canWriteFiles) {
			int currentItem = viewPager.getCurrentItem();
			setWallpaperFromPhoto(currentItem);
		}
	}

	// Sets the photo as wallpaper directly on old devices, otherwise through an ATTACH_DATA chooser
	private void setWallpaperFromPhoto(int currentItem) {
		// finalUri becomes the MediaStore content URI of the exported copy; it stays null when
		// export or lookup fails, and then no chooser is started.
		Uri finalUri = null;
		if (wallpaperEnabled) {
			// Below API 9 the asset is streamed straight to WallpaperManager unless the helper
			// prefers a chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
				String assetPath = getPhotoPath(currentItem);
				if(!"".equals(assetPath)) {
					try {
						// Set before setStream so the wallpaper-changed broadcast finds it true.
						wallpaperPending = true;
						InputStream fis = getResources().getAssets().open(assetPath);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try { wpm.setStream(fis); } finally { fis.close(); }
						getActivityTitleForAnalytics();
					} catch(IOException e1) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				String assetPath = getPhotoPath(currentItem);
				// We must have a file to use android.intent.action.ATTACH_DATA approach
				if(!"".equals(assetPath)) {
					// wallpaperEnabled is true here, so the copy is named wallpaper.ext in the
					// Pictures subfolder.
					Uri localUri = exportImageToPictures(currentItem, wallpaperEnabled);
					File localFile = new File(localUri.getPath());
					String localPath = localFile.getAbsolutePath();
					// Finds the MediaStore row whose DATA column equals the exported path; row id
					// 42 gives ".../images/media/42". If the scan has not yet indexed the file, a
					// row is inserted for it instead.
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{
									MediaStore.Images.ImageColumns._ID},
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[]{localPath},
							null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						finalUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (localFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, localPath);
						finalUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if(cursor != null) cursor.close();
					if(finalUri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(finalUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// The read and write grants let whichever app the user picks open the
						// content URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooser);
						} catch(ActivityNotFoundException e) {
							// Reached when no app handles ATTACH_DATA: either the wallpaper picker
							// opens, or the asset is streamed straight to WallpaperManager.
							if(WallpaperHelper.hasWallpaperPicker()) {
								WallpaperHelper.openWallpaperPicker(this);
							} else {
								try {
									if(!"".equals(assetPath)) {
										try {
											wallpaperPending = true;
											InputStream fis = getResources().getAssets().open(assetPath);
											android.app.WallpaperManager wpm = android.app.WallpaperManager.getInstance(this);
											try { wpm.setStream(fis); } finally { fis.close(); }
											getActivityTitleForAnalytics();
										} catch(IOException e1) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch(NullPointerException e2) {
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case 2: {
				// An empty result array, as on a cancelled request, counts as denied.
				boolean canWriteFiles = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if(canWriteFiles) {
					// Uses the page showing when the result arrives, which may differ from the
					// page when the request was made.
					setWallpaperFromPhoto(viewPager.getCurrentItem());
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
