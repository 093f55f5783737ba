/*
 * Listener for the lifecycle of a file transfer, with every event keyed by a transfer ID: start,
 * resume from a byte position, progress, completion, error, cancellation and removal.
 */
package unnamed;

import java.io.File;

public interface FileTransferCallback {

    void onProgress(long transferId, long written_size, long totalSize, long contentLength);

    void onDownloadStarted(long transferId, long contentLength);

    void onCancel(long transferId);

    void onError(long transferId, long reason, File file);

    void onResume3(long transferId, long start_position);

    void onStart4(long transferId, long contentLength);

    void onComplete(long transferId, long contentLength, File file, boolean wasKnownLength);

    void onRemove(long transferId);
}
