/*
 * Process-wide singleton, created lazily with double-checked locking, that forwards main-thread
 * posting, the main-thread check and background execution to one MainThreadExecutor held in a
 * replaceable field.
 */
package unnamed;

import java.util.concurrent.Executor;

public class AppExecutor extends MainThreadExecutor {

    /**
     * volatile so the unlocked first read in getInstance sees a fully built instance.
     */
    public static volatile AppExecutor INSTANCE;

    public MainThreadExecutor defaultExecutor;
    /**
     * Both fields start as the same DefaultExecutor; reassigning executor redirects post,
     * isMainThread and execute2, while defaultExecutor keeps the first instance.
     */
    public MainThreadExecutor executor = defaultExecutor = new DefaultExecutor();

    public static AppExecutor getInstance() {

        if (INSTANCE != null) return INSTANCE;

        synchronized (AppExecutor.class) {

            if (INSTANCE == null) {
                INSTANCE = new AppExecutor();
            }
            return INSTANCE;
        }

    }

    // Main-thread and background executors, created but not stored
    static {
        new Executor() {
            @Override
            public void execute(Runnable command) {
                AppExecutor.getInstance().post(command);
            }
        };
        new Executor() {
            @Override
            public void execute(Runnable command) {
                AppExecutor.getInstance().execute2(command);
            }
        };
    }


    @Override
    public void post(Runnable command) {
        executor.post(command);
    }

    @Override
    public boolean isMainThread() {
        return executor.isMainThread();
    }

    @Override
    public void execute2(Runnable command) {
        executor.execute2(command);
    }

}
