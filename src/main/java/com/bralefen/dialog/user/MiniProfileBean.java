package com.bralefen.dialog.user;

import com.lidroid.xutils.BaseBean;

/**
 * The room-side facts of a mini card: the roles of the viewer (login user) and of the shown user
 * (mini user) in the room, whether the shown user is silenced there, and the gift totals.
 */
public class MiniProfileBean extends BaseBean {
    public boolean login_user_area_controller;
    public boolean login_user_fans_vip;
    public boolean mini_user_area_controller;
    public boolean mini_user_fans_vip;
    public boolean mini_user_author;
    public boolean mini_user_silence;
    public MiniGiftBean disRewardTotal;

    public boolean isLoginUserAreaController() {
        return login_user_area_controller;
    }

    public boolean isLoginUserFansVip() {
        return login_user_fans_vip;
    }

    public boolean isMiniUserAreaController() {
        return mini_user_area_controller;
    }

    public void setMiniUserAreaController(boolean areaController) {
        mini_user_area_controller = areaController;
    }

    public boolean isMiniUserFansVip() {
        return mini_user_fans_vip;
    }

    public boolean isMiniUserAuthor() {
        return mini_user_author;
    }

    public boolean isMiniUserSilence() {
        return mini_user_silence;
    }

    @Override
    public String toString() {
        return "MiniProfileBean{loginAreaController=" + login_user_area_controller
                + ", loginFansVip=" + login_user_fans_vip
                + ", miniAreaController=" + mini_user_area_controller
                + ", miniFansVip=" + mini_user_fans_vip
                + ", miniAuthor=" + mini_user_author
                + ", miniSilence=" + mini_user_silence + "}";
    }
}
