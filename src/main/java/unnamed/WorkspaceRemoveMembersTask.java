/*
 * Builds the body of a member-removal request and, once a successful reply arrives, removes the
 * same members from the local workspace store. beforeRequest turns the channel id, member user ids
 * and external invitee ids into JSON. afterRequest checks the connection, the result code and the
 * response code before calling removeMembersFromProvider. That method chooses a channel-level or a
 * workspace-level removal depending on whether workspaceId is zero, and passes roomId either way.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.ChannelMemberRequestInfo;
import com.lansabex.common.entry.workspace.RemoveMemberTeamsEntry;
import com.lansabex.common.entry.workspace.RemoveMembersRequest;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.util.ArrayList;

public class WorkspaceRemoveMembersTask extends AbstractTeamsBlueHttpTextTask {

    public Long workspaceId;
    public Long channelId;
    public Long roomId;

    public ArrayList<Long> memberUserIds;
    public final ArrayList<String> externalInviteeIds;

    public WorkspaceRemoveMembersTask(BlueHttpTextRequestEntry requestEntry, Long workspaceId, Long channelId, Long roomId, ArrayList<Long> removeMembers, ArrayList<String> externalInviteeIds) {
        super(requestEntry);

        this.workspaceId = workspaceId;
        this.channelId = channelId;
        this.roomId = roomId;

        this.memberUserIds = removeMembers;
        this.externalInviteeIds = externalInviteeIds;
    }

    /**
     * workspaceId must be non-null, because calling equals on a null reference throws
     * NullPointerException. With 0, only the channel membership for roomId is expelled; any other
     * value goes to the workspace-level call with both workspaceId and roomId.
     */
    public final void removeMembersFromProvider() {

        if (workspaceId.equals(0L)) {
            WorkspaceChannelDao.expelChannelMembers(CommonApplication.getAppContext().getContentResolver(), roomId, memberUserIds);
        } else {
            WorkspaceChannelDao.expelWorkspaceMembers(CommonApplication.getAppContext().getContentResolver(), workspaceId, memberUserIds, roomId);
        }
    }

    /**
     * Local removal happens only when all four checks pass: the connection succeeded, the result
     * code is not ERROR, a response object was parsed, and its code equals 200. In every other
     * case nothing local changes.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /workspace/remove [Response Time = ", "ApiTimeTest");

        if (responseEntry.isConnectionSuccess() &&
                responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {

            RemoveMemberTeamsEntry responseObject =
                    (RemoveMemberTeamsEntry) responseEntry.getHttpResponseObject();

            if (responseObject == null) {
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("Http Result Entry was null, Can't sync chat list", WorkspaceRemoveMembersTask.class.getSimpleName());
                }
                return;
            }

            if (responseObject.code.equals(200)) {

                removeMembersFromProvider();
            }
        }
    }

    /**
     * Returns the JSON body, or null when the lifecycle module is not registered or any step
     * throws. Only channelId goes into the body; workspaceId and roomId are used only for the
     * local update afterwards. A null or empty id list leaves the matching request field unset
     * instead of setting an empty list.
     */
    @Override
    public String beforeRequest() {

        Logger2.logVerbose("API = /workspace/api/v1/member/delete [Request Time = ", "ApiTimeTest");

        try {
            BlueJsonParser jsonParser = new BlueJsonParser();
            RemoveMembersRequest requestEntry = new RemoveMembersRequest();

            if (ModuleRegistry.getInstance().getLifecycleModule() == null)
                return null;

            requestEntry.channelId = channelId;

            ArrayList<ChannelMemberRequestInfo> channelMemberRequestInfos = new ArrayList<>();
            if(memberUserIds != null && memberUserIds.size() > 0) {
                for (Long memberUserId : memberUserIds) {

                    ChannelMemberRequestInfo memberInfo = new ChannelMemberRequestInfo();

                    memberInfo.userid = memberUserId;

                    channelMemberRequestInfos.add(memberInfo);
                }
                requestEntry.channelmemberinfo = channelMemberRequestInfos;
            }

            if(externalInviteeIds != null && externalInviteeIds.size() > 0) {
                // Copied into a new list, so later changes to the task's list do not alter the
                // request object.
                requestEntry.externalInviteeIds = new ArrayList<>(externalInviteeIds);
            }

            String requestJson = jsonParser.serialize(requestEntry);

            if (Logger2.isDebugEnabled2())
                Logger2.logDebug(requestJson.toString(), TAG);

            return requestJson;
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }
}
