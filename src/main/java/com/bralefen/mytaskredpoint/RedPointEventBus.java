package com.bralefen.mytaskredpoint;

/**
 * Asks the task entries to show their red point; type says which (100 host task, 301 quest).
 */
public class RedPointEventBus {
    public int type;
}
