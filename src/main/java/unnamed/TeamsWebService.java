package unnamed;

import com.lansabex.common.entry.messaging.PinListResponseEntry;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote calls for teams and channels. All return a WebResponse except getChannelMembers, which
 * returns the member list directly.
 */
public interface TeamsWebService {
    WebResponse postTypedValue(long teamId, int type, String value);

    WebResponse<InviteWaitingUserResponseTeamsEntry> getWaitingUsersByTable(String guestTeamTableName, long guestTeamId);

    WebResponse postTypedId(long teamId, int type, long targetId);

    WebResponse postTeamValue(long teamId, String value);

    WebResponse postTeamFlag(long teamId, boolean flag);

    /**
     * Unlike the other methods, which take primitive long ids, this one takes boxed ids.
     */
    WebResponse addChannelMembers(Long teamId, Long categoryId, Long channelId, ArrayList<Long> memberIds, ArrayList<String> globalUserIds);

    List<ChannelMember2> getChannelMembers(long teamId, long channelId);

    WebResponse getMultipleProfileInfo(String[] globalUserId);

    WebResponse addUsersToTeam(List<String> globalUserIds, long teamId);

    WebResponse sendChannelMemberRequest(long teamId, long channelId, long memberId, long sender, boolean isDrive);

    WebResponse<InviteWaitingUserResponseTeamsEntry> getWaitingUsers(long guestTeamId);

    WebResponse<PinListResponseEntry> getPinList(long channelId);

    WebResponse getChannelItems(long teamId, long channelId, long offset, long limit);
}
