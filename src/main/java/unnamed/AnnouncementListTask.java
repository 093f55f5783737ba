/*
 * Runs the announcement-list HTTP request and, once it returns, only logs: request and response
 * times at verbose level, plus the number of announcements when verbose logging is on and a
 * response object arrived.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class AnnouncementListTask extends AbstractBlueHttpTextTask {
    public AnnouncementListTask(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        Logger2.logVerbose("API = /notification/announcement/list [Response Time = ", "ApiTimeTest");
        // A failed connection or an ERROR result code ends the method before the response object
        // is read or cast.
        if (!entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }

        ChatAnnouncementMessageListEntry chatAnnouncementMessageListEntry = (ChatAnnouncementMessageListEntry) entry.getHttpResponseObject();
        // The size is written only when verbose logging is enabled, even though it is logged at
        // warning level.
        if (Logger2.isVerboseEnabled() && chatAnnouncementMessageListEntry != null) {
            Logger2.logWarning("GetAnnouncementMessageListAllTask size() : " + chatAnnouncementMessageListEntry.announcement.size(), TAG);
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /notification/announcement/list [Request Time = ", "ApiTimeTest");
        return null;
    }
}
