package com.bralefen.mytaskredpoint;

/**
 * The count of the user's knight-group (QST) items waiting to be seen.
 */
public class QSTEventBusBean {
    public int count;
}
