package unnamed;

/**
 * nanoTime has no fixed origin, so readings are only meaningful as differences.
 */
public final class NanoTimeClock extends Timed {
    /**
     * The singleton.
     */
    public static final NanoTimeClock INSTANCE = new NanoTimeClock();

    /**
     * Returns the current value of {@link System#nanoTime()}.
     */
    @Override
    public long getDuration() {
        return System.nanoTime();
    }
}
