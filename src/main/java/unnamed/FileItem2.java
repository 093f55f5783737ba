package unnamed;

import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;

import java.io.File;

/**
 * A file as the file explorers and the attach picker list it: its name, path, size, last change and
 * type (a directory or the type of its extension), with the texts the rows show; a media file also
 * has its duration. The media list fills in the message it came with (sender, time, read state).
 */
public class FileItem2 {
    private String name;
    private String path;
    private long size;
    private long lastModified;
    private AttachmentFileUtils.FileType type;
    private String dateText;
    private String sizeText;
    private long duration;
    private final ConstraintEntry constraints = new ConstraintEntry();
    private String content;
    private String senderName;
    private long timestamp;
    private long lastReadTime;
    private long unreadCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileName(String fileName) {
        this.name = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return path;
    }

    public void setFilePath(String filePath) {
        this.path = filePath;
    }

    /**
     * The key of the file's icon and thumbnail (its path).
     */
    public String getKey() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileSize(long fileSize) {
        this.size = fileSize;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getDate() {
        return lastModified;
    }

    public AttachmentFileUtils.FileType getType() {
        return type;
    }

    public void setType(AttachmentFileUtils.FileType type) {
        this.type = type;
    }

    public AttachmentFileUtils.FileType getFileType() {
        return type;
    }

    public void setFileType(AttachmentFileUtils.FileType fileType) {
        this.type = fileType;
    }

    public String getDateText() {
        if (dateText == null) {
            dateText = AppUtil2.getInstance().formatDate(lastModified);
        }
        return dateText;
    }

    public String getSizeText() {
        if (sizeText == null) {
            sizeText = Formatter.formatShortFileSize(CommonApplication.getAppContext(), size);
        }
        return sizeText;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The upload constraints sent with the file (the defaults).
     */
    public ConstraintEntry getConstraints() {
        return constraints;
    }

    /**
     * Reads what the row needs from the file itself: its type when not known yet (a directory, or
     * the type of its extension), its size and date, and for audio and video its duration.
     * Runs off the main thread (thumbnail loading).
     */
    public void prepare() {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (type == null || type == AttachmentFileUtils.FileType.UNKNOWN) {
            type = file.isDirectory() ? AttachmentFileUtils.FileType.DIRECTORY
                    : AttachmentFileUtils.getFileTypeFromName(name != null ? name : file.getName());
        }
        if (size <= 0 && file.isFile()) {
            size = file.length();
        }
        if (lastModified <= 0) {
            lastModified = file.lastModified();
        }
        dateText = null;
        sizeText = null;
        if ((type == AttachmentFileUtils.FileType.AUDIO || type == AttachmentFileUtils.FileType.VIDEO) && duration <= 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = value == null ? 0L : Long.parseLong(value);
            } catch (RuntimeException e) {
                Logger2.logError("prepare() no duration for " + name + " : " + e, "FileItem2");
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                    // nothing to release
                }
            }
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }
}
