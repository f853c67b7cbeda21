package com.aspsine.swipetoloadlayout;

/**
 * Stands in for Aspsine's SwipeToLoadLayout library (com.github.Aspsine:SwipeToLoadLayout, not on
 * Maven Central and support-library based): the interface of a header or footer that follows a
 * swipe, with the library's own member names (RlwSwipeHandler uses them).
 */
public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
