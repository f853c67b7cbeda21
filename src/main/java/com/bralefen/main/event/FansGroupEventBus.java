package com.bralefen.main.event;

/**
 * Asks the live room of the author uid to open its fans-group panel.
 */
public class FansGroupEventBus {
    public String uid;

    public FansGroupEventBus(String uid) {
        this.uid = uid;
    }
}
