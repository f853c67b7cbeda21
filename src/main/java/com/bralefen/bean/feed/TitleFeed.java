package com.bralefen.bean.feed;

/**
 * A title row between parts of a feed list; it is made by the list, not read from the server.
 */
public class TitleFeed extends BaseFeed {
    public String title;

    /** The text of the title's right-hand link ("more"), null for none. */
    public String more;
    /** Whether the list holds this title now. */
    public boolean added;

    public TitleFeed(String title) {
        this.type = TYPE_TITLE;
        this.title = title;
    }

    /** local: the title of the posts made on this device. */
    public TitleFeed(String title, boolean local) {
        this(title);
        this.local = local;
    }

    /** A title with a link on its right. */
    public TitleFeed(String title, String more) {
        this(title);
        this.type = TYPE_TITLE_RIGHT;
        this.more = more;
    }
}
