package com.aspsine.swipetoloadlayout;

/**
 * Stands in for Aspsine's SwipeToLoadLayout library (not on Maven Central): the interface of a
 * header told when the refresh it was pulled for starts, with the library's member name.
 */
public interface SwipeRefreshTrigger {
    void onRefresh();
}
