package unnamed;

/**
 * Upload events keyed by message id. Most also carry the upload task id.
 */
public interface ChannelEventListener {

    void onUploadProgress(long messageId, long taskId, long totalSize, long transferredSize);

    void onUploadFinished(long messageId);

    void onUploadSuccess(long messageId, long taskId, String espFileId);

    void onUploadQueued(long messageId);

    void onUploadStart(long messageId, long taskId);

    void onUploadFail(long messageId, long taskId, String errorCode);

    void onUploadCancelled(long messageId, long taskId);
}
