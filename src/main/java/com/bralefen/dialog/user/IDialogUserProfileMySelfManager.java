package com.bralefen.dialog.user;

/**
 * The signed-in user's own mini card, as the other-user card manager drives it.
 */
public interface IDialogUserProfileMySelfManager {
    void setChatButtonVisible(boolean visible);

    boolean isShowing();

    void setPlayTid(String playTid);

    void setRoomId(String roomId);

    void setSourceType(int type);

    /**
     * refresh: load the data again rather than redraw what an earlier show cached.
     */
    void show(boolean refresh, boolean animate);

    void dismiss();

    void report(String from);
}
