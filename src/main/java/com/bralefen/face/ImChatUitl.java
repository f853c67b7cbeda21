package com.bralefen.face;

import android.content.Context;

import com.bralefen.user.UserUtilsLite;

/**
 * Whether private chat (IM) can be used from here: it needs a signed-in user.
 */
public class ImChatUitl {

    public static boolean isChatEnabled(Context context) {
        return context != null && UserUtilsLite.isLogin();
    }
}
