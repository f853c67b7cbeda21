package com.bralefen.lashou.warmup;

import java.util.LinkedList;

/**
 * Queues the warm-up notices of the open room and hands them out one after another.
 */
public class LaShouNoticeManager {
    private static final LaShouNoticeManager INSTANCE = new LaShouNoticeManager();
    private final LinkedList<String> notices = new LinkedList<>();

    public static LaShouNoticeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void release() {
        notices.clear();
    }
}
