/*
 * Presenter that turns channel-screen callbacks into background tasks against a remote repository
 * and reports the results to a weakly held view. Each callback method wraps a private worker in a
 * Runnable through a create*Task factory and submits it to the executor inherited from the base
 * class. The worker calls the repository, which returns a WebResponse directly, so the call
 * finishes on the executor thread. On success it broadcasts invites and maps them to a
 * ChannelInfoModel; on failure it goes through handleError. All view access goes through getView,
 * so results for a collected or detached view are dropped, while broadcasts and event posts still
 * happen.
 */
package unnamed;

import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.workspace.ChannelMemberRequestInfo;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkspaceChannelPresenter extends BackgroundExecutorBase implements WorkspaceItemCallback {
    /**
     * Held weakly so a pending task does not keep a closed screen reachable; every read goes
     * through getView.
     */
    public final WeakReference<ChannelListListener> viewRef;
    public final WorkspaceInviteApi repository;

    public WorkspaceChannelPresenter(ChannelListListener view) {
        viewRef = new WeakReference<>(view);
        // Shared singleton repository; all network calls in this class go through it.
        repository = ChannelRemoteRepository.getInstance();
    }

    private void sendInvite(String channelUserId, String emailOrUserId, WorkspaceItem workspaceItem, boolean isPrivate) {
        // showProgress forwards to the view's hideLoading; handleError and hideProgress later call
        // the view's showLoading.
        showProgress();

        WebResponse<InviteWorkspaceBaseResponseTeamsEntry> response = repository.inviteToWorkspace(
                channelUserId, emailOrUserId, MemberUtils.getCurrentUserId(), workspaceItem.getServerWorkspaceId());
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
            InviteWorkspaceBaseResponseTeamsEntry channelResponse = response.getResponseBody();
            // Broadcast before the view check, so the invite is synced even when the screen is
            // gone or no longer attached.
            new InMemSearchSyncManager().broadcastChannelInvite(channelResponse);

            ChannelListListener view = getView();
            if (view != null && view.isAttached()) {
                // A non-empty awaiting list, for example one user still pending approval, triggers
                // an extra onScrolled with two string resource ids. The channel callback below
                // still runs.
                if (channelResponse.awaitingUserList != null && !channelResponse.awaitingUserList.isEmpty()) {
                    view.onScrolled(R.string.invite_proceed_approval_unnecessary, R.string.invite_proceed_approval_unnecessary_content);
                }
                // isPrivate is true only when the task comes from onChannelSelected, which leads
                // to onChannelRemoved. When it comes from onItemClicked it is false, which leads
                // to onChannelClicked.
                if (isPrivate)
                    view.onChannelRemoved(toChannelInfoModel(channelResponse, workspaceItem));
                else
                    view.onChannelClicked(toChannelInfoModel(channelResponse, workspaceItem));
            }
        } else {
            // Reached on a non-success code and also on a success code with a null body; both pass
            // the error body to handleError.
            handleError(response.getErrorResponseBody());
        }
    }

    private void sendInviteMembers(List<MemberItem> data, String createdChannelName, String conversationDateTime, WorkspaceItem workspaceItem) {
        showProgress();
        // Each MemberItem becomes a request entry that carries only its user id. An empty data
        // list still sends a request with an empty list.
        List<ChannelMemberRequestInfo> inviteMemberList = new ArrayList<>();

        for (MemberItem items : data) {
            ChannelMemberRequestInfo info = new ChannelMemberRequestInfo();

                info.userid = items.getUserId();

            inviteMemberList.add(info);
        }

        WebResponse<InviteWorkspaceBaseResponseTeamsEntry> response = repository.inviteChannelMembers(
                createdChannelName, conversationDateTime, MemberUtils.getCurrentUserId(), workspaceItem.getServerWorkspaceId(), inviteMemberList);
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
            InviteWorkspaceBaseResponseTeamsEntry channelResponse = response.getResponseBody();
            // Follows the same order as the single invite, broadcasting before the view check.
            new InMemSearchSyncManager().broadcastChannelInvite(channelResponse);

            ChannelListListener view = getView();
            if (view != null && view.isAttached()) {
                if (channelResponse.awaitingUserList != null && !channelResponse.awaitingUserList.isEmpty()) {
                    view.onScrolled(R.string.invite_proceed_approval_unnecessary, R.string.invite_proceed_approval_unnecessary_content);
                }
                view.onChannelClicked(toChannelInfoModel(channelResponse, workspaceItem));
            }
        } else {
            handleError(response.getErrorResponseBody());
        }
    }

    private void fetchChannelList(long serverWorkspaceId, WorkspaceItem workspaceItem) {
        // No progress is shown and no error path exists here. Whatever list the repository returns
        // is mapped, with null as the mapper's second argument.
        List<MessageInfo> dataList = repository.getInvitableMembers(serverWorkspaceId);
        ChannelListListener view = getView();
        if (view != null) {
            List<ChannelInfoModel> channeList = ChannelInfoMapper2.getInstance().toChannelModels(dataList, null, workspaceItem);
            view.showChannels(channeList);
        }
    }

    private void performRename(String teamName, String teamMessage, long teamThreadId, long sid, long securityLevel, Long mid) {
        if (DeviceUtils.isNetworkAvailable()) {
            showProgress();

            // The response is raw and only its result code is examined through isSuccess.
            WebResponse removeChannelResponse = repository.removeChannelMember(teamName, teamMessage, teamThreadId, sid, securityLevel);
            boolean isSuccess = isSuccess(removeChannelResponse);
            ChannelListListener view = getView();
            if (view != null) {
                // Calls the view directly rather than through hideProgress, on both outcomes.
                view.showLoading();
                if (isSuccess) {
                    view.onRefresh();
                    // Builds the entity from the client id mid and the server id teamThreadId,
                    // plus the new title and status message. It is posted as CHANNEL_NAME_CHANGED
                    // only while a view is present.
                    ChannelEntity updatedChannel = ChannelEntity.createWithClientId(mid)
                            .setServerChannelId(teamThreadId)
                            .setTitle(teamName)
                            .setStatusMessage(teamMessage);
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.CHANNEL_NAME_CHANGED, updatedChannel));
                } else {
                    view.onBack();
                }
            }
        } else {
            // Without a network connection no request is made; only the error resource id reaches
            // the view's setMode.
            showErrorMessage(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }

    /**
     * The factories only capture their arguments; nothing runs until the returned Runnable is
     * executed.
     */
    public final Runnable createInviteTask(String channelUserId, String emailOrUserId, WorkspaceItem workspaceItem, boolean isPrivate) {
        return () -> sendInvite(channelUserId, emailOrUserId, workspaceItem, isPrivate);
    }

    public final Runnable createInviteMembersTask(String cName, String uid, WorkspaceItem workspaceItem, List<MemberItem> memberList) {
        return () -> sendInviteMembers(memberList, cName, uid, workspaceItem);
    }

    public final Runnable createLoadChannelsTask(long serverWorkspaceId, WorkspaceItem workspaceItem) {
        return () -> fetchChannelList(serverWorkspaceId, workspaceItem);
    }

    public final Runnable createRenameTask(Long mid, String teamName, String teamMessage, long teamThreadId, long tid, long sid) {
        // Arguments are passed by position, so tid fills performRename's sid parameter and sid
        // fills its securityLevel parameter.
        return () -> performRename(teamName, teamMessage, teamThreadId, tid, sid, mid);
    }

    public final void showErrorText(String message) {
        if (getView() != null) {
            getView().showError(message);
        }
    }

    public final void showProgress() {
        if (getView() != null) {
            getView().hideLoading();
        }
    }

    public final void showErrorMessage(int errorText) {
        if (getView() != null) {
            getView().setMode(errorText);
        }
    }

    @Override
    public void onChannelSelected(String createdChannelName, String conversationDateTime, WorkspaceItem workspaceItem) {
        // Passes the channel name and date-time into the invite's user-id slots with isPrivate
        // true.
        getExecutor().execute(createInviteTask(createdChannelName, conversationDateTime, workspaceItem, true));
    }

    @Override
    public void onWorkspaceSelected(long serverWorkspaceId, WorkspaceItem workspaceItem) {
        getExecutor().execute(createLoadChannelsTask(serverWorkspaceId, workspaceItem));
    }

    @Override
    public void onMembersLoaded(String cName, String uid, WorkspaceItem workspaceItem, List<MemberItem> data) {
        // Argument order changes here: the member list moves last in the factory and first in
        // sendInviteMembers.
        getExecutor().execute(createInviteMembersTask(cName, uid, workspaceItem, data));
    }

    @Override
    public void onMessageReceived(Long mid, String tName, String tMessage, long tId, long tid, long sid) {
        getExecutor().execute(createRenameTask(mid, tName, tMessage, tId, tid, sid));
    }

    @Override
    public void onItemClicked(String channelUserId, String emailOrUserId, WorkspaceItem workspaceItem) {
        getExecutor().execute(createInviteTask(channelUserId, emailOrUserId, workspaceItem, false));
    }

    /**
     * View가 항상 유효한 경우에만 반환.
     */
    public ChannelListListener getView() {
        // Returns null both when the view was collected and when it is not attached.
        ChannelListListener view = viewRef.get();
        return (view != null && view.isAttached()) ? view : null;
    }

    public final void handleError(String resultMessage) {
        // The progress state is reverted before either error branch reports.
        hideProgress();

        if (!resultMessage.equalsIgnoreCase("")) {
            //에러 자체는 발생했으나 반환이 있을 경우
            String errorMessage;
            try {
                // For a body of {"message":"Denied"}, showErrorText receives "Denied". A body that
                // is not JSON, or that lacks the key, falls into the catch, and the exception's
                // own message is shown instead.
                JSONObject obj = new JSONObject(resultMessage);
                errorMessage = obj.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            // Also reached from the catch branch, so the shown text may be an exception message
            // rather than server text.
            showErrorText(errorMessage);
        } else if (getView() != null) {
            //에러나 정상 반환 모두 없는 경우
            getView().onScrolled(R.string.error, R.string.message_server_error);
        }
    }

    public final void hideProgress() {
        if (getView() != null) {
            getView().showLoading();
        }
    }


    /**
     * Compares only the HTTP result code; the body is not inspected, unlike the invite paths,
     * which also require a non-null body.
     */
    public final boolean isSuccess(WebResponse response) {
        return response.getHttpResultCode() == HttpResultCode.SUCCESS;
    }
    public static ChannelInfoModel toChannelInfoModel(InviteWorkspaceBaseResponseTeamsEntry createChannelResponse, WorkspaceItem workspaceItem) {
        ChannelInfoModel model = new ChannelInfoModel();
        ChannelListInfoEntryDetail result = createChannelResponse.result;
        // When the response has no result, a blank model is returned and the workspace fields are
        // not copied either.
        if (result != null) {
            // Channel fields come from the response and workspace fields from the caller's
            // WorkspaceItem. The server workspace id, however, is taken from the response.
            model
                    .setChannelTitleName(result.title)
                    .setChannelIntroduction(result.introduction)
                    .setServerChannelId(result.channelId)
                    .setClientChannelId(result.clientChannelId)
                    .setChannelCreateBy(result.createdBy)
                    .setChannelCreateTime(result.creationDateTime)
                    .setChannelOwnerId(result.ownerUserId)
                    .setChannelSecurityLevel(result.channelSecurityLevel)
                    .setWorkspaceTenantId(workspaceItem.getWorkspaceTenantId())
                    .setWorkspaceName(workspaceItem.getWorkspaceTitleName())
                    .setWorkspaceIcon(workspaceItem.getWorkspaceIconId())
                    .setWorkspaceIntroduction(workspaceItem.getWorkspaceIntroduction())
                    .setChannelWorkspaceColor(workspaceItem.getWorkspaceColor())
                    .setChannelWorkspaceOwnerId(workspaceItem.getWorkspaceOwnerId())
                    .setServerWorkspaceId(result.workspaceId.intValue())
                    .setWorkspaceOption(workspaceItem.getWorkspaceOption())
                    .setChannelTypeCode(Integer.parseInt(result.typeCode));
        }
        // typeCode is parsed with Integer.parseInt, so "2" yields 2 and a non-numeric value throws
        // NumberFormatException to the caller.
        return model;

    }
}
