package com.bralefen.snackbar;

import android.app.Activity;
import android.content.Context;

/**
 * What the top-bar screens ask of the app: whether bars are on, the app context, and what the
 * follow prompt's confirm does.
 */
public interface SnackBarActivityListener {
    boolean isSnackBarEnabled();

    Context getContext();

    void onFocusDialogConfirm(Activity activity);
}
