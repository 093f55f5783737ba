package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

/**
 * How to save a media message to the device. A remote one (not downloaded yet) is fetched with
 * the message content (downloadUrl), the message id (fileId) and its media type (displayName);
 * a downloaded one is copied from localPath into the storage folder fileName under the name
 * mimeType. fileSize carries the original file name.
 */
public class FileDownloadInfo {

    public final boolean isRemote;
    public final long fileId;
    public final String downloadUrl;
    public final String localPath;
    public final String fileName;
    public final String mimeType;
    public final ChatMessageType displayName;
    public final String fileSize;

    public FileDownloadInfo(boolean isRemote, long fileId, String downloadUrl, String localPath, String fileName,
                            String mimeType, ChatMessageType displayName, String fileSize) {
        this.isRemote = isRemote;
        this.fileId = fileId;
        this.downloadUrl = downloadUrl;
        this.localPath = localPath;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.displayName = displayName;
        this.fileSize = fileSize;
    }
}
