package com.bralefen.bean

/**
 * One page of a list from the server: its rows, the offset the next page starts at and whether
 * there is one.
 */
class FeedListWrapper<T>(val items: T, val offset: String?, val more: Boolean)
