/*
 * Service API for file-download bookkeeping: it reads and stores the ESP file id, file size and
 * parent message for a message. It also starts a PDF download OTP request that takes a UI handler
 * and what code and returns a Future of the HTTP text response.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.contents.entry.FileDownloadOtpEntry;

import java.util.concurrent.Future;

public interface FileDownloadRepository extends BaseServiceApi {
    public String getESPFileId(long roomId);
    public long getFileSize(long messageId);
    public long getParentMessageId(long messageId);
    public int updateESPFileId(long messageId, String espFileId);
    public Future<BlueHttpTextResponseEntry> requestFileDownloadingPDFOTP(
            final long messageId, final int what, FileDownloadOtpEntry fileDownloadOtpEntry,
            Long roomId, Handler uiHandler);
}
