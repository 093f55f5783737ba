/*
 * Lifecycle control for a task: start, pause, resume, clear, plus state queries.
 */
package unnamed;

public interface TaskControl {
    void begin();

    void clear();

    boolean isCancelled();

    boolean isFinished();

    boolean isPaused();

    boolean isRunning();

    void pause();

    void resume();
}
