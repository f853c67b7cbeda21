/*
 * Opens the voice-signature help screen from the given activity; start adds no extras to the
 * intent.
 */
package com.bralefen.me;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * How to record a good voice signature.
 */
public class UserRecordVoiceSignHelpActivity extends BaseActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserRecordVoiceSignHelpActivity.class));
    }
}
