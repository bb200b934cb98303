/*
 * Shows a scrollable grid (or list) of photo thumbnails loaded from bundled assets, and lets the
 * user open a photo, share it, or set it as wallpaper from a long-press context menu. Each context
 * menu item carries the adapter position as its item id and the action as its group id, and
 * onContextItemSelected dispatches on the group. Setting wallpaper first checks write-storage
 * permission, keeping the position in pendingPosition so that onRequestPermissionsResult can
 * resume the request. It then copies the asset into public Pictures storage, registers it with
 * MediaStore and opens an attach-data chooser, or on old platforms streams the asset straight into
 * WallpaperManager. The wallpaperPending flag is shared with a broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, which shows a success toast when the system reports a
 * wallpaper change.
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
import android.content.res.AssetManager;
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
import java.io.OutputStream;

public class Gallery143682 extends MivorioActivity
{
	/**
	 * Created in onCreate only when the layout contains the recycler view, so it stays null
	 * otherwise.
	 */
	PhotoIndexAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;

    /**
     * Set to 2 before a wallpaper permission request; onRequestPermissionsResult acts only on
     * request code 2.
     */
    int permissionRequestCode;
    int themeColor = -1;
	/**
	 * Position captured when the wallpaper item is chosen, read again by setAsWallpaper once
	 * permission is granted.
	 */
	private int pendingPosition;
	private int previousPosition = -1;
	/**
	 * Wallpaper actions are left out of the context menu on devices that restrict the wallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	private boolean shareEnabled = true;
	/**
	 * True while a direct WallpaperManager update is in progress; cleared on failure or by the
	 * receiver after its success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

	/**
	 * Square thumbnail edge in pixels, computed in onCreate before the adapter exists and read by
	 * every ThumbnailHolder; zero until then.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	// 0 = list, 1 = grid
	private int layoutType = 1;

	/**
	 * Static, so one checker is shared by every instance of this screen; used only by
	 * isParentReachable.
	 */
	private static ThemeChecker themeChecker = new ThemeChecker();

	private Uri copyAssetToStorage(int position, boolean wallpaperCopy)
	{
		File f = null;
		AssetFileDescriptor af = null;
		Uri outputMediaFileUri = null;
		String fname;
		String image_extension = ".jpg";
		String wallpaper_extension = image_extension;
		String wallpaper_prefix = "wallpaper";

		String assetPath = getAssetPath(position);
		if (!"".equals(assetPath))
		{
			Uri fileUri = Uri.parse(assetPath);
			if (fileUri != null)
			{
				fname = fileUri.getLastPathSegment();
				// Text from the last dot onward, e.g. "sunset.png" gives ".png"; empty when the
				// name has no dot.
				String fname_extension = fname != null && fname.contains(".") ? fname.substring(fname.lastIndexOf(".")) : "";

				String file_prefix;
				String file_extension;
				if (wallpaperCopy == true)
				{
					if (fname != null && !"".equals(fname))
					{
						file_prefix = wallpaper_prefix;
						file_extension = fname.contains(".") ? fname.substring(fname.lastIndexOf(".")) : "";
					} else
					{
						file_prefix = "wallpaper";
						file_extension = wallpaper_extension;
					}
				} else
				{
					if (fname != null && !"".equals(fname))
					{
						file_prefix = fname;
						file_extension = fname_extension;
					} else
					{
						file_prefix = "image";
						file_extension = image_extension;
					}
				}
				File mediaStorageDir = null;
				// From API 8 the public Pictures directory comes from the platform; older builds
				// assemble the same path by hand from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "BTS");
				} else
				{
					mediaStorageDir = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "BTS");
				}
				// The result of mkdirs is not checked; if the folder cannot be made, opening the
				// output file throws an IOException, which the catch below handles.
				if (!mediaStorageDir.exists())
				{
					mediaStorageDir.mkdirs();
				}
				String outputMediaFilePath = mediaStorageDir.getAbsolutePath();
				if (outputMediaFilePath != null)
				{
					outputMediaFilePath = uniqueFileUri(outputMediaFilePath, file_prefix, file_extension);
				}
				if (outputMediaFilePath != null)
				{
					outputMediaFileUri = Uri.parse(outputMediaFilePath);
				}
				if (outputMediaFileUri != null)
				{
					f = new File(outputMediaFileUri.getPath());
				}
				if (f != null)
				{
					try
					{
						AssetManager assetManager = getResources().getAssets();
						af = assetManager.openFd(assetPath);
						copyStream(af, f);
						// Update system storage with newly created/changed files
						// to ensure they are available for all apps
						Intent sysIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputMediaFileUri);
						sendBroadcast(sysIntent);
					} catch (IOException e)
					{
						e.printStackTrace();
						// Removes the partly written file so that a failed copy leaves nothing
						// behind in the gallery folder.
						f.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}
				return outputMediaFileUri;
			}
		}
		return null;
	}

	/**
	 * Maps a list position to an asset path through the photo_files string array. An empty array
	 * entry yields "", which every caller treats as no asset. The position must lie within the
	 * array, and it indexes this array as well as the adapter's thumbnail array.
	 */
	private String getAssetPath(int position)
	{
		final String[] photoNames = getResources().getStringArray(R.array.Gallery143682_photo_files);
		String assetPath = "";
		if (!"".equals(photoNames[position]))
		{
			assetPath = "Gallery143682/gallery_777679_714223_143682/" + photoNames[position];
		}
		return assetPath;
	}

	private static String uniqueFileUri
			(String directory, String prefix, String extension)
	{
		String filenameSpec = prefix + extension;
		File file = new File(directory, filenameSpec);
		int n = 0;
		while (file.exists())
		{
			n++;
			filenameSpec = prefix + n + extension;
			file = new File(directory, filenameSpec);
		}
		return "file://" + directory + File.separator + filenameSpec;
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1, then closes both streams in finally
	 * so that buffered output is flushed. Errors are logged and rethrown, so copyAssetToStorage
	 * can delete the file and report the failure.
	 */
	private static void copyStream(AssetFileDescriptor input, File output)
			throws IOException
	{

		InputStream is = null;
		OutputStream os = null;
		try
		{
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(input.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(output));
			int byteCount = 0;
			while ((byteCount = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, byteCount);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		} finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (os != null)
				{
					os.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Does nothing unless wallpaperEnabled is set. It takes either the direct WallpaperManager
	 * path or the copy-and-chooser path, and uses a direct stream as a last resort when no chooser
	 * activity exists.
	 */
	@SuppressWarnings("deprecation")
	private void setAsWallpaper(int position)
	{
		Uri wallpaperUri = null;
		if (wallpaperEnabled)
		{
			// Below API 9, unless the chooser is preferred, the asset is streamed straight
			// into WallpaperManager with no copy to storage and no chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
			{
				String assetPath = getAssetPath(position);
				if (!"".equals(assetPath))
				{
					try
					{
						// Raised before setStream so that the wallpaper-changed broadcast this
						// triggers finds it set and shows the success toast.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(assetPath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						try { wallpaperManager.setStream(is); } finally { is.close(); }
						getActivityTitleForAnalytics();
					} catch (IOException e)
					{
						// Cleared on failure so that a later, unrelated wallpaper change does not
						// produce a false success toast.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else
			{
				if (wallpaperEnabled)
				{
					String assetPath = getAssetPath(position);
					if (!"".equals(assetPath))
					{
						// wallpaperEnabled is true on this branch, so the copy is named as a
						// wallpaper file.
						wallpaperUri = copyAssetToStorage(position, wallpaperEnabled);
						File f = new File(wallpaperUri.getPath());
						// Looks for an existing MediaStore row whose DATA column equals the copied
						// file's path. If one is found, its content Uri is used; otherwise a new
						// row is inserted, but only when the file actually exists. The chooser
						// below is handed a content Uri together with read and write grants.
						Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{f.getAbsolutePath()}, null);

						if (c != null && c.moveToFirst())
						{
							int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
							wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (f.exists())
						{
							ContentValues imagevalue = new ContentValues();

							imagevalue.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());

							wallpaperUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagevalue);
						}
						if (c != null) c.close();
						if (wallpaperUri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(wallpaperUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							// The chooser is started with NEW_TASK, so the receiving app opens in
							// its own task.
							Intent wallchooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							wallchooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try
							{
								startActivity(wallchooser);
							} catch (ActivityNotFoundException ex)
							{
								if (WallpaperHelper.hasWallpaperPicker())
								{
									WallpaperHelper.openWallpaperPicker(this);
								} else
								{
									try
									{
										if (!"".equals(assetPath))
										{
											try
											{
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(assetPath);
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												try { wallpaperManager.setStream(is); } finally { is.close(); }
												getActivityTitleForAnalytics();
											} catch (IOException e)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e)
									{
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery143682_activity_title);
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
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	/**
	 * Up navigation to the parent screen is offered only when the current theme is a material one,
	 * according to the shared checker.
	 */
	@Override
	protected boolean isParentReachable()
	{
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
	 * Item ids carry the adapter position set in onCreateContextMenu, and group ids carry the
	 * action. Group 1 is wallpaper and group 3 is share. Group 2 is reported handled without doing
	 * anything, and any other group falls through to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = false;
		int pos = item.getItemId();
		if (pos != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case 1:
				{
					handled = true;
					if (wallpaperEnabled)
					{
						permissionRequestCode = 2;
						pendingPosition = pos;
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// When a rationale is due, a dialog explains the request first. OK
							// asks for permission, and Cancel does nothing, leaving
							// pendingPosition unused.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery143682.this,
														new String[]
																{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;

											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								AlertDialog.Builder dialogBuilder = new AlertDialog.Builder (this);
								dialogBuilder.setMessage(message)
										.setPositiveButton(android.R.string.ok, dialogClickListener)
										.setNegativeButton(android.R.string.cancel, dialogClickListener)
										.create()
										.show();
							} else
							{
								// The literal 2 here equals permissionRequestCode, so this result
								// is also handled by case 2 in onRequestPermissionsResult.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						} else
						{
							// Permission is already held, so the wallpaper is set at once.
							setAsWallpaper(pendingPosition);
						}
					}
				}
				break;
				case 2:
				{
					handled = true;
				}
				break;
				case 3:
				{
					handled = true;
					if (shareEnabled)
					{
						Intent shareIntent = null;
						if (shareEnabled)
						{
							// Sharing sends a content Uri built from the provider authority and
							// the asset path, so no file is copied and no storage permission is
							// requested; the type is always image/jpeg.
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String assetPath = getAssetPath(pos);
							if (!"".equals(assetPath))
							{
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + assetPath));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else
							{
								shareIntent = null;
							}
						}
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
				}
				break;
				default:
				{
					handled = super.onContextItemSelected(item);
				}
				break;
			}
		} else
		{
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered first thing and paired with unregisterReceiver in onDestroy, so the receiver
		// lives exactly as long as the activity.
		IntentFilter localFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, localFilter);
		// The colour is resolved once; a themeColor already set is kept.
		if (themeColor == -1)
		{
			themeColor = ThemeResolver.getDefaultColor(this);
		}
		setToolbarTitle(R.string.Gallery143682_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Fits at least three thumbnails across the shorter screen edge, rounds the column
			// count up, then widens each cell to fill the width. For 1080x1920, min(360, 640) =
			// 360, giving 3 columns of 360. For 1000x1600, 333 gives 3.003 columns, rounded up to
			// 4 columns of 250. For 1920x1080, 360 gives 5.33 columns, rounded up to 6 columns of
			// 320.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (display.getWidth() * 1.0d / thumbnailSize))
			{
				columnCount += 1;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutType)
			{
				case 0:
				{
					layoutManager = new LinearLayoutManager(this);
				}
				break;
				case 1:
				{
					layoutManager = new GridLayoutManager(this, columnCount);
				}
				break;
				default:
				{
					layoutManager = new LinearLayoutManager(this);
				}
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoIndexAdapter(this);
			if (layoutType == 1)
			{
				// Spacing is added only in grid mode; list mode has no decoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		// Load the banner ad into the content ad layout
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout);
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
		// Unregistering pairs with the registration in onCreate; without it the receiver would
		// outlive the activity.
		unregisterReceiver(wallpaperChangedReceiver);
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
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// Resumes the wallpaper request with the position stored before the permission
					// prompt.
					setAsWallpaper(pendingPosition);
				}
				return;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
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
	protected void setContentView()
	{
		// onCreate looks up the recycler and contentAdLayout ids in this layout.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Shows the success toast only while a direct wallpaper update is pending, then clears the
	 * flag so each request produces at most one toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (Gallery143682.this.wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery143682.this.wallpaperPending = false;
			}
		}

	}

	/**
	 * Supplies one thumbnail per entry of the photo_index_files array, each inflated from
	 * index_grid_entry and loaded through the shared image cache.
	 */
	public final class PhotoIndexAdapter extends RecyclerView.Adapter
	{

		private final LayoutInflater inflater;
		// Reference to the main image cache
		private ImageCache imageCache = null;
		private Context context;
		int photoArrayId = R.array.Gallery143682_photo_index_files;
		Resources resources = Gallery143682.this.getResources();
		/**
		 * Read once, when the adapter is built, so getItemCount and onBindViewHolder see the same
		 * fixed array.
		 */
		String[] photoNames = resources.getStringArray(photoArrayId);

		public PhotoIndexAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount()
		{
			return photoNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder photoHolder = (ThumbnailHolder) holder;
			if (photoHolder != null && photoHolder.thumbnail != null)
			{
				// The path is set as the view's tag before the cache lookup. If the cache returns
				// a drawable straight away, it is shown and the tag cleared; otherwise the
				// callback receives the view and the path.
				final String imageFile = "Gallery143682/gallery_777679_714223_143682/" + photoNames[position];
				ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoHolder.thumbnail, imageFile);
				// Assign tag to view in case it is recycled
				photoHolder.thumbnail.setTag(imageFile);
				// get the bitmap from the image cache
				BitmapDrawable bitmap = imageCache.loadDrawable(imageFile, imageLoadCallback);
				if (bitmap != null)
				{
					photoHolder.thumbnail.setImageDrawable(bitmap);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// The parent's context is used here rather than the adapter's stored inflater.
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);

			View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(v);
		}

		/**
		 * Adds a context menu listener only when wallpaper or share is enabled, and sizes each
		 * thumbnail as a square of thumbnailSize.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView)
			{
				super(itemView);

				itemView.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View view)
			{
				// The adapter position is passed as the index_position extra. The detail activity
				// is looked up by name, and the click is silently ignored if that class is absent;
				// CLEAR_TOP reuses an existing instance of it.
				int position = getAdapterPosition();
				try
				{
					Class<?> contentClass = Class.forName("com.mivorio.dev714223.app777679.Gallery143682_Content");
					final Intent contentIntent = new Intent(Gallery143682.this, contentClass);
					contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					contentIntent.putExtra("index_position", position);
					ContentLauncher.launch(Gallery143682.this, contentIntent);
				} catch (ClassNotFoundException e)
				{
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// Each item is added with the action as its group and the position as its id,
				// which is the pair that onContextItemSelected decodes.
				int position = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

	}

}
