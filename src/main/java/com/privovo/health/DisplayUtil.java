/*
 * Converts density-independent pixels to pixels and reads the screen width, both from the
 * resources' display metrics.
 */
package com.privovo.health;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public class DisplayUtil {
    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
