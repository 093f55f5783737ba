/*
 * Caps how many asynchronous calls run at once, overall and per host, and records running
 * synchronous calls. Async calls wait in readyAsyncCalls until promoteCalls moves them to
 * runningAsyncCalls and hands them to a lazily built thread pool. Sync calls are only recorded.
 * Either kind ends through finish, which removes the call under the dispatcher's lock and runs
 * idleCallback once nothing is running. promoteCalls and runningCallsForHost take no lock, so they
 * rely on the caller already holding this object's monitor, as finish does.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public final class CallDispatcher {
    /**
     * Compared only with runningAsyncCalls.size(), so running sync calls do not use up these
     * slots.
     */
    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;
    public final Deque<Call.AsyncCall> readyAsyncCalls = new ArrayDeque();
    public final Deque<Call.AsyncCall> runningAsyncCalls = new ArrayDeque();
    public final Deque<Call> runningSyncCalls = new ArrayDeque();
    @Nullable
    public Runnable idleCallback;
    @Nullable
    public ExecutorService executorService;

    public synchronized void addRunningSyncCall(Call call) {
        this.runningSyncCalls.add(call);
    }

    public synchronized ExecutorService getExecutorService() {
        if (this.executorService == null) {
            // There are no core threads, no upper bound and a SynchronousQueue, so each execute
            // hands the call straight to a free or new thread. Waiting happens only in
            // readyAsyncCalls, and idle threads exit after 60 seconds.
            this.executorService = new ThreadPoolExecutor(0, 2147483647, 60L, TimeUnit.SECONDS, new SynchronousQueue(), IoUtils.threadFactory("OkHttp Dispatcher", false));
        }

        return this.executorService;
    }

    public void finishAsyncCall(Call.AsyncCall call) {
        this.finish(this.runningAsyncCalls, call, true);
    }

    public void finishSyncCall(Call call) {
        this.finish(this.runningSyncCalls, call, false);
    }

    /**
     * Finishing a call that is not in the given deque, for example finishing it twice, throws
     * AssertionError. The callback runs after the lock is released, so it may call back into the
     * dispatcher.
     */
    public final <T> void finish(Deque<T> calls, T call, boolean promoteCalls) {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }

            if (promoteCalls) {
                this.promoteCalls();
            }

            runningCallsCount = this.runningCallsCount();
            idleCallback = this.idleCallback;
        }

        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }

    /**
     * A waiting call is skipped while its host already has maxRequestsPerHost calls running. With
     * a cap of 5 and five calls to host A running, A's queued calls stay put while a later call to
     * host B starts. The loop stops as soon as maxRequests calls are running.
     */
    public final void promoteCalls() {
        if (this.runningAsyncCalls.size() < this.maxRequests) {
            if (!this.readyAsyncCalls.isEmpty()) {
                Iterator i = this.readyAsyncCalls.iterator();

                while (i.hasNext()) {
                    Call.AsyncCall call = (Call.AsyncCall) i.next();
                    if (this.runningCallsForHost(call) < this.maxRequestsPerHost) {
                        i.remove();
                        this.runningAsyncCalls.add(call);
                        this.getExecutorService().execute(call);
                    }

                    if (this.runningAsyncCalls.size() >= this.maxRequests) {
                        return;
                    }
                }

            }
        }
    }

    public synchronized int runningCallsCount() {
        return this.runningAsyncCalls.size() + this.runningSyncCalls.size();
    }

    public final int runningCallsForHost(Call.AsyncCall call) {
        int result = 0;
        Iterator i = this.runningAsyncCalls.iterator();

        while (i.hasNext()) {
            Call.AsyncCall c = (Call.AsyncCall) i.next();
            if (c.host().equals(call.host())) {
                ++result;
            }
        }

        return result;
    }
}
