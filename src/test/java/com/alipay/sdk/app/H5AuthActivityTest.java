/*
 * Checks that starting H5AuthActivity wakes a thread waiting on the monitor of AuthTask.c, and
 * that the activity is already finishing after setup.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {

    @Test
    public void closingTheAuthScreenReleasesTheWaitingAuth() throws Exception {
        // waiting tells the test that the thread holds the monitor; released tells it that wait()
        // returned.
        final CountDownLatch waiting = new CountDownLatch(1);
        final CountDownLatch released = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (AuthTask.c) {
                    waiting.countDown();
                    try {
                        AuthTask.c.wait();
                        released.countDown();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }).start();
        // The thread counts down while holding the monitor, and the monitor is freed only once
        // wait() starts, so no notification from the activity can be missed.
        waiting.await();
        assertTrue(Robolectric.buildActivity(H5AuthActivity.class).setup().get().isFinishing());
        // The five-second bound makes the test fail rather than hang when nothing wakes the
        // thread.
        assertTrue(released.await(5, TimeUnit.SECONDS));
    }
}
