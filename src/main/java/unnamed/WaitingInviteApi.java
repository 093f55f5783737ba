package unnamed;

import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.List;

/**
 * Lookups and invite calls for waiting and invited chatroom members, each keyed by a client
 * chatroom id.
 */
public interface WaitingInviteApi {

    ChatroomMember getWaitingUser(final long clientChatroomId);

    WebResponse<BlueHttpTextResponseEntry> submitTexts(List<String> paramList);

    /**
     * Takes a boxed Long, unlike the other lookups, which take a primitive long.
     */
    List<ChatroomMember> getWaitingUsers(Long clientChatroomId);

    List<ChatroomMember> getInvitedUsers(final long clientChatroomId);

    List<ChatroomMember> getWaitingInvitees(long clientChatroomId);

    WebResponse<InviteWaitingUserResponseTeamsEntry> inviteWaitingUser(long clientChatroomId, boolean useVip);

    WebResponse<InviteWaitingUserResponseTeamsEntry> retryInviteWaitingUser(long clientChatroomId, boolean useVip);
}
