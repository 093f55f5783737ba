/*
 * Presenter that removes members from channels and workspaces and builds the confirmation and
 * toast texts for those removals. The view is held weakly, and getView hands it out only while its
 * fragment is active, so each step re-checks it and drops the result when it is gone. The *Async
 * methods run blocking repository calls on the base class's executor and pass each WebResponse to
 * a handle method, which maps network errors, server errors and success onto view calls. Between
 * register and unregister, the presenter also reacts to channel member events on the message bus
 * for the view's active channel.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.DeligateChannelBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.DeligateWorkspaceResponse;
import com.lansabex.common.entry.workspace.WorkspaceChannelManagersTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoveMemberPresenter extends BackgroundExecutorBase {
    /**
     * Held weakly so the presenter does not keep a closed screen in memory; read it only through
     * getView.
     */
    public final WeakReference<RemoveMemberView> view;
    public final DelegateChannelWorkspaceApi repository;

    public RemoveMemberPresenter(RemoveMemberView removeMembersView) {
        this.view = new WeakReference<>(removeMembersView);
        // One shared repository serves all delegation, removal and member queries.
        this.repository = DelegationRepository.getInstance();
    }

    /**
     * Runs on the executor thread. It shows the wait text, blocks on the channel delegation
     * request for the selected member, and then hands the response on.
     */
    private void removeMemberFromChannel(ChannelInfoModel channelInfoModel, MemberItem member) {
        RemoveMemberView view = getView();
        if (view == null) {
            return;
        }

        view.showErrorMessage(R.string.progress_please_wait);

        WebResponse<DeligateChannelBaseResponseTeamsEntry> response = repository.getDelegateChannel(channelInfoModel.getServerChannelId(), channelInfoModel.getChannelOwnerId(), channelInfoModel.getServerWorkspaceId(), member.getUserId());

        handleChannelRemoveResponse(response, channelInfoModel);
    }

    /**
     * A network error shows only the no-connection message. Any other outcome first clears the
     * error state and dismisses open dialogs, then reports either success or a server error.
     */
    public final void handleChannelRemoveResponse(WebResponse<DeligateChannelBaseResponseTeamsEntry> webResponse, ChannelInfoModel channelInfoModel) {
        RemoveMemberView view = getView();
        if (view == null) {
            return;
        }
        if (!webResponse.isNetworkError()) {
            view.clearErrorState();
            view.dismissAll();

            // Success needs both a SUCCESS code and a body. A SUCCESS response whose body code is
            // not equal to the boxed int 200 makes no further view call.
            if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS && webResponse.getResponseBody() != null) {
                if (webResponse.getResponseBody().code.equals(200)) {
                    // Reports the result's ownerUserId together with the channel's client id.
                    view.onChannelDelegated(webResponse.getResponseBody().result.ownerUserId, channelInfoModel.getClientChannelId());
                }
            } else {

                view.showServerErrorDialog();
            }
        } else {
            // Network errors skip clearErrorState and dismissAll and only report the no-connection
            // string.
            view.onErrorCode(com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }

    public String getRemoveMessage(List<MemberItem> memberItemList, boolean changeToManager) {
        return buildRemoveMessage(memberItemList, changeToManager);
    }

    /**
     * Workspace counterpart of removeMemberFromChannel, run on the executor thread. It requests
     * the workspace delegation for the selected member, using the workspace owner id and the
     * server workspace id.
     */
    private void removeWorkspaceMember(WorkspaceItem workspaceItem, MemberItem member) {
        RemoveMemberView view = getView();
        if (view == null) {
            return;
        }

        view.showErrorMessage(R.string.progress_please_wait);

        WebResponse<DeligateWorkspaceResponse> response = repository.getDelegateWorkspace(workspaceItem.getWorkspaceOwnerId(), workspaceItem.getServerWorkspaceId(), member.getUserId());

        handleWorkspaceRemoveResponse(response);
    }

    /**
     * Same flow as handleChannelRemoveResponse, except that success with body code 200 calls
     * onAuthorityDelegated with no arguments.
     */
    public final void handleWorkspaceRemoveResponse(WebResponse<DeligateWorkspaceResponse> webResponse) {
        RemoveMemberView view = getView();
        if (view == null) {
            return;
        }
        if (!webResponse.isNetworkError()) {
            view.clearErrorState();
            view.dismissAll();

            if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS && webResponse.getResponseBody() != null) {

                if (webResponse.getResponseBody().code.equals(200)) {
                    view.onAuthorityDelegated();
                }
            } else {

                view.showServerErrorDialog();
            }
        } else {
            view.onErrorCode(com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }

    /**
     * Sends a single request for several members, identified by both memberIds and memberEmails.
     */
    private void removeMembersFromWorkspace(Long workspaceID, Long userID, Long ownerID, ArrayList<Long> memberIds, ArrayList<String> memberEmails) {
        RemoveMemberView view = getView();
        if (view == null) {
            return;
        }

        view.showErrorMessage(R.string.progress_please_wait);

        WebResponse<BlueHttpTextResponseEntry> response = repository.requestRemoveMemberFromWorkspace(workspaceID, userID, ownerID, memberIds, memberEmails);

        handleRemoveMembersResponse(response);
    }

    /**
     * Fetches and maps the channel's members on the calling thread; only the final delivery is
     * posted to the main thread.
     */
    public void loadMembersForChannel(long clientChannelId) {
        List<ChannelMember2> channelMembers = repository.getChannels(clientChannelId);
        List<MemberItem> memberItems = MemberItemMapper2.getInstance().createMembers(channelMembers);
        List<MemberItem> members = new ArrayList<>();
        // Keeps members whose nickname is not blank. For example, five mapped members, two of them
        // with blank nicknames, yield a list of three.
        memberItems.stream()
                .filter(RemoveMemberPresenter::hasMemberId)
                .forEach(it -> addMember(members, it));
        // Called from the bus listener on the poster's thread: the list is set on the main thread.
        RunOnUiThread.runOnUiThread(() -> {
            // Re-checked inside the posted block because the fragment may stop being active before
            // the block runs.
            if (getView() != null) {
                getView().onMembersLoaded(members);
            }
        });
    }

    public static void addMember(List<MemberItem> memberList, MemberItem member) {
        memberList.add(member);
    }

    /**
     * Tests only the nickname, using ContactUtils.isBlank.
     */
    public static boolean hasMemberId(MemberItem it) {
        return !ContactUtils.isBlank(it.getNickname());
    }

    /**
     * Returns an empty string for a null or empty list. Otherwise it formats a base text with the
     * member count, choosing remove_selected_member_msg or the channel variant by changeToManager,
     * and then appends paragraphs built from countManagerChanges.
     */
    public final String buildRemoveMessage(List<MemberItem> members, boolean changeToManager) {
        String message = "";
        if (!CollectionUtils2.isNullOrEmpty(members)) {
            // Strings come from the application context, so building the text needs no view.
            Context context = CommonApplication.getAppContext();
            if (changeToManager) {
                message = String.format(context.getString(com.lansabex.squaremessenger.R.string.remove_selected_member_msg), members.size());
            } else {
                message = String.format(context.getString(com.lansabex.squaremessenger.R.string.remove_selected_member_channel_msg), members.size());
            }

            ArrayList<Integer> changedMembers = countManagerChanges(members);
            int changedToManager = changedMembers.get(0);
            int changedChanel = changedMembers.get(1);
            // The manager paragraph is added only when changeToManager is true. For example,
            // counts 1 and 2 with changeToManager true give the base text, a blank line, the
            // manager text for 1, a blank line, then the delete text for 2.
            if (changedToManager > 0 && changeToManager) {
                message += "\n\n" + String.format(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.remove_selected_member_change_manger_msg), changedToManager);
            }
            if (changedChanel > 0) {
                // With no manager paragraph, this newline keeps a blank line before the delete
                // text. For example, counts 0 and 2 give the base text, a blank line, then the
                // delete text for 2.
                if (changedToManager <= 0) {
                    message += "\n";
                }
                message += (changeToManager ? "\n" + String.format(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.remove_selected_member_delete_channel_msg), changedChanel) : "");
            }
        }
        return message;
    }

    // Index 0: manager entries that allow a manager change, index 1: all other manager entries.
    public final ArrayList<Integer> countManagerChanges(List<MemberItem> members) {
        // Counts channel manager entries rather than members: a single member with three entries
        // adds three to the totals.
        int changedManager = 0;
        int deletedChanelCount = 0;

        if (CollectionUtils2.isNullOrEmpty(members)) {
            // A null or empty list gives [0, 0], so callers can always read both indices.
            return new ArrayList<>(Arrays.asList(changedManager, deletedChanelCount));
        }

        for (MemberItem member : members) {
            // getChannelManagers must not return null for any member.
            for (WorkspaceChannelManagersTeamsEntry managersEntry : member.getChannelManagers()) {
                if (managersEntry.isPossibleManagerChange) {
                    changedManager++;
                } else {
                    deletedChanelCount++;
                }
            }
        }
        return new ArrayList<>(Arrays.asList(changedManager, deletedChanelCount));
    }

    /**
     * Success here means SUCCESS with any non-null body; no body code is checked. On success it
     * refreshes the member list first and then the confirm state.
     */
    public final void handleRemoveMembersResponse(WebResponse<BlueHttpTextResponseEntry> result) {
        RemoveMemberView view = getView();
        if (view == null) {
            return;
        }

        if (!result.isNetworkError()) {
            view.clearErrorState();
            view.dismissAll();

            if (result.getHttpResultCode() == HttpResultCode.SUCCESS && result.getResponseBody() != null) {
                view.refreshMemberList();
                view.refreshConfirm();

            } else {
                view.showServerErrorDialog();
            }
        } else {
            view.onErrorCode(com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }

    /**
     * Schedules removeMemberFromChannel on the base class's executor and returns at once.
     */
    public void removeMemberFromChannelAsync(ChannelInfoModel channelInfoModel, MemberItem member) {
        getExecutor().execute(() -> removeMemberFromChannel(channelInfoModel, member));
    }

    public void removeMembersFromWorkspaceAsync(Long workspaceID, Long userID, Long ownerID, ArrayList<Long> memberIds, ArrayList<String> memberEmails) {
        getExecutor().execute(() -> removeMembersFromWorkspace(workspaceID, userID, ownerID, memberIds, memberEmails));
    }

    public String getRemoveToastMessage(ChannelInfoModel channelInfoModel, List<MemberItem> members) {
        return buildRemoveToastMessage(channelInfoModel, members);
    }

    /**
     * A null or default channel gets workspace wording; any other channel gets channel wording.
     * More than one member gives a count text, so 3 members format the count 3. Otherwise the
     * first member's name is built from its local and global names, so members must hold at least
     * one item.
     */
    public final String buildRemoveToastMessage(ChannelInfoModel channelInfoModel, List<MemberItem> members) {
        String message;
        if (channelInfoModel == null || channelInfoModel.isIs_default()) {
            if (members.size() > 1) {
                message = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.leave_member_toast, members.size());
            } else {
                String removeMember = ContactNameFormatter.formatLocalName(members.get(0).getLocalName(), members.get(0).getGlobalName());
                message = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.single_member_removed_workspace, removeMember);
            }
        } else {
            if (members.size() > 1) {
                message = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.removed_member_channel, members.size());
            } else {
                String removeMember = ContactNameFormatter.formatLocalName(members.get(0).getLocalName(), members.get(0).getGlobalName());
                message = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.single_member_removed_channel, removeMember);
            }
        }
        return message;
    }

    /**
     * Called on the main thread from the event handler; the update is dropped when the view is
     * gone.
     */
    public final void onMembersDeleted(List<ChannelMemberEntity> deletedMembers) {
        if (getView() != null) {
            getView().onMembersLeft(deletedMembers);
        }
    }

    public Long getDefaultChannelId(WorkspaceItem currentWorkspace) {
        return findDefaultChannelId(currentWorkspace);
    }

    /**
     * Returns 0 for a null workspace or for one with no default channel. If several channels are
     * marked default, the last one wins. A server channel id of -1 is replaced by the repository's
     * default client channel id for the workspace's server id.
     */
    public final Long findDefaultChannelId(WorkspaceItem currentWorkspace) {
        long defaultChannelId = 0;
        if (currentWorkspace != null) {
            for (ChannelInfoModel channelInfoModel : currentWorkspace.getChannelInfoModels()) {
                if (channelInfoModel.isIs_default()) {
                    defaultChannelId = (channelInfoModel.getServerChannelId() == -1) ? repository.getDefaultClientChannelId(currentWorkspace.getServerWorkspaceId()) : channelInfoModel.getServerChannelId();
                }
            }
        }
        return defaultChannelId;
    }

    public final RemoveMemberView getView() {
        final RemoveMemberView view = this.view.get();
        // A cleared reference and an inactive fragment both give null, so callers handle both
        // cases the same way.
        return (view == null || !view.isFragmentActive()) ? null : view;
    }

    /**
     * Pair with unregister so that the bus stops delivering events to this presenter.
     */
    public void register() {
        MessageEvents.getEventBus().register(this);
    }

    public void unregister() {
        MessageEvents.getEventBus().unregister(this);
    }

    @MethodMarker
    public void onChannelMemberChanged(MessageEvents.ChannelMemberEvent event) {
        if (getView() == null) {
            return;
        }

        // The active channel id is read once, and events for any other channel are ignored.
        long activeChannelId = getView().getChannelId();

        if (event.getChannelId() == activeChannelId) {
            switch (event.getType()) {
                case INSERT_DB:
                    // INSERT_DB reloads on the event thread, and loadMembersForChannel posts its
                    // own result. Event types not listed here are ignored.
                    loadMembersForChannel(activeChannelId);
                    break;
                case MARK_AS_DELETE:
                    // The events come on the poster's (worker) thread: the views change on the main thread.
                    RunOnUiThread.runOnUiThread(() -> onMembersDeleted(event.getMembers()));
                    break;
                case UPDATE_DB_MEMBER_TYPE:
                case UPDATE_DB_OWNER_CHANGED:
                    // Role changes and owner changes both lead to the same owner-changed error,
                    // shown on the main thread.
                    RunOnUiThread.runOnUiThread(this::onMemberRoleChanged);
                    break;
            }
        }
    }

    public final void onMemberRoleChanged() {
        if (getView() != null) {
            getView().showOwnerChangedError();
        }
    }

    public boolean checkJoinedMember(ArrayList<MemberItem> workspaceMembers, WorkspaceItem currentWorkspace, ChannelInfoModel currentChannel, long clientOwnerId) {
        return hasJoinedMember(workspaceMembers, currentWorkspace, currentChannel, clientOwnerId);
    }

    /**
     * Returns true at the first member that is not the owner, has a channel count of exactly 2,
     * has a rank equal to clientOwnerId, has a non-null nickname other than B in any case, and has
     * JOINED status. Returns false otherwise, including for an empty list.
     */
    public final boolean hasJoinedMember(ArrayList<MemberItem> workspaceMembers, WorkspaceItem currentWorkspace, ChannelInfoModel currentChannel, long clientOwnerId) {
        for (MemberItem item : workspaceMembers) {
            if (!MemberUtils.isOwner(item, currentWorkspace, currentChannel)) {
                if (item.getChannelCount() == 2 && item.getRank() == clientOwnerId) {
                    if (item.getNickname() != null) {
                        if (!item.getNickname().equalsIgnoreCase("B")) {
                            if (item.getMemberStatus() == MemberItem.MemberStatus.JOINED) {
                                return true;
                            }
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Schedules removeWorkspaceMember on the executor and returns at once.
     */
    public void removeWorkspaceMemberAsync(WorkspaceItem currentWorkspace, MemberItem item) {
        getExecutor().execute(() -> removeWorkspaceMember(currentWorkspace, item));
    }
}
