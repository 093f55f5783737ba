package unnamed;

import android.os.SystemClock;

/**
 * Measures with SystemClock.uptimeMillis, which excludes time spent in deep sleep.
 */
public class ElapsedTimer2 {

    public long startTime;

    public long endTime;

    public long elapsed;

    /**
     * <pre>
     * timer factory method
     * </pre>
     *
     * @return {@link ElapsedTimer2}
     */
    public static ElapsedTimer2 create() {
        return new ElapsedTimer2();
    }

    /**
     * <pre>
     * stop the timer and get the elapsed milliseconds
     * </pre>
     */
    public long getElapsed() {
        // Each call stops the timer again, so endTime and elapsed move forward on every call.
        this.stop();
        return elapsed;
    }

    /**
     * <pre>
     * stop the timer
     * </pre>
     */
    public ElapsedTimer2 stop() {
        endTime = SystemClock.uptimeMillis();
        elapsed = endTime - startTime;
        return this;
    }

    /**
     * <pre>
     * start the timer
     * </pre>
     */
    public ElapsedTimer2 start() {
        startTime = SystemClock.uptimeMillis();
        return this;
    }

    @Override
    public String toString() {
        // Fields default to 0, so a timer made by create() without start() reports as not started.
        if(startTime <= 0) {
            return "(not started elapsed time object)";
        } else if(endTime <= 0) {
            return "(still not ended elapsed time object)";
        }

        return String.valueOf(elapsed) + "ms";
    }

}
