/*
 * Static checks that decide how a photo becomes the wallpaper, plus a call that opens the system
 * wallpaper picker.
 */
package com.mivorio.dev714223.app777679;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** Before API 5 there is no WallpaperManager, so only the set-as chooser can set a photo. */
    public static boolean prefersChooser() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /** Amazon's devices ship without the system wallpaper picker. */
    public static boolean hasWallpaperPicker() {
        return !DeviceCapabilities.isAmazonDevice();
    }

    public static void openWallpaperPicker(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles this action;
        // hasWallpaperPicker is the check for that case.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
