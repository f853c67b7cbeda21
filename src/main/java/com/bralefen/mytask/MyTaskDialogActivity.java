package com.bralefen.mytask;

import android.content.Context;
import android.content.Intent;

/**
 * The task page opened over a live room (from the room's "more" menu). It says who opens it: an
 * author or a viewer, in landscape or not, from a live room or not.
 */
public class MyTaskDialogActivity extends MyAssignmentActivity {
    public static final String EXTRA_IS_ANCHOR = "is_anchor";
    public static final String EXTRA_IS_LANDSCAPE = "is_landscape";
    public static final String EXTRA_FROM_LIVE = "from_live";

    public static void start(Context context, Boolean isAnchor, Boolean isLandscape, Boolean fromLive) {
        Intent intent = new Intent(context, MyTaskDialogActivity.class);
        intent.putExtra(EXTRA_IS_ANCHOR, Boolean.TRUE.equals(isAnchor));
        intent.putExtra(EXTRA_IS_LANDSCAPE, Boolean.TRUE.equals(isLandscape));
        intent.putExtra(EXTRA_FROM_LIVE, Boolean.TRUE.equals(fromLive));
        // Started from the application context, outside any activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
