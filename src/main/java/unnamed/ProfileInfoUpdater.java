/*
 * Queues profile-info requests as ProfileInfoTask objects on one shared background thread. A
 * request can carry a Handler and an int that go into the task with the ids. The class also keeps
 * a static set of user ids that can be read or cleared here.
 */
package unnamed;

import android.os.Handler;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProfileInfoUpdater {
    public static final String TAG;

    public static final LinkedBlockingQueue<Runnable> requestQueue;
    public static final Executor executor;

    public static final Set<String> requestedUserIds;
    static {
        TAG = "wx4";

        requestQueue = new LinkedBlockingQueue<>();

        // One core and one maximum thread with an unbounded queue: the pool never grows past one
        // thread, so tasks run one at a time in submission order and execute never refuses them
        // for lack of capacity.
        executor = new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS, requestQueue);

        requestedUserIds = new HashSet<String>();

    }


    /**
     * Returns the live set itself, not a copy, so callers see and affect the shared state.
     */
    public static Set getRequestedUserIds() {
        return requestedUserIds;
    }

    public static String getTag() {
        return TAG;
    }

    public static void clearRequestedUserIds() {
        requestedUserIds.clear();
    }

    public static void updateProfileInfos(Handler handler, int arg1, String[] ids) {
        Logger2.logWarning("[updateProfileInfos]", TAG);
        executor.execute(new ProfileInfoTask(ids, handler, arg1));
    }

    public static void updateProfileInfosWithoutHandler(String[] ids) {
        // Same queueing path, with a null Handler and an arg1 of 0.
        updateProfileInfos(null, 0, ids);
    }

}
