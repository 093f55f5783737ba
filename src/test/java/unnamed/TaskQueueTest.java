/*
 * Runs TaskQueue with a single task keyed to one PolicyManager entry, the time of the last
 * successful run. Each test resets that entry before adding the task, then cancels the queue so
 * its work doesn't leak into the next test. A latch shows whether the task ran, and polling the
 * entry shows whether a success was recorded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.lansabex.common.CommonApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The workspace polling (PollingScheduler) runs its requests through TaskQueue: a task is due once
 * its interval has passed since its last successful run, and only a successful run is remembered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class TaskQueueTest {

    /**
     * All three tests share this entry, so each sets it first.
     */
    private static final PolicyKey KEY = PolicyKey.POLLING_LAST_TIME_CHECK_BLACK_LIST;

    private static long lastRun() {
        // The entry is read as a Long, matching the long values the tests put.
        return (Long) PolicyManager.getInstance().getValue(KEY);
    }

    /**
     * This polls up to 100 times at 20 ms, about 2 seconds, because the latch fires inside the
     * task before its result is written back.
     */
    private static void awaitLastRunChanged(long before) throws InterruptedException {
        for (int i = 0; i < 100 && lastRun() == before; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void dueTaskRunsAndItsSuccessIsRemembered() throws Exception {
        PolicyManager.getInstance().putValue(KEY, 0L);
        CountDownLatch ran = new CountDownLatch(1);
        TaskQueue queue = new TaskQueue();

        long start = System.currentTimeMillis();
        queue.addTask("check_blacklist", () -> {
            ran.countDown();
            return true;
        }, 21600000L, KEY);

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        awaitLastRunChanged(0L);
        queue.cancelAll();
        // A recorded time at or after start proves the write came from this run, not from the
        // reset to 0.
        assertTrue(lastRun() >= start);
    }

    @Test
    public void failedRunIsNotRemembered() throws Exception {
        PolicyManager.getInstance().putValue(KEY, 0L);
        CountDownLatch ran = new CountDownLatch(1);
        TaskQueue queue = new TaskQueue();

        queue.addTask("check_blacklist", () -> {
            ran.countDown();
            return false;
        }, 21600000L, KEY);

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // This gives the queue time to record a result, so an unchanged 0 shows that a failed run
        // is not remembered.
        Thread.sleep(200);
        queue.cancelAll();
        assertEquals(0L, lastRun());
    }

    @Test
    public void taskRunWithinItsIntervalWaits() throws Exception {
        // With the last run set to now, the task is next due six hours later, so it must not run
        // within 500 ms.
        PolicyManager.getInstance().putValue(KEY, System.currentTimeMillis());
        CountDownLatch ran = new CountDownLatch(1);
        TaskQueue queue = new TaskQueue();

        queue.addTask("check_blacklist", () -> {
            ran.countDown();
            return true;
        }, 21600000L, KEY);

        assertFalse(ran.await(500, TimeUnit.MILLISECONDS));
        queue.cancelAll();
    }
}
