/*
 * Every callback carries both ids, so one listener can follow several files of the same message at
 * once.
 */
package unnamed;

import java.io.File;

/**
 * Download progress of one file (multiChildMessageId) inside a multi-file channel message
 * (messageId).
 */
public interface FileDownloadListener {

    void onFileDownloadStart(long messageId, long multiChildMessageId);

    void onProgress(long messageId, long multiChildMessageId, long current, long total);

    void onComplete(long messageId, long multiChildMessageId, File downloadedFile, boolean notify);

    /**
     * An error still passes a file, unlike onFileDownloadFail, which passes none.
     */
    void onError(long messageId, long multiChildMessageId, File downloadedFile);

    void onFileDownloadCancelled(long messageId, long multiChildMessageId);

    void onFileDownloadFail(long messageId, long multiChildMessageId);
}
