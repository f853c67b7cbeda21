package com.bralefen.main.focus.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.kailin.yohoo.R;

/**
 * Tells the user that a post (pubId) has been published. Only the page that started the publish
 * shows it: that page records itself in fromPage before starting, and checks isFromPage when the
 * publish event arrives.
 */
public class CollectionPublishDialog {
    /** The page (its toString()) that started the last publish. */
    public static String fromPage;

    private final Context context;
    private String pubId;
    private AlertDialog dialog;

    public CollectionPublishDialog(Context context) {
        this.context = context;
    }

    public static boolean isFromPage(String page) {
        return !TextUtils.isEmpty(page) && TextUtils.equals(page, fromPage);
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.collection_publish_title)
                .setMessage(context.getString(R.string.collection_publish_message, pubId == null ? "" : pubId))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }
}
