package com.bralefen.proom;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.utils.JobWorker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The party room's background work (layout parsing and sync data) runs on one thread, each task
 * once the one before has been applied on the main thread (its onComplete ran), so the updates of a
 * room are applied in the order they came and no layout is parsed into the layout manager while the
 * one before is being put on screen.
 */
public class ProomJobWorker {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void submit(JobWorker.Task<?> task) {
        WORKER.execute(() -> {
            task.run();
            // task.run posted its onComplete; this runs right after it.
            CountDownLatch applied = new CountDownLatch(1);
            MAIN.post(applied::countDown);
            try {
                // A main thread that is gone (the app or test ended) doesn't hold the worker.
                applied.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }
}
