package com.bralefen.main.activedialog;

/**
 * Posted to close the dialog-like pages that asked to be closed this way.
 */
public class FinishDialogBean {
    public boolean finish;

    public FinishDialogBean() {
    }

    public FinishDialogBean(boolean finish) {
        this.finish = finish;
    }
}
