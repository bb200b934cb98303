/*
 * Backs the interstitial base class with the ad network's state: being ready and having an ad both
 * mean an interstitial is loaded.
 */
package com.mivorio.dev714223.app777679;

import android.app.Activity;

import adnetwork.AdNetwork;

/** The app's interstitial, as the ad network reports it. */
final class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean isReady() {
        return AdNetwork.isInterstitialLoaded();
    }

    @Override
    protected boolean hasAd() {
        return AdNetwork.isInterstitialLoaded();
    }

    @Override
    protected boolean canShow(final Activity parent) {
        // Requires the base class's enabled flag, a loaded ad and a parent activity that is not
        // finishing.
        return enabled && hasAd() && !parent.isFinishing();
    }

    @Override
    protected void load() {
        AdNetwork.requestInterstitial();
    }

    @Override
    protected int getAdState() {
        // A loaded ad means waiting for it to close; anything else is reported as an error.
        return AdNetwork.isInterstitialLoaded() ? AdState.WAIT_FOR_CLOSE : AdState.ERROR;
    }
}
