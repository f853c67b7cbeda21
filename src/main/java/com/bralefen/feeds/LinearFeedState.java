package com.bralefen.feeds;

/**
 * What a feed row keeps while it scrolls out and back (nothing yet for the rows this app has).
 */
public class LinearFeedState {
}
