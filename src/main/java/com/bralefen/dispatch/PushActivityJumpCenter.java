package com.bralefen.dispatch;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the screen a push notification was tapped for. An intent that asks for the main screen
 * to wake first ("wakemain") waits "delaytime" ms, so that the main screen is up below it.
 */
public class PushActivityJumpCenter {
    public static int getDelayTime(Intent intent) {
        if (intent == null || !intent.getBooleanExtra("wakemain", false)) {
            return 0;
        }
        return intent.getIntExtra("delaytime", 0);
    }

    public static void startIntent(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
