/*
 * Declares lookups of waiting, invited and waiting-invitee members by client chatroom id, a call
 * that submits a list of texts, and invite and retry-invite calls for waiting users that take a
 * useVip flag.
 */
package unnamed;

import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.List;

public interface WaitingInviteApi {

    ChannelMember2 getWaitingUser(final long clientChatroomId);

    WebResponse<BlueHttpTextResponseEntry> submitTexts(List<String> paramList);

    /**
     * Takes a boxed Long, unlike the other lookups, so callers can pass null.
     */
    List<ChannelMember2> getWaitingUsers(Long clientChatroomId);

    List<ChannelMember2> getInvitedUsers(final long clientChatroomId);

    List<ChannelMember2> getWaitingInvitees(long clientChatroomId);

    WebResponse<InviteWaitingUserResponseTeamsEntry> inviteWaitingUser(long clientChatroomId, boolean useVip);

    WebResponse<InviteWaitingUserResponseTeamsEntry> retryInviteWaitingUser(long clientChatroomId, boolean useVip);
}
