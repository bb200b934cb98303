/*
 * Robolectric tests of each gallery index screen on a 360 x 640 dp medium-density screen, where
 * one dp is one pixel. The first test waits for the background thumbnail decodes. It then checks
 * the column count, item count and thumbnail width, and compares centre pixels to confirm each
 * cell shows its own asset. The second test taps a thumbnail and checks which viewer starts and
 * the position passed to it.
 */
package com.mivorio.dev714223.app777679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * Native graphics makes bitmaps really decode, so getPixel returns the images' actual colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class IndexScreenTest {

    @Test
    public void gridShowsEachPhotoInColumnsSizedFromTheScreen() throws Exception {
        for (int id : Screens.INDEX_IDS) {
            // -1 leaves out the index_position extra, as when an index screen is opened from home.
            Activity index = Screens.start(Screens.index(id), -1).get();
            final RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
            // 360 x 640 px: a third of the shorter side gives 3 columns of 120 px.
            assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
            final String[] files = Screens.array("Gallery" + id + "_photo_index_files");
            // There is one adapter item per file named in the gallery's string array.
            assertEquals(files.length, recycler.getAdapter().getItemCount());
            // Decoding runs on ImageCache's background thread and results reach the views through
            // main-looper posts, so the looper is run until every thumbnail has a drawable.
            Screens.waitFor("thumbnails of " + id, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (int i = 0; i < files.length; i++) {
                        if (thumbnail(recycler, i).getDrawable() == null) {
                            return false;
                        }
                    }
                    return true;
                }
            });
            for (int i = 0; i < files.length; i++) {
                ImageView thumbnail = thumbnail(recycler, i);
                // The cell width equals the 120 px column width.
                assertEquals(120, thumbnail.getLayoutParams().width);
                int shown = Screens.centerPixel(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
                // The centre pixel of the shown bitmap must equal the centre pixel of the asset
                // decoded directly, which shows each cell holds its own file.
                assertEquals(Screens.assetCenterPixel(Screens.assetPath(id, files[i])), shown);
                if (i > 0) {
                    // Neighbours must differ, so a grid that shows one image everywhere fails even
                    // if that image matched the first file.
                    assertNotEquals(Screens.centerPixel(((BitmapDrawable) thumbnail(recycler, i - 1).getDrawable()).getBitmap()), shown);
                }
            }
        }
    }

    @Test
    public void tappingTheSecondThumbnailOpensTheViewerAtTheSecondPhoto() throws Exception {
        for (int id : Screens.INDEX_IDS) {
            Activity index = Screens.start(Screens.index(id), -1).get();
            RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
            // Position 1 is the second photo; its holder exists because setup has already laid out
            // the grid.
            recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
            android.content.Intent opened = shadowOf(index).getNextStartedActivity();
            assertEquals(Screens.viewer(id).getName(), opened.getComponent().getClassName());
            // The viewer receives the tapped position under index_position; the default of -1
            // would show that the extra is missing.
            assertEquals(1, opened.getIntExtra("index_position", -1));
        }
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return (ImageView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }
}
