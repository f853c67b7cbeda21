/*
 * Opens the encounter page through start, which launches XiehouActivity from the given context
 * with a plain intent.
 */
package com.bralefen.xiehou;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * The encounter (xiehou) page.
 */
public class XiehouActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, XiehouActivity.class));
    }
}
