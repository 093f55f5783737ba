/*
 * Turns workspace channel calls into WebResponse results. Each method builds a request entry and
 * passes it to the workspace module from ModuleRegistry. It then calls get() on the result and
 * stores the HTTP response. Any exception along the way is stored as a network error with its
 * message instead of being thrown. getInvitableMembers only delegates to ChannelQuery. One shared
 * instance is reached through getInstance.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.workspace.ChannelMemberRequestInfo;
import com.lansabex.common.entry.workspace.CreateChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateChannelRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.List;

public class ChannelRemoteRepository implements WorkspaceInviteApi {

    /**
     * The holder class is initialized on the first call, so the JVM's class-loading rules create
     * the instance lazily and only once.
     */
    public static ChannelRemoteRepository getInstance() {
        return ChannelRepositoryHolder.INSTANCE;
    }
    

    @Override
    public List<MessageInfo> getInvitableMembers(long subId) {
        // Returns ChannelQuery's list for the sub id directly, with no network call and no
        // WebResponse wrapping.
        return ChannelQuery.getInstance().queryChannelList(subId);
    }

    
    /**
     * Sends a create-channel request with the given members and an empty external invitee list. A
     * null or empty profile becomes an empty introduction.
     */
    @Override
    public WebResponse<InviteWorkspaceBaseResponseTeamsEntry> inviteChannelMembers(String roomName, String roomProfile, Long ownerId, Long parentId, List<ChannelMemberRequestInfo> memebers) {
        WebResponse<InviteWorkspaceBaseResponseTeamsEntry> responseEntry = new WebResponse<>();
        
        try {
        	CreateChannelRequestTeamsEntry createRoomRequest = new CreateChannelRequestTeamsEntry();
        	createRoomRequest.title = roomName;
        	createRoomRequest.introduction = TextUtils.isEmpty(roomProfile) ? "" : roomProfile;
            createRoomRequest.ownerUserId = ownerId;
            createRoomRequest.workspaceId = parentId;
            createRoomRequest.channelmemberinfo = memebers;
            createRoomRequest.externalInviteeIds = new ArrayList<String>();

        	WorkspaceChannelService createRoomModule = ModuleRegistry.getInstance().getWorkspaceModule();
        	BlueHttpTextResponseEntry response = createRoomModule.requestCreateChannel(createRoomRequest).get();
        	 
        	responseEntry.setBlueHttpTextResponseEntry(response);

        } catch (Exception e) {
        	// Throwable.getMessage can be null, so the stored network error may be null.
        	responseEntry.setNetworkError(e.getMessage());
        }
        return responseEntry;
    }

	/**
	 * Sends the same create-channel request as inviteChannelMembers, but with an empty member
	 * list.
	 */
	@Override
	public WebResponse<InviteWorkspaceBaseResponseTeamsEntry> inviteToWorkspace(String roomName, String roomProfile, Long ownerId, Long parentId) {
		WebResponse<InviteWorkspaceBaseResponseTeamsEntry> responseEntry = new WebResponse<>();

		try {
			CreateChannelRequestTeamsEntry createRoomRequest = new CreateChannelRequestTeamsEntry();
			createRoomRequest.title = roomName;
			createRoomRequest.introduction = TextUtils.isEmpty(roomProfile) ? "" : roomProfile;
			createRoomRequest.ownerUserId = ownerId;
			createRoomRequest.workspaceId = parentId;
			createRoomRequest.channelmemberinfo = new ArrayList<ChannelMemberRequestInfo>();
			createRoomRequest.externalInviteeIds = new ArrayList<String>();

			WorkspaceChannelService createRoomModule = ModuleRegistry.getInstance().getWorkspaceModule();
			BlueHttpTextResponseEntry response = createRoomModule.requestCreateChannel(createRoomRequest).get();

			responseEntry.setBlueHttpTextResponseEntry(response);

		} catch (Exception e) {
			responseEntry.setNetworkError(e.getMessage());
		}
		return responseEntry;
	}


	/**
	 * Sends an update-channel request, not a create. Unlike the create paths, the profile is
	 * passed as given, so null stays null. subId is narrowed to int, keeping only its low 32 bits
	 * for values outside the int range.
	 */
	@Override
	public WebResponse<BlueHttpTextResponseEntry> removeChannelMember(String roomName, String roomProfile, long roomId, long subId, long ownerId) {
		WebResponse<BlueHttpTextResponseEntry> responseEntry = new WebResponse<>();
		try {
			UpdateChannelRequestTeamsEntry createRoomRequest = new UpdateChannelRequestTeamsEntry();
			createRoomRequest.channelId = roomId;
			createRoomRequest.workspaceId = (int)subId;
			createRoomRequest.ownerUserId = ownerId;
			createRoomRequest.title = roomName;
			createRoomRequest.introduction = roomProfile;

			WorkspaceChannelService updateModule = ModuleRegistry.getInstance().getWorkspaceModule();
			BlueHttpTextResponseEntry response = updateModule.requestUpdateChannel(createRoomRequest).get();
			responseEntry.setBlueHttpTextResponseEntry(response);
		} catch (Exception e) {
			e.printStackTrace();
			responseEntry.setNetworkError(e.getMessage());
		}
		return responseEntry;
	}

	public static class ChannelRepositoryHolder {
	    public static final ChannelRemoteRepository INSTANCE = new ChannelRemoteRepository();
	}

}
