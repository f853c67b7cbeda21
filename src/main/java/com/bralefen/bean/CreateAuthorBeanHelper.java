package com.bralefen.bean;

import com.bralefen.user.UserUtilsLite;

/**
 * Builds AuchorBeans from what the app knows locally.
 */
public class CreateAuthorBeanHelper {

    /**
     * The signed-in user: uid, shown id, name and avatar; with details also the level and the
     * verified flag.
     */
    public static AuchorBean createCurrentUser(boolean withDetails) {
        AuchorBean bean = new AuchorBean();
        bean.uid = UserUtilsLite.getUserId();
        bean.display_uid = UserUtilsLite.getDisplayUid();
        bean.nickname = UserUtilsLite.getNickname();
        bean.avatar = UserUtilsLite.getAvatar();
        if (withDetails) {
            bean.level = UserUtilsLite.getUserLevel();
            bean.verified = UserUtilsLite.isVerified();
        }
        return bean;
    }
}
