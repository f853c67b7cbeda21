/*
 * Starts the in-app web page at the room share URL with notback=1 and the caller's from value in
 * the query, and marks the intent with the no_permission extra.
 */
package com.bralefen.cover;

import android.content.Context;
import android.content.Intent;

import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.h5.H5UrlConstants;

/**
 * Fallback if {@link CoverActivity} failed to get some permission.
 */
public class PermissionFallback {

    public static void openPermissionFallback(Context context, String from) {
        Intent intent = ActivityH5Inner.createIntent(context, H5UrlConstants.roomShareUrl + "?notback=1&from=" + from, false);
        intent.putExtra("no_permission", true);
        context.startActivity(intent);
    }

}
