/*
 * Turns channel, profile and messaging requests into WebResponse results by taking the workspace,
 * buddy or messaging module from ModuleRegistry, making one call, and storing the value its get()
 * returns as the response's text entry. A single shared instance is reached through getInstance.
 * Nearly every method starts from a fresh WebResponse, and on an exception it prints the stack
 * trace and returns that response unfilled. requestCreateChannel instead records the exception
 * message as a network error. getLocalEntries is the one method that reads local storage rather
 * than a module.
 */
package unnamed;

import com.lansabex.common.entry.messaging.PinListResponseEntry;
import com.lansabex.common.entry.workspace.DeleteChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.entry.workspace.LeaveChannelWorkspaceRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ChannelWebService implements TeamsWebService {

    /**
     * Instance-level log tag, used by getLocalEntries when it rejects a channel id.
     */
    public String TAG = ChannelWebService.class.getSimpleName();

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, which happens
     * on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final ChannelWebService INSTANCE = new ChannelWebService();
    }

    public static TeamsWebService getInstance() {
        return ChannelWebService.InstanceHolder.INSTANCE;
    }

    @Override
    public WebResponse requestSearchPage(long channelId, int searchPageNo, String localName) {
        WebResponse response = new WebResponse();
        try {
            WorkspaceChannelService moduleImpl = ModuleRegistry.getInstance().getWorkspaceModule();
            response.setBlueHttpTextResponseEntry(moduleImpl.recallInvitation(null,
                    1010, searchPageNo,
                    channelId, localName).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public WebResponse requestInfoByName(long teamId, String localName) {
        WebResponse response = new WebResponse();
        try {
            WorkspaceChannelService moduleImpl = ModuleRegistry.getInstance().getWorkspaceModule();
            response.setBlueHttpTextResponseEntry(moduleImpl.getSendInviteToExternalUser(null,
                    teamId, URLEncoder.encode(localName, "UTF-8"), 1010).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public WebResponse requestPagedItems(long channelId, int searchPageNo, long channelWorkspaceOwnerId) {
        WebResponse response = new WebResponse();
        try {
            WorkspaceChannelService moduleImpl = ModuleRegistry.getInstance().getWorkspaceModule();
            response.setBlueHttpTextResponseEntry(moduleImpl.recallInviteApproveInternalUser(null,
                    1010, searchPageNo,
                    channelId, channelWorkspaceOwnerId).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public WebResponse requestUpdateFlag(long channelId, boolean isEnableFlag) {
        WebResponse response = new WebResponse();
        try {
            WorkspaceChannelService module = ModuleRegistry.getInstance().getWorkspaceModule();
            response.setBlueHttpTextResponseEntry(module.requestFavoriteChannel(null,
                    10030, channelId, isEnableFlag).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public WebResponse requestCreateChannel(Long workspaceId, Long channelId,
                                            Long channelOwnerId, ArrayList<Long> generatedUserList, ArrayList<String> generatedEmailList) {
        WebResponse response = new WebResponse();
        // Fetched outside the try, so an exception thrown while obtaining the module reaches the
        // caller instead of being stored in the response.
        WorkspaceChannelService channelService = ModuleRegistry.getInstance().getWorkspaceModule();
        try {
            response.setBlueHttpTextResponseEntry(channelService.requestRemoveMemberFromWorkspace(
                    workspaceId, channelId, channelOwnerId, generatedUserList, generatedEmailList).get());
        } catch (Exception e) {
            // The failure is kept as a network error carrying the exception message, so callers
            // can tell it apart from an empty success.
            response.setNetworkError(e.getMessage());
        }


        return response;
    }

    @Override
    public List<ChannelMember2> getLocalEntries(long channelId, long cut) {
        ArrayList<ChannelMember2> members = new ArrayList<>();
        if (channelId <= 0) {
            Logger2.logError("Set Channel Owner Id", TAG);
            return members;
        }
        return ChatroomMemberDao.getInstance().getActiveMembers(cut);
    }

    @Override
    public WebResponse getMultipleProfileInfo(String[] arrayRequestList) {
        WebResponse webResponse = new WebResponse();
        try {
            ProfileDataSource buddyService = ModuleRegistry.getInstance().getBuddyModule();
            BlueHttpTextResponseEntry response = buddyService.getMultipleProfileInfo(arrayRequestList).get();
            webResponse.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    @Override
    public WebResponse requestProfilesByIds(List<String> uniqueIdList, long requestType) {
        WebResponse webResponse = new WebResponse();
        if (!uniqueIdList.isEmpty()) {
            try {
                ProfileDataSource buddyService = ModuleRegistry.getInstance().getBuddyModule();
                // The ids are copied into an array sized to the list for the presence lookup.
                BlueHttpTextResponseEntry response = buddyService.getPresenceListByUserId(null, 0, uniqueIdList.toArray(new String[uniqueIdList.size()])).get();
                webResponse.setBlueHttpTextResponseEntry(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return webResponse;
    }

    @Override
    public WebResponse requestUpdateMember(long workspaceId, long channelId, long channelOwnerId, long clientChannelId, boolean resendEvent) {
        WebResponse webResponse = new WebResponse();
        try {
            WorkspaceChannelService workspaceService = ModuleRegistry.getInstance().getWorkspaceModule();
            DeleteChannelRequestTeamsEntry entry = new DeleteChannelRequestTeamsEntry();
            entry.channelId = channelId;
            entry.workspaceId = channelOwnerId;
            entry.ownerUserId = clientChannelId;

            BlueHttpTextResponseEntry response = workspaceService.requestDeleteChannel(null, 10101, entry, workspaceId, resendEvent).get();
            webResponse.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResponse;
    }

    @Override
    public WebResponse<InviteWaitingUserResponseTeamsEntry> requestInviteWaitingUsersByName(String connectionType, long teamId) {
        WebResponse<InviteWaitingUserResponseTeamsEntry> response = new WebResponse();
        WorkspaceChannelService module = ModuleRegistry.getInstance().getWorkspaceModule();
        // A request is made only when the module exists and connectionType matches the External
        // code, ignoring case. Any other type, an empty string or a missing module returns an
        // empty response. A null connectionType throws before this check.
        if (module != null && !connectionType.isEmpty()) {
            if (connectionType.equalsIgnoreCase(ConnectionType.External.getCode())) {
                try {
                    response.setBlueHttpTextResponseEntry(module.getExternalUserList(null, teamId, -1, false).get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    @Override
    public WebResponse<InviteWaitingUserResponseTeamsEntry> requestInviteWaitingUsersByTeam(long teamId) {
        WebResponse<InviteWaitingUserResponseTeamsEntry> response = new WebResponse();
        try {

            WorkspaceChannelService module = ModuleRegistry.getInstance().getWorkspaceModule();
            // Same -1 and false arguments as the external-user list in
            // requestInviteWaitingUsersByName.
            response.setBlueHttpTextResponseEntry(module.getApproveWaitingInternalUsers(null, teamId, -1, false).get());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return response;

    }

    @Override
    public WebResponse<PinListResponseEntry> requestPinList(long channelId) {
        WebResponse<PinListResponseEntry> response = new WebResponse();
        try {
            MessagingRequestApi messagingService = ModuleRegistry.getInstance().getMessagingModule();
            // The channel id goes out as its decimal string, for example 42 becomes "42".
            response.setBlueHttpTextResponseEntry(messagingService.requestPinnedMessageList(null, 1003, String.valueOf(channelId),
                    0, 30).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public WebResponse requestChannelMembers(long workspaceId, long channelId,
                                             long clientChannelId, long channelOwnerId) {
        WebResponse response = new WebResponse();
        try {
            // The leave-channel entry is filled from all four ids before requestLeaveChannel is
            // called.
            LeaveChannelWorkspaceRequestEntry entry = new LeaveChannelWorkspaceRequestEntry();
            entry.ownerUserId = workspaceId;
            entry.workspaceId = channelId;
            entry.channelId = channelOwnerId;
            entry.clientChannelId = clientChannelId;


            WorkspaceChannelService channelService = ModuleRegistry.getInstance().getWorkspaceModule();
            response.setBlueHttpTextResponseEntry(channelService.requestLeaveChannel(null,
                    104, entry).get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
