package com.bralefen.main.home.bean;

/**
 * Posted on the event bus when a post has been published; pubId names the new post.
 */
public class PubEvent {
    public final String pubId;

    public PubEvent(String pubId) {
        this.pubId = pubId;
    }
}
