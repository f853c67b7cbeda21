/*
 * start puts the post id under "relateid" and the extra value under "more", then launches the
 * detail page from the given context.
 */
package com.bralefen.dynamic;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * The detail page of the post given under "relateid".
 */
public class DynamicDetailActivity extends BaseActivity {
    public static void start(Context context, String relateId, String more) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("relateid", relateId);
        intent.putExtra("more", more);
        context.startActivity(intent);
    }
}
