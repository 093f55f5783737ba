/*
 * Requests the current server time and hands the answer back as a Handler message. The first
 * constructor keeps a room id and no callback object; the second keeps an optional callback object
 * plus file details, which are packed into a Bundle on the response entry. On success with an
 * empty room id, the handler gets either the response entry itself or the callback object stamped
 * with the server time; failed responses send nothing. On an exception, an upload tied to a
 * TimeSpan callback is cancelled before the request is.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.media.task.entry.GetCurrentTimeEntry;

public class ServerTimeUploadTask extends AbstractBlueHttpTextTask {
    public static final String TAG = "oe2";

    public Handler handler;
    public boolean hasCallback;
    public Object callbackTarget;
    public int messageWhat;
    public String roomId;

    public String fileId;
    public String originalFilename;
    public String mediaMessage;

    /**
     * Leaves hasCallback false and the file fields null, so a successful reply posts the bare
     * response entry, and only when roomId is empty.
     */
    public ServerTimeUploadTask(BlueHttpTextRequestEntry entry, Handler handler, int messageWhat, String roomId) {
        super(entry);
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.roomId = roomId;
    }

    public ServerTimeUploadTask(BlueHttpTextRequestEntry entry, Handler handler, int messageWhat, Object object, String fileId, String originalFilename, String mediaMessage) {
        super(entry);
        this.handler = handler;
        this.messageWhat = messageWhat;

        // hasCallback records whether a callback object was supplied; afterRequest uses it to
        // choose between posting the entry and posting that object.
        if (object != null) {
            hasCallback = true;
            this.callbackTarget = object;
        } else {
            hasCallback = false;
        }

        this.fileId = fileId;
        this.originalFilename = originalFilename;
        this.mediaMessage = mediaMessage;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        Logger2.logVerbose("API = /file/v1/getCurrentTime [Response Time = ", "ApiTimeTest");
        if (!entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {

        } else {
            GetCurrentTimeEntry response = (GetCurrentTimeEntry) entry.getHttpResponseObject();

            Bundle data = new Bundle();
            data.putString("fileId", fileId);
            data.putString("originalFilename", originalFilename);
            data.putString("mediaMessage", mediaMessage);
            // The file details travel on the response entry, so a handler that receives the entry
            // can read them back.
            entry.setCustomObject(data);

            // A non-empty room id skips all posting, so the handler hears back only when roomId is
            // null or empty.
            if (TextUtils.isEmpty(roomId)) {
                if (!hasCallback) {
                    if (handler != null) {
                        // obtainMessage(what, obj).sendToTarget() queues the entry to run on the
                        // handler's own thread.
                        handler.obtainMessage(messageWhat, entry).sendToTarget();
                    }
                } else {
                    try {
                        // Posting happens only while the handler's looper thread is alive;
                        // otherwise an error is logged and nothing is sent. Any exception thrown
                        // here is logged rather than passed on.
                        if (handler != null && handler.getLooper().getThread().isAlive()) {
                            // A TimeSpan gets the server time as its label and a download request
                            // gets it as its server time; a callback of any other type is not
                            // posted.
                            if (callbackTarget instanceof TimeSpan) {
                                TimeSpan timeSpan = (TimeSpan) callbackTarget;
                                timeSpan.setLabel(response.serverTime);
                                handler.obtainMessage(messageWhat, timeSpan).sendToTarget();
                            } else if (callbackTarget instanceof MediaDownloadHelper.ServerTimeDownloadRequest) {
                                MediaDownloadHelper.ServerTimeDownloadRequest downloadRequest = (MediaDownloadHelper.ServerTimeDownloadRequest) callbackTarget;
                                downloadRequest.setServerTime(response.serverTime);
                                handler.obtainMessage(messageWhat, downloadRequest).sendToTarget();
                            }
                        } else {
                            Logger2.logError("Null or handler on a dead thread", TAG);
                        }
                     } catch (Exception e) {

                        Logger2.logException(e, TAG);
                     }
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /file/v1/getCurrentTime [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void handleExcpetionCase(Exception ex) {
        ChatMediaManager mediaManager = ModuleManager.getInstance().getMediaModule();
        if (mediaManager != null) {
            if (callbackTarget instanceof TimeSpan) {
                // The upload is cancelled with the TimeSpan's end and start times, passed in that
                // order.
                mediaManager.cancelUpload(((TimeSpan) callbackTarget).getEndTime(),((TimeSpan) callbackTarget).getStartTime());
            } else if (callbackTarget instanceof MediaDownloadHelper.ServerTimeDownloadRequest) {
                MediaDownloadHelper.ServerTimeDownloadRequest request = (MediaDownloadHelper.ServerTimeDownloadRequest) callbackTarget;
            }
        }
        Logger2.logException(ex, TAG);
        // The request is cancelled before the base class handles the exception.
        cancelRequest();
        super.handleExcpetionCase(ex);
    }
}
