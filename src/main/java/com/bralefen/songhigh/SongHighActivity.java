/*
 * Opens the song ranking screen; start builds an explicit Intent for this activity from the
 * caller's context.
 */
package com.bralefen.songhigh;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * The song ranking page.
 */
public class SongHighActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SongHighActivity.class));
    }
}
