/*
 * Drives a workspace screen: callback methods check the network, then run server calls for leave,
 * delete and channel managers on the inherited executor. Event-bus handlers, registered between
 * onStart and onStop, drop events that do not belong to the shown workspace and then update the
 * view. The view is held weakly, and every view access goes through getView. getView yields null
 * once the view is collected or detached, so each use rechecks it, even after a background
 * request.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.WorkspaceChannelManagersResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceChannelManagersTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Presenter for a workspace screen.
 */
public class WorkspacePresenter2 extends BackgroundExecutorBase implements ChannelCallback {

    /**
     * Weak, so the presenter does not keep a closed screen alive.
     */
    public final WeakReference<WorkspaceView> viewRef;

    public WorkspaceApi5 repository;

    public final WorkspaceApi4 apiService;

    public WorkspacePresenter2(WorkspaceView view) {
        viewRef = new WeakReference<>(view);
        repository = WorkspaceRepositoryImpl.getInstance();
        apiService = WorkspaceRequestService.getInstance();
    }

    /**
     * Load channel managers and pass their count and latest message time to the view.
     */
    private void loadChannelManagers(long workspaceId, long channelId) {
        // Runs on the executor thread. A null response, a non-success code or a missing body ends
        // the call with no view update.
        WebResponse<WorkspaceChannelManagersResponseTeamsEntry> response = apiService.getChannelManagersByWorkspaceId2(workspaceId, channelId);
        if (response == null || response.getHttpResultCode() != HttpResultCode.SUCCESS || response.getResponseBody() == null) {
            return;
        }

        ArrayList<WorkspaceChannelManagersTeamsEntry> teamsEntryList = response.getResponseBody().result;
        // Sorting newest-first puts the latest timestamp at index 0. For example, timestamps 100,
        // 300 and 200 become 300, 200, 100, and the view gets (3, 300); an empty list gives (0,
        // 0).
        Collections.sort(teamsEntryList, (o1, o2) -> compareByLastMsg(o1, o2));
        if (getView() != null) {
            getView().notifyItemChanged(teamsEntryList.size(), teamsEntryList.size() > 0 ? teamsEntryList.get(0).lastMsgTimestamp: 0);
        }

    }

    /**
     * Leave the workspace on the server and update the view.
     */
    private void leaveWorkspace(long workspaceId, long userId, String workspaceTitle) {
        // On success the title is inserted into the leave message resource and passed to
        // showError, then the view refreshes. Any other result code shows the server-error pair
        // through scrollTo.
        if (repository.leaveWorkspace(workspaceId, userId).getHttpResultCode() == HttpResultCode.SUCCESS) {
            // Checked again before each view call because the view can detach while the request
            // runs.
            if (getView() != null) {
                getView().showError(String.format(CommonApplication.getAppContext().getString(R.string.leave_workspace_toast_msg), workspaceTitle));
            }
            if (getView() != null) {
                getView().refresh();
            }
        } else if (getView() != null) {
            getView().scrollTo(R.string.leave_workspace, R.string.message_server_error);
        }
    }

    /**
     * Delete the workspace on the server and update the view.
     */
    private void deleteWorkspace(long workspaceId, long userId, String workspaceTitle) {
        // Same flow as leaveWorkspace, with the delete message and delete error title.
        if (repository.deleteWorkspace(workspaceId, userId).getHttpResultCode() == HttpResultCode.SUCCESS) {
            if (getView() != null) {
                getView().showError(String.format(CommonApplication.getAppContext().getString(R.string.workspace_has_been_deleted), workspaceTitle));
            }
            if (getView() != null) {
                getView().refresh();
            }
        } else if (getView() != null) {
            getView().scrollTo(R.string.workspace_delete_error_title, R.string.message_server_error);
        }
    }

