/*
 * Static device and store-link checks: manufacturer and model tests, rewriting a Google Play
 * sublink for the Amazon store, and opening market links with a fallback. isGoogleStoreAvailable
 * depends on appContext having been set by a screen, and reports false until then.
 * resolveMarketLink returns a link only when some installed app can view it. openLink tries one
 * URI, then a second, and shows a toast if neither can be opened.
 */
package com.mivorio.dev714223.app777679;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public final class DeviceCapabilities {
    private static final String GOOGLE_STORE_PACKAGE = "com.android.vending";
    private static final String DETAILS_PREFIX = "details?id=";

    /** Set by every screen, for the checks that take no context. */
    static Context appContext;

    private DeviceCapabilities() {
    }

    /** The first Kindle Fire does not let apps change the wallpaper. */
    public static boolean isWallpaperRestricted() {
        // Build.MODEL is null-checked before startsWith. Only the prefix is tested, so a model
        // such as "Kindle Fire HD" also matches.
        return isAmazonDevice() && Build.MODEL != null && Build.MODEL.startsWith("Kindle Fire");
    }

    public static boolean isAmazonDevice() {
        // The constant comes first, so a null manufacturer gives false rather than throwing.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Maps a Google Play "details?id=package" sublink to the Amazon store's id, else "". */
    public static String resolveAmazonId(String sublink) {
        // For example, "details?id=com.example.app" gives "android?p=com.example.app". A bare
        // "details?id=" or any other sublink gives "". sublink must not be null.
        if (sublink.startsWith(DETAILS_PREFIX) && sublink.length() > DETAILS_PREFIX.length()) {
            return "android?p=" + sublink.substring(DETAILS_PREFIX.length());
        }
        return "";
    }

    public static boolean isGoogleStoreAvailable() {
        if (appContext == null) {
            return false;
        }
        try {
            // Only whether the lookup succeeds matters. Flags 0 asks for no extra package details.
            appContext.getPackageManager().getPackageInfo(GOOGLE_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The market:// link for the sublink when an app takes it, else "". */
    public static String resolveMarketLink(Context context, String sublink) {
        String link = "market://" + sublink;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity returns null when no installed app can view the link, which gives "".
        return intent.resolveActivity(context.getPackageManager()) != null ? link : "";
    }

    /** Opens uri, or fallbackUri when nothing handles uri. */
    public static void openLink(Context context, String uri, String fallbackUri) {
        try {
            view(context, uri);
        } catch (ActivityNotFoundException e) {
            try {
                view(context, fallbackUri);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void view(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets this start from any Context, not only an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
