/*
 * Robolectric tests of the photo viewer, repeated for every id in Screens.VIEWER_IDS, each
 * starting a viewer through the Screens helpers and inspecting the pages of its PhotoViewPager.
 * They cover opening at a given position with that photo's title, caption and image, a drag to the
 * next page, the captions menu item across pages and across recreation, and the options menu's
 * items.
 */
package com.mivorio.dev714223.app777679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * Native graphics mode gives bitmaps real pixels, so the centre pixel of the displayed photo can
 * be compared with the asset's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    @Test
    public void opensAtIndexPositionWithThePhotoItsTitleAndCaption() throws Exception {
        for (int id : Screens.VIEWER_IDS) {
            Activity viewer = Screens.start(Screens.viewer(id), 1).get();
            assertEquals(1, ((PhotoViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
            final View page = Screens.page(viewer, 1).getView();
            assertEquals(Screens.array("Gallery" + id + "_photo_titles")[1], text(page, R.id.title));
            assertEquals(Screens.array("Gallery" + id + "_photo_captions")[1], text(page, R.id.caption));
            assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());
            // The title and caption are read at once, but the image is read only after this
            // Callable turns true, once the ImageView holds a drawable.
            Screens.waitFor("photo of " + id, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null;
                }
            });
            BitmapDrawable photo = (BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable();
            String file = Screens.array("Gallery" + id + "_photo_files")[1];
            // Only the centre pixels are compared: the asset named by entry 1 of photo_files
            // against the displayed bitmap, so a different file at position 1 fails here.
            assertEquals(Screens.assetCenterPixel(Screens.assetPath(id, file)), Screens.centerPixel(photo.getBitmap()));
        }
    }

    @Test
    public void swipingMovesToTheNextPhoto() throws Exception {
        for (int id : Screens.VIEWER_IDS) {
            Activity viewer = Screens.start(Screens.viewer(id), 0).get();
            PhotoViewPager pager = (PhotoViewPager) viewer.findViewById(R.id.pager);
            pager.beginFakeDrag();
            // A negative offset of 70% of the width pulls the pages left, far enough that idling
            // lets the pager settle from page 0 on page 1.
            pager.fakeDragBy(-pager.getWidth() * 0.7f);
            pager.endFakeDrag();
            Screens.idle();
            assertEquals(1, pager.getCurrentItem());
            assertEquals(Screens.array("Gallery" + id + "_photo_titles")[1],
                    text(Screens.page(viewer, 1).getView(), R.id.title));
        }
    }

    @Test
    public void captionsItemHidesEveryCaptionAndTheStateSurvivesRecreation() throws Exception {
        for (int id : Screens.VIEWER_IDS) {
            ActivityController<? extends Activity> controller = Screens.start(Screens.viewer(id), 1);
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            Screens.idle();
            // Pages 0 to 2 are all checked, so the toggle must reach every created page, not only
            // the current one.
            for (int position = 0; position < 3; position++) {
                assertEquals(id + " page " + position, View.GONE, caption(controller.get(), position));
            }
            // Recreation rebuilds the pages and the caption must still be hidden; the second click
            // then shows it again, so the item toggles rather than only hides.
            controller.recreate();
            Screens.idle();
            assertEquals(View.GONE, caption(controller.get(), 1));
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            Screens.idle();
            assertEquals(View.VISIBLE, caption(controller.get(), 1));
        }
    }

    @Test
    public void optionsMenuOffersWallpaperAndShare() throws Exception {
        for (int id : Screens.VIEWER_IDS) {
            Activity viewer = Screens.start(Screens.viewer(id), 0).get();
            // Builds a bare menu and calls onCreateOptionsMenu directly instead of going through
            // the action bar; the share item must also carry an icon.
            Menu menu = new MenuBuilder(viewer);
            viewer.onCreateOptionsMenu(menu);
            assertNotNull(menu.findItem(R.id.captions));
            assertNotNull(menu.findItem(R.id.set_as_wallpaper));
            assertNotNull(menu.findItem(R.id.share).getIcon());
        }
    }

    private static int caption(Activity viewer, int position) {
        return Screens.page(viewer, position).getView().findViewById(R.id.caption).getVisibility();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
