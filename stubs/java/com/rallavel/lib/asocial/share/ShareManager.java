/*
 * Stand-in for the social share SDK (com.rallavel.lib.asocial), which can't be had here: sharing
 * is available when the device has an app that takes shared text (ACTION_SEND).
 */
package com.rallavel.lib.asocial.share;

import android.content.Context;
import android.content.Intent;

public class ShareManager {
    /** Where a post is shared once published; the publish page picks none. */
    public enum ShareChannel {
    }

    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        return !context.getPackageManager().queryIntentActivities(send, 0).isEmpty();
    }
}
