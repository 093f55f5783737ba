/*
 * Counts the users of one shared background HandlerThread and runs posted tasks on it. open raises
 * the count and posts a task, and post starts the thread on first need and then reuses its
 * handler. close lowers the count and stops the thread once the count reaches zero. Every count
 * and handler change happens under one lock, and since Java monitors are reentrant, open can call
 * post and close can call quitThread while holding it.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class CameraThreadManager {
    public static CameraThreadManager instance;
    public final Object lock = new Object();
    public int openCount = 0;
    public HandlerThread handlerThread;
    public Handler handler;

    public static CameraThreadManager getInstance() {
        if (instance == null) {
            instance = new CameraThreadManager();
        }
        return instance;
    }

    public final void ensureHandler() {
        synchronized (lock) {
            if (handler == null) {
                // A thread is started only after open has counted a user, so post before any open,
                // or after the count has fallen back to zero, throws instead of starting a thread.
                if (openCount <= 0) {
                    throw new IllegalStateException("CameraThread is not open");
                }
                handlerThread = new HandlerThread("CameraThread");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
        }
    }

    public void close() {
        synchronized (lock) {
            openCount -= 1;
            if (openCount == 0) {
                quitThread();
            }
        }
    }

    public void post(Runnable task) {
        synchronized (lock) {
            ensureHandler();
            handler.post(task);
        }
    }

    public void open(Runnable task) {
        synchronized (lock) {
            openCount += 1;
            post(task);
        }
    }

    public final void quitThread() {
        synchronized (lock) {
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
    }
}
