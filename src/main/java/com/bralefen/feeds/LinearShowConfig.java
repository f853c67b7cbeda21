package com.bralefen.feeds;

/**
 * How a list shows its post rows; null is the default look.
 */
public class LinearShowConfig {
    /** Whether a post row shows its author's avatar and name. */
    public boolean showAuthor = true;
}
