/*
 * Implements the delegate channel and workspace operations as a process-wide singleton.
 * Ownership-transfer and member-removal calls go through the workspace module's service and are
 * wrapped in a WebResponse. Member lookup goes to the chatroom member DAO, and the default channel
 * is read from the channel content provider. The two create…Request helpers build the request
 * bodies that the delegate calls send.
 */
package unnamed;

import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.DeligateAuthorityChannelRequest;
import com.lansabex.common.entry.workspace.DeligateChannelBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.DeligateWorkspaceRequest;
import com.lansabex.common.entry.workspace.DeligateWorkspaceResponse;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.List;

public class DelegationRepository implements DelegateChannelWorkspaceApi {

    public static final String TAG = "fc7";

    /**
     * Holder idiom: INSTANCE is built when Holder is first initialized, which the JVM does once
     * and thread-safely on the first getInstance call.
     */
    public static DelegateChannelWorkspaceApi getInstance() {
        return DelegationRepository.Holder.INSTANCE;
    }

    public static class Holder {
        public static final DelegationRepository INSTANCE = new DelegationRepository();
    }

    /**
     * Builds the owner-transfer request, sends it and reads the result through get(). Any
     * exception is caught and only its message is kept as a network error, so the caller always
     * gets a non-null WebResponse that holds either the entry or the error. The null and 0
     * arguments reach the service unchanged.
     */
    @Override
    public WebResponse<DeligateChannelBaseResponseTeamsEntry> getDelegateChannel(long channelId, long currentUserId, long workspaceId, long newChannelOwnerId) {
        WebResponse<DeligateChannelBaseResponseTeamsEntry> response = new WebResponse<>();
        WorkspaceChannelService service = ModuleRegistry.getInstance().getWorkspaceModule();
        DeligateAuthorityChannelRequest deligateAuthorityRequest = createChannelOwnerRequest(channelId, currentUserId, workspaceId, newChannelOwnerId);
        try {
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = service.requestDeligateAuthorityChannel(null, 0, deligateAuthorityRequest).get();
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    /**
     * Returns the active members of the given channel as ChatroomMemberDao reports them.
     */
    @Override
    public List<ChannelMember2> getChannels(long channelId) {
        return ChatroomMemberDao.getInstance().getActiveMembers(channelId);
    }

    /**
     * currentUserId becomes ownerUserId and newChannelOwnerId becomes newOwnerUserId. No id is
     * checked, so zero or negative values are sent as given.
     */
    public final DeligateAuthorityChannelRequest createChannelOwnerRequest(long channelId, long currentUserId, long workspaceId, long newChannelOwnerId) {
        DeligateAuthorityChannelRequest deligateAuthorityRequest = new DeligateAuthorityChannelRequest();
        deligateAuthorityRequest.workspaceId = workspaceId;
        deligateAuthorityRequest.channelId = channelId;
        deligateAuthorityRequest.ownerUserId = currentUserId;
        deligateAuthorityRequest.newOwnerUserId = newChannelOwnerId;
        return deligateAuthorityRequest;
    }

    /**
     * Uses the same mapping as the channel request but has no channel id; newFileOwner is the new
     * owner's user id.
     */
    public final DeligateWorkspaceRequest createWorkspaceOwnerRequest(long currentUserId, long workspaceId, long newFileOwner) {
        DeligateWorkspaceRequest deligateAuthorityRequest = new DeligateWorkspaceRequest();
        deligateAuthorityRequest.ownerUserId = currentUserId;
        deligateAuthorityRequest.workspaceId = workspaceId;
        deligateAuthorityRequest.newOwnerUserId = newFileOwner;
        return deligateAuthorityRequest;
    }


    /**
     * 워크스페이스 기본채널 아이디를 반환하는 함수
     * @param workspaceId 채널아이디를 구할 워크스페이스 아이디
     * @return 워크스페이스에서의 기본채널 아이디
     */
    @Override
    public long getDefaultClientChannelId(long workspaceId) {
        // Only the server channel id column is read, from rows flagged default (1) that belong to
        // the given workspace.
        String[] projection = {ChannelColumn.SERVER_CHANNEL_ID.getColumnName()};
        String selection = ChannelColumn.IS_DEFAULT + "= ? AND " + ChannelColumn.WORKSPACE_ID + " = ?";
        String[] selectionArgs = {String.valueOf(1), String.valueOf(workspaceId)};
        // try-with-resources closes the cursor on every path, including the early return; a null
        // cursor is allowed and is simply not closed.
        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver()
                .query(ChannelUri.CONTENT_URI, projection , selection, selectionArgs,
                        null)) {
            // When several rows match, the first is used, and because no sort order is given the
            // provider decides which row comes first. A null or empty cursor falls through to the
            // log and a return of 0.
            if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));
            }
        }
        Logger2.logDebug("Server Channel Id not found", TAG);
        return 0;
    }

    /**
     * Mirrors getDelegateChannel for a whole workspace with the same error wrapping, so a thrown
     * exception yields a response that carries only its message.
     */
    @Override
    public WebResponse<DeligateWorkspaceResponse> getDelegateWorkspace(long currentUserId, long workspaceId, long newWorkspaceOwnerId) {
        WebResponse<DeligateWorkspaceResponse> response = new WebResponse<>();

        WorkspaceChannelService service = ModuleRegistry.getInstance().getWorkspaceModule();
        DeligateWorkspaceRequest deligateWorkspaceRequest = createWorkspaceOwnerRequest(currentUserId, workspaceId, newWorkspaceOwnerId);

        try {
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = service.requestDeligateAuthorityWorkspace(null, 0, deligateWorkspaceRequest).get();
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    /**
     * Every argument, including both lists, is passed to the service as given. Errors are wrapped
     * the same way as in the delegate calls.
     */
    @Override
    public WebResponse<BlueHttpTextResponseEntry> requestRemoveMemberFromWorkspace(Long workspaceId, Long currentUserId, Long memberId, ArrayList<Long> memberList, ArrayList<String> workspaceUserIdList) {

        WebResponse<BlueHttpTextResponseEntry> response = new WebResponse<>();

        WorkspaceChannelService service = ModuleRegistry.getInstance().getWorkspaceModule();

        try {
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = service.requestRemoveMemberFromWorkspace(workspaceId, currentUserId, memberId, memberList, workspaceUserIdList).get();
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }
}
