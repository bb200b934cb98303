/*
 * Drives the home list and the Up button. The first test taps every home entry in order and reads
 * the activity each tap started: eight index screens, the ninth gallery's viewer and a store
 * intent. The second test opens every index screen and viewer and checks that Up restarts Home000
 * with a cleared stack above it and finishes the screen.
 */
package com.mivorio.dev714223.app777679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void eachHomeEntryOpensItsScreenAndTheLastRunsTheStoreLink() throws Exception {
        Activity home = Screens.start(Home000.class, -1).get();
        ListView list = (ListView) home.findViewById(R.id.list);
        for (int i = 0; i < Screens.INDEX_IDS.length; i++) {
            // Position i maps to Screens.INDEX_IDS[i] because home lists the galleries in the same
            // order.
            list.performItemClick(null, i, i);
            assertEquals(Screens.index(Screens.INDEX_IDS[i]).getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Position 8 has no index screen and opens that gallery's viewer directly.
        list.performItemClick(null, 8, 8);
        assertEquals(Gallery143683_Content.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Position 9 has no screen class, so home runs the store link; with no store installed,
        // the market URI is expected.
        list.performItemClick(null, 9, 9);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mivorio.dev714223.app777679", store.getDataString());
    }

    @Test
    public void upFromEveryIndexScreenAndViewerReturnsHome() throws Exception {
        for (int id : Screens.VIEWER_IDS) {
            // Gallery 143683 has no index screen, so only its viewer is checked.
            if (id != 143683) {
                assertUpGoesHome(Screens.start(Screens.index(id), -1).get());
            }
            // Each viewer starts at position 0 of its gallery.
            assertUpGoesHome(Screens.start(Screens.viewer(id), 0).get());
        }
    }

    private static void assertUpGoesHome(Activity screen) {
        ActionBar actionBar = ((AppCompatActivity) screen).getSupportActionBar();
        assertTrue(screen.getClass().getSimpleName() + " shows Up",
                (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Simulates tapping the home (Up) button, which MivorioActivity.onOptionsItemSelected
        // handles.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(Home000.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP together with finishing leaves Home000 on top with nothing stacked above it.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
