package com.bralefen.dialog.user;

/**
 * The gift totals on a mini card: what the user sent and received, as the server writes them
 * (a number, or its mask when hidden).
 */
public class MiniGiftBean {
    public String display_totalsend;
    public String display_totalreceive;
    public DisplayConfigBean display_config;
}
