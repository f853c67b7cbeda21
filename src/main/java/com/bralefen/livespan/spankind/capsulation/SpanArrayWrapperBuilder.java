package com.bralefen.livespan.spankind.capsulation;

/**
 * Makes the span holder of a chat line.
 */
public final class SpanArrayWrapperBuilder {
    private SpanArrayWrapperBuilder() {
    }

    public static SpanArrayWrapper build() {
        return new SpanArrayWrapper();
    }
}
