package com.bralefen.giftnew.manager.authorlist;

import com.bralefen.bean.AuchorBean;

/**
 * A request from the gift panel to show a user's profile card.
 */
public class ShowProfileBean {
    public final AuchorBean author;
    /** The user is the room's own anchor. */
    public final boolean isAnchor;
    /** Where the request came from (1: the PK receiver picker). */
    public final int from;
    /** The card offers the add-tag button. */
    public boolean showAddTagBtn;

    public ShowProfileBean(AuchorBean author, boolean isAnchor, int from) {
        this.author = author;
        this.isAnchor = isAnchor;
        this.from = from;
    }
}
