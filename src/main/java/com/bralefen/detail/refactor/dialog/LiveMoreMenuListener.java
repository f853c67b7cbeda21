package com.bralefen.detail.refactor.dialog;

/**
 * Hears every tap on the "more" menu's items (the dialog hosting the menu closes on it).
 */
public interface LiveMoreMenuListener {
    void onItemClick();
}
