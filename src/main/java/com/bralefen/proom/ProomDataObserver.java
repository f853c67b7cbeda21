package com.bralefen.proom;

/**
 * A view of the room layout that shows room data: told when all data changed (a new layout) or
 * when one data key changed.
 */
public interface ProomDataObserver {
    void onDataChanged();

    void onDataKeyChanged(String key);
}
