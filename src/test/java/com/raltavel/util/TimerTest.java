/*
 * Exercises Timer scheduling of Task objects with real sleeps, so each check leaves a wide margin:
 * runs due at 50 or 100 ms get 300 to 400 ms. Rescheduling a pending task is expected to replace
 * its run rather than add one. Cancelling a task, or the whole timer, is expected to stop its
 * pending runs.
 */
package com.raltavel.util;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TimerTest {

    private static Task counting(final AtomicInteger runs) {
        return new Task() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
    }

    @Test
    public void reschedulingReplacesThePendingRun() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        Task heartbeat = counting(runs);
        Timer timer = new Timer(true);
        timer.schedule(heartbeat, 50);
        timer.schedule(heartbeat, 100);
        Thread.sleep(400);
        assertEquals(1, runs.get());

        timer.schedule(heartbeat, 50); // the same task can run again
        Thread.sleep(300);
        assertEquals(2, runs.get());
    }

    @Test
    public void cancelledTasksNeverRun() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        Task ping = counting(runs);
        Task watchdog = counting(runs);
        Timer timer = new Timer(true);
        timer.schedule(ping, 50);
        timer.schedule(watchdog, 50);
        ping.cancel();
        timer.cancel();
        Thread.sleep(300);
        // Zero covers both tasks: ping was cancelled on its own, watchdog only through
        // timer.cancel.
        assertEquals(0, runs.get());
    }
}
