/*
 * Checks that a background task runs its work off the Swing event thread and then calls finished()
 * on the event thread, where get() gives the result, the failure or the cancellation. Recorder
 * stores what finished() sees in volatile fields, because the worker and event threads write them
 * and the JUnit thread reads them. Its one-shot latch lets the test wait until finished() has run.
 * Each test overrides the work method, calls start(), then reads the outcome through await().
 */
package com.nokia.widgets.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class BackgroundTaskTest {

    /** Records where the work and finished() ran and what get() gave back in finished(). */
    private static class Recorder<T> extends BackgroundTask<T> {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Starts as true so that assertFalse fails if the overridden work method never runs to
         * overwrite it.
         */
        volatile boolean workOnEdt = true;
        volatile boolean finishedOnEdt;
        /**
         * Holds either the value returned by get() or the exception it threw, so one field serves
         * the success, failure and cancel tests.
         */
        volatile Object outcome;

        @Override
        protected void finished() {
            finishedOnEdt = SwingUtilities.isEventDispatchThread();
            try {
                outcome = get();
            } catch (Exception e) {
                outcome = e;
            }
            done.countDown();
        }

        Object await() throws InterruptedException {
            // The ten-second bound turns a missing finished() call into a failed assertion instead
            // of a hung test run.
            assertTrue("finished() not called", done.await(10, TimeUnit.SECONDS));
            return outcome;
        }
    }

    @Test
    public void computeRunsInBackgroundAndResultComesBackOnEventThread() throws Exception {
        Recorder<String> task = new Recorder<String>() {
            @Override
            protected String compute() {
                workOnEdt = SwingUtilities.isEventDispatchThread();
                return "result";
            }
        };
        task.start();
        assertEquals("result", task.await());
        assertFalse(task.workOnEdt);
        assertTrue(task.finishedOnEdt);
    }

    @Test
    public void constructIsTheWorkWhenComputeIsNotOverridden() throws Exception {
        Recorder<Integer> task = new Recorder<Integer>() {
            @Override
            protected Integer construct() {
                workOnEdt = SwingUtilities.isEventDispatchThread();
                return 42;
            }
        };
        task.start();
        // The int 42 is boxed to Integer, which matches the boxed result that await() returns.
        assertEquals(42, task.await());
        assertFalse(task.workOnEdt);
    }

    @Test
    public void failedWorkMakesGetThrow() throws Exception {
        Recorder<String> task = new Recorder<String>() {
            @Override
            protected String compute() throws Exception {
                throw new IllegalStateException("broken");
            }
        };
        task.start();
        Object outcome = task.await();
        assertTrue(outcome instanceof ExecutionException);
        // The exception thrown by compute() is expected as the cause of the ExecutionException.
        assertTrue(((ExecutionException) outcome).getCause() instanceof IllegalStateException);
    }

    @Test
    public void cancelStopsTheWorkAndGetThrows() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        Recorder<String> task = new Recorder<String>() {
            @Override
            protected String compute() throws Exception {
                started.countDown();
                // The long sleep keeps the work running while cancel(true) is sent.
                Thread.sleep(10000);
                return "too late";
            }
        };
        task.start();
        // Waiting for the latch means the cancel reaches work that has already begun, not a task
        // that has not started yet.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        task.cancel(true);
        // finished() is still expected to run after a cancel, and its get() sees a
        // CancellationException.
        assertTrue(task.await() instanceof CancellationException);
        try {
            task.get();
            fail("get() after cancel must throw");
        } catch (CancellationException expected) {
            // the result is gone
        }
    }
}
