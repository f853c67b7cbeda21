package com.bralefen.imchat.bean;

/**
 * One thumbnail of the chat profile card's feed row: a post's picture, or (invite) the place that
 * asks the user to post more.
 */
public class MsgChatCardFeedInfo {
    public String image;
    public boolean invite;

    public boolean isInvitable() {
        return invite;
    }

    public String avatarUrl() {
        return image;
    }
}
