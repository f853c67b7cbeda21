package com.bralefen.views.listener;

/**
 * The link-mic controls shown in the room's chat area.
 */
public interface IDanmuLinkControlListener {
    void onLinkButtonClick();

    void onCutLink();

    void onManageLink();

    void onDanmuSwitch(boolean danmuEnable);

    void onH5Click();
}
