package com.bralefen.detail.refactor.livefeature.proom.utils;

import android.text.TextUtils;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;

/**
 * Party-room helpers.
 */
public class ProomUtils {

    /** The default background carries neither an image, a downloaded file nor a video. */
    public static boolean isDefaultBackground(PRoomBackgroundBean bean) {
        return bean == null || (TextUtils.isEmpty(bean.getImage()) && TextUtils.isEmpty(bean.getFileName())
                && TextUtils.isEmpty(bean.getDynamic_background()));
    }
}
