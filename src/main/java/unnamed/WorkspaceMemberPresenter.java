/*
 * Reloads and shows the member list of the channel open in a drawer view, and runs workspace
 * actions such as recalling an invitation, approval, delegation, removal and external invite.
 * Listener callbacks and event-bus subscribers only queue work on the inherited executor; blocking
 * requests and local-store reads then run on that worker thread and report to the view. Member
 * loading first renders local entries and counts, then, when online, merges invitees, re-applies
 * profile data, and finally queues channel-manager and access-period loads. Every view call goes
 * through getView, which yields null once the view is gone or detached, so each step re-checks it.
 */
package unnamed;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MemberAccessPeriodBaseResponseEntry;
import com.lansabex.common.entry.contact.MemberAccessPeriodResult;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceChannelManagersResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceChannelManagersTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class WorkspaceMemberPresenter extends BackgroundExecutorBase implements ServerEventListener {
    /**
     * Held weakly so the presenter does not keep the view reachable; getView also rejects a
     * detached view.
     */
    public final WeakReference<ChannelDrawerView3> viewRef;
    public final WorkspaceApi4 workspaceApi;
    public final TeamsWebService webService;

    public WorkspaceMemberPresenter(ChannelDrawerView3 view) {
        viewRef = new WeakReference<>(view);
        workspaceApi = WorkspaceRequestService.getInstance();
        webService = ChannelWebService.getInstance();
    }

    /**
     * Blocking request run by loadAccessPeriodInBackground; a missing response body shows nothing.
     */
    private void loadAccessPeriod(long workspaceId) {
        WebResponse<MemberAccessPeriodBaseResponseEntry> response = workspaceApi.getMemberAccessPeriod(workspaceId);
        MemberAccessPeriodBaseResponseEntry entry = response.getResponseBody();
        if (entry != null) {
            showAccessPeriods(entry.result);
        }
    }

    /**
     * A missing body becomes an empty list, so no member is marked as a manager.
     */
    private void loadChannelManagers(long workspaceId, long channelId, List members) {
        WebResponse<WorkspaceChannelManagersResponseTeamsEntry> response = workspaceApi.getChannelManagersByWorkspaceId2(workspaceId, channelId);
        WorkspaceChannelManagersResponseTeamsEntry entry = response.getResponseBody();
        List<WorkspaceChannelManagersTeamsEntry> channelManagers = (entry != null) ? entry.result : new ArrayList<>();
        applyChannelManagers(members, channelManagers);
    }

    /**
     * A member counts as special only when its channel count is exactly 4.
     */
    public static boolean isSpecialRole(MemberItem item) {
        return item.getChannelCount() == 4;
    }

    private boolean matchesVisibility(long channelId, MemberItem member) {
        return isVisibleMember(member, channelId);
    }

    public static boolean isSameUser(WorkspaceChannelManagersTeamsEntry a, MemberItem b) {
        return b.getUserId() == a.userId;
    }

    /**
     * The manager is recorded on the matched item, then that user id is removed from the view's
     * list.
     */
    private void applyChannelManager(WorkspaceChannelManagersTeamsEntry entry, MemberItem item) {
        item.addChannelManager(entry);
        if (getView() != null) {
            getView().removeMember(entry.userId);
        }
    }

    /**
     * The first list receives the id as a String and the second as the numeric id; refreshMembers
     * passes requestIds first, so requestIds holds only strings.
     */
    public static void collectIds(ArrayList idStrings, ArrayList ids, MemberItem item) {
        idStrings.add(String.valueOf(item.getUserId()));
        ids.add(item.getUserId());
    }

    /**
     * Runs on the executor thread via onComplete; the view is updated in stages, so a detach at
     * any point just skips the remaining view calls.
     */
    private void refreshMembers(long userId, long channelId, long tenantId, String workspaceOption, long serverChannelId, long serverWorkspaceId) {
        ArrayList profileIds = new ArrayList();
        ArrayList requestIds = new ArrayList();
        List<ChannelMember2> entries = webService.getLocalEntries(userId, channelId);
        List<MemberItem> initialMembers = MemberItemMapper2.getInstance().createMembers(entries);
        // The tenant id is the value compared against each member's rank in isVisibleMember.
        long count = countActiveMembers(initialMembers, tenantId);
        long special = countSpecialRoles(initialMembers);
        if (getView() != null) {
            getView().updateUnreadCount(special, count);
        }
        // Sorting before collecting ids keeps both id lists in the same order as the displayed
        // members.
        Collections.sort(initialMembers, new MemberComparator(userId));
        initialMembers.stream().forEach(item -> collectIds(requestIds, profileIds, item));
        if (getView() != null) {
            getView().showMemberDetails(initialMembers, profileIds, requestIds);
        }
        // When offline, isNetworkReady hides the progress and the local-only list stays as shown.
        if (isNetworkReady()) {
            WebResponse<InviteWaitingUserResponseTeamsEntry> by_name_response = webService.requestInviteWaitingUsersByName(workspaceOption, serverChannelId);
            WebResponse<InviteWaitingUserResponseTeamsEntry> by_team_response = webService.requestInviteWaitingUsersByTeam(serverChannelId);
            List<MemberItem> invitees = InviteMemberMapper.getInstance().getInviteeItems(by_name_response.getResponseBody());
            List<MemberItem> invite_members = InviteMemberMapper.getInstance().getMemberItems(by_team_response.getResponseBody());
            invitees.addAll(invite_members);
            // Invitees from both requests are sorted among themselves and appended after the
            // already sorted members, so existing members keep their positions.
            Collections.sort(invitees, new MemberItemComparator());
            initialMembers.addAll(invitees);
            // Counts are recomputed because the appended invitees can also match the visibility
            // and special-role rules.
            long updatedCount = countActiveMembers(initialMembers, tenantId);
            long updatedSpecial = countSpecialRoles(initialMembers);
            if (getView() != null) {
                getView().updateUnreadCount(updatedSpecial, updatedCount);
            }
            addCurrentUserItem(initialMembers);
            if (getView() != null) {
                getView().setMembers(initialMembers);
            }
            WebResponse<?> profiles_response = webService.requestProfilesByIds(requestIds, channelId);
            if (isSuccess(profiles_response)) {
                // On success the local entries are read again and presence is copied onto the same
                // item objects that the view already holds.
                List<ChannelMember2> updatedEntries = webService.getLocalEntries(userId, channelId);
                MemberItemMapper2.getInstance().applyPresenceToMembers(initialMembers, updatedEntries);
            }
            // The cast to String[] works because collectIds put only strings into requestIds.
            String[] memberIds = (String[]) requestIds.toArray(new String[requestIds.size()]);
            WebResponse<?> userinfo_response = webService.getMultipleProfileInfo(memberIds);
            if (isSuccess(userinfo_response)) {
                List<ChannelMember2> refreshedEntries = webService.getLocalEntries(userId, channelId);
                MemberItemMapper2.getInstance().applyMemberDataToMembers(initialMembers, refreshedEntries);
                if (getView() != null) {
                    getView().showMembers(initialMembers);
                }
            }
            // Both follow-up loads are queued on the executor, so they run after this refresh
            // completes on the same executor.
            loadChannelManagersInBackground(initialMembers, serverWorkspaceId, userId);
            loadAccessPeriodInBackground(serverChannelId);
        }
    }

    /**
     * Like the other action updates, this does nothing when offline and otherwise passes the
     * request's success flag to the view.
     */
    private void recallInvitationUpdate(long workspaceId, String workspaceName, int wayToDo) {
        if (isNetworkReady()) {
            boolean isSuccessed = workspaceApi.recallInvitation2(workspaceId, workspaceName, wayToDo);
            if (getView() != null) {
                getView().setLoading(isSuccessed);
            }
        }
    }

    private void approvalUpdate(long workspaceId, long wantedUserId, int decision) {
        if (isNetworkReady()) {
            boolean isSuccessed = workspaceApi.recallInviteApproval(workspaceId, wantedUserId, decision);
            if (getView() != null) {
                getView().setEditable(isSuccessed);
            }
        }
    }

    private void delegationUpdate(long workspaceId, long toUserId, long channelCount) {
        if (isNetworkReady()) {
            boolean isSuccessed = workspaceApi.delegateWorkspaceOwner(workspaceId,toUserId, channelCount);
            // The display name is looked up in the id-to-name cache using the same id that was
            // sent as the channel count.
            String additional = NameIdCache.getInstance().getIdToName().get(channelCount);
            if (getView() != null) {
                getView().updateChannelState(isSuccessed, channelCount, additional);
            }
        }
    }

    private void removalUpdate(long workspaceId, long userId, long targetUserId, ArrayList amount, long price) {
        if (isNetworkReady()) {
            boolean isSuccessed = workspaceApi.removeMemberFromWorkspace(workspaceId, userId, targetUserId, amount, price);
            // The name shown with the notice is looked up by the target user's id.
            String targetId = NameIdCache.getInstance().getIdToName().get(targetUserId);
            if (getView() != null) {
                getView().updateNotice(isSuccessed, targetUserId, targetId);
            }
        }
    }

    private void externalInviteUpdate(long userId, String email) {
        if (isNetworkReady()) {
            boolean isSuccessed = workspaceApi.sendExternalInvite(userId, email);
            if (getView() != null) {
                getView().setMuted(isSuccessed);
            }
        }
    }

    /**
     * Compares primitive longs, so equal ids held in different Long objects still match.
     */
    public static boolean isCurrentUser(MemberItem member) {
        return member.getUserId().longValue() == SessionManager.getUserId().longValue();
    }

    private void addItem(MemberItem member) {
        addMemberToView(member);
    }

    public final void loadAccessPeriodInBackground(long workspaceId) {
        getExecutor().execute(() -> loadAccessPeriod(workspaceId));
    }

    /**
     * The third argument is forwarded into loadChannelManagers' channelId parameter.
     */
    public final void loadChannelManagersInBackground(List<MemberItem> members, long workspaceId, long userId) {
        getExecutor().execute(() -> loadChannelManagers(workspaceId, userId, members));
    }

    public final long countSpecialRoles(List<MemberItem> members) {
        return members.stream()
                .filter(item -> isSpecialRole(item))
                .count();
    }

    /**
     * A member with channel count 1 or 3 always counts; with channel count 2 it counts only when
     * its rank differs from the passed value, e.g. rank 7 counts when 5 is passed but not when 7
     * is passed.
     */
    public final long countActiveMembers(List<MemberItem> members, long channelCount) {
        return members.stream()
                .filter(item -> matchesVisibility(channelCount, item))
                .count();
    }

    @Override
    public void onLogMessage(long workspaceId, String workspaceName, int wayToDo) {
        getExecutor().execute(() -> recallInvitationUpdate(workspaceId, workspaceName, wayToDo));
    }

    // Returns the view only while it is still present and active.
    public final ChannelDrawerView3 getView() {
        ChannelDrawerView3 get = viewRef.get();
        if (get == null || !get.isAttached()) {
            return null;
        }
        return get;
    }

    /**
     * True only when an attached view has channel info and the client workspace id the DAO
     * resolves for the given client channel id equals the info's client workspace id; it queries
     * the content resolver on the caller's thread.
     */
    public final boolean isSameWorkspace(long messageId) {

        ChannelInfoModel info = null;
        if (getView() != null) {
            info = getView().getChannelInfo();
        }

        if (info == null || info.getClientWorkspaceId() !=
                WorkspaceChannelDao.getWorkspaceIdByClientChannel(
                        CommonApplication.getAppContext().getContentResolver(),
                        messageId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Any other channel count, including the special value 4, is never counted.
     */
    public final boolean isVisibleMember(MemberItem member, long channelCount) {
        switch(member.getChannelCount()) {
            case 2:
                return channelCount != member.getRank();
            case 1:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * When offline, the view must be attached: Objects.requireNonNull throws if getView returns
     * null.
     */
    public boolean isNetworkReady() {
        if (!DeviceUtils.isNetworkAvailable()) {
            Objects.requireNonNull(getView()).hideProgress();
            return false;
        } else {
            return true;
        }
    }

    public final boolean isSuccess(WebResponse response) {
        return response.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

    @Override
    public void onStart() {
        MessageEvents.getEventBus().unregister(this);
    }

    @Override
    public void onStop() {
        MessageEvents.getEventBus().register(this);
    }

    public final void addMemberToView(MemberItem item) {
        if (getView() != null) {
            getView().addMember(item);
        }
    }

    public final void showAccessPeriods(List<MemberAccessPeriodResult> results) {
        for (MemberAccessPeriodResult result : results) {
            if (getView() != null) {
                getView().showChannelName(result.getUserId(), result.getStartDateTime(), result.getEndDateTime());
            }
        }
    }

    /**
     * Nested search over members for each manager entry; managers with no matching member are
     * ignored, and at most one member is updated per entry.
     */
    public final void applyChannelManagers(List<MemberItem> members, List<WorkspaceChannelManagersTeamsEntry> managers) {
        Iterator it = managers.iterator();
        while (it.hasNext()) {
            WorkspaceChannelManagersTeamsEntry all = (WorkspaceChannelManagersTeamsEntry) it.next();
            members.stream()
                    .filter(item -> isSameUser(all, item))
                    .findAny()
                    .ifPresent(item -> applyChannelManager(all, item));
        }
    }

    @Override
    public void onTransferBatch(long workspaceId, long joinWay, long userId, ArrayList<String> targetNames, long type) {
        getExecutor().execute(() -> removalUpdate(workspaceId, joinWay, userId, targetNames, type));
    }

    /**
     * At most one item, the signed-in user's, is added to the view after the full list is set.
     */
    public final void addCurrentUserItem(List<MemberItem> members) {
        members.stream()
                .filter(item -> isCurrentUser(item))
                .findAny()
                .ifPresent(item -> addItem(item));
    }

    @Override
    public void onRetry(long workspaceId, long userId, int wayToDo) {
        getExecutor().execute(() -> approvalUpdate(workspaceId, userId, wayToDo));
    }

    @Override
    public void onUpdate(long workspaceId, long userId, long type) {
        getExecutor().execute(() -> delegationUpdate(workspaceId, userId, type));
    }

    @Subscribe
    public void onChannelMemberChanged(
            MessageEvents.ChannelMemberEvent event) {

        ChannelInfoModel info = null;
        if (getView() != null) {
            info = getView().getChannelInfo();
        }

        // The event's channel id is treated as a client channel id and resolved to its workspace
        // for comparison.
        if (!isSameWorkspace(event.getChannelId())) {
            return;
        }

        switch (event.getType()) {
            // Inserts and deletions trigger a full reload through onComplete with the current
            // channel info.
            case INSERT_DB:
            case MARK_AS_DELETE:
                onComplete(info.getServerWorkspaceId(),
                        info.getServerChannelId(),
                        info.getClientChannelId(),
                        info.getChannelWorkspaceOwnerId(),
                        info.getWorkspaceTenantId(),
                        info.getWorkspaceOption());
                break;
            case UPDATE_DB_OWNER_CHANGED:
                // Assumes the event carries at least one member; only the first member's user id is
                // used. The events come on the poster's (worker) thread: the views change on the main thread.
                RunOnUiThread.runOnUiThread(() -> {
                    if (getView() != null) {
                        getView().updateMemberCount(event.getChannelId(), event.getMembers().get(0).getUserId());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onChannelOwnerIdUpdateStatus(
            MessageEvents.AuthorityDelegatedEvent event) {

        ChannelInfoModel info = null;
        if (getView() != null) {
            info = getView().getChannelInfo();
        }

        // The event's target user id is what gets passed to the workspace check.
        if (!isSameWorkspace(event.getTargetUserId())) {
            return;
        }

        switch (event.getType()) {
            case WORKSPACE_AUTHORITY_DELEGATED:
                onComplete(info.getServerWorkspaceId(),
                        info.getServerChannelId(),
                        info.getClientChannelId(),
                        info.getChannelWorkspaceOwnerId(),
                        info.getWorkspaceTenantId(),
                        info.getWorkspaceOption());
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onExternalMemberInvited(MessageEvents.ApprovalEvent event) {

        if (getView() != null) {
            getView().getChannelInfo();
        }

        switch (event.getType()) {
            case APPROVAL_SUBMITTED:
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onExternalUserStatus(MessageEvents.InvitationEvent event) {
        ChannelInfoModel info = null;
        if (getView() != null) {
            info = getView().getChannelInfo();
        }

        // These six invitation types reload the list without any workspace check.
        switch (event.getType()) {
            case INVITATION_REQUESTED:
            case INVITATION_APPROVED:
            case INVITATION_RECALLED:
            case INVITATION_REJECTED:
            case EXTERNAL_USER_DELETED:
            case SIGN_UP_OR_JOIN:
                onComplete(info.getServerWorkspaceId(),
                        info.getServerChannelId(),
                        info.getClientChannelId(),
                        info.getChannelWorkspaceOwnerId(),
                        info.getWorkspaceTenantId(),
                        info.getWorkspaceOption());
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onMessageChanged(MessageEvents.MessageEvent event) {
        ChannelInfoModel info = null;
        if (getView() != null) {
            info = getView().getChannelInfo();
        }

        // Returns only when both the workspace lookup fails and the room id differs from the
        // server workspace id.
        if (!isSameWorkspace(event.getChatroomId()) && event.getRoomId() != info.getServerWorkspaceId()) {
            return;
        }

        switch (event.getType()) {
            case INSERT_DB:
            case UPDATE_WORKSPACE:
                long workspaceId = event.getChatroomId();
                long clientWorkspaceId = WorkspaceChannelDao.getWorkspaceIdByClientChannel(
                        CommonApplication.getAppContext().getContentResolver(),
                        workspaceId);
                // The workspace is resolved again from the chatroom id, and the list reloads only
                // when it matches the open channel's client workspace.
                if (info.getClientWorkspaceId() == clientWorkspaceId) {
                    onComplete(info.getServerWorkspaceId(),
                            info.getServerChannelId(),
                            info.getClientChannelId(),
                            info.getChannelWorkspaceOwnerId(),
                            info.getWorkspaceTenantId(),
                            info.getWorkspaceOption());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Arguments are forwarded by position: the fourth becomes refreshMembers' user id, the third
     * its channel id, the fifth its tenant id, and the sixth the workspace option, with the first
     * two passed as the server workspace and channel ids.
     */
    @Override
    public void onComplete(long workspaceId, long channelId, long userId, long joinWay, long targetUserId, String targetName) {
        getExecutor().execute(() -> refreshMembers(joinWay, userId, targetUserId, targetName, channelId, workspaceId));
    }

    @Override
    public void onError(long userId, String email) {
        getExecutor().execute(() -> externalInviteUpdate(userId, email));
    }
}
