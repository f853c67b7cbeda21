package com.bralefen.bean;

import com.bralefen.bean.feed.BaseFeed;

/**
 * The placeholder row of a feed list that has nothing to show; it carries the text to show.
 */
public class EmptyFeed extends BaseFeed {
    private String emptyText;

    public EmptyFeed() {
        this.type = TYPE_EMPTY;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }
}
