package com.bralefen.priorityqueue.task;

/**
 * A unit of work for PriorityQueueSource: asyncExecute runs on the queue's worker thread.
 */
public abstract class AbsCallBack {

    public abstract void asyncExecute();
}
