package com.bralefen.main.keybroaddialog;

/**
 * Tells the comment keyboard dialogs that their screen stopped (type 1): they close their input.
 */
public class CommentKeyboardPauseEvent {
    public int type;
}
