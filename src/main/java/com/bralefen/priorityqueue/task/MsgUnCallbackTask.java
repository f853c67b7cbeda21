package com.bralefen.priorityqueue.task;

/**
 * A task for PriorityQueueSource with no answer to hand back: asyncInvoke runs on the queue's
 * worker thread.
 */
public abstract class MsgUnCallbackTask extends AbsCallBack {

    public abstract void asyncInvoke();

    @Override
    public void asyncExecute() {
        asyncInvoke();
    }
}
