package com.bralefen.bean.feed;

/**
 * A title row between parts of a feed list; it is made by the list, not read from the server.
 */
public class TitleFeed extends BaseFeed {
    public String title;

    public TitleFeed(String title) {
        this.type = TYPE_TITLE;
        this.title = title;
    }
}
