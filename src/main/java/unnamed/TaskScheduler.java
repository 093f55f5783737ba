package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Periodic work of the main screen. Each task has a name, an interval and the preference key
 * under which the time of its last successful run is kept. startTasks runs, one after the other on
 * a background thread, every task whose interval has passed since that time; a task that reports
 * success gets the current time stored, so it waits a full interval before it runs again.
 */
public class TaskScheduler {

    public static final String TAG = "TaskScheduler";

    public interface Task2 {
        boolean run();
    }

    public static class ScheduledTask {
        public final String name;
        public final Task2 task;
        public final long interval;
        public final PreferenceKey lastTimeKey;

        public ScheduledTask(String name, Task2 task, long interval, PreferenceKey lastTimeKey) {
            this.name = name;
            this.task = task;
            this.interval = interval;
            this.lastTimeKey = lastTimeKey;
        }
    }

    public final List<ScheduledTask> tasks = new ArrayList<>();

    public void addTask(String name, Task2 task, long interval, PreferenceKey lastTimeKey) {
        synchronized (tasks) {
            tasks.add(new ScheduledTask(name, task, interval, lastTimeKey));
        }
    }

    public void startTasks() {
        final List<ScheduledTask> snapshot;
        synchronized (tasks) {
            snapshot = new ArrayList<>(tasks);
        }
        new Thread(() -> runDueTasks(snapshot), TAG).start();
    }

    public static void runDueTasks(List<ScheduledTask> scheduled) {
        for (ScheduledTask scheduledTask : scheduled) {
            long now = System.currentTimeMillis();
            long lastTime = (Long) PolicyManager.getInstance().getValue(scheduledTask.lastTimeKey);
            if (now - lastTime < scheduledTask.interval) {
                continue;
            }
            try {
                if (scheduledTask.task.run()) {
                    PolicyManager.getInstance().putValue(scheduledTask.lastTimeKey, now);
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }
}
