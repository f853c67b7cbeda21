package com.bralefen.embroidered;

import java.util.HashSet;
import java.util.Set;

/**
 * Channels that get no embroidered-ball or welcome-video promotions.
 */
public class EmbroideredConstants {
    public static final Set<String> CHANNELS = new HashSet<>();
}
