package com.bralefen.gift.schedule;

import java.util.LinkedList;

/**
 * Turns incoming items (I) into display items (O) and hands them out one at a time to the view
 * that shows them (its Consumer), while visible. Items that can't be shown are dropped.
 */
public abstract class Provider<I, O> {

    public interface Consumer<O> {
        /** Shows the item; the consumer calls Provider.next() when it is done with it. */
        void show(O item);
    }

    private final LinkedList<O> queue = new LinkedList<>();
    private Consumer<O> consumer;
    private boolean visible = true;
    private boolean busy;

    /** The display item for an incoming one, or null when it is not for display. */
    protected abstract O convert(I input);

    public void add(I input) {
        O item = convert(input);
        if (item == null) {
            return;
        }
        queue.add(item);
        dispatch();
    }

    public void setConsumer(Consumer<O> consumer) {
        this.consumer = consumer;
        dispatch();
    }

    /** While hidden, items wait in the queue. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        dispatch();
    }

    /** The consumer finished the item it was given. */
    public void next() {
        busy = false;
        dispatch();
    }

    public void clear() {
        queue.clear();
        busy = false;
    }

    public void release() {
        clear();
        consumer = null;
    }

    private void dispatch() {
        if (busy || !visible || consumer == null || queue.isEmpty()) {
            return;
        }
        busy = true;
        consumer.show(queue.poll());
    }
}
