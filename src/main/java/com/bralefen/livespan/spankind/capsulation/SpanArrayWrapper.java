package com.bralefen.livespan.spankind.capsulation;

import com.bralefen.livespan.lib.base.SpanBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The span pieces of one chat line, in the order they are drawn.
 */
public class SpanArrayWrapper {
    private final List<SpanBean> spans = new ArrayList<>();

    public SpanArrayWrapper add(SpanBean span) {
        if (span != null) {
            spans.add(span);
        }
        return this;
    }

    public List<SpanBean> getSpans() {
        return Collections.unmodifiableList(spans);
    }

    public boolean isEmpty() {
        return spans.isEmpty();
    }
}
