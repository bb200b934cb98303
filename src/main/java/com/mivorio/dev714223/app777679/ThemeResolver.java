/*
 * Reads colorPrimary from the context's current theme, following references through to the final
 * colour value.
 */
package com.mivorio.dev714223.app777679;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    /** The theme's primary colour. */
    public static int getDefaultColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // If the attribute cannot be resolved, data keeps the new TypedValue's default of 0.
        return value.data;
    }
}
