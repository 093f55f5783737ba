package unnamed;

/**
 * Upload progress of one file (multiChildMessageId) inside a multi-file channel message
 * (messageId).
 */
public interface FileUploadListener {

    void onFileUploadStart(long messageId, long multiChildMessageId);

    void onFileUploadProgress(long messageId, long multiChildMessageId, long writtenBytes, long totalBytes);

    void onFileUploadSuccess(long messageId, long multiChildMessageId, String serverResponse);

    void onFileUploadFail(long messageId, long multiChildMessageId, String errorMessage);

    void onFileUploadCancelled(long messageId, long multiChildMessageId);
}
