/*
 * Base class for interstitial ad helpers that run a caller's follow-up action either at once or
 * after the ad ends. showAd stores the action, and subclasses report the ad's progress through
 * getAdState and the onAd* callbacks, which run the stored action depending on that state and ask
 * AdLoader to reload. The static fields hold audio state that AudioServiceReceiver updates.
 */
package com.mivorio.dev714223.app777679;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem lastAudioItem;
    static boolean audioPaused;
    boolean enabled = true;
    private Runnable pendingAction;

    /**
     * Clears the action after running it, so later calls from showAd or the callbacks do nothing
     * until a new action is stored.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Stores the action, then runs it at once when the state is ERROR, when no ad is available, or
     * when the state is NO_WAIT, asking for a reload each time. Returns hasAd(); a false result
     * means the action has already run.
     */
    public final boolean showAd(final Runnable nextAction) {
        pendingAction = nextAction;
        if (getAdState() == AdState.ERROR) {
            runPendingAction();
            AdLoader.reload();
        }

        boolean adAvailable = hasAd();
        if (!adAvailable || getAdState() == AdState.NO_WAIT) {
            runPendingAction();
            AdLoader.reload();
        }

        return adAvailable;
    }

    protected abstract boolean isReady();

    protected abstract boolean hasAd();

    protected abstract boolean canShow(final Activity parent);

    protected abstract void load();

    /**
     * Runs the waiting action only in the WAIT_FOR_FAILURE or WAIT_FOR_CLOSE states, but requests
     * a reload in every case.
     */
    protected final void onAdFailed() {
        if (getAdState() == AdState.WAIT_FOR_FAILURE || getAdState() == AdState.WAIT_FOR_CLOSE) {
            runPendingAction();
        }
        AdLoader.reload();
    }

    protected void onAdDismissed() {

    }

    /**
     * Runs the waiting action only in the WAIT_FOR_CLOSE state; a reload is always requested.
     */
    protected final void onAdCancelled() {
        if (getAdState() == AdState.WAIT_FOR_CLOSE) {
            runPendingAction();
        }
        AdLoader.reload();
    }

    protected abstract int getAdState();

    public static class AudioServiceReceiver extends BroadcastReceiver {
        public AudioServiceReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String state = intent.getStringExtra("");
                // Only the Paused state is handled, and it records the parcelable item only while
                // audioPaused is set, then clears the flag.
                switch (AudioService.AudioState.valueOf(state)) {
                    case Paused:
                        if (audioPaused) {
                            lastAudioItem = intent.getParcelableExtra("");
                            audioPaused = false;
                        }
                        break;
                }
            }
        }
    }
}
