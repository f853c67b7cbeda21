package com.bralefen.user.bean;

/**
 * Posted when the logged-in user changes (login, logout or account switch).
 */
public class ChangeUserBean {
    public boolean isSwitchAccount;

    public ChangeUserBean(boolean isSwitchAccount) {
        this.isSwitchAccount = isSwitchAccount;
    }
}
