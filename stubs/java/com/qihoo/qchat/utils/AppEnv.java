package com.qihoo.qchat.utils;

import android.content.Context;

import com.bralefen.env.AppEnvLite;

/**
 * Stands in for the in-house QChat kit's AppEnv (not published): its context is the app's, the one
 * AppEnvLite holds.
 */
public class AppEnv {
    public static Context getContext() {
        return AppEnvLite.getContext();
    }
}
