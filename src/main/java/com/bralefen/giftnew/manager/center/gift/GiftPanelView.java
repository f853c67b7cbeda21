package com.bralefen.giftnew.manager.center.gift;

/**
 * The gift panel's parts: what its pages tell when the picked gift changes.
 */
public class GiftPanelView {

    public interface GiftSelectListener {
        /** The picked gift changed (or was cleared). */
        void onSelectChanged();
    }
}
