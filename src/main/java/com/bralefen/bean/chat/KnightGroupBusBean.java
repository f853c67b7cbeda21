package com.bralefen.bean.chat;

/**
 * The room's knight-group entry ("knight_group" of an audience message): shown or not.
 */
public class KnightGroupBusBean implements KnightGroupBusBeanGetter {
    public boolean display;

    @Override
    public boolean isDisplay() {
        return display;
    }
}
