package com.bralefen.priorityqueue.use;

import com.bralefen.priorityqueue.task.AbsCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background task queue: tasks run one after another, in the order added, on one
 * worker thread.
 */
public class PriorityQueueSource {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "priority-queue");
        t.setDaemon(true);
        return t;
    });

    public static void add(AbsCallBack task) {
        if (task != null) {
            WORKER.execute(task::asyncExecute);
        }
    }
}
