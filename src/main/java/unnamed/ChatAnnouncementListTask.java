/*
 * An HTTP task for the announcement list endpoint that only logs. It writes verbose timing markers
 * before and after the call, builds no request body, and on success logs how many announcements
 * came back.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class ChatAnnouncementListTask extends AbstractTeamsBlueHttpTextTask {
    public ChatAnnouncementListTask(BlueHttpTextRequestEntry blueHttpRequestEntry) {
        super(blueHttpRequestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpResponseEntry) {
        Logger2.logVerbose("API = /notification/announcement/list/timestamp [Response Time = ", "ApiTimeTest");
        // Both checks must pass. A failed connection or an ERROR result code skips the cast, so
        // the response object is read only after a good call.
        if (blueHttpResponseEntry.isConnectionSuccess() && blueHttpResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            ChatAnnouncementMessageListTeamsEntry chatAnnouncementMessageListTeamsEntry = (ChatAnnouncementMessageListTeamsEntry) blueHttpResponseEntry.getHttpResponseObject();
            // This check depends on the verbose flag, but the line is written at warning level. A
            // null entry skips it, so the size() call never runs on null.
            if (Logger2.isVerboseEnabled() && chatAnnouncementMessageListTeamsEntry != null) {
                Logger2.logWarning("GetAnnouncementMessageListAllTask size() : " + chatAnnouncementMessageListTeamsEntry.announcement.size(), this.TAG);
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /notification/announcement/list/timestamp [Request Time = ", "ApiTimeTest");
        // Null is returned in place of a request body.
        return null;
    }
}
