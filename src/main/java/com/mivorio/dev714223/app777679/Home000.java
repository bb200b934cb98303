/*
 * Builds the home list from string resources and starts the screen for the tapped position.
 * SCREENS and TITLES share positions: the first nine titles open the class at the same index. The
 * tenth title has no class and runs the store link through Market240704.
 */
package com.mivorio.dev714223.app777679;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The home screen: the galleries and the store link. */
public class Home000 extends MivorioActivity implements AdapterView.OnItemClickListener {
    /**
     * The order must match TITLES, so a class added here needs its title at the same index.
     */
    private static final Class<?>[] SCREENS = {
            Gallery143675.class, Gallery143676.class, Gallery143677.class, Gallery143678.class,
            Gallery143679.class, Gallery143680.class, Gallery143681.class, Gallery143682.class,
            Gallery143683_Content.class};
    private static final int[] TITLES = {
            R.string.Gallery143675_activity_title, R.string.Gallery143676_activity_title,
            R.string.Gallery143677_activity_title, R.string.Gallery143678_activity_title,
            R.string.Gallery143679_activity_title, R.string.Gallery143680_activity_title,
            R.string.Gallery143681_activity_title, R.string.Gallery143682_activity_title,
            R.string.Gallery143683_activity_title, R.string.Market240704_activity_title};

    @Override
    protected void setContentView() {
        setContentView(R.layout.home_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // MivorioActivity.onCreate sets the layout, so the list can only be found after this call.
        super.onCreate(savedInstanceState);
        // Each title id is resolved to text through the activity's resources, so the list follows
        // the current locale.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With nine screens, positions 0 to 8 start an activity and position 9 or beyond falls
        // through to the store link.
        if (position < SCREENS.length) {
            startActivity(new Intent(this, SCREENS[position]));
        } else {
            new Market240704().runIntent(this);
        }
    }
}
