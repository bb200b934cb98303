/*
 * Integer constants 0 to 3 that name these treatments. The class holds only constants and cannot
 * be instantiated.
 */
package com.mivorio.dev714223.app777679;

/** How InterstitialHelperBase.showAd treats the action that waits on an interstitial. */
public final class AdState {
    public static final int ERROR = 0;
    public static final int NO_WAIT = 1;
    public static final int WAIT_FOR_FAILURE = 2;
    public static final int WAIT_FOR_CLOSE = 3;

    private AdState() {
    }
}
