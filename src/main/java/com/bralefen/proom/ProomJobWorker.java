package com.bralefen.proom;

import com.bralefen.utils.JobWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The party room's background work (layout parsing and sync data) runs on one thread, so the
 * updates of a room are applied in the order they came.
 */
public class ProomJobWorker {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void submit(JobWorker.Task<?> task) {
        WORKER.execute(task);
    }
}
