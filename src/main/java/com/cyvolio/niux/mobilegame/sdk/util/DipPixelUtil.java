/*
 * Converts density-independent pixels to whole pixels for a context's screen.
 */
package com.cyvolio.niux.mobilegame.sdk.util;

import android.content.Context;

public final class DipPixelUtil {

    private DipPixelUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
