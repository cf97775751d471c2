/*
 * Looks up theme colours by resource name at run time and recolours view backgrounds.
 */
package com.netease.epay.sdk.base.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

/** Colours of the light and dark themes. */
public class LightDarkSupport {

    /** The colour resource named {@code name}, or defaultRes when there is none of that name. */
    public static int getColor(Context context, String name, int defaultRes) {
        // getIdentifier returns 0 when the app package has no colour of that name, and that
        // selects defaultRes.
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        // Returns the resolved colour value, not the resource id.
        return context.getResources().getColor(id != 0 ? id : defaultRes);
    }

    /** Tints the view's background with color (or sets it as background when it has none). */
    public static void handleSuffixTint(View view, int color) {
        if (view.getBackground() == null) {
            view.setBackgroundColor(color);
        } else {
            // A tint recolours the existing background drawable and keeps its shape.
            view.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }
}
