/*
 * A read-only content provider that opens bundled assets for other apps. The URI path, without its
 * leading slash, names the asset, and the MIME type is chosen from the extension. Queries,
 * inserts, deletes and updates do nothing.
 */
package com.mivorio.dev714223.app777679.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/** Serves the app's asset named by the URI's path, such as a shared photo. */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // No setup is needed, because the asset manager is fetched on each request.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // substring(1) drops the leading slash, so the path /Gallery1/a.jpg opens the asset
            // Gallery1/a.jpg. openFd only works for assets stored uncompressed in the package.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // Any failure to open is reported as the URI not being found, which is the exception
            // openAssetFile declares.
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath().toLowerCase();
        // The path is lower-cased, so .PNG also matches; every other name, whether .jpg or not, is
        // reported as image/jpeg.
        return path.endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
