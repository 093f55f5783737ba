package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * How far an upload of several files has come: the files finished, the bytes written of the file
 * in flight, and from these a percentage and the "done/total" text shown beside the bar.
 */
public class UploadProgress {

    public final int fileCount;
    public final List<Long> messageIds = new ArrayList<>();
    public final Set<Long> completedIds = new HashSet<>();
    public long taskId;
    public long contentLength;
    public long bytesWritten;
    /**
     * What the task reported as added so far (percent steps of a file being written, or the size
     * of a file that did not need to be sent again).
     */
    public long accumulated;

    public UploadProgress(List<String> paths) {
        this.fileCount = paths == null ? 0 : paths.size();
    }

    public synchronized void setMessageIds(List<Long> ids) {
        messageIds.clear();
        if (ids != null) {
            messageIds.addAll(ids);
        }
    }

    public synchronized void start(long taskId) {
        this.taskId = taskId;
        this.contentLength = 0;
        this.bytesWritten = 0;
    }

    public synchronized void markCompleted(long messageId) {
        completedIds.add(messageId);
        contentLength = 0;
        bytesWritten = 0;
    }

    public synchronized void addProgress(long amount) {
        accumulated += amount;
    }

    public synchronized void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public synchronized void setBytesWritten(long bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    /**
     * 0 to 100 over all files: each finished file counts fully, the file in flight by its bytes.
     */
    public synchronized int getProgress() {
        if (fileCount <= 0) {
            return 0;
        }
        int done = Math.min(completedIds.size(), fileCount);
        int current = contentLength > 0 ? (int) Math.min(100, bytesWritten * 100 / contentLength) : 0;
        if (done == fileCount) {
            current = 0;
        }
        return (done * 100 + current) / fileCount;
    }

    /**
     * "done/total", e.g. "2/5".
     */
    public synchronized String getDetail() {
        return Math.min(completedIds.size(), fileCount) + "/" + fileCount;
    }
}
