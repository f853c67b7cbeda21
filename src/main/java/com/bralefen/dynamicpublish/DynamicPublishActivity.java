package com.bralefen.dynamicpublish;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;
import java.util.ArrayList;

/**
 * The publish page for a post; a song post carries "song", "songDesc" and "title".
 */
public class DynamicPublishActivity extends BaseActivity {
    /** Opens the publish page with the tags the post is to carry (fixedTags). */
    public static void start(Context context, int type, ArrayList<String> fixedTags, boolean goFocus) {
        Intent intent = new Intent(context, DynamicPublishActivity.class);
        intent.putExtra("type", type);
        intent.putStringArrayListExtra("fixedTags", fixedTags);
        intent.putExtra("goFocus", goFocus);
        context.startActivity(intent);
    }

    public static void start(Context context, int type, ArrayList<String> pictures, String title,
                             String songId, String songDesc, boolean goFocus) {
        Intent intent = new Intent(context, DynamicPublishActivity.class);
        intent.putExtra("type", type);
        intent.putStringArrayListExtra("pictures", pictures);
        intent.putExtra("title", title);
        intent.putExtra("song", songId);
        intent.putExtra("songDesc", songDesc);
        intent.putExtra("goFocus", goFocus);
        context.startActivity(intent);
    }
}
