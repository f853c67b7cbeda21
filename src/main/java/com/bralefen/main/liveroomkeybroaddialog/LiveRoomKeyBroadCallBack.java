package com.bralefen.main.liveroomkeybroaddialog;

import android.view.View;

/**
 * What the live room's input bar tells its room: a click on one of its keys, the text typed, and
 * the soft keyboard opening or closing with its height (for moving the views above it), and the
 * switch-account entry.
 */
public interface LiveRoomKeyBroadCallBack {
    void keyBroadOnClick(View view);

    void onInputText(String s);

    void OnSoftKeyboardStateChangedForViewMeasure(boolean isShow, int height);

    /** The keyboard opened or closed for another input than the bar's own. */
    void OnSoftKeyboardStateChangedForOther(boolean isShow, int height);

    /** The bar's switch-account entry was tapped. */
    void onSwitchAccount();
}