    // Newest last message first
    public static int compareByLastMsg(WorkspaceChannelManagersTeamsEntry o1, WorkspaceChannelManagersTeamsEntry o2) {
        // Arguments are swapped for descending order. For o1 = 100 and o2 = 300 the result is
        // positive, so o2 sorts first; Long.compare avoids the overflow a subtraction could hit.
        return Long.compare(o2.lastMsgTimestamp, o1.lastMsgTimestamp);
    }
    /**
     * Deletes the workspace in the background.
     */
    @Override
    public void onUserInvited(long workspaceId, long userId, String workspaceTitle) {
        // Without a network checkNetwork dismisses the view and nothing is sent. Otherwise
        // deleteWorkspace runs off the calling thread.
        if (!checkNetwork()) {
            return;
        }
        getExecutor().execute(() -> deleteWorkspace(workspaceId, userId, workspaceTitle));
    }

    @Override
    public void onUserRemoved(long workspaceId, long userId, String workspaceTitle) {
        if (!checkNetwork()) {
            return;
        }
        // Same network gate, then leaveWorkspace on the executor.
        getExecutor().execute(() -> leaveWorkspace(workspaceId, userId, workspaceTitle));
    }

    /**
     * Loads channel managers in the background.
     */
    @Override
    public void onStateChanged(long workspaceId, long channelId) {
        if (!checkNetwork()) {
            return;
        }
        // Channel managers are fetched on the executor, because loadChannelManagers blocks on the
        // request.
        getExecutor().execute(() -> loadChannelManagers(workspaceId, channelId));
    }

    @Override
    public void onStart() {
        // The event handlers receive events only between this call and onStop's unregister.
        MessageEvents.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        MessageEvents.getEventBus().unregister(this);
    }

