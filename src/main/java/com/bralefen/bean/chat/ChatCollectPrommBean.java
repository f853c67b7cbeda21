package com.bralefen.bean.chat;

/**
 * A local chat line inviting the user to collect the public room (type -103).
 */
public class ChatCollectPrommBean extends BaseChatText {

    public ChatCollectPrommBean(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
