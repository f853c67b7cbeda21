package com.bralefen.knightgroup.activities;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * The knight group the user belongs to.
 */
public class KnightGroupBelongsActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, KnightGroupBelongsActivity.class));
    }
}
