/*
 * Reads the StoreSchemeInfo JSON kept in preferences under store_scheme_info and shows a rating
 * dialog on the current activity. The dialog is kept in a static field so reset can dismiss it. OK
 * opens the scheme as a view intent, and cancel just closes the dialog.
 */
package com.bralefen.praisedialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.PreferenceManagerLite;
import com.engine.utils.JSONUtils;

/**
 * Asks the user to rate the app in the store the server named (the stored StoreSchemeInfo).
 */
public class StorePraiseManager {
    /**
     * Holds only the last dialog shown; a second showPraise replaces this reference without
     * dismissing the first dialog.
     */
    private static AlertDialog shownDialog;

    /** The praise dialog still up goes (its screen is closing). */
    public static void reset() {
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        shownDialog = null;
    }

    public static void showPraise() {
        Activity activity = BaseApplication.getInstance() == null ? null
                : BaseApplication.getInstance().getWeakCurrentActivity();
        StoreSchemeInfo info = JSONUtils.fromJson(StoreSchemeInfo.class,
                PreferenceManagerLite.getString("store_scheme_info", ""));
        // Nothing is shown when there is no live activity, no stored info or an empty scheme, for
        // example before any scheme has been stored.
        if (activity == null || activity.isFinishing() || info == null || TextUtils.isEmpty(info.scheme)) {
            return;
        }
        final String scheme = info.scheme;
        shownDialog = new AlertDialog.Builder(activity)
                .setTitle(info.title)
                .setMessage(info.content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                    // The intent starts only when some app can handle the scheme, because
                    // startActivity would otherwise throw ActivityNotFoundException.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
