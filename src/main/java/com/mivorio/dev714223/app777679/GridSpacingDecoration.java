/*
 * Gives every grid cell the same padding on all four sides, half the requested spacing, so two
 * neighbouring cells together leave the full gap between them and the outer edges get half.
 */
package com.mivorio.dev714223.app777679;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Spaces grid cells apart by the given number of dp. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Converts dp to pixels for the screen density, then halves: 8 dp at density 2 gives 16
        // px, so 8 px per side; 3 dp at density 1 gives 1.5, rounded to 2.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
