/*
 * Static helpers that round dp to pixels and finish an activity only when it exists and is not
 * already finishing.
 */
package com.qihoo.qchatkit.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Small helpers of the IM kit's screens.
 */
public class Tools {
    public static int dip2px(Context context, float dp) {
        // The added 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void finish(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
