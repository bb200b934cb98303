/*
 * Starts an activity for a given intent only from the deferred Runnable handed to the shared
 * interstitial helper's showAd.
 */
package com.mivorio.dev714223.app777679;

import android.app.Activity;
import android.content.Intent;

public final class ContentLauncher {
    private static InterstitialHelperBase interstitial;

    private ContentLauncher() {
    }

    /** Opens the viewer, after the interstitial when one is shown. */
    public static void launch(final Activity activity, final Intent intent) {
        // The helper is created on the first launch and reused by every later call, whichever
        // activity makes it.
        if (interstitial == null) {
            interstitial = new InterstitialHelper();
        }
        interstitial.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
