/*
 * Runs workspace and channel HTTP requests synchronously. Each method starts a request through the
 * workspace module or TeamsHttpRequests, blocks on the returned Future and stores the response
 * entry in a WebResponse. Any exception is printed and swallowed, so callers see only the returned
 * value. Boolean methods report whether the result code equals SUCCESS, while the other methods
 * return the WebResponse itself.
 */
package unnamed;

import com.lansabex.common.entry.contact.MemberAccessPeriodBaseResponseEntry;
import com.lansabex.common.entry.workspace.DeligateWorkspaceRequest;
import com.lansabex.common.entry.workspace.WorkspaceChannelManagersResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class WorkspaceRequestService implements WorkspaceApi4 {

    /**
     * Uses the holder class idiom: the shared instance is created when this holder is first
     * accessed, and JVM class initialization guarantees it is created only once.
     */
    public static class InstanceHolder {
        public static final WorkspaceRequestService INSTANCE = new WorkspaceRequestService();
    }

    public static WorkspaceApi4 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public boolean recallInvitation2(long lId, String userAliasOfInvited, int inviteKind) {
        WebResponse<BlueHttpTextResponseEntry> webRet = new WebResponse<>();
        try {
            WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
            Future<BlueHttpTextResponseEntry> futureBlueRet = workspaceChannelService.recallInvitation(null, 10101,
                    inviteKind, lId, userAliasOfInvited);
            // A null Future is tolerated and leaves a null entry in the response.
            BlueHttpTextResponseEntry blueRet = futureBlueRet != null ? futureBlueRet.get() : null;
            webRet.setBlueHttpTextResponseEntry(blueRet);
        } catch (Exception jex) {
            jex.printStackTrace();
        }

        // If the request threw, no entry was set, and the result depends on the WebResponse's
        // default result code.
        return webRet.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

    @Override
    public WebResponse<WorkspaceChannelManagersResponseTeamsEntry> getChannelManagersByWorkspaceId2(long lId, long userAliasOfInvited) {
        WebResponse<WorkspaceChannelManagersResponseTeamsEntry> webRet = new WebResponse<>();
        // The request is sent only when the given alias equals the signed-in user's id. Otherwise
        // an empty WebResponse is returned without any network call.
        if (userAliasOfInvited == SessionManager.getUserId()) {
            try {
                WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
                Future<?> futureBlueRet = workspaceChannelService.getChannelManagersByWorkspaceId(null, 90909, lId);
                // get() blocks the calling thread until the request finishes.
                BlueHttpTextResponseEntry blueRet = (BlueHttpTextResponseEntry) futureBlueRet.get();
                webRet.setBlueHttpTextResponseEntry(blueRet);
            } catch (Exception jex) {
                jex.printStackTrace();
            }
        }

        return webRet;
    }

    @Override
    public WebResponse<MemberAccessPeriodBaseResponseEntry> getMemberAccessPeriod(long lId) {
        WebResponse<MemberAccessPeriodBaseResponseEntry> webRet = new WebResponse<>();
        try {
            // The period lookup goes through TeamsHttpRequests rather than the workspace module.
            Future<?> futureBlueRet = TeamsHttpRequests.getPeriodByChannel(null, 0, lId);
            BlueHttpTextResponseEntry blueRet = (BlueHttpTextResponseEntry) futureBlueRet.get();
            webRet.setBlueHttpTextResponseEntry(blueRet);
        } catch (Exception jex) {
            jex.printStackTrace();
        }

        return webRet;
    }

    @Override
    public boolean removeMemberFromWorkspace(long lWorkspaceId, long lOwnerUserAlias, long lMemberUserAlias, ArrayList<String> componentIds, long lChannelId) {
        WebResponse<BlueHttpTextResponseEntry> webRet = new WebResponse<>();
        try {
            WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
            ArrayList<Long> publicMembers = new ArrayList<>();
            // The single member is wrapped in a list because the module call takes a list of
            // members.
            publicMembers.add(lMemberUserAlias);
            Future<?> futureBlueRet = workspaceChannelService.requestRemoveMemberFromWorkspace(lWorkspaceId,
                    lOwnerUserAlias, lChannelId, publicMembers, componentIds);
            BlueHttpTextResponseEntry blueRet = (BlueHttpTextResponseEntry) futureBlueRet.get();
            webRet.setBlueHttpTextResponseEntry(blueRet);
        } catch (Exception jex) {
            jex.printStackTrace();
        }

        return webRet.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

    @Override
    public boolean recallInviteApproval(long lId, long lMemberUserAlias, int inviteKind) {
        WebResponse<BlueHttpTextResponseEntry> webRet = new WebResponse<>();
        try {
            WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
            Future<BlueHttpTextResponseEntry> futureBlueRet = workspaceChannelService.recallInviteApproveInternalUser(null, 10101,
                    inviteKind, lId, lMemberUserAlias);
            BlueHttpTextResponseEntry blueRet = futureBlueRet != null ? futureBlueRet.get() : null;
            webRet.setBlueHttpTextResponseEntry(blueRet);
        } catch (Exception jex) {
            jex.printStackTrace();
        }

        return webRet.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

    @Override
    public boolean delegateWorkspaceOwner(long lWorkspaceId, long lUserAlias_CurOwner, long lUserAlias_NewOwner) {
        WebResponse<BlueHttpTextResponseEntry> webRet = new WebResponse<>();
        try {
            WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
            // The request object carries the workspace id, the current owner and the new owner.
            DeligateWorkspaceRequest request = new DeligateWorkspaceRequest();
            request.workspaceId = lWorkspaceId;
            request.ownerUserId = lUserAlias_CurOwner;
            request.newOwnerUserId = lUserAlias_NewOwner;
            Future<?> futureBlueRet = workspaceChannelService.requestDeligateAuthorityWorkspace(null, 10221, request);
            BlueHttpTextResponseEntry blueRet = (BlueHttpTextResponseEntry) futureBlueRet.get();
            webRet.setBlueHttpTextResponseEntry(blueRet);
        } catch (Exception jex) {
            jex.printStackTrace();
        }

        return webRet.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

    @Override
    public boolean sendExternalInvite(long channelId, String externalEmail) {
        WebResponse<BlueHttpTextResponseEntry> webRet = new WebResponse<>();
        WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
        Future<BlueHttpTextResponseEntry> futureBlueRet = null;
        try {
            futureBlueRet = workspaceChannelService.getSendInviteToExternalUser(null, channelId, URLEncoder.encode(externalEmail, "UTF-8"), 10101);
            BlueHttpTextResponseEntry blueRet = futureBlueRet != null ? futureBlueRet.get() : null;
            webRet.setBlueHttpTextResponseEntry(blueRet);
        } catch (Exception jex) {
            jex.printStackTrace();
        }

        return webRet.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

}
