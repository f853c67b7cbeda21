package com.bralefen.me.realname;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * The real-name page shown before a verification has been applied for.
 */
public class UnApplyRealNameActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, UnApplyRealNameActivity.class));
    }
}
