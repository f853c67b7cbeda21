package com.bralefen;

/**
 * Small helpers shared by the app's screens.
 */
public final class GlobalFunctions {
    private GlobalFunctions() {
    }

    /**
     * Cleans user text before it is sent: control characters go, runs of blank lines become one
     * line break and runs of spaces one space.
     */
    public static String filterText(String text) {
        if (text == null) {
            return "";
        }
        String cleaned = text.replaceAll("[\\p{Cntrl}&&[^\\n]]", "");
        cleaned = cleaned.replaceAll("\\n{2,}", "\n");
        cleaned = cleaned.replaceAll(" {2,}", " ");
        return cleaned.trim();
    }
}
