package com.bralefen.views.emojiedit.hotword;

/**
 * One hot word offered in the room: tapping it puts its text into the chat input.
 */
public class Hotword {
    private String word;

    public String getWord() {
        return word;
    }
}
