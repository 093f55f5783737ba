/*
 * Keeps process-wide sets of upload and download listeners and delivers upload events to them on
 * the main thread. Each notify method first checks whether it is running on the main looper's
 * thread. If it is, the method calls the matching callback on every registered upload listener;
 * otherwise it posts a Runnable through mainHandler that calls the same method again, which then
 * takes the first branch. Listeners join and leave through the add and remove methods, and
 * logLeaks prints both sets for diagnosis.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TransferNotifier {
    public static final String TAG = "uw3";
    /**
     * Bound to the main looper, so posted notifications run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A HashSet keeps one entry per listener by equals, so a listener added twice still receives
     * each event once; the sets are not synchronized.
     */
    public static final Set<RoomEventListener> uploadListeners = new HashSet();
    public static final Set<DownloadListener> downloadListeners = new HashSet();

    public TransferNotifier() {
    }

    /**
     * Null is ignored rather than passed to the set.
     */
    public static void removeDownloadListener(DownloadListener listener) {
        if (listener == null) {
            return;
        }

        downloadListeners.remove(listener);
    }

    public static void removeUploadListener(RoomEventListener listener) {
        if (listener == null) {
            return;
        }

        uploadListeners.remove(listener);
    }

    /**
     * Logs at error level the size of each set, then every listener with its hashCode and
     * toString, downloads first; the listeners shown are those that were never removed.
     */
    public static void logLeaks() {
        String tag = TAG;
        Set listeners = downloadListeners;
        Logger2.logError("Leak check : download listener count : " + listeners.size(), tag);
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            DownloadListener downloadListener = (DownloadListener) iterator.next();
            Logger2.logError("Leak check : download listener : " + downloadListener.hashCode() + "  " + downloadListener, tag);
        }

        listeners = uploadListeners;
        tag = TAG;
        Logger2.logError("Leak check : upload listener count : " + listeners.size(), tag);
        iterator = listeners.iterator();

        while(iterator.hasNext()) {
            RoomEventListener uploadListener = (RoomEventListener) iterator.next();
            Logger2.logError("Leak check : upload listener : " + uploadListener.hashCode() + "  " + uploadListener, tag);
        }

    }

    public static void notifyUploadProgress(final long id, final long subId) {
        // Callbacks must not add or remove upload listeners during delivery, because the HashSet
        // iterator is fail-fast and would throw ConcurrentModificationException.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Iterator iterator = uploadListeners.iterator();

            while(iterator.hasNext()) {
                ((RoomEventListener) iterator.next()).onMemberLeft(id, subId);
            }
        } else {
            // The posted Runnable calls this method again on the main thread, where the first
            // branch delivers the event; the ids are captured as final copies.
            mainHandler.post(new Runnable() {
                public void run() {
                    TransferNotifier.notifyUploadProgress(id, subId);
                }
            });
        }

    }

    /**
     * The failure text is captured in the Runnable and reaches onMessageUpdated unchanged, even
     * when it is null.
     */
    public static void notifyUploadFailed(final long id, final long subId, final String text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Iterator iterator = uploadListeners.iterator();

            while(iterator.hasNext()) {
                ((RoomEventListener) iterator.next()).onMessageUpdated(id, subId, text);
            }
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    TransferNotifier.notifyUploadFailed(id, subId, text);
                }
            });
        }

    }

    public static void notifyUploadChunk(final long id, final long subId, final long total, final long current) {
        // Events with a total of zero or less are dropped before any thread hop, so listeners
        // receive chunks only with a positive total. current is not checked: total 1000 with
        // current 250 is passed on as is.
        if (total <= 0L) {
            return;
        }

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Iterator iterator = uploadListeners.iterator();

            while(iterator.hasNext()) {
                ((RoomEventListener) iterator.next()).onRoomStateChanged(id, subId, total, current);
            }
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    TransferNotifier.notifyUploadChunk(id, subId, total, current);
                }
            });
        }

    }

    public static void notifyUploadPaused(final long id, final long subId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Iterator iterator = uploadListeners.iterator();

            while(iterator.hasNext()) {
                ((RoomEventListener) iterator.next()).onMemberJoined(id, subId);
            }
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    TransferNotifier.notifyUploadPaused(id, subId);
                }
            });
        }

    }

    /**
     * Retry events use the same hop-and-deliver pattern and reach listeners through
     * onMessageReceived with the captured text.
     */
    public static void notifyUploadRetry(final long id, final long subId, final String text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Iterator iterator = uploadListeners.iterator();

            while(iterator.hasNext()) {
                ((RoomEventListener) iterator.next()).onMessageReceived(id, subId, text);
            }
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    TransferNotifier.notifyUploadRetry(id, subId, text);
                }
            });
        }

    }

    /**
     * Start and finish events carry a single id and reuse the same main-thread hop.
     */
    public static void notifyUploadStarted(final long id) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Iterator iterator = uploadListeners.iterator();

            while(iterator.hasNext()) {
                ((RoomEventListener) iterator.next()).onRoomRemoved(id);
            }
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    TransferNotifier.notifyUploadStarted(id);
                }
            });
        }

    }

    public static void notifyUploadFinished(final long id) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Iterator iterator = uploadListeners.iterator();

            while(iterator.hasNext()) {
                ((RoomEventListener) iterator.next()).onRoomClosed(id);
            }
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    TransferNotifier.notifyUploadFinished(id);
                }
            });
        }

    }

    /**
     * Adds the listener on the calling thread without posting to the main thread; null is ignored.
     */
    public static void addDownloadListener(final DownloadListener listener) {
        if (listener == null) {
            return;
        }

        downloadListeners.add(listener);
    }

    public static void addUploadListener(final RoomEventListener listener) {
        if (listener == null) {
            return;
        }

        uploadListeners.add(listener);
    }
}
