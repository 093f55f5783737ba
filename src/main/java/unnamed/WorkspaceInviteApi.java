package unnamed;

import com.lansabex.common.entry.workspace.ChannelMemberRequestInfo;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.List;

/**
 * Ids are Strings except the long workspaceId of getInvitableMembers and the memberId of
 * removeChannelMember. removeChannelMember takes primitive long keys, which cannot be null, unlike
 * the Long keys of the invite methods.
 */
public interface WorkspaceInviteApi {

    /**
     * 워크스페이스 초대 전화번호 목록을 가져온다
     * @param workspaceId workspace id
     */
    List<MessageInfo> getInvitableMembers(long workspaceId);

    /**
     * 채널 멤버 초대
     * @param workspaceId 워크스페이스 ID
     * @param channelId 채널 ID
     * @param clientChannelId 채널 클라이언트 키
     * @param serverChannelId 채널 서버 키
     * @param requestInfos 채널 초대할 멤버 request 정보
     */
    WebResponse<InviteWorkspaceBaseResponseTeamsEntry> inviteChannelMembers(String workspaceId, String channelId,
            Long clientChannelId, Long serverChannelId, List<ChannelMemberRequestInfo> requestInfos);

    /**
     * 구성원 초대: 전화번호, 이메일 등으로 워크스페이스에 멤버 추가 (구성원만들기)
     * @param workspaceId 워크스페이스 ID
     * @param targetId 전화번호 혹은 이메일
     * @param clientChannelId 워크스페이스 클라이언트 키
     * @param serverChannelId 워크스페이스 서버 키
     */
    WebResponse<InviteWorkspaceBaseResponseTeamsEntry> inviteToWorkspace(String workspaceId, String targetId,
            Long clientChannelId, Long serverChannelId);

    /**
     * 일반채널 구성원제거
     * @param workspaceId 전체채널 ID
     * @param channelId 일반채널 ID
     * @param memberId 구성원 ID
     * @param clientChannelId 전체채널 클라이언트 키
     * @param serverChannelId 전체채널 서버 키
     */
    WebResponse<BlueHttpTextResponseEntry> removeChannelMember(String workspaceId, String channelId, long memberId,
            long clientChannelId, long serverChannelId);
}
