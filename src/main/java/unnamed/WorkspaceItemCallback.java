/*
 * Declares the events a listener receives for workspace and channel selection, member loading,
 * incoming messages and item clicks.
 */
package unnamed;

import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

// 콜백을 위한 인터페이스 정의
public interface WorkspaceItemCallback {

    void onWorkspaceSelected(long workspaceId, WorkspaceItem workspaceItem);

    void onChannelSelected(String channelId, String itemType, WorkspaceItem channelItem);

    void onMembersLoaded(String channelId, String itemType, WorkspaceItem channelItem, List<MemberItem> members);

    /**
     * roomId is a boxed Long and can be null; the other numeric values are primitives.
     */
    void onMessageReceived(Long roomId, String senderId, String lastMessageText, long lastMessageTime, long newMessageCount, long welcomeReadStatus);

    void onItemClicked(String channelId, String itemType, WorkspaceItem item);
}
