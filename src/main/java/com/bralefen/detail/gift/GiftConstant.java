package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.bralefen.utils.StringUtils;

/**
 * Gift constants: the day number used when a gift's date can't be read, and the text shown for a
 * failed gift send.
 */
public class GiftConstant {
    /** Day number (yyyyMMdd) used when a date can't be formatted or parsed. */
    public static final long DEFAULT_TIME = 0L;

    /** The server's message when it gave one, else a generic failure text with the code. */
    public static String getErrorMessage(int errno, String errmsg) {
        if (!TextUtils.isEmpty(errmsg)) {
            return errmsg;
        }
        return StringUtils.getString(com.kailin.yohoo.R.string.live_gift_send_failed, errno);
    }
}
