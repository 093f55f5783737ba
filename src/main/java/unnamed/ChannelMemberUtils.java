/*
 * Turns a list of picked members into one workspace invite request and sends it on a fresh
 * background thread. inviteMembers copies the workspace id, the channel id, the current user's id
 * and each member's id, name, image and department into the request. It then hands the request and
 * the client channel id to sendInvite, which blocks that thread on the module's result and logs
 * the HTTP code or the exception. The caller gets no result back.
 */
package unnamed;

import com.lansabex.common.entry.workspace.ChannelmemberInfo;
import com.lansabex.common.entry.workspace.InviteMemberRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Channel member actions that need no screen of their own.
 */
public class ChannelMemberUtils {
    public static final String TAG = ChannelMemberUtils.class.getSimpleName();

    /**
     * Invites the members into the channel through the workspace module; the request runs off the
     * UI thread and its result is only logged.
     */
    public static void inviteMembers(List<MemberItem> members, ChannelInfoModel channelInfo) {
        InviteMemberRequestTeamsEntry request = new InviteMemberRequestTeamsEntry();
        request.workspaceId = channelInfo.getServerWorkspaceId();
        request.channelId = channelInfo.getServerChannelId();
        request.ownerUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
        request.channelmemberinfo = new ArrayList<>();
        // One entry per member, in list order. An empty list sends a request with no members, and
        // a null list throws here on the calling thread.
        for (MemberItem member : members) {
            ChannelmemberInfo info = new ChannelmemberInfo();
            info.userid = member.getUserId();
            info.name = member.getName();
            info.profileImage = member.getImageUrl();
            info.department = member.getDepartment();
            request.channelmemberinfo.add(info);
        }
        long clientChannelId = channelInfo.getClientChannelId();
        // Each call creates its own single-thread executor. shutdown right after execute lets the
        // queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> sendInvite(request, clientChannelId));
        executor.shutdown();
    }

    private static void sendInvite(InviteMemberRequestTeamsEntry request, long clientChannelId) {
        try {
            // get() waits on the background thread, not the caller's. Any failure, including an
            // interrupt, lands in the catch and is only logged.
            BlueHttpTextResponseEntry response = ModuleRegistry.getInstance().getWorkspaceModule()
                    .requestInviteMemberToWorkspace(request, clientChannelId, true).get();
            Logger2.logWarning("inviteMembers() channel:" + request.channelId + " result:" + (response != null ? response.getHttpResultCode() : null), TAG);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }
}
