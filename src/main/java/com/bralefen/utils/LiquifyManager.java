package com.bralefen.utils;

import java.io.File;

/**
 * The face-reshape (liquify) shader that comes with a FaceU effect: the file "liquify" in the
 * effect's folder.
 */
public final class LiquifyManager {
    private static final String LIQUIFY_FILE = "liquify";

    private LiquifyManager() {
    }

    /** The shader of the effect in folder effectPath; "" when it has none (no reshaping). */
    public static String getLiquifyString(String effectPath) {
        File shader = new File(effectPath, LIQUIFY_FILE);
        return shader.isFile() ? shader.getAbsolutePath() : "";
    }
}
