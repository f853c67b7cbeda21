package com.bralefen.bean.feed;

/**
 * A post the user is publishing from this device, shown at the top of the follow list until it is
 * sent. state: 0 waiting, 1 sending (progress 0-100), 2 done, 3 failed.
 */
public class PublishFeed extends BaseFeed {
    public String pubId;
    public int state;
    public int progress;
    /** Taken out of the list. */
    public boolean deleted;

    public PublishFeed(String pubId) {
        this.type = TYPE_PUBLISH;
        this.pubId = pubId;
        this.local = true;
    }
}
