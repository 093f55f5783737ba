package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Polling of the workspace screen. addTask schedules a task at once: it runs, on one background
 * thread, as soon as its interval has passed since the time of its last successful run (kept in
 * PolicyManager under the given key), then again every interval. A task that reports success has
 * the current time stored. cancelAll stops every task of this queue.
 */
public class TaskQueue {

    public static final String TAG = "TaskQueue";

    public interface Task {
        boolean run();
    }

    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public final List<ScheduledFuture<?>> futures = new ArrayList<>();

    public void addTask(String name, Task task, long interval, PolicyKey lastTimeKey) {
        long lastTime = (Long) PolicyManager.getInstance().getValue(lastTimeKey);
        long delay = Math.max(0L, lastTime + interval - System.currentTimeMillis());
        synchronized (futures) {
            futures.add(executor.scheduleWithFixedDelay(() -> runTask(name, task, lastTimeKey), delay, interval, TimeUnit.MILLISECONDS));
        }
    }

    public static void runTask(String name, Task task, PolicyKey lastTimeKey) {
        try {
            if (task.run()) {
                PolicyManager.getInstance().putValue(lastTimeKey, System.currentTimeMillis());
            }
        } catch (Exception e) {
            Logger2.logError("polling task " + name + " failed: " + e, TAG);
        }
    }

    public void cancelAll() {
        synchronized (futures) {
            for (ScheduledFuture<?> future : futures) {
                future.cancel(false);
            }
            futures.clear();
        }
        executor.shutdown();
    }
}
