/*
 * Opens the tag editor for one user, passing the uid, a related id under the key "relateid" and
 * the source under "from" as intent extras.
 */
package com.bralefen.tagging;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * The tag editor for the user given under "uid".
 */
public class SetMakingsTagsActivity extends BaseActivity {
    public static void start(Context context, String uid, String relateId, String from) {
        Intent intent = new Intent(context, SetMakingsTagsActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("relateid", relateId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
