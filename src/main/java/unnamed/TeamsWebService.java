/*
 * Declares remote team and channel requests plus one local lookup, most of them keyed by a team id
 * and often a channel id. As an interface it holds no state and sets no call order.
 */
package unnamed;

import com.lansabex.common.entry.messaging.PinListResponseEntry;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote calls for teams and channels. All return a WebResponse except getLocalEntries, which
 * returns the member list directly.
 */
public interface TeamsWebService {
    WebResponse requestSearchPage(long teamId, int type, String value);

    /**
     * Both invite-waiting queries return the same typed response; this one takes a table name plus
     * a guest team id, the other only the guest team id.
     */
    WebResponse<InviteWaitingUserResponseTeamsEntry> requestInviteWaitingUsersByName(String guestTeamTableName, long guestTeamId);

    WebResponse requestPagedItems(long teamId, int type, long targetId);

    WebResponse requestInfoByName(long teamId, String value);

    WebResponse requestUpdateFlag(long teamId, boolean flag);

    /**
     * The boxed Long ids accept null, unlike the primitive ids elsewhere, and members are passed
     * as local ids and global user ids in separate lists.
     */
    WebResponse requestCreateChannel(Long teamId, Long categoryId, Long channelId, ArrayList<Long> memberIds, ArrayList<String> globalUserIds);

    List<ChannelMember2> getLocalEntries(long teamId, long channelId);

    /**
     * Profiles are requested by global user id, here as an array, and below as a list scoped to a
     * team.
     */
    WebResponse getMultipleProfileInfo(String[] globalUserId);

    WebResponse requestProfilesByIds(List<String> globalUserIds, long teamId);

    WebResponse requestUpdateMember(long teamId, long channelId, long memberId, long sender, boolean isDrive);

    WebResponse<InviteWaitingUserResponseTeamsEntry> requestInviteWaitingUsersByTeam(long guestTeamId);

    WebResponse<PinListResponseEntry> requestPinList(long channelId);

    /**
     * offset and limit select one page of the channel's members.
     */
    WebResponse requestChannelMembers(long teamId, long channelId, long offset, long limit);
}
