/*
 * Opens a backpack item's use scheme as a link inside this app. The item id is always added as a
 * query parameter, and the use source and paying user are added only when they are non-empty.
 */
package com.bralefen.detail.gift;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;

/**
 * Uses backpack items.
 */
public class BackpackManager {
    private static final String TAG = "BackpackManager";

    /**
     * An item with a use scheme opens it (with the use source and the user it is used for).
     */
    public static void useItem(BackpackUseBean useBean, BackpackItem item) {
        // A null item or an empty scheme only logs a warning; nothing is opened.
        if (item == null || TextUtils.isEmpty(item.use_schema)) {
            LivingLog.warn(TAG, "item has no use scheme");
            return;
        }
        // buildUpon keeps any query parameters already in the scheme and appends item_id after
        // them.
        Uri.Builder builder = Uri.parse(item.use_schema).buildUpon()
                .appendQueryParameter("item_id", String.valueOf(item.item_id));
        if (useBean != null && !TextUtils.isEmpty(useBean.useFrom)) {
            builder.appendQueryParameter("use_from", useBean.useFrom);
        }
        if (useBean != null && !TextUtils.isEmpty(useBean.payforUid)) {
            builder.appendQueryParameter("payforuid", useBean.payforUid);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        // Limiting the intent to this app's package means no other app receives it.
        intent.setPackage(AppEnvLite.getContext().getPackageName());
        // The start comes from the application context rather than an activity, which Android
        // allows only with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEnvLite.getContext().startActivity(intent);
    }
}
