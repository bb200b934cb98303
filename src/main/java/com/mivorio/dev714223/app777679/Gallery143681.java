/*
 * Shows the gallery's photos as square thumbnails in a grid and lets the user open, share or set
 * one as wallpaper. GalleryAdapter names each thumbnail from one string array, while the share and
 * wallpaper actions look up the full image in a second array at the same position. A long press
 * builds a context menu whose item id is the photo position and whose group id picks the action.
 * Setting a wallpaper copies the asset into Pictures/BTS, registers it with MediaStore and offers
 * a chooser, with direct WallpaperManager writes as fallbacks. WallpaperReceiver shares the
 * wallpaperPending flag with those direct writes to show one success toast.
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
import android.provider.MediaStore.Images.Media;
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

public class Gallery143681 extends MivorioActivity {
	/**
	 * Shared by every instance; isParentReachable asks it whether this activity uses the
	 * "material" theme.
	 */
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
	
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    GalleryAdapter adapter; 
    
	/**
	 * Holds one item per entry of the photo index array, and each holder is a square thumbnail
	 * whose image comes from ImageCache.
	 */
	public final class GalleryAdapter extends RecyclerView.Adapter {
	    private ImageCache thumbnailCache = null;
		/**
		 * These initializers run when the adapter is built and read resources through the outer
		 * activity, so the adapter must be built once the activity has its resources, as onCreate
		 * does.
		 */
		int photoIndexArrayId = R.array.Gallery143681_photo_index_files;
		Resources resources = Gallery143681.this.getResources();
		String[] photoFiles = resources.getStringArray(photoIndexArrayId);
		private Context context;
		private final LayoutInflater inflater;

		public GalleryAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);

			thumbnailCache = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
	    	ImageView thumbnail = null;
	    	
			public ThumbnailViewHolder (View itemView) {
				super (itemView);
				itemView.setOnClickListener(this);
				// canSetWallpaper and canShare are read when the holder is created, and the
				// listener is registered only if at least one menu entry would be added.
				if (canSetWallpaper || canShare)
					itemView.setOnCreateContextMenuListener(this);
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
			    	// thumbnailSize is computed in onCreate before the adapter is attached, so
			    	// every holder gets the same square size that fits columnCount cells across
			    	// the screen.
			    	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick (View v) {
				int pos = getAdapterPosition();
				try {
					// The detail activity class is loaded by name at run time, and a
					// ClassNotFoundException is swallowed, so the tap then does nothing.
					Class<?> galleryContentClass = Class.forName("com.mivorio.dev714223.app777679.Gallery143681_Content");
					Intent galleryContentIntent = new Intent(Gallery143681.this, galleryContentClass);
					galleryContentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail activity receives the tapped adapter position as
					// "index_position".
					galleryContentIntent.putExtra("index_position", pos);
					ContentLauncher.launch(Gallery143681.this, galleryContentIntent);
				}	catch (ClassNotFoundException e) {
					// Shouldn't happen...
				}
			}
			
			// Context menu for a thumbnail: wallpaper (group 1) and share (group 3)
			@Override
			public final void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id, so onContextItemSelected reads
				// the photo position back from getItemId().
				int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper)
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				if (canShare)
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
			}
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
			
			if (viewHolder != null && viewHolder.thumbnail != null) {
	    		BitmapDrawable drawable;
	    		
				// An index entry such as "a.jpg" becomes the asset path
				// "Gallery143681/gallery_777679_714223_143681/a.jpg", which is also the cache key
				// and the view tag.
				String filename = "Gallery143681/gallery_777679_714223_143681/" + photoFiles[position];
	    		ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, filename);
				
				viewHolder.thumbnail.setTag(filename);
				// The tag is set before loading and cleared only when loadDrawable returns a
				// drawable at once, so it stays equal to the path only when loadDrawable returns
				// null.
				if ((drawable = thumbnailCache.loadDrawable(filename, callback)) != null) {
					viewHolder.thumbnail.setImageDrawable(drawable);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view);
		}
	}

	/**
	 * -1 marks "not resolved yet"; onCreate then replaces it with the theme's default color.
	 */
	int themeColor = -1;

	/**
	 * Holds the photo position across the asynchronous permission request so
	 * onRequestPermissionsResult can resume the wallpaper action.
	 */
	private int selectedItemId;
	private int lastIndex = -1;

	/**
	 * Computed once when the activity is constructed; every wallpaper path and the context menu
	 * check it.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
	private boolean canShare = true;
	/**
	 * Set to true only by the direct WallpaperManager writes, and read and cleared by
	 * WallpaperReceiver when the system reports a wallpaper change.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Read by the rationale dialog's listener, which runs after onContextItemSelected has set it
	 * to 2.
	 */
	int permissionRequestCode;
	
	/**
	 * Both stay 0 until onCreate measures the display.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	
	private int layoutMode = 1; // 0 for linear layout, 1 for grid layout
	
	/**
	 *  Copy a gallery photo from the assets to a unique file under Pictures/BTS
	 */

	private Uri prepareImageUri (int pos, boolean forWallpaper) {
		String imageAsset = getAssetPath(pos);
		Uri wallpaperUri = null;
		if (!"".equals(imageAsset)) {
			Uri imageUri = Uri.parse(imageAsset);
			if (imageUri != null) {
				String imageName = imageUri.getLastPathSegment();
				// Compose the file name for the copied file
				String baseFileName = !forWallpaper ? "image" : "wallpaper";
				// For a wallpaper whose asset is "sunset.jpg", the base is "wallpaper" and the
				// extension ".jpg"; if the asset name is null or empty, the extension falls back
				// to ".jpg".
				String fileExtension = imageName != null && imageName.contains(".") ? imageName.substring(imageName.lastIndexOf(".")) : "";
				if (forWallpaper && (imageName != null) && (!"".equals(imageName))) {
					fileExtension = imageName.contains(".") ? imageName.substring(imageName.lastIndexOf(".")) : "";
					baseFileName = "wallpaper";
				} else if (!forWallpaper && (imageName != null) && (!"".equals(imageName))) {
					baseFileName = imageName;
				} else {
					fileExtension = ".jpg";
				}
				File imageDirectory = null;
				// Both branches point at the same place, the BTS folder under the public Pictures
				// directory; builds before FROYO lack getExternalStoragePublicDirectory, so the
				// path is built by hand there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					imageDirectory = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "BTS");
				} else {
					imageDirectory = new File(Environment.getExternalStorageDirectory() + 
							File.separator + "Pictures" + File.separator + "BTS");
				}
				// The directory must exist before uniqueFileUri checks for name clashes and before
				// the copy opens its output file.
				if (!imageDirectory.exists()) {
					imageDirectory.mkdirs();
				}
				String saveDirectoryString = imageDirectory.getAbsolutePath();
				if (saveDirectoryString != null) {
					// Returns a URI for a file that does not exist yet.
					// The path will be under Pictures/BTS.
					saveDirectoryString = uniqueFileUri(saveDirectoryString, baseFileName, fileExtension);
				}
				// Attempt to parse the new file URI to get the file path
				if (saveDirectoryString != null) {
					wallpaperUri = Uri.parse(saveDirectoryString);
				}
				// Attempt to get the file System object from the file's path
				File wallpaperFile = wallpaperUri != null ? new File(wallpaperUri.getPath()) : null;
				// Copy the asset to the new file destination
				if (wallpaperFile != null) {
					try {
						// AssetManager.openFd throws an IOException for a compressed asset, so
						// such a photo ends in the catch block below.
						copyAssetToFile(getResources().getAssets().openFd(imageAsset), wallpaperFile);
	
						// The media scanner broadcast asks the system to index the new file, which
						// setAsWallpaper then looks up by path in MediaStore.
						sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
					} catch (IOException e) {
						// Failed to copy the image file, no reason to continue
						e.printStackTrace();
						wallpaperFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} // uri != null
		}
		
		return wallpaperUri;
	}
	
	/**
	 * Reads R.array.Gallery143681_photo_files, not the index array the adapter uses, and returns
	 * "" for an empty entry. pos must be a valid index into this array.
	 */
	private String getAssetPath (int pos) {
		String [] photoFileArray = null;
		int photoArrayResource = R.array.Gallery143681_photo_files;
		Resources resources = getResources();
		photoFileArray = resources.getStringArray(photoArrayResource);
		return !"".equals(photoFileArray[pos]) ? "Gallery143681/gallery_777679_714223_143681/" + photoFileArray[pos] : "";
	}

	private static String uniqueFileUri (String directory, String baseFileName, String extension) {
		// Counter to be appended to filenames if necessary to ensure that they are unique
		int counter = 0;
		// The file name prior to incrementing the counter
		String tempFileName = baseFileName + extension;
		// The file System object used to check if the file exists
		File tempFile = new File(directory, tempFileName);
		// If there is a collision, add the counter to the filename and append the extension
		while (tempFile.exists()) {
			counter++;
			tempFileName = baseFileName + counter + extension;
			tempFile = new File(directory, tempFileName);
		}
		return "file://" + directory + File.separator + tempFileName;
	}
	
	/**
	 * Copies in 8192-byte chunks until read() returns -1, and rethrows any IOException after
	 * logging it so prepareImageUri can delete the partial file.
	 */
	private static void copyAssetToFile (AssetFileDescriptor fd, File targetFile) throws IOException {
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(fd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			int bytesRead = -1;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}	
	
	/**
	 * Set a gallery photo as wallpaper
	 * 
	 * @param pos Position of the photo in the gallery
	 */

	private void setAsWallpaper (int pos) {
		// On GINGERBREAD and later, or when WallpaperHelper.prefersChooser() is true, the photo is
		// copied, registered with MediaStore and offered through an ACTION_ATTACH_DATA chooser. On
		// older builds the asset stream goes straight to WallpaperManager.
		if (canSetWallpaper) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
				if (canSetWallpaper) {
					String wallpaperAsset = getAssetPath(pos);
					Uri wallpaperUri = null;
					if (!"".equals(wallpaperAsset)) {
						// canSetWallpaper is true here, so the copy is named after "wallpaper"
						// rather than the asset.
						wallpaperUri = prepareImageUri (pos, canSetWallpaper);
						String attachedImageFilePath = null;
						File wallpaperFile = new File(wallpaperUri.getPath()); 
						Cursor imageCursor = null;
						attachedImageFilePath = wallpaperFile.getAbsolutePath();
						// Looks up the copied file by absolute path, so a row already created by
						// the scan broadcast is reused instead of inserting a second one.
						imageCursor = Gallery143681.this.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
								new String[] { Media._ID }, Media.DATA + "=? ",
								new String[] { attachedImageFilePath }, null);
						if (imageCursor != null && imageCursor.moveToFirst()) {
							int imageID = imageCursor.getInt(imageCursor.getColumnIndex(Media._ID));
							wallpaperUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
						} else if (wallpaperFile.exists()) {
							// If the scanner has not indexed the file yet, a row holding only its
							// path is inserted, and the returned content Uri is used.
							ContentValues values = new ContentValues();
							values.put(Media.DATA, attachedImageFilePath);
							wallpaperUri = Gallery143681.this.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
						} else {
							wallpaperUri = null;
						}
						if (imageCursor != null) imageCursor.close();
						if (wallpaperUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(wallpaperUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(
		                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |  Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent = Intent.createChooser(intent,
									this.getString(R.string.set_as_chooser_title));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// No activity can handle the chooser, so this falls back to the
								// system wallpaper picker if one exists, otherwise to a direct
								// write of the asset.
								if (WallpaperHelper.hasWallpaperPicker()) {
									WallpaperHelper.openWallpaperPicker(this);
								} else {
									try {
										if (!"".equals(wallpaperAsset)) {
											try {
												// The flag is raised before setStream so the
												// ACTION_WALLPAPER_CHANGED broadcast triggers the
												// success toast. It is lowered again on failure so
												// an unrelated later change does not show it.
												this.wallpaperPending = true;
												InputStream is = getResources().getAssets().open(wallpaperAsset);
												// The asset stream is closed even if setStream
												// throws.
												try { WallpaperManager.getInstance(Gallery143681.this).setStream(is); } finally { is.close(); }
												getActivityTitleForAnalytics();
											} catch (IOException e4) {
												this.wallpaperPending = false;
												Toast.makeText(Gallery143681.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e1) {
										// Ignored
									}
								}
							}
						}
					} 
				}
			} else if (canSetWallpaper) {
				String wallpaperAsset = getAssetPath(pos);
				if (!"".equals(wallpaperAsset)) {
					try {
						this.wallpaperPending = true;
						InputStream is = getResources().getAssets().open(wallpaperAsset);
						try { WallpaperManager.getInstance(Gallery143681.this).setStream(is); } finally { is.close(); }
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						this.wallpaperPending = false;
						Toast.makeText(Gallery143681.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics () {
		return getString(R.string.Gallery143681_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics () {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor () {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity () {
		return false;
	}

	@Override
	protected boolean isParentReachable () {
		// Whether the parent is reachable depends only on the theme check, true when the
		// "material" theme is in use.
		return themeChecker.usesTheme(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled () {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected (MenuItem menuItem) {
	    // The item id is the adapter position stored in onCreateContextMenu;
	    // RecyclerView.NO_POSITION goes to the superclass.
	    int itemID = menuItem.getItemId();

		if (itemID != RecyclerView.NO_POSITION) {
			switch (menuItem.getGroupId()) {
			// The group ids match onCreateContextMenu: 1 sets the wallpaper and 3 shares. Group 2
			// is consumed with no action.
			case 1: // wallpaper
				if (canSetWallpaper) {
					// Writing the wallpaper file needs the external storage permission;
					// request code 2 is used for it.
					permissionRequestCode = 2;
					selectedItemId = itemID;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						setAsWallpaper(selectedItemId);
					} else {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Permission was denied before, so explain why it is needed
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogOptionListener = new DialogInterface.OnClickListener() {
								public final void onClick (DialogInterface dialogInterface, int dialogOption) {
									switch (dialogOption) {
									// After the request is sent, control falls through to the
									// shared break; Cancel closes the dialog without setting the
									// wallpaper.
									case DialogInterface.BUTTON_POSITIVE:
										// Ask for permission
										ActivityCompat.requestPermissions(Gallery143681.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
									case DialogInterface.BUTTON_NEGATIVE:
									default:
										break;
									}
								}
							};
							android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
							dialogBuilder
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, dialogOptionListener)
										.setNegativeButton(android.R.string.cancel, dialogOptionListener)
										.create()
										.show();
						} else {
							// Request the permission directly
							ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
						}
					} 
				} 
				break;
			case 2:
				break;
			case 3: // share
				if (canShare) {
					Intent shareIntent = null;
					if (canShare) {
						shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
				    	String imageAsset = getAssetPath(itemID);
				    	if (!"".equals(imageAsset)) {
				    		// For "Gallery143681/gallery_777679_714223_143681/a.jpg" the stream
				    		// becomes the content Uri of the app's FileAssetProvider authority
				    		// with that path appended; an empty asset path means no chooser is
				    		// shown.
				    		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev714223.app777679.provider.FileAssetProvider/" + imageAsset));
				    		shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
				    	} else
				    		shareIntent = null;
					} else {
				   		shareIntent = null;
					}
					if (shareIntent != null) {
					   startActivity(shareIntent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(menuItem);
			} // switch (menuItem.getGroupId())
		} else {
			return super.onContextItemSelected(menuItem);
		}

		// Every handled group, including those that did nothing, reports the item as consumed.
		return true;
	}
    
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
        if (themeColor == -1)
        	themeColor = ThemeResolver.getDefaultColor(this);

		setToolbarTitle(R.string.Gallery143681_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay();
            // A 1000x1800 display gives min(333, 600) = 333 and 1000/333 = 3 columns, rounded up
            // to 4 because 3.003 > 3, so the final size is 1000/4 = 250. On a 1080x1920 display
            // the result is 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double)display.getWidth()/thumbnailSize) {
            	columnCount += 1;
            }
            thumbnailSize = display.getWidth() / columnCount;
            // Every cell is the same computed size, so the list's own size does not depend on its
            // content.
            recyclerView.setHasFixedSize(true);
            
            // layoutMode is fixed at 1, so the grid branch is the one taken.
            switch (layoutMode) {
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
            adapter = new GalleryAdapter(this);
            if (layoutMode == 1)
            	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            recyclerView.setAdapter(adapter);
        }

		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdLayout);
    }
    
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}    

	@Override
	public void onDestroy () {
		super.onDestroy();

		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem menuItem) {
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onPause () {
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
			// Resumes the wallpaper action for the position saved before the request. Empty or
			// denied results leave it undone.
			case 2: {
		        // If the permission was granted, set the wallpaper
	            if (grantResults.length > 0
	               && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    			setAsWallpaper(selectedItemId);
	    		}
		    	break;
			}
		    default: 
			    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	   }
	}
	
	@Override
	protected void onResume () {
		super.onResume();
	}
	
	@Override
	protected void onStart () {
		super.onStart();
	}

	@Override
	protected void onStop () {
		super.onStop();
	}

	@Override
	protected void setContentView () {
		// Supplies the layout that onCreate searches for R.id.recycler and R.id.contentAdLayout.
		setContentView(R.layout.photo_index_main);
	}

    private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive (Context context, Intent intent) {
			// Only the direct WallpaperManager paths raise the flag, so the chooser path never
			// shows this toast. Clearing the flag limits each direct write to one toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
    }
}
