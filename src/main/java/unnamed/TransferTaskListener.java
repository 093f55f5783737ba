package unnamed;

/**
 * Start and end of the whole upload or download task of a multi-file channel message.
 */
public interface TransferTaskListener {

    void onUploadTaskStart(long messageId);

    void onUploadTaskEnd(long messageId);

    void onDownloadTaskStart(long messageId);

    void onDownloadTaskEnd(long messageId);
}
