package com.prinono.zego;

/**
 * How a live room is being watched: orientation and the modes that change what its audience
 * sees.
 */
public class LiveMode {
    public final boolean landscape;
    public final boolean pk;
    public final boolean multiPk;
    public final boolean clearScreen;
    public final boolean voice;
    public final boolean game;
    public final boolean special;
    public final boolean simpleUI;

    public LiveMode(boolean landscape, boolean pk, boolean multiPk, boolean clearScreen, boolean voice,
                    boolean game, boolean special, boolean simpleUI) {
        this.landscape = landscape;
        this.pk = pk;
        this.multiPk = multiPk;
        this.clearScreen = clearScreen;
        this.voice = voice;
        this.game = game;
        this.special = special;
        this.simpleUI = simpleUI;
    }
}
