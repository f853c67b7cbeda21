/*
 * Runs jobs on two shared, process-wide thread pools and posts each Task's result back to the main
 * thread through a main-looper Handler.
 */
package com.bralefen.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread. A Task's result is handed back on the main thread.
 */
public class JobWorker {
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    /**
     * Sized to the processor count but never below two threads, so even a single-core device runs
     * two jobs at once.
     */
    private static final ExecutorService CPU =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract static class Task<T> implements Runnable {
        public abstract T doInBackground() throws Exception;

        public void onComplete(T result) {
        }

        @Override
        public final void run() {
            try {
                final T result = doInBackground();
                // onComplete runs later on the main thread; if doInBackground throws, the
                // exception is only logged and onComplete is never called.
                MAIN.post(() -> onComplete(result));
            } catch (Exception e) {
                LivingLog.e("JobWorker", "task failed", e);
            }
        }
    }

    public static void submit_IO(Runnable job) {
        IO.execute(job);
    }

    public static void submit(Runnable job) {
        CPU.execute(job);
    }
}
