/*
 * Converts dp to pixels by the display density: 2 dp at density 3 gives 6 px.
 */
package com.nortevex.ecgtoc.utils;

import android.content.Context;

public class DisplayUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
