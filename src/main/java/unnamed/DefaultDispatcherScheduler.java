/*
 * Singleton scheduler that names itself Dispatchers.Default, refuses to close, and owns the IO
 * dispatcher built once in the static block.
 */
package unnamed;

public final class DefaultDispatcherScheduler extends SchedulerDispatcher {
    public static final DefaultDispatcherScheduler INSTANCE = new DefaultDispatcherScheduler();
    public static final TaskDispatcher IO;

    public DefaultDispatcherScheduler() {
        super(0, 0, null, 7, null);
    }

    public final TaskDispatcher getIoDispatcher() {
        return IO;
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }

    static {
        // INSTANCE is already set here because static initializers run in source order.
        DefaultDispatcherScheduler defaultScheduler = INSTANCE;
        // Parallelism comes from the kotlinx.coroutines.io.parallelism property, else the larger
        // of 64 and the processor count: 8 processors give 64, 96 give 96.
        int parallelism = RemoteConfigValues.propertyOrDefault("kotlinx.coroutines.io.parallelism", RangeUtils.coerceAtLeast(64, RemoteConfigValues.availableProcessors()), 0, 0, 12, null);
        IO = new DispatcherImpl(defaultScheduler, parallelism, "Dispatchers.IO", 1);
    }
}
