/*
 * Delivers a finished background load to an ImageView only if the view still awaits that path, so
 * a view reused for another image is not overwritten.
 */
package com.mivorio.dev714223.app777679;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Shows a loaded image in its view while the view's tag still names that image. */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void imageLoaded(BitmapDrawable drawable) {
        // A cleared tag never equals the path, so once the image is set, a repeat delivery for the
        // same view is ignored.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
