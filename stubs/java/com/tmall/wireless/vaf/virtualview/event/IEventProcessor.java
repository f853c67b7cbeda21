/*
 * Stands in for the VirtualView engine (com.alibaba.android:virtualview, part of Tangram), which is
 * not served for androidx.
 */
package com.tmall.wireless.vaf.virtualview.event;

/**
 * Handles an event of a virtual view; true when it was consumed.
 */
public interface IEventProcessor {
    boolean process(EventData data);
}
