package com.nokia.widgets.util;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Work that runs off the event dispatch thread and hands its result back on it.
 * <p>
 * {@link #start()} runs {@link #compute()} in the background; afterwards, also when cancelled,
 * {@link #finished()} runs on the event dispatch thread and can take the result with {@link #get()}.
 *
 * @param <T> the type of the result
 */
public abstract class BackgroundTask<T> {

    private final SwingWorker<T, Void> worker = new SwingWorker<T, Void>() {
        @Override
        protected T doInBackground() throws Exception {
            return compute();
        }

        @Override
        protected void done() {
            finished();
        }
    };

    /**
     * The background work; by default {@link #construct()}.
     */
    protected T compute() throws Exception {
        return construct();
    }

    /**
     * The background work, for subclasses that override this name instead of {@link #compute()}.
     */
    protected T construct() {
        return null;
    }

    /**
     * Runs on the event dispatch thread when the work has ended.
     */
    protected void finished() {
    }

    /**
     * Starts the work on a background thread.
     */
    public void start() {
        worker.execute();
    }

    /**
     * Returns the result, waiting for it if needed.
     *
     * @throws ExecutionException if the work threw
     * @throws java.util.concurrent.CancellationException if the task was cancelled
     */
    public T get() throws InterruptedException, ExecutionException {
        return worker.get();
    }

    /**
     * Cancels the work.
     *
     * @param mayInterrupt whether the running work is interrupted
     */
    public void cancel(boolean mayInterrupt) {
        worker.cancel(mayInterrupt);
    }
}
