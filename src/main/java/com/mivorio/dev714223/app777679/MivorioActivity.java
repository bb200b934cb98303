/*
 * Common setup for every screen. onCreate records the application context and lays the detail
 * style over the theme when a subclass asks. It then lets the subclass set its layout and shows or
 * hides the action bar and its Up arrow. Subclasses steer this through the overridable flags, and
 * Up restarts the first class named by getParentClassNamesArray.
 */
package com.mivorio.dev714223.app777679;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the screen's layout, its toolbar and Up navigation to the first
 * class in getParentClassNamesArray().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, so the device checks have a context for the rest of creation.
        DeviceCapabilities.appContext = getApplicationContext();
        if (isDetailActivity()) {
            // Applied before super.onCreate and before any layout is inflated, so views read the
            // overridden attributes; true lets the style replace values the theme already holds.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // The action bar is looked up only after the layout is set, and it may be null under a
        // theme that has none.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                // The Up arrow shows only when a subclass returns true from isParentReachable.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    /** The style laid over the theme on detail screens. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected String getActivityTitleForAnalytics() {
        // String.valueOf turns a null title into the text "null" instead of failing.
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return "";
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String[] parents = getParentClassNamesArray();
        // Only the home button on a screen with at least one parent name is handled here; every
        // other item, and the default empty array, goes to the superclass.
        if (item.getItemId() == android.R.id.home && parents.length > 0) {
            try {
                Intent intent = new Intent(this, Class.forName(parents[0]));
                // CLEAR_TOP returns to an existing parent instance and removes the screens above
                // it instead of stacking a new one; finish then ends this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                // A name that does not resolve to a class falls through to the superclass handling
                // below.
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ThemeChecker {
        /** Whether the application's theme is the style with this name. */
        public boolean usesTheme(Activity activity, String themeName) {
            int theme = activity.getApplicationInfo().theme;
            // Zero means the application declares no theme; otherwise the theme's bare entry name,
            // without package or type, is compared.
            return theme != 0 && themeName.equals(activity.getResources().getResourceEntryName(theme));
        }
    }
}
