package com.bralefen.main.explore.activity;

/**
 * The tags banner row of a feed list (feed type 19); lists that hold it take its listener.
 */
public class TagsBannerView {

    /** What the row reports to its list. */
    public interface Listener {
    }
}
