/*
 * Shows the bundled gallery photos as a grid of thumbnails read from the app's assets, and lets
 * the user open a photo, share it or set it as wallpaper. Tapping a thumbnail starts the content
 * activity with the adapter position. A long press builds a context menu whose group id picks the
 * action and whose item id carries the position back to onContextItemSelected. Setting a wallpaper
 * first checks the storage permission, then either streams the asset into WallpaperManager or
 * copies it to public Pictures and offers it through an ATTACH_DATA chooser. The wallpaperPending
 * flag is shared with a receiver registered in onCreate and unregistered in onDestroy, so a toast
 * appears only for wallpaper changes started here.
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

public class Gallery143679 extends MivorioActivity
{
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	private static ThemeChecker themeChecker = new ThemeChecker();
	/**
	 * -1 means no color has been chosen yet; onCreate then fills it from ThemeResolver.
	 */
	int themeColor = -1;
	private int lastIndex = -1;
	/**
	 * Fixed when the activity is built; when false, no wallpaper menu entry is added and
	 * applyWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	private boolean shareEnabled = true;
	/**
	 * Set just before this activity writes the wallpaper itself, and read by WallpaperSetReceiver
	 * to decide whether to show the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Both are computed in onCreate before the adapter is made, because each ThumbnailHolder sizes
	 * its image from thumbnailSize.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Kept in a field so the rationale dialog's listener can pass the same code that
	 * onRequestPermissionsResult expects.
	 */
	int permissionRequestCode;
	private int pendingItemId;
	/**
	 * 1 selects a grid with spacing and 0 a single column; any other value also falls back to a
	 * single column.
	 */
	private int layoutMode = 1;

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery143679_activity_title);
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

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean eventHandled = true;
		// onCreateContextMenu stores the adapter position as the item id, so this is the photo
		// index and not a menu id.
		int position = item.getItemId();

		if(position != RecyclerView.NO_POSITION)
		{
			// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; 2
			// is accepted but does nothing.
			switch(item.getGroupId())
			{
				case 1:
					if(wallpaperEnabled)
					{
						this.permissionRequestCode = 2;
						// Remembered so that the permission callback can apply the same photo
						// after the user answers.
						this.pendingItemId = position;

						if(android.support.v4.content.ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// Should we show an explanation?
							if(ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// Show an alert describing why this is required.
								String rationale = getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
								{
									public final void onClick(DialogInterface di, int which)
									{
										switch(which)
										{
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery143679.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;

											default:
												break;
										}
									}
								};

								new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							}
							else
							{
								// Explanation not needed, so just ask for the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						}
						else
						{
							// Permission is already held, so the wallpaper is applied at once.
							applyWallpaper(pendingItemId);
						}
					}

					break;

				case 2:
					break;

				case 3:
					if(shareEnabled)
					{
						Intent shareIntent = null;

						if(shareEnabled)
						{
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/jpeg");

							// An empty path means the array entry for this index is empty, and
							// then no chooser is started.
							String assetPath = getAssetPath(position);

							if(!"".equals(assetPath))
							{
								// The content URI is the provider authority followed by the
								// asset-relative path, so the receiving app reads the file
								// straight from the assets.
								sendIntent.putExtra(Intent.EXTRA_STREAM,
										Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + assetPath));
								shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
							}
						}

						if(shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}

					break;

				default:
					eventHandled = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			eventHandled = super.onContextItemSelected(item);
		}

		return eventHandled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before anything else so a wallpaper change caused by this activity is always
		// seen; onDestroy removes it.
		registerReceiver(wallpaperReceiver, filter);

		if(themeColor == -1)
		{
			themeColor = ThemeResolver.getDefaultColor(this);
		}

		setToolbarTitle(R.string.Gallery143679_activity_title);

		// Resolve Controls
		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if(recyclerView != null)
		{
			WindowManager windowManager =  (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			// One third of the shorter screen side is the target cell size. For 1080x1920 that is
			// 360, giving 3 columns of 360; for 1920x1080 it is 360 too, 1920/360 is 5 by integer
			// division but 5.33 in fact, so 6 columns of 320.
			int idealSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / idealSize;

			// Rounds the column count up whenever the width is not an exact multiple, so the cells
			// shrink to fill the row rather than leaving a gap.
			if(columnCount < (double) display.getWidth() / idealSize)
			{
				columnCount = columnCount + 1;
			}

			// Divides the full width among the columns; cell spacing from GridSpacingDecoration is
			// not subtracted.
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch(layoutMode)
			{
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

			if(layoutMode == 1)
			{
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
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
		switch(requestCode)
		{
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// Permission was granted, so set the pending wallpaper.
					applyWallpaper(pendingItemId);
				}

				break;
			}

			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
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
		setContentView(R.layout.photo_index_main);
	}

	public final class PhotoAdapter extends RecyclerView.Adapter
	{
		private Context context;
		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		/**
		 * This array lists the thumbnail files, while getAssetPath reads a separate full-size
		 * array; both sit under the same asset folder.
		 */
		int photoArrayId = R.array.Gallery143679_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoArrayId);

		public PhotoAdapter(Context context)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

			if((holder != null) && (holder.thumbnail != null))
			{
				// Position must be within photoFiles, which holds because getItemCount returns its
				// length.
				String imagePath = "Gallery143679/gallery_777679_714223_143679/" + photoFiles[position];

				ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, imagePath);
				// The tag records which path the view is waiting for; it is cleared when the cache
				// returns a drawable right away, so no later load is expected.
				holder.thumbnail.setTag(imagePath);
				BitmapDrawable drawable = imageLoader.loadDrawable(imagePath, callback);

				if(drawable != null)
				{
					holder.thumbnail.setImageDrawable(drawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			RecyclerView.ViewHolder holder = new ThumbnailHolder(itemView);

			return holder;
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView)
			{
				super(itemView);
				itemView.setOnClickListener(this);

				// The context menu is attached only when at least one of its two actions is
				// enabled.
				if(wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

				if(thumbnail != null)
				{
					// Makes every cell a square of the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v)
			{
				int pos = this.getAdapterPosition();

				try
				{
					// Looked up by name; if the class cannot be found, the tap does nothing.
					Class<?> cls = Class.forName("com.mivorio.dev714223.app777679.Gallery143679_Content");
					Intent contentIntent = new Intent(Gallery143679.this, cls);
					contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail activity receives the adapter position under "index_position".
					contentIntent.putExtra("index_position", pos);

					ContentLauncher.launch(Gallery143679.this, contentIntent);
				}
				catch(ClassNotFoundException e)
				{
					;
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				int pos = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if(Gallery143679.this.wallpaperEnabled)
				{
					// The adapter position goes into the item id, and the group id tells
					// onContextItemSelected which action was picked.
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}

				if(Gallery143679.this.shareEnabled)
				{
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// The flag filters out wallpaper changes made by other apps; it is cleared after one
			// toast so a later outside change is not reported.
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

				wallpaperPending = false;
			}
		}
	}

	/**
	 * Copies the asset for index into a subfolder of the public Pictures directory under a name
	 * that is not yet taken, asks the media scanner to index it and returns its file URI. It
	 * returns null when the asset path is empty or no name could be built; on a copy failure the
	 * partial file is deleted but the URI is still returned.
	 */
	private Uri copyImageToPictures(int index, boolean asWallpaper)
	{
		Uri imageUri = null;
		File outFile = null;
		String sourceFile = getAssetPath(index);

		if(!"".equals(sourceFile))
		{
			Uri sourceUri = Uri.parse(sourceFile);

			if(sourceUri != null)
			{
				String sourceFileName = sourceUri.getLastPathSegment();
				String baseName = sourceFileName;
				// The extension is everything from the last dot, so "x/photo.png" gives ".png";
				// with no dot it is empty.
				String extension = sourceFileName != null && sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf(".")) : "";

				// Wallpaper copies are always named "wallpaper" plus the source extension, or
				// ".jpg" when the source name is empty.
				if(asWallpaper)
				{
					if((sourceFileName != null) && (!"".equals(sourceFileName)))
					{
						baseName = "wallpaper";
						extension = sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf(".")) : "";
					}
					else
					{
						baseName = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					if((sourceFileName == null) || ("".equals(sourceFileName)))
					{
						baseName = "image";
						extension = ".jpg";
					}
				}

				File out = null;

				// Froyo added getExternalStoragePublicDirectory; older releases build the same
				// Pictures path by hand from the storage root.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BTS");
				}
				else
				{
					out = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "BTS");
				}

				if(!out.exists())
				{
					// The result of mkdirs is not checked; if the folder is missing, opening the
					// output stream fails and the IOException below handles it.
					out.mkdirs();
				}

				String outPath = out.getAbsolutePath();
				String outFilePath = null;

				if(outPath != null)
				{
					outFilePath = buildUniqueFileUri(outPath, baseName, extension);
				}

				if(outFilePath != null)
				{
					imageUri = Uri.parse(outFilePath);

					if(imageUri != null)
					{
						outFile = new File(imageUri.getPath());
					}
				}

				if(outFile != null)
				{
					try
					{
						AssetFileDescriptor in = getResources().getAssets().openFd(sourceFile);
						copyStream(in, outFile);

						// Lets the media store index the new file so the MediaStore query in
						// applyWallpaper can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					}
					catch(IOException e)
					{
						e.printStackTrace();
						outFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return imageUri;
	}

	/**
	 * Maps a photo index to its asset-relative path, or to "" when that array entry is empty;
	 * index must lie within the array, or the lookup throws.
	 */
	private String getAssetPath(int index)
	{
		Resources resources = getResources();
		int photoArrayId = R.array.Gallery143679_photo_files;

		String filePath = "";
		String[] photoFileGroup = resources.getStringArray(photoArrayId);

		if(!"".equals(photoFileGroup[index]))
		{
			filePath = "Gallery143679/gallery_777679_714223_143679/" + photoFileGroup[index];
		}

		return filePath;
	}

	private static String buildUniqueFileUri(String directory, String baseFileName, String fileExtension)
	{
		String path = baseFileName + fileExtension;
		File file = new File(directory, path);
		int nameSuffix = 0;

		while(file.exists())
		{
			nameSuffix++;
			path = baseFileName + nameSuffix + fileExtension;
			file = new File(directory, path);
		}

		return "file://" + directory + File.separator + path;
	}

	private static void copyStream(AssetFileDescriptor input, File out) throws IOException
	{
		InputStream in = null;
		OutputStream output = null;

		try
		{
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[8192];

			in = new BufferedInputStream(input.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(out));

			while(true)
			{
				int read = in.read(buffer);
				if(read == -1) break;
				output.write(buffer, 0, read);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Both streams are closed whatever happens above; closing the output also flushes its
			// buffer, so a close failure is rethrown as well.
			try
			{
				if(in != null)
				{
					in.close();
				}

				if(output != null)
				{
					output.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Sets the photo at position as wallpaper. Only one branch writes the wallpaper directly, the
	 * other hands it to another app, and it does nothing when wallpaper is disabled or the asset
	 * path is empty.
	 */
	private void applyWallpaper(int position)
	{
		if(wallpaperEnabled)
		{
			Uri imageUri = null;

			// The direct write is used only before Gingerbread, and only when WallpaperHelper does
			// not ask for a chooser.
			if((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.prefersChooser()))
			{
				String filePath = getAssetPath(position);

				if(!"".equals(filePath))
				{
					try
					{
						// Set before writing so the broadcast that follows produces the toast;
						// reset on failure so no false success is shown.
						wallpaperPending = true;

						InputStream is = getResources().getAssets().open(filePath);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try { wpm.setStream(is); } finally { is.close(); }
						getActivityTitleForAnalytics();
					}
					catch(IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				if(wallpaperEnabled)
				{
					String filePath = getAssetPath(position);

					if(!"".equals(filePath))
					{
						// The chooser needs a content URI, so the asset is first copied to shared
						// storage as a wallpaper-named file.
						Uri copiedUri = copyImageToPictures(position, wallpaperEnabled);
						File imageFile = new File(copiedUri.getPath());
						String imagePath = imageFile.getAbsolutePath();
						// Looks for an existing media store row whose file path matches the copy,
						// to reuse its id instead of adding a duplicate row.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { imagePath }, null);

						if((cursor != null) && (cursor.moveToFirst()))
						{
							int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
							int id = cursor.getInt(idIndex);
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if(imageFile.exists())
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, imagePath);
							imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if(cursor != null) cursor.close();

						if(imageUri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Grants the receiving app access to the media URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try
							{
								startActivity(chooser);
							}
							catch(ActivityNotFoundException e)
							{
								// When no app takes ATTACH_DATA, the system wallpaper picker is
								// opened if one exists; otherwise the asset is written directly,
								// as in the older-release branch.
								if(WallpaperHelper.hasWallpaperPicker())
								{
									WallpaperHelper.openWallpaperPicker(this);
								}
								else
								{
									try
									{
										if(!"".equals(filePath))
										{
											try
											{
												wallpaperPending = true;

												InputStream is = getResources().getAssets().open(filePath);
												WallpaperManager wpm = WallpaperManager.getInstance(this);
												try { wpm.setStream(is); } finally { is.close(); }
												getActivityTitleForAnalytics();
											}
											catch(IOException ex)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch(NullPointerException ex)
									{
										;
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
