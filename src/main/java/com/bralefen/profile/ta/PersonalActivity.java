package com.bralefen.profile.ta;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * A user's personal page: "userid", the "from" source and the page "type".
 */
public class PersonalActivity extends BaseActivity {
    public static Intent createIntent(Context context, String userId, String from, int type) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        return intent;
    }

    public static void start(Context context, String userId, String from, int type) {
        context.startActivity(createIntent(context, userId, from, type));
    }

    /**
     * Opens the page on its tab "tab" (1: the user's dynamics).
     */
    public static void start(Context context, String userId, String from, int type, int tab) {
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context, userId, from, type);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }
}
