package unnamed;

import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListEntry;
import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.concurrent.Future;

/**
 * Loads the announcement list through the messaging module (mysinglesquare) or the teams messaging
 * module, blocking on the request's Future. A failed request is stored as a network error on the
 * returned WebResponse.
 */
public class AnnouncementRepositoryImpl implements ChatAnnouncementApi {

    @Override
    public WebResponse<ChatAnnouncementMessageListEntry> getChatAnnouncements() {
        WebResponse<ChatAnnouncementMessageListEntry> response = new WebResponse<>();
        try {
            ChatroomService4 module = ModuleManager.getInstance().getMessagingModule();
            // timestamp 0: the whole list
            Future<BlueHttpTextResponseEntry> feature = module.requestCompanyAnnouncementAll(0, -1, null);
            response.setBlueHttpTextResponseEntry(feature.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<ChatAnnouncementMessageListTeamsEntry> getTeamsChatAnnouncements() {
        WebResponse<ChatAnnouncementMessageListTeamsEntry> response = new WebResponse<>();
        try {
            MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();
            Future<BlueHttpTextResponseEntry> feature = module.requestCompanyAnnouncementAll();
            response.setBlueHttpTextResponseEntry(feature.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }
}
