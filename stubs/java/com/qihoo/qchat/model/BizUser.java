// Stand-in for the Qihoo QChat IM SDK's user (com.qihoo.qchat), which can't be had here.
package com.qihoo.qchat.model;

/**
 * A user as the IM service knows them: their avatar and nickname.
 */
public class BizUser {
    private final String avatarUrl;
    private final String nickname;

    public BizUser(String avatarUrl, String nickname) {
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }
}
