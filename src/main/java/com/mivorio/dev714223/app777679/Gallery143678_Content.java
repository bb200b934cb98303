/*
 * Detail screen that pages through the gallery's photos, listed in a string-array resource of
 * asset files with parallel title and caption arrays. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page and keeps weak references, so the caption toggle can reach the live
 * pages; captionsShown survives recreation through the saved state. Wallpaper requests pass a
 * storage permission check first. They then export the asset to public storage, find or insert its
 * MediaStore row and offer it through a set-as chooser, falling back to the system picker or
 * WallpaperManager. Sharing offers a content URI from the app's asset provider, and a receiver
 * registered for the activity's lifetime turns wallpaperPending into a success toast.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the gallery's photos one per page and offers wallpaper and share actions. It also receives
 * its own pager's scroll and page events through onPageScrolled and onPageSelected below.
 */
public class Gallery143678_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Request code that onRequestPermissionsResult matches to resume a wallpaper request. The
	 * rationale dialog passes the same value through permissionRequestCode.
	 */
	private static final int WALLPAPER_REQCODE = 2;

	int selectedIndex = -1;
	/**
	 * Static, so it is shared by every instance of this screen. It is used here only for the
	 * material-theme test in isParentReachable.
	 */
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
	/**
	 * Built in onCreate. The menu handlers and page listeners assume onCreate has already run.
	 */
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	// Restore the photo that was previously viewed?
	private boolean restoreFromIntent = true;
	// Enable the 'Set as wallpaper' option for photos?
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	// Enable the 'Share' option for photos?
	private boolean shareEnabled = true;
	// Show captions for photos?
	private boolean captionsEnabled = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy. The two must stay paired, because
	 * unregistering a receiver that was never registered throws.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Cleared when the change broadcast arrives or the stream fails, so the success toast shows
	 * only for wallpapers set from this screen.
	 */
	private boolean wallpaperPending = false;
	/**
	 * The caption toggle applied to every page. It starts from captionsEnabled and is then
	 * overwritten in onCreate and onRestoreInstanceState.
	 */
	private boolean captionsShown = captionsEnabled;

	/**
	 * Obtained in onCreate and handed to every fragment that getItem builds. It is null before
	 * then.
	 */
	private ImageCache imageCache = null;

	@Override
	protected boolean isParentReachable()
	{
		/*
		Returns true if any parent activity is reachable from this activity
		while the back button is being pressed or the Up/Home
		button has been pressed. 
		*/
		if (themeChecker.usesTheme(this, "material"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		// onCreate looks up R.id.pager and R.id.contentAdLayout in this layout, so both must be
		// present in it.
		setContentView(R.layout.photo_main);

	}


	@Override
	public String[] getParentClassNamesArray()
	{
		// The class names of the screens treated as this one's parents come from the
		// activity_000_classes array.
		return getResources().getStringArray(R.array.activity_000_classes);

	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery143678_activity_title);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery143678_activity_title);
		// After recreation the saved toggle wins. It defaults to true when the key is missing.
		if (savedInstanceState != null)
		{
			// Restore the caption state
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsShown = true;
			// On a first launch the toggle simply mirrors captionsEnabled.
			if (captionsEnabled == false)
			{
				captionsShown = false;
			}
		}

		// Get the shared image cache
		imageCache = ImageCache.getInstance(this);

		// Create and start the receiver that listens for wallpaper changes
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, filter);

		// The adapter uses the support fragment manager, so off-screen pages are kept only as
		// saved fragment state.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
		// 16 dp converted to pixels for this display, e.g. 32 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		this.viewPager.setPageMargin(pageMargin);
		// The adapter must be attached before setCurrentItem below, because the pager has no pages
		// to move to without one.
		this.viewPager.setAdapter(pagerAdapter);
		// This activity receives the pager's events, which keep captions in step on pages as they
		// come into view.
		this.viewPager.setOnPageChangeListener(this);
		if (restoreFromIntent)
		{
			// Retrieve the index from the Intent
			int restorePosition = -1;
			// getExtras is null when the screen was started without extras, which leaves
			// restorePosition at -1.
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				// -1 means no position was passed, and the pager stays at page 0.
				restorePosition = extras.getInt("index_position", -1);
			}

			// Set the page to the desired position - if it has been specified
			if (restorePosition != -1)
			{
				// Opens directly at the requested photo without a smooth scroll, so it does not
				// animate through the earlier pages.
				this.viewPager.setCurrentItem(restorePosition, false);
			}
		}

		// Load content ad
		LinearLayout contentAdContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
		// AdLoader does nothing when the container is missing from the layout.
		AdLoader.load(this, contentAdContainer, AdPlacements.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.unregisterReceiver(wallpaperReceiver);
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
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
		{
			// onContextItemSelected tells the actions apart by group id (1 wallpaper, 3 share).
			// Every item uses item id 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = false;

		// The action applies to the page that is current when the menu item is chosen.
		int currentItem = this.viewPager.getCurrentItem();
		if (currentItem != -1)
		{
			switch (item.getGroupId())
			{
				case (1):
				// Set as wallpaper
				{
					// The permission check may set the wallpaper at once, or later from
					// onRequestPermissionsResult once the user answers.
					if (wallpaperEnabled)
					{
						requestWallpaperPermission();
					}
					result = true;
					break;
				}
				case (2):
				// Set as
				{
					result = true;
					break;
				}
				case (3):
				// Share
				{
					if (this.shareEnabled)
					{
						Intent intent = createShareIntent(currentItem);
						// createShareIntent returns null for an empty asset entry, so the share is
						// then skipped without any message.
						if (intent != null)
						{
							startActivity(intent);
						}
					}
					result = true;
					break;
				}
				default:
					// Items from other groups go to the base class.
					return super.onContextItemSelected(item);
			}
			return result;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		// Items this screen does not support are removed after inflation rather than hidden, so
		// onOptionsItemSelected never receives them.
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			if (this.captionsEnabled == false)
			{
				menu.removeItem(R.id.captions);
			}
			
			if (this.wallpaperEnabled == false)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (this.shareEnabled)
		{
			// Share is added in code instead of from the menu resource and is always shown as an
			// action.
			MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareMenuItem != null)
			{
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				
				if (shareMenuItem != null)
				{
					shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		switch (item.getItemId())
		{
			case (R.id.captions):
			{
				// The current page animates its caption change. The other live pages switch
				// without animation.
				this.captionsShown = !this.captionsShown;

				// Read after the toggle flips, so the new state goes to this page first.
				int currentPage = this.viewPager.getCurrentItem();

				PhotoViewerFragment fragment = null;
				updateFragmentCaptions(currentPage, captionsShown, true);

				// Update all other fragments without animations
				for (int count = 0; count < pagerAdapter.getCount(); count++)
				{
					fragment = null;
					// Only fragments still held in fragmentRefs can be updated. Pages created
					// later read captionsShown in getItem.
					WeakReference<Fragment> mWeakFragment = pagerAdapter.fragmentRefs.get(count);
					if (mWeakFragment != null)
					{
						fragment = (PhotoViewerFragment)mWeakFragment.get();
					}

					if (count != currentPage)
					{
						if (fragment != null)
						{
							fragment.setCaptionsVisible(captionsShown, false);
						}
					}
				}
				result = true;
				break;
			}
			case (R.id.set_as_wallpaper):
			{
				// This is the same permission path as the context-menu wallpaper item.
				requestWallpaperPermission();
				result = true;
				break;
			}
			case (R.id.share):
			{
				Intent intent = createShareIntent(this.viewPager.getCurrentItem());
				startActivity(intent);
				result = true;
				break;
			}
			default:
			{
				// Unhandled items, including the Up or Home button, are left to the base class.
				result = super.onOptionsItemSelected(item);
				break;
			}
		}

		return result;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		/*
		This method will be invoked when the scroll state changes.
		Parameters
		state : int - The new scroll state.
		*/
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		/*
		This method will be invoked when the current page is scrolled,
		either as part of a programmatically initiated smooth scroll or
		a user initiated touch scroll.
		Parameters
		position : int - Position index of the first page currently being displayed. 
		Page position+1 will be visible if positionOffset is nonzero.
		positionOffset : float - Value from [0, 1) indicating the 
		offset from the page at position.
		*/
		updateFragmentCaptions(position, captionsShown, false);
		// During a drag, the page at position + 1 is partly visible, so both pages get the current
		// caption state. updateFragmentCaptions ignores position + 1 when it is past the last
		// page.
		updateFragmentCaptions(position + 1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int position)
	{
		/*
		This method will be invoked when a new page becomes selected. 
		Animation is not necessarily complete.
		Parameters
		position : int - Position index of the new selected page.
		*/
		this.viewPager.pageState = null;
		updateFragmentCaptions(position, captionsShown, false);
	}

	/**
	 * Shared by the caption toggle and both page listeners. Its captionsShown parameter shadows
	 * the field, so each caller decides which state is passed.
	 */
	private void updateFragmentCaptions(int position, boolean captionsShown, boolean animate)
	{
		// Out-of-range positions are ignored, so callers may pass -1 or one past the last page.
		if (!(position < 0 || position >= pagerAdapter.getCount()))
		{
			// FragmentStatePagerAdapter returns the fragment it already holds for this position,
			// or builds one through getItem.
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(this.viewPager, position);
			if (fragment != null)
			{
				fragment.setCaptionsVisible(captionsShown, animate);
			}
		}
	}

	/**
	 * Returns the asset-relative path of the photo at position, or an empty string when position
	 * is out of range or the entry is empty. For example, entry "a.jpg" gives
	 * "Gallery143678/gallery_777679_714223_143678/a.jpg".
	 */
	private String getPhotoAssetPath(int position)
	{
		String result = "";

		if (position >= 0)
		{
			Resources r = getResources();
			// The resource array is read on every call. Only its length and the entry at position
			// are used.
			String[] objects = r.getStringArray(R.array.Gallery143678_photo_files);
			if (position < objects.length)
			{
				String item = objects[position];
				if (!"".equals(item))
				{
					// This prefix must match the one getItem uses, so the exported or shared file
					// is the one on screen.
					result = "Gallery143678/gallery_777679_714223_143678/" + item;
				}
			}
		}

		return result;
	}

	private Uri exportPhoto(int position, boolean forWallpaper)
	{
		Uri result = null;
		File file = null;

		String assetPath = getPhotoAssetPath(position);
		if (!"".equals(assetPath))
		{
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null)
			{
				String originalName = assetUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "beach.jpg" gives ".jpg".
				String extension = originalName != null && originalName.contains(".") ? originalName.substring(originalName.lastIndexOf(".")) : "";
				String fileName = "";

				if (forWallpaper)
				{
					if (originalName != null && !"".equals(originalName))
					{
						// Every wallpaper export uses the base name "wallpaper", so successive
						// exports become wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on.
						fileName = "wallpaper";
						extension = originalName.contains(".") ? originalName.substring(originalName.lastIndexOf(".")) : "";
					}
					else
					{
						fileName = "wallpaper";
						// Without a usable asset name, the wallpaper copy falls back to the .jpg
						// extension.
						extension = ".jpg";
					}
				}
				else
				{
					if (originalName != null && !"".equals(originalName))
					{
						fileName = originalName;
					}
					else
					{
						fileName = "image";
						extension = ".jpg";
					}
				}

				File photoDir = null;
				// getExternalStoragePublicDirectory exists only from API 8, so older devices build
				// the Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BTS");
				}
				else
				{
					photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "BTS");
				}

				if (!photoDir.exists())
				{
					// Creates the folder and any missing parents before a free file name is chosen
					// inside it.
					photoDir.mkdirs();
				}

				String photoDirPath = photoDir.getAbsolutePath();

				if (photoDirPath != null)
				{
					photoDirPath = uniqueFilePath(photoDirPath, fileName, extension);
				}

				if (photoDirPath != null)
				{
					result = Uri.parse(photoDirPath);
					if (result != null)
					{
						file = new File(result.getPath());
					}
				}

				if (file != null)
				{
					try
					{
						// openFd throws an IOException for an asset stored compressed in the
						// package, and that lands in the catch below.
						AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
						copyAsset(assetFd, file);
						// The scan makes the copy visible to MediaStore, which setAsWallpaper then
						// queries by file path.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						sendBroadcast(intent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// The partial copy is removed, so a later export can reuse the name.
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return result;
	}

	/**
	 * Copies the asset in 8 KB chunks and closes both streams. Any IOException is logged and
	 * rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File outputFile)
			throws IOException
	{
		BufferedInputStream source = null;
		BufferedOutputStream dest = null;

		try
		{
			byte[] buf = new byte[8192];
			int len;
			source = new BufferedInputStream(assetFd.createInputStream());
			dest = new BufferedOutputStream(new FileOutputStream(outputFile));
			// read returns -1 at end of stream. Only len bytes are written, since the last chunk
			// is usually shorter than 8192.
			while ((len = source.read(buf)) != -1)
			{
				dest.write(buf, 0, len);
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
				if (source != null)
					source.close();
				// Closing the buffered output stream flushes it, so the final bytes reach the file
				// only here.
				if (dest != null)
					dest.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}

	}

	private static String uniqueFilePath(String basePath, String fileName,
			String extension)
	{
		String tempFile = fileName + extension;
		File outputFile = new File(basePath, tempFile);

		int count = 0;
		while (outputFile.exists())
		{
			count += 1;
			tempFile = fileName + count + extension;
			outputFile = new File(basePath, tempFile);
		}

		StringBuilder outputUri = new StringBuilder();
		outputUri.append("file://");
		outputUri.append(basePath);
		outputUri.append(File.separator);
		outputUri.append(tempFile);

		return outputUri.toString();
	}

	/**
	 * There are three outcomes. If the permission is already granted, the current page is set at
	 * once. If Android advises a rationale, a dialog is shown whose OK starts the request.
	 * Otherwise the permission is requested directly. Request results return in
	 * onRequestPermissionsResult under WALLPAPER_REQCODE.
	 */
	private void requestWallpaperPermission()
	{
		int permissionType = WALLPAPER_REQCODE;
		// Kept in a field because the rationale dialog's click listener runs later and must pass
		// the same request code.
		this.permissionRequestCode = permissionType;

		String permissionRequested = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// Write permission is needed because the wallpaper path first exports the photo to public
		// storage. If it is already granted, the wallpaper is set at once.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permissionRequested) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionRequested))
			{
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
							{
								ActivityCompat.requestPermissions(Gallery143678_Content.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										Gallery143678_Content.this.permissionRequestCode);
								break;
							}
							default:
								break;
						}
					}
				};
				// The same listener is attached to both dialog buttons. Only BUTTON_POSITIVE
				// requests the permission.
				new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			}
			else
			{
				// Passes the constant directly; it equals the permissionRequestCode stored above.
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						WALLPAPER_REQCODE);
			}
		}
		else
		{
			setAsWallpaper(this.viewPager.getCurrentItem());
		}

	}

	private int permissionRequestCode;


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case (WALLPAPER_REQCODE):
			{
				// An empty grantResults means the request was cancelled, and nothing happens.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// Uses the page that is current when the result arrives, not the one shown
					// when the request started.
					setAsWallpaper(this.viewPager.getCurrentItem());
				}
				break;
			}
			default:
				// Other request codes are left to the base class.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Returns a chooser wrapping an ACTION_SEND of type image/jpeg. It returns null when sharing
	 * is disabled or the position has no asset path. For the entry "a.jpg", EXTRA_STREAM becomes
	 * the provider's authority followed by "/Gallery143678/gallery_777679_714223_143678/a.jpg".
	 */
	private Intent createShareIntent(int position)
	{
		Intent result = null;

		if (this.shareEnabled)
		{
			Intent intent = null;
			if (this.shareEnabled)
			{
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");

				String assetPath = getPhotoAssetPath(position);
				if (!"".equals(assetPath))
				{
					// Sharing goes through the app's asset provider, keyed by asset path, so it
					// needs no export and no storage permission.
					intent.putExtra(
							Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/"
									+ assetPath));
				}
				else
				{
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
	 * Sets the photo at index as the wallpaper. On the chooser path the chosen app finishes the
	 * job. On the direct WallpaperManager paths, success is reported by the change receiver
	 * through wallpaperPending, and failure by a toast.
	 */
	private void setAsWallpaper(int index)
	{
		if (this.wallpaperEnabled)
		{
			// On API 9 and later, or when the helper supports a chooser, the photo is exported and
			// offered through ACTION_ATTACH_DATA. Otherwise the asset stream is set as wallpaper
			// directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser())
			{
				if (this.wallpaperEnabled)
				{
					String assetPath = getPhotoAssetPath(index);
					if (!"".equals(assetPath))
					{
						// Exports a fresh copy on every request, so repeated requests add
						// wallpaper1, wallpaper2 and so on to the folder.
						Uri internalUri = exportPhoto(index, this.wallpaperEnabled);

						File file = new File(internalUri.getPath());

						String filePath = file.getAbsolutePath();

						// If MediaStore already indexes the exported path, its content URI is
						// reused. If not, and the file exists, a row is inserted, since the scan
						// requested during export runs asynchronously.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);

						if (cursor != null && cursor.moveToFirst())
						{
							// The row id is appended to the images content URI, e.g. id 42 gives
							// that URI followed by "/42".
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							android.net.Uri contenturi = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);

							internalUri = contenturi;
						}
						else if (file.exists() == true)
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							internalUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
						}
						else
						{
							internalUri = null;
						}
						// The cursor is closed only after its row has been read in the branch
						// above.
						if (cursor != null) cursor.close();

						if (internalUri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(internalUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Lets the chosen app read the content URI it receives.
							int flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION;
							// The flags are copied onto the intent the user picks from the
							// chooser, so that app can open the MediaStore URI.
							intent.addFlags(flags);
							Intent chooserIntent = Intent.createChooser(
									intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e)
							{
								// Reached when no activity handles the chooser. Falls back to the
								// system picker, then to setting the asset stream directly.
								if (WallpaperHelper.hasWallpaperPicker() == true)
								{
									WallpaperHelper.openWallpaperPicker(this);
								}
								else
								{
									try
									{
										if (!"".equals(assetPath))
										{
											try
											{
												// Set before setStream, so the wallpaper-changed
												// broadcast, which can arrive as soon as the
												// wallpaper changes, finds it true.
												this.wallpaperPending = true;
												InputStream stream = getResources().getAssets().open(assetPath);
												// The stream is closed whether setStream succeeds or
												// throws. An IOException from either step reaches
												// the catch below.
												try { WallpaperManager.getInstance(this).setStream(stream); } finally { stream.close(); }

												getActivityTitleForAnalytics();

											}
											catch (IOException e2)
											{
												// Cleared so a later, unrelated wallpaper change
												// shows no success toast.
												this.wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException e2)
									{
										// Ignored
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// Devices below API 9 without chooser support skip the export and MediaStore steps
				// and hand the asset stream straight to WallpaperManager.
				String assetPath = getPhotoAssetPath(index);
				if (!"".equals(assetPath))
				{
					try
					{
						this.wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(assetPath);
						try { WallpaperManager.getInstance(this).setStream(stream); } finally { stream.close(); }

						getActivityTitleForAnalytics();

					}
					catch (IOException e)
					{
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * One page per entry of the files array. Each page is a PhotoViewerFragment built from the
	 * same position in the files, titles and captions arrays. Because FragmentStatePagerAdapter
	 * discards off-screen fragments and keeps only their saved state, fragmentRefs points only at
	 * the pages currently alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Keyed by page position. Weak references keep the map from holding destroyed fragments
		 * alive. Each entry is cleared in destroyItem and replaced in instantiateItem.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		@Override
		public final int getCount()
		{
			int result = 0;

			// The page count is the number of files. The titles and captions arrays are indexed by
			// the same position, so they must be at least this long.
			String[] array = getResources().getStringArray(R.array.Gallery143678_photo_files);
			result = array.length;

			return result;
		}

		@Override
		public final Fragment getItem(int position)
		{
			PhotoViewerFragment result = null;

			Resources resources = getResources();
			if (resources != null)
			{
				String[] files = resources.getStringArray(R.array.Gallery143678_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery143678_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery143678_photo_captions);

				if (files != null && titles != null && captions != null)
				{
					String assetFile = "Gallery143678/gallery_777679_714223_143678/" + files[position];

					// captionsShown is read when the page is built, so new pages match the current
					// toggle.
					result = PhotoViewerFragment.newInstance(assetFile, titles[position], captions[position], captionsShown, imageCache);
				}
			}

			return result;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// super returns the fragment the manager still holds for this position, or builds one
			// through getItem. Either way, the map is refreshed with whatever is returned.
			Object result = super.instantiateItem(container, position);
			if (result != null)
			{
				PhotoViewerFragment f = (PhotoViewerFragment) result;
				WeakReference<Fragment> mWeakFragment = fragmentRefs.get(position);
				// The old reference is cleared before being replaced, so it no longer points at
				// the previous fragment.
				if (mWeakFragment != null)
					mWeakFragment.clear();
				fragmentRefs.put(position,
						new WeakReference<Fragment>(f));
			}

			return result;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			// Only the reference is cleared. The position key stays with an empty WeakReference,
			// which the caption loop then reads as null.
			WeakReference<Fragment> mWeakFragment = fragmentRefs.get(position);
			if (mWeakFragment != null)
				mWeakFragment.clear();
		}

		public PhotoPagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

	}

	/**
	 * As an inner class, it reads and clears the activity's wallpaperPending directly. It is
	 * registered without a handler, so onReceive runs on the main thread, the same thread that
	 * sets the flag.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// The broadcast fires for any wallpaper change. The toast appears only when this
			// screen set the wallpaper.
			if (wallpaperPending)
			{
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();

				wallpaperPending = false;
			}
		}
	}


	@Override
	protected int getDetailOverridesResId()
	{
		int result = 0;
		result = super.getDetailOverridesResId();
		// Unpinned detail styles are swapped for their pinned counterparts. Any other style passes
		// through unchanged.
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (result == R.style.DetailOverrides_UnpinnedNoImage)
		{
			result = R.style.DetailOverrides_PinnedNoImage;
		}
		return result;
	}


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Save the caption state
		if (outState != null)
		{
			// Written under the "CaptionState" key, which onCreate and onRestoreInstanceState read
			// back with a default of true.
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Restore the caption state
		if (savedInstanceState != null)
		{
			// Uses the same "CaptionState" key that onSaveInstanceState writes and onCreate reads.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}


}
