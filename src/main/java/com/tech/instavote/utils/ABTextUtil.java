/*
 * Rounds dp to pixels by adding 0.5 before truncating: 3dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.tech.instavote.utils;

import android.content.Context;

public class ABTextUtil {

    /**
     * Converts density-independent pixels to whole screen pixels, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
