/*
 * Static helpers that hand ad requests to AdNetwork. load adds the returned banner view, if there
 * is one, to the caller's layout, and the two-argument form uses the CONTENT placement. reload
 * asks for an interstitial.
 */
package com.mivorio.dev714223.app777679;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev714223.app777679.ads.AdPlacements;

import adnetwork.AdNetwork;

public final class AdLoader {
    private AdLoader() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        load(activity, adLayout, AdPlacements.CONTENT);
    }

    /** Puts the network's banner for this placement into adLayout, when it serves one. */
    public static void load(Activity activity, LinearLayout adLayout, AdPlacements placement) {
        // A null layout skips the request entirely, so screens without an ad slot never call
        // requestBanner.
        if (adLayout != null) {
            // The placement's enum constant name is the key passed in, so renaming a constant
            // changes the request.
            View banner = AdNetwork.requestBanner(activity, placement.name());
            if (banner != null) {
                adLayout.addView(banner);
            }
        }
    }

    /** Asks the network for the next interstitial. */
    public static void reload() {
        AdNetwork.requestInterstitial();
    }
}