    /**
     * Channel event handler.
     */
    @MethodMarker
    public void onChannelChanged(MessageEvents.ChannelEvent event) {
        // Uses the first channel's client id, or -1 when the event, its list or the first entry is
        // missing. isCurrentWorkspace maps that id to a workspace through the DAO.
        if (!isCurrentWorkspace(event != null && event.getChannels() != null && event.getChannels().get(0) != null ? event.getChannels().get(0).getClientChannelId() : -1L)) {
            return;
        }

        switch (event.getType()) {
            case UPDATE_DB_CHANNEL_STATUS:
                if (getView() != null) {
                    // Looks up the channel the view is showing, and hides progress only when that
                    // member state is destructed or expelled.
                    MemberState state = event.findChannel(getView().getChannelId()).getChannelStatus();
                    if (state == MemberState.DESTRUCTED || state == MemberState.EXPELLED || state == MemberState.EXPELLED_BY_SYSTEM) {
                        getView().hideProgress();
                    }
                }
                break;
            case CHANNEL_INTRODUCTION_UPDATE:
            case CHANNEL_NAME_CHANGED:
                if (getView() != null) {
                    getView().showEmptyView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * ChannelMember - event handler.
     */
    @MethodMarker
    public void onChannelMemberChanged(MessageEvents.ChannelMemberEvent event) {
        if (!isCurrentWorkspace(event.getChannelId())) {
            return;
        }

        switch (event.getType()) {
            case UPDATE_DB_OWNER_CHANGED:
                // Update the workspace owner when the default channel's owner changes.
                ChannelMemberEntity memberEntity = event.getMembers().get(0);
                if (memberEntity.getMemberType() == ChannelMemberRole.OWNER) {
                    long targetUserId = memberEntity.getUserId();
                    long channelId = memberEntity.getChannelId();
                    if (getView() != null) {
                        ChannelInfoModel defaultChannel = ChannelUtils.getDefaultChannel(getView().getWorkspace());
                        // Only an owner change in the workspace's default channel updates the
                        // workspace owner and selects that channel with the new owner.
                        if (defaultChannel != null && channelId == defaultChannel.getClientChannelId()) {
                            getView().getWorkspace().setWorkspaceOwnerId(targetUserId);
                            getView().selectChannel(channelId, targetUserId);
                        }
                    }
                }
            // The owner case has no break and ends here, which leaves the switch with nothing more
            // done.
            default:
                break;
        }
    }

    /**
     * ChannelOwnerIdUpdateStatus - event handler.
     */
    @MethodMarker
    public void onChannelOwnerIdUpdateStatus(MessageEvents.AuthorityDelegatedEvent event) {
        if (!isCurrentWorkspace(event.getTargetUserId())) {
            return;
        }

        switch (event.getType()) {
            case LEAVE_AFTER_WORKSPACE_AUTHORITY_DELEGATED:
                if (getView() != null) {
                    // Passes the event's target user id and user id to removeChannel in that
                    // order.
                    getView().removeChannel(event.getTargetUserId(), event.getUserId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * External member - event handler.
     */
    @MethodMarker
    public void onExternalMemberInvited(MessageEvents.ApprovalEvent event) {
        throw null;
    }

    /**
     * Workspace - event handler.
     */
    @MethodMarker
    public void onWorkspaceUpdate(MessageEvents.WorkspaceEvent event) {
        // Events are ignored while no view is attached or when they carry another server workspace
        // id.
        if (getView() == null || getView().getWorkspace().getServerWorkspaceId() != event.getWorkspaceId()) {
            return;
        }

        // Set updated workspace to view by event type.
        WorkspaceItem newWorkspace = new WorkspaceItem()
                .setServerWorkspaceId(getView().getWorkspace().getServerWorkspaceId())
                .setClientWorkspaceId(getView().getWorkspace().getClientWorkspaceId());
        // newWorkspace carries only the two ids plus the fields each case copies from the event;
        // empty strings leave those fields unset.
        switch (event.getType()) {
            case UPDATE_DB:
                if (!TextUtils.isEmpty(event.getDescription())) {
                    // The event's description goes into the workspace color. Below, the icon URL,
                    // the introduction and isActive fill the icon id, the abbreviation text and
                    // the shared-profile flag.
                    newWorkspace.setWorkspaceColor(event.getDescription());
                }
                if (!TextUtils.isEmpty(event.getName())) {
                    newWorkspace.setWorkspaceTitleName(event.getName());
                }
                newWorkspace.setWorkspaceIconId(event.getIconUrl());
                newWorkspace.setWorkspaceAbbreviationText(event.getIntroduction());
                newWorkspace.setIsSharedWorkspaceProfile(event.isActive());
                if (getView() != null) {
                    getView().showWorkspace(newWorkspace);
                }
                break;
            case WORKSPACE_INTRODUCTION_UPDATE:
                // Update workspace view.
                if (!TextUtils.isEmpty(event.getName())) {
                    newWorkspace.setWorkspaceTitleName(event.getName());
                }
                if (!TextUtils.isEmpty(event.getOwnerName())) {
                    // A non-empty owner name is stored as the workspace introduction.
                    newWorkspace.setWorkspaceIntroduction(event.getOwnerName());
                }
                if (getView() != null) {
                    getView().updateWorkspace(newWorkspace);
                }
                break;
            case WORKSPACE_SET_AS_DELETED:
                if (getView() != null) {
                    getView().hideProgress();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns a view for presenting to user.
     *
     * @return null if the view is gone or no longer attached.
     */
    public final WorkspaceView getView() {
        // Returns null both when the view is gone and when it is no longer attached.
        WorkspaceView view = viewRef.get();
        // A collected reference and a detached view both give null.
        if (view != null && view.isAttached()) {
            return view;
        }
        return null;
    }

    /**
     * Whether the given channel belongs to the workspace shown in the view.
     */
    public final boolean isCurrentWorkspace(long clientChannelId) {
        // True only when a view is attached and its server workspace id equals the id the DAO
        // returns for this client channel.
        return getView() != null && getView().getWorkspace().getServerWorkspaceId()
                == WorkspaceChannelDao.getWorkspaceIdByClientChannel(CommonApplication.getAppContext().getContentResolver(), clientChannelId);
    }

    /**
     * Checks network and makes view close when it's not available.
     */
    public final boolean checkNetwork() {
        // Offline, the view is dismissed if still attached, and false tells callers to skip the
        // request.
        if (DeviceUtils.isNetworkAvailable()) {
            return true;
        } else if (getView() != null) {
            getView().dismiss();
        }
        return false;
    }
}
