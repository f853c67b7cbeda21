package com.bralefen.bean;

/**
 * A recommended party room (its id) and whether the user collected it; posted on the event bus when
 * the user collects a room, so the lists showing it update.
 */
public class RecommendUser {
    private String prid;
    private boolean collect;

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
