package com.prinono.zego;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Pop-up menu of hot words above the chat input.
 */
public class HotWordsPopMenu extends PopupWindow {

    public HotWordsPopMenu(Context context) {
        super(context);
    }
}
