/*
 * Declares two calls that each fetch an announcement list, one plain and one for teams, each
 * wrapped in a WebResponse.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListEntry;
import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

public interface ChatAnnouncementApi {
    WebResponse<ChatAnnouncementMessageListEntry> getChatAnnouncements();

    WebResponse<ChatAnnouncementMessageListTeamsEntry> getTeamsChatAnnouncements();
}
