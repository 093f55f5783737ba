/*
 * Relays file download and upload events from any thread to process-wide sets of registered
 * listeners, always invoking them on the Android main thread. Transfer code calls the invoke
 * methods, which forward to a matching dispatch method. A dispatch method running off the main
 * thread posts itself to mainHandler; when the looper runs it, it takes the main-thread branch and
 * loops over the set. A listener receives an event only if it is in the set when that loop runs.
 * Listeners stay in the static sets until unregistered, which logListenerLeaks helps check.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class SubscriptionRegistry {
    /**
     * Bound to the main looper, so posted runnables run on the main thread in the order they were
     * posted; every dispatch method relies on it to change threads.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A HashSet, so a listener equal to one already present is added once and a single removal
     * drops it; every upload dispatch iterates this set directly.
     */
    public static final Set<ChannelEventListener> uploadListeners = new HashSet<>();
    /**
     * Iterated by dispatch on the main thread. Registering or unregistering from inside a listener
     * callback, other than onComplete (which is dispatched over a copy), changes the set mid-loop,
     * and the HashSet iterator then throws ConcurrentModificationException.
     */
    public static final Set<FileTransferCallback> downloadListeners = new HashSet<>();

    /**
     * Writes the size of both sets and each listener's hash code and string form at error level,
     * so a listener that was never unregistered can be spotted in the log; it reads the sets
     * without posting to the main thread.
     */
    public static void logListenerLeaks() {
        Logger2.logError("Leak check : download listener count : " + downloadListeners.size(), "CoreFilesOperation");
        for (FileTransferCallback l : downloadListeners) {
            Logger2.logError("Leak check : download listener : " + l.hashCode() + "  " + l, "CoreFilesOperation");
        }
        Logger2.logError("Leak check : upload listener count : " + uploadListeners.size(), "CoreFilesOperation");
        for (ChannelEventListener l : uploadListeners) {
            Logger2.logError("Leak check : upload listener : " + l.hashCode() + "  " + l, "CoreFilesOperation");
        }
    }

    // Listeners are always notified on the main thread; other threads re-post the call there
    public static void dispatchDownloadProgress(final long requestId, final long progress) {
        // A call made on the main thread notifies synchronously before returning, so it can reach
        // listeners ahead of events that other threads posted earlier but that have not run yet.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (FileTransferCallback listener : downloadListeners) {
                // Each listener's onStart4 receives the progress value as passed.
                listener.onStart4(requestId, progress);
            }
        } else {
            // The re-posted call repeats the thread check and, now on the main thread, takes the
            // loop branch, so each event is posted at most once.
            mainHandler.post(() -> dispatchDownloadProgress(requestId, progress));
        }
    }

    public static void dispatchDownloadUpdate(final long requestId, final long progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (FileTransferCallback listener : downloadListeners) {
                // onResume3 receives the two values unchanged.
                listener.onResume3(requestId, progress);
            }
        } else {
            mainHandler.post(() -> dispatchDownloadUpdate(requestId, progress));
        }
    }

    public static void dispatchDownloadRange(final long requestId, final long rangeTo, final long totalSize, final long partSize) {
        // A totalSize of 0 or less is dropped on the calling thread before any posting, so
        // onProgress never sees it; for example totalSize 0 with rangeTo 500 is discarded.
        if (totalSize <= 0) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (FileTransferCallback listener : downloadListeners) {
                listener.onProgress(requestId, rangeTo, totalSize, partSize);
            }
        } else {
            mainHandler.post(() -> dispatchDownloadRange(requestId, rangeTo, totalSize, partSize));
        }
    }

    public static void dispatchDownloadStatus(final long requestId, final long fileTransferResponseCode) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (FileTransferCallback listener : downloadListeners) {
                // Status events reach each listener's onDownloadStarted with the two values in
                // order.
                listener.onDownloadStarted(requestId, fileTransferResponseCode);
            }
        } else {
            mainHandler.post(() -> dispatchDownloadStatus(requestId, fileTransferResponseCode));
        }
    }

    public static void dispatchDownloadFinished(final long clientId, long requestId, File completeFile, boolean status) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The only download dispatch that loops over a copy of the set, so onComplete may
            // register or unregister listeners; a listener added during the loop is not called for
            // this event, and one removed during it still is.
            for (FileTransferCallback listener : new HashSet<>(downloadListeners)) {
                listener.onComplete(clientId, requestId, completeFile, status);
            }
        } else {
            mainHandler.post(() -> dispatchDownloadFinished(clientId, requestId, completeFile, status));
        }
    }

    public static void dispatchDownloadError(final long requestId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (FileTransferCallback listener : downloadListeners) {
                // Error events reach listeners through onRemove.
                listener.onRemove(requestId);
            }
        } else {
            mainHandler.post(() -> dispatchDownloadError(requestId));
        }
    }

    public static void dispatchDownloadCancel(final long requestId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (FileTransferCallback listener : downloadListeners) {
                // Cancel events reach each listener's onCancel.
                listener.onCancel(requestId);
            }
        } else {
            mainHandler.post(() -> dispatchDownloadCancel(requestId));
        }
    }

    public static void dispatchDownloadComplete(final long clientId, final long requestId, File completeFile) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (FileTransferCallback listener : downloadListeners) {
                // Forwards to each listener's onError with the same three arguments.
                listener.onError(clientId, requestId, completeFile);
            }
        } else {
            mainHandler.post(() -> dispatchDownloadComplete(clientId, requestId, completeFile));
        }
    }

    public static void dispatchUploadCancelled(final long messageId, final long taskId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (ChannelEventListener l : uploadListeners) {
                l.onUploadCancelled(messageId, taskId);
            }
        } else {
            mainHandler.post(() -> dispatchUploadCancelled(messageId, taskId));
        }
    }

    public static void dispatchUploadFail(final long messageId, final long taskId, final String errorCode) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (ChannelEventListener l : uploadListeners) {
                // errorCode is handed to listeners without any check.
                l.onUploadFail(messageId, taskId, errorCode);
            }
        } else {
            mainHandler.post(() -> dispatchUploadFail(messageId, taskId, errorCode));
        }
    }

    public static void dispatchUploadProgressUpdate(final long messageId, final long taskId, long totalSize, long transferredSize) {
        // Only totalSize is checked here, on the calling thread. An update with totalSize of 0 or
        // less never reaches listeners, while transferredSize passes through unchecked.
        if (totalSize <= 0) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (ChannelEventListener l : uploadListeners) {
                l.onUploadProgress(messageId, taskId, totalSize, transferredSize);
            }
        } else {
            mainHandler.post(() -> dispatchUploadProgressUpdate(messageId, taskId, totalSize, transferredSize));
        }
    }

    /**
     * Start, queued and finished events carry no size and are never filtered before reaching
     * listeners.
     */
    public static void dispatchUploadStart(final long messageId, final long taskId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (ChannelEventListener l : uploadListeners) {
                l.onUploadStart(messageId, taskId);
            }
        } else {
            mainHandler.post(() -> dispatchUploadStart(messageId, taskId));
        }
    }

    public static void dispatchUploadSuccess(final long messageId, final long taskId, final String espFileId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (ChannelEventListener l : uploadListeners) {
                // espFileId is passed on unchanged together with the message and task ids.
                l.onUploadSuccess(messageId, taskId, espFileId);
            }
        } else {
            mainHandler.post(() -> dispatchUploadSuccess(messageId, taskId, espFileId));
        }
    }

    public static void dispatchUploadFinished(final long messageId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (ChannelEventListener l : uploadListeners) l.onUploadFinished(messageId);
        } else {
            mainHandler.post(() -> dispatchUploadFinished(messageId));
        }
    }

    public static void dispatchUploadQueued(final long messageId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (ChannelEventListener l : uploadListeners) {
                l.onUploadQueued(messageId);
            }
        } else {
            mainHandler.post(() -> dispatchUploadQueued(messageId));
        }
    }

    public static void registerDownloadListener(FileTransferCallback listener) {
        // A null listener is ignored instead of being added, so dispatch loops never meet null.
        if (listener == null) return;
        downloadListeners.add(listener);
    }

    public static void registerUploadListener(ChannelEventListener listener) {
        if (listener == null) return;
        uploadListeners.add(listener);
    }

    public static void unregisterDownloadListener(FileTransferCallback listener) {
        if (listener == null) return;
        // Removal matches by equals and hashCode; removing a listener that was never added does
        // nothing.
        downloadListeners.remove(listener);
    }

    public static void unregisterUploadListener(ChannelEventListener listener) {
        if (listener == null) return;
        // Same null guard and equality-based removal as for download listeners.
        uploadListeners.remove(listener);
    }

    /**
     * The invoke methods add no logic of their own; each calls the dispatch method for its event.
     */
    public static void invokeDownloadProgress(final long requestId, final long byteRead) {
        dispatchDownloadProgress(requestId, byteRead);
    }

    public static void invokeDownloadUpdate(final long requestId, final long fileTransferResponseCode) {
        dispatchDownloadUpdate(requestId, fileTransferResponseCode);
    }

    public static void invokeDownloadRange(final long requestId, final long rangeTo, final long totalSize, final long progress) {
        dispatchDownloadRange(requestId, rangeTo, totalSize, progress);
    }

    public static void invokeDownloadStatus(final long clientId, final long requestId) {
        dispatchDownloadStatus(clientId, requestId);
    }

    public static void invokeDownloadFinished(final long clientId, final long requestId, File completeFile, boolean status) {
        dispatchDownloadFinished(clientId, requestId, completeFile, status);
    }

    public static void invokeDownloadError(final long requestId) {
        dispatchDownloadError(requestId);
    }

    public static void invokeDownloadCancel(final long requestId) {
        dispatchDownloadCancel(requestId);
    }

    /**
     * Ends in each listener's onError through dispatchDownloadComplete.
     */
    public static void invokeDownloadComplete(final long clientId, final long requestId, File completeFile) {
        dispatchDownloadComplete(clientId, requestId, completeFile);
    }

    public static void invokeUploadCancelled(final long messageId, final long taskId) {
        dispatchUploadCancelled(messageId, taskId);
    }

    public static void invokeUploadFail(final long messageId, final long taskId, final String errorCode) {
        dispatchUploadFail(messageId, taskId, errorCode);
    }

    /**
     * A totalSize of 0 or less is dropped inside dispatchUploadProgressUpdate.
     */
    public static void invokeUploadProgressUpdate(final long messageId, final long taskId, long totalSize, long transferredSize) {
        dispatchUploadProgressUpdate(messageId, taskId, totalSize, transferredSize);
    }

    public static void invokeUploadStart(final long messageId, final long taskId) {
        dispatchUploadStart(messageId, taskId);
    }

    public static void invokeUploadSuccess(final long messageId, final long taskId, final String espFileId) {
        dispatchUploadSuccess(messageId, taskId, espFileId);
    }

    public static void invokeUploadFinished(final long messageId) {
        dispatchUploadFinished(messageId);
    }

    public static void invokeUploadQueued(final long messageId) {
        dispatchUploadQueued(messageId);
    }

}
