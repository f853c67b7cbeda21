package com.bralefen.priorityqueue.task;

import com.bralefen.thread.ThreadUtils;

import java.lang.ref.WeakReference;

/**
 * Loads data on the queue's worker thread, then hands it to onLoaded (or the failure to onFailed)
 * on the main thread, but only while the object it was made for (a view) is still alive.
 */
public abstract class MsgWeakReCallBackTask extends AbsCallBack {
    private final WeakReference<Object> owner;

    public MsgWeakReCallBackTask(Object owner) {
        this.owner = new WeakReference<>(owner);
    }

    public abstract Object loadData();

    public abstract void onLoaded(Object data);

    public abstract void onFailed(Object data);

    @Override
    public void asyncExecute() {
        Object data;
        boolean failed = false;
        try {
            data = loadData();
        } catch (RuntimeException e) {
            data = e;
            failed = true;
        }
        final Object result = data;
        final boolean isFailure = failed;
        ThreadUtils.post(() -> {
            if (owner.get() == null) {
                return;
            }
            if (isFailure) {
                onFailed(result);
            } else {
                onLoaded(result);
            }
        });
    }
}
