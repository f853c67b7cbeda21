package com.bralefen.minisizewatch;

/**
 * A change of the live room's float (mini) window, posted on the event bus: its state and, when
 * the window opens, the room it shows (the author's avatar and name, the title).
 */
public class MinisizeWatchInfo {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_UPDATE = 3;
    public static final int STATE_LIVE_END = 4;
    public static final int STATE_HIDE = 5;
    public static final int STATE_SHOW = 6;
    public static final int STATE_MUTE = 7;
    public static final int STATE_UNMUTE = 8;

    private static final String[] NAMES = {"close", "open", "playing", "update", "live_end", "hide", "show", "mute", "unmute"};

    public String avatar;
    public String nickname;
    public String title;
    private int state;

    public MinisizeWatchInfo() {
    }

    public MinisizeWatchInfo(String avatar, String nickname, String title, int state) {
        this.avatar = avatar;
        this.nickname = nickname;
        this.title = title;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The state's name for the log ("unknown" for a value outside the states). */
    public static String stateName(int state) {
        return state >= 0 && state < NAMES.length ? NAMES[state] : "unknown(" + state + ")";
    }
}
