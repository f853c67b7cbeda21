package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

public class StringUtils {
    public static String getString(int resId, Object... args) {
        return AppEnvLite.getContext().getString(resId, args);
    }

    /**
     * The recharge records page of a user; type picks the record kind.
     */
    public static String getRechargeRecordUrl(String uid, String type) {
        return com.bralefen.network.HttpConstant.SERVER + "/h5/recharge/records?uid=" + uid + "&type=" + type;
    }
}
