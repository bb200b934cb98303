/*
 * Stand-in for the ad network's SDK, which is not part of this project and is not rebuilt here.
 * It serves no ad: no banner comes back and no interstitial ever loads.
 */
package adnetwork;

import android.content.Context;
import android.view.View;

public final class AdNetwork {
    private AdNetwork() {
    }

    /** The banner for this placement, or null: the stand-in has none. */
    public static View requestBanner(Context context, String placement) {
        return null;
    }

    public static void requestInterstitial() {
    }

    public static boolean isInterstitialLoaded() {
        return false;
    }
}
