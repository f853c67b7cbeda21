/*
 * Opens the channel page from the given context, passing the category and the name source as
 * intent extras.
 */
package com.bralefen.main.exploretag;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;

/**
 * The page of one channel, given under "category".
 */
public class ChannelPageActivity extends BaseActivity {
    public static void start(Context context, TitleCategoryBean category, String nameSource) {
        Intent intent = new Intent(context, ChannelPageActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("name_source", nameSource);
        context.startActivity(intent);
    }
}
