/*
 * Builds one viewer page from its argument bundle: title and caption text, caption visibility, and
 * the photo from ImageCache. The photo view is tagged with its asset path before loading. A cache
 * hit is shown at once, and a miss is shown later through ImageLoadCallback. setCaptionsVisible
 * lets the viewer toggle the caption while the page still has a view.
 */
package com.mivorio.dev714223.app777679;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One viewer page: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    private ImageCache imageCache;
    private TextView captionView;

    /**
     * Text and flags go into the arguments bundle, which the system restores with the fragment;
     * the cache goes into a plain field, which does not survive recreation.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsShown, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        // A hidden caption is GONE, so it takes no space in the layout.
        captionView.setVisibility(args.getBoolean(CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

        // A page restored by the pager after recreation is not handed the cache again.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag must be set before loading so the callback can match it; a view whose tag no
        // longer equals the path ignores a late result.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        // A non-null result is a cache hit and no callback is scheduled, so the photo is set here
        // and the tag cleared.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // A long press opens the viewer's wallpaper and share menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so setCaptionsVisible does nothing until onCreateView runs again
        // and the old view is not kept alive.
        captionView = null;
    }

    /** Shows or hides the caption, fading it when animate is set. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Acts only on a change: asking to show a caption that is already VISIBLE does nothing,
        // and so does any call while there is no view.
        if (captionView != null && (captionView.getVisibility() == View.VISIBLE) != visible) {
            if (animate) {
                // Fades from transparent to opaque when showing and the reverse when hiding, over
                // 250 ms.
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(250);
                captionView.startAnimation(fade);
            }
            // The visibility switches at once; the animation only changes how the switch looks.
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
