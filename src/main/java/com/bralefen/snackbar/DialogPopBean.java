package com.bralefen.snackbar;

/**
 * A pop-layer the server asks for: which slot it fills and which popup it is (uniqueId).
 */
public class DialogPopBean {
    public PopInfo popInfo;

    public static class PopInfo {
        public String slotId;
        public String uniqueId;
    }
}
