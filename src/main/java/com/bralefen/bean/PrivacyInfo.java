package com.bralefen.bean;

/**
 * A private room's access: whether the viewer is let in (authorized) or sees the secret-room
 * screen.
 */
public class PrivacyInfo {
    private boolean authorized;

    public PrivacyInfo(boolean authorized) {
        this.authorized = authorized;
    }

    public boolean isAuthorized() {
        return authorized;
    }
}
