package com.bralefen.bean.chat;

/**
 * A local chat line about the author's fans group, shown after following (type -106), with the
 * author's avatar.
 */
public class FansGroupNoticeChat extends BaseChatText {
    public String avatar;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
