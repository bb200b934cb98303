/*
 * Robolectric tests of several separate pieces. They cover the store link's choice of URI under
 * different manufacturers and installed stores, and the ad container on screens. They also check
 * that InterstitialHelperBase.showAd runs its follow-up action exactly once, how the audio
 * receiver treats pause broadcasts, and that Glide finds GlideConfiguration. The store tests rely
 * on the shadow package manager. handles makes a view URI resolvable, and once checkActivities is
 * on, starting an unresolvable intent fails, so the link must fall back.
 */
package com.mivorio.dev714223.app777679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.LinearLayout;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreAdsAudioGlideTest {
    private static final String APP = "com.mivorio.dev714223.app777679";

    /**
     * Each store test starts from a fresh home screen whose shadow records the activities it
     * starts.
     */
    private static Activity home() {
        return Screens.start(Home000.class, -1).get();
    }

    /**
     * Registers an outside activity as able to view exactly this URI, which makes that URI
     * resolvable for the shadow package manager.
     */
    private static void handles(String uri) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.handler";
        app.activityInfo.name = "com.example.handler.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), app);
    }

    /**
     * Takes the next started intent; null means nothing was started since the last read.
     */
    private static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    @Test
    public void onAnAmazonDeviceTheStoreLinkOpensTheAmazonAppElseItsWebPage() {
        // Changes the manufacturer that Build reports for the rest of this test.
        ShadowBuild.setManufacturer("Amazon");
        Activity home = home();
        new Market240704().runIntent(home);
        // With activity checking off, every start succeeds, so the first URI the link tries is the
        // one recorded.
        assertEquals("amzn://apps/android?p=" + APP, opened(home));

        // From here on, unresolvable starts fail, so only the registered web URI can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handles("http://www.amazon.com/gp/mas/dl/android?p=" + APP);
        new Market240704().runIntent(home);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + APP, opened(home));
    }

    @Test
    public void onAnAmazonDeviceASublinkWithoutAnAmazonIdShowsTheToast() {
        ShadowBuild.setManufacturer("Amazon");
        final Context app = home().getApplicationContext();
        // A Resources object that returns a developer-page sublink for Market240704_sublink and
        // defers every other string to the real resources.
        final Resources developerLink = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market240704_sublink ? "developer?id=Mivorio" : super.getString(id);
            }
        };
        // Only getApplicationContext is overridden; it returns a context whose getResources gives
        // the changed strings, and everything else goes to the real application context.
        Context context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(app) {
                    @Override
                    public Resources getResources() {
                        return developerLink;
                    }
                };
            }
        };
        new Market240704().runIntent(context);
        // Expects the failure toast and no started activity, so the link gives up instead of
        // opening anything.
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withTheGoogleStoreTheResolvedLinkOpensAndOnlyThat() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing a package with this name makes the store count as present on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        Activity home = home();
        new Market240704().runIntent(home);
        // Null shows that, with the store present and checking off, an unresolvable market link is
        // not started and no web page is tried in its place.
        assertNull(opened(home));

        handles("market://details?id=" + APP);
        new Market240704().runIntent(home);
        // Once the market URI resolves, it is the one opened.
        assertEquals("market://details?id=" + APP, opened(home));
    }

    @Test
    public void withNeitherStoreTheMarketLinkOpensElseThePlayWebPage() {
        Activity home = home();
        new Market240704().runIntent(home);
        // With no store package and checking off, the market URI is started directly.
        assertEquals("market://details?id=" + APP, opened(home));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handles("http://play.google.com/store/apps/details?id=" + APP);
        new Market240704().runIntent(home);
        // With checking on and only the web page resolvable, the market start fails and the web
        // URI follows.
        assertEquals("http://play.google.com/store/apps/details?id=" + APP, opened(home));
    }

    @Test
    public void indexScreensAndViewersStartWithTheirAdContainerInPlace() throws Exception {
        for (Activity screen : new Activity[] {
                Screens.start(Screens.index(143675), -1).get(), Screens.start(Screens.viewer(143675), 0).get()}) {
            // The container exists in both layouts and starts empty, with no ad view added during
            // creation.
            LinearLayout ads = (LinearLayout) screen.findViewById(R.id.contentAdLayout);
            assertEquals(0, ads.getChildCount());
            // The screen must still be running after setup.
            assertTrue(!screen.isFinishing());
        }
    }

    /** An interstitial in a given state, with or without an ad. */
    private static final class Interstitial extends InterstitialHelperBase {
        /**
         * The fixed state that getAdState reports.
         */
        final int state;
        /**
         * This one flag drives isReady, hasAd and canShow together.
         */
        final boolean ad;

        Interstitial(int state, boolean ad) {
            this.state = state;
            this.ad = ad;
        }

        @Override
        protected boolean isReady() {
            return ad;
        }

        @Override
        protected boolean hasAd() {
            return ad;
        }

        @Override
        protected boolean canShow(Activity parent) {
            return ad;
        }

        /**
         * load does nothing, so the state and the flag never change during a test.
         */
        @Override
        protected void load() {
        }

        @Override
        protected int getAdState() {
            return state;
        }
    }

    /**
     * Counts how many times the follow-up action runs.
     */
    private static final class Count implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void showAdRunsTheActionExactlyOnceInEveryState() {
        int[] states = {AdState.ERROR, AdState.NO_WAIT, AdState.WAIT_FOR_FAILURE, AdState.WAIT_FOR_CLOSE};
        for (int state : states) {
            Count none = new Count();
            // Without an ad, the action must run at once whatever the state.
            new Interstitial(state, false).showAd(none);
            assertEquals("no ad, state " + state, 1, none.runs);

            Interstitial shown = new Interstitial(state, true);
            Count next = new Count();
            shown.showAd(next);
            // ERROR and NO_WAIT run the action immediately even with an ad; the two waiting states
            // hold it back.
            int atOnce = state == AdState.ERROR || state == AdState.NO_WAIT ? 1 : 0;
            assertEquals("ad, state " + state, atOnce, next.runs);
            // After cancel, fail and cancel, the action has run exactly once in every state, so
            // extra events never repeat it. In WAIT_FOR_FAILURE a cancel alone does not release it
            // (checked below), so the failure is what releases it there.
            shown.onAdCancelled();
            shown.onAdFailed();
            shown.onAdCancelled();
            assertEquals("ad closed or failed, state " + state, 1, next.runs);
        }
        Interstitial waitForFailure = new Interstitial(AdState.WAIT_FOR_FAILURE, true);
        Count next = new Count();
        waitForFailure.showAd(next);
        waitForFailure.onAdCancelled();
        // A cancel is not enough in WAIT_FOR_FAILURE; the action keeps waiting for a failure.
        assertEquals(0, next.runs);
    }

    @Test
    public void theAudioReceiverStoresTheBroadcastItemOnlyWhenAPausedBroadcastFindsAudioPaused() {
        // The state and the item share the extra name "", so the item read back is the state's
        // slot: null here. The earlier item stays only when nothing is stored.
        AudioItem earlier = new AudioItem();
        // The receiver reads the pause state from the extra named "".
        Intent paused = new Intent("").putExtra("", AudioService.AudioState.Paused.name());
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();

        InterstitialHelperBase.lastAudioItem = earlier;
        // With audioPaused false, a pause broadcast stores nothing.
        InterstitialHelperBase.audioPaused = false;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        // An unrelated action with no state extra also leaves the stored item alone.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        InterstitialHelperBase.audioPaused = true;
        // With audioPaused true, the same broadcast stores its item and clears the flag.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertNull(InterstitialHelperBase.lastAudioItem);
        assertTrue(!InterstitialHelperBase.audioPaused);
    }

    @Test
    public void glideFindsGlideConfigurationInTheManifest() {
        boolean found = false;
        for (GlideModule module : new ManifestParser(RuntimeEnvironment.getApplication()).parse()) {
            // ManifestParser builds the GlideModule classes listed in the manifest's meta-data;
            // any instance of GlideConfiguration among them passes.
            found |= module instanceof GlideConfiguration;
        }
        assertTrue(found);
    }
}
