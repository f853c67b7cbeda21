package com.bralefen.bean.chat;

/**
 * Tips the room adds to its own chat list (never from the server): the periodic notice, the
 * live title, the local task tag. Each has its own negative type.
 */
public class ChatLocalTips extends BaseChatText {
    public static final int TYPE_NOTICE = -100;
    public static final int TYPE_LIVE_TITLE = -101;
    public static final int TYPE_LOCAL_TASK = -102;

    private ChatLocalTips(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public static ChatLocalTips createNoticeTip(String text) {
        return new ChatLocalTips(TYPE_NOTICE, text);
    }

    public static ChatLocalTips createLiveTitleTip(String title) {
        return new ChatLocalTips(TYPE_LIVE_TITLE, title);
    }

    public static ChatLocalTips createLocalTaskTag() {
        return new ChatLocalTips(TYPE_LOCAL_TASK, null);
    }
}
