package com.bralefen.proom.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.user.UserUtilsLite;

/**
 * A user in a public room.
 */
public class ProomUser {
    private AuchorBean user;

    public AuchorBean getUser() {
        return user;
    }

    public String getUserId() {
        return user == null ? "" : user.getUid();
    }

    public boolean isMe() {
        return user != null && TextUtils.equals(user.getUid(), UserUtilsLite.getUserId());
    }
}
