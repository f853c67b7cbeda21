package com.bralefen.utils;

import com.lidroid.xutils.BaseBean;

/**
 * A change of the user's account state (34 banned, ...) posted to the screens that react to it.
 */
public class UserStateBean extends BaseBean {
    public final int type;

    public UserStateBean(int type) {
        this.type = type;
    }
}
