/*
 * A ViewPager with one extra public field, pageState, for the viewer screens to read and clear; it
 * adds no paging behaviour of its own.
 */
package com.mivorio.dev714223.app777679;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The viewers' pager. */
public class PhotoViewPager extends ViewPager {
    /** The page state still pending; the viewers drop it once a page is selected. */
    public Object pageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
