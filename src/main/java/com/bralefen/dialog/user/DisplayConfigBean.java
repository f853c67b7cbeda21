package com.bralefen.dialog.user;

/**
 * How a card shows the gift totals: self is true on the viewer's own card; hidden_sender /
 * hidden_receiver tell that the user hides the sent / received total from others.
 */
public class DisplayConfigBean {
    public boolean self;
    public boolean hidden_sender;
    public boolean hidden_receiver;
}
