package com.bralefen.bean.chat;

/**
 * A guide line for new hosts, shown in the room's chat (from push type 224).
 */
public class ChatNewAnchorGuide extends BaseChat {
    public static final int TYPE = 224;

    public ChatNewAnchorGuide() {
        type = TYPE;
    }
}
