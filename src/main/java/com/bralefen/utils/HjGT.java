package com.bralefen.utils;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Opens what a room's close message points to: an address (http(s) or an app scheme) opens
 * through JumpUtils; plain text is shown as a toast.
 */
public final class HjGT {
    private HjGT() {
    }

    public static void open(Activity activity, String message) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        String text = message.trim();
        if (text.contains("://")) {
            JumpUtils.H5Inner.jump(activity, text);
        } else {
            ToastUtils.showToast(activity, text);
        }
    }
}
