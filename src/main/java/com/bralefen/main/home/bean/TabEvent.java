package com.bralefen.main.home.bean;

/**
 * Posted on the event bus by a main tab's page: its data for tab "index" has been loaded.
 */
public class TabEvent {
    public final int index;

    public TabEvent(int index) {
        this.index = index;
    }
}
