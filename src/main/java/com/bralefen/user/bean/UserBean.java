package com.bralefen.user.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The user's data from the server, also posted on the event bus; type tells which request it
 * answers (13: the refresh at start).
 */
public class UserBean extends BaseBean {
    public static final int TYPE_REFRESH = 13;

    public int type;
    public String uid;
    public String nickname;
    /**
     * The other user an action was about (the one followed by type 3, unfollowed by type 4).
     */
    public String mUserId;
    /**
     * Live-start notice state of the user the event is about: "Y" on, anything else off.
     */
    public String notice;

    public UserBean() {
    }

    public UserBean(int type) {
        this.type = type;
    }
}
