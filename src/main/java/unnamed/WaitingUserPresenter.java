/*
 * Loads and shows a channel's pending members for a ChannelMemberView, running its work on the
 * executor from BackgroundExecutorBase and holding the view only weakly. setChannelInfo must run
 * first, because the ids start at -1. refresh reads waiting users from the repository, sorts them
 * using the owner id and posts them to the view. Until a profile pass succeeds, each publish also
 * requests member profiles, whose reply ProfileHandler copies onto the items, and sends the ids to
 * the server to update sort order. When the network is up, every publish then fetches invitation
 * lists from the server, shows them and reports visible and pending counts.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWaitingUserResultTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class WaitingUserPresenter extends BackgroundExecutorBase {

    public static final String TAG = "ci6";
    /**
     * A weak reference, so the presenter never keeps a closed screen alive; go through
     * getAttachedView rather than reading it directly.
     */
    public final WeakReference<ChannelMemberView> viewRef;
    public final WaitingInviteApi repository;

    /**
     * Set only by applyProfiles when invited users exist; while false, each publish repeats the
     * profile and server-sort steps.
     */
    public boolean membersLoaded = false;
    /**
     * Never changed in this class; it is sent with both invitation requests.
     */
    public boolean includeAll = true;
    /**
     * -1 means unset until setChannelInfo copies the real values.
     */
    public long channelOwnerId = -1;
    public long workspaceTenantId = -1;
    public long serverChannelId = -1;
    public long clientChannelId = -1;
    public String workspaceOption = "";

    public WaitingUserPresenter(ChannelMemberView view) {
        viewRef = new WeakReference<>(view);
        repository = ContactDataSource.getInstance();
    }

    public void refresh() {
        getExecutor().execute(createLoadRunnable());
    }

    public final Runnable createLoadRunnable() {
        return () -> loadAndSortMembers();
    }

    private void loadAndSortMembers() {
        Long userId = getChannelOwnerId();
        List<MemberItem> members = loadMembersByChannel(getClientChannelId());
        List<Long> memberIds = members.stream().map(MemberItem::getUserId).collect(Collectors.toList());
        // String copies of the ids, in the form that submitTexts takes.
        List<String> stringIds = memberIds.stream().map(id -> id.toString()).collect(Collectors.toList());
        // Sorts in place after the id lists are built, so memberIds and stringIds keep repository
        // order, not display order.
        Collections.sort(members, new MemberComparator(userId));
        // Publishing is queued as a separate executor task rather than called directly.
        getExecutor().execute(createPublishRunnable(members, memberIds, stringIds));
    }

    private void publishMembers(List<MemberItem> members, List<Long> memberIds, List<String> stringIds) {
        if (getAttachedView() != null) {
            getAttachedView().updateMemberList(members, memberIds);

            if (!isMembersLoaded()) {
                startProfileSync(members);
                applyServerProfiles(members, stringIds);
            }

            // Runs on every publish, even after the profiles have loaded.
            fetchIfOnline();
        }
    }

    public final long getClientChannelId() {
        return clientChannelId;
    }

    public final Runnable createPublishRunnable(List<MemberItem> members, List<Long> memberIds, List<String> stringIds) {
        return () -> publishMembers(members, memberIds, stringIds);
    }

    public final long getChannelOwnerId() {
        return channelOwnerId;
    }

    public List<MemberItem> loadMembersByChannel(Long clientChannelId) {
        // Map: Repository from DB -> DTO
        List<ChannelMember2> channelMembers = repository.getWaitingUsers(clientChannelId);
        return MemberItemMapper2.getInstance().createMembers(channelMembers);
    }

    public final void applyServerProfiles(List<MemberItem> cachedMembers, List<String> userIds) {
        // Only the HTTP result code is checked; the response body is not used.
        WebResponse<BlueHttpTextResponseEntry> response = repository.submitTexts(userIds);

        // On a network error membersLoaded stays false, so the next refresh tries again.
        if (response.isNetworkError()) {
            return;
        }

        // On success, rereads the invited users from the repository and copies their sort order
        // onto the cached items.
        if (isSuccess(response)) {
            applyProfiles(cachedMembers);
        }
    }

    public final void fetchIfOnline() {
        if (checkNetworkAvailable()) {
            getExecutor().execute(createFetchRunnable());
        }
    }

    public final Runnable createFetchRunnable() {
        return () -> fetchAllWaitingUsers();
    }

    private void fetchAllWaitingUsers() {
        // A new list on each fetch, holding both server results, external ones first.
        ArrayList<MemberItem> members = new ArrayList<>();

        try {
            addExternalWaitingUsers(members);
            addWaitingUsers(members);
            Collections.sort(members, new MemberItemComparator());

            if (getAttachedView() != null) {
                getAttachedView().showMembers(members);
            }
        } catch (Exception exception) {
            Logger2.logError(String.format("requestGetAllWaitingUsers : %s", exception), TAG);

            if (getAttachedView() != null) {
                getAttachedView().clearSelection();
            }
        }

        // Runs after both success and failure; the counts come from the local repository, not from
        // the list just fetched.
        notifyCounts();
    }

    public final void addExternalWaitingUsers(List<MemberItem> members) {
        if (getWorkspaceOption() == null)
            return;

        // Only workspaces whose option matches the External code, ignoring case, get this extra
        // request.
        if (getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
            WebResponse<InviteWaitingUserResponseTeamsEntry> response = repository.retryInviteWaitingUser(getServerChannelId(), isIncludeAll());

            if (response.isNetworkError()) {
                return;
            }

            // A failed code, or a success with a null result, leaves entries null, so nothing is
            // added.
            ArrayList<InviteWaitingUserResultTeamsEntry> entries = (isSuccess(response)) ? response.getResponseBody().result : null;

            if (entries != null) {
                members.addAll(toMemberItems(entries));
            }
        }
    }

    public final List<MemberItem> toMemberItems(ArrayList<InviteWaitingUserResultTeamsEntry> entries) {
        List<MemberItem> members = new ArrayList<>();

        for (InviteWaitingUserResultTeamsEntry entry : entries) {
            MemberItem item = new MemberItem();
            item.setEmailFallback(true);
            // Marks the item as a pending invite: isWaitingInvite checks for 4, and shouldShow
            // rejects 4.
            item.setChannelCount(4);
            item.setInviteWaitingUser(entry);
            // Every invite item gets user id 0, so id matching cannot tell invite items apart.
            item.setUserId(0L);
            item.setMemberStatus(MemberItem.MemberStatus.fromCode(entry.statusCode));
            // The position field carries the status text here.
            item.setPosition(statusTextOf(entry));
            // The display name shows the trimmed id, while the email field keeps the raw
            // inviteeId.
            item.setLocalName(getInviteeDisplayId(entry));
            item.setEmail(entry.inviteeId);
            members.add(item);
        }
        return members;
    }

    public final void addWaitingUsers(List<MemberItem> members) {
        WebResponse<InviteWaitingUserResponseTeamsEntry> response = repository.inviteWaitingUser(getServerChannelId(), isIncludeAll());

        if (response.isNetworkError()) {
            return;
        }

        ArrayList<InviteWaitingUserResultTeamsEntry> entries = (isSuccess(response)) ? response.getResponseBody().result : null;

        if (entries != null) {
            members.addAll(toMemberItems(entries));
        }
    }

    public boolean isSuccess(WebResponse entity) {
        return (entity.getHttpResultCode() == HttpResultCode.SUCCESS);
    }

    /**
     * Status codes other than the three waiting states give an empty string.
     */
    public final String statusTextOf(InviteWaitingUserResultTeamsEntry entry) {
        String text = "";

        if (entry.statusCode == MemberItem.MemberStatus.APPROVE_WAITING.getCode()) {
            text = CommonApplication.getAppContext().getResources().getString(R.string.workspace_status_awaiting);
        } else if (entry.statusCode == MemberItem.MemberStatus.SIGN_UP_WAITING.getCode()) {
            text = CommonApplication.getAppContext().getResources().getString(R.string.waiting_for_signup_workspace);
        } else if (entry.statusCode == MemberItem.MemberStatus.JOIN_WAITING.getCode()) {
            text = CommonApplication.getAppContext().getResources().getString(R.string.waiting_for_join);
        }
        return text;
    }

    /**
     * For a phone invite, "5551234@host" becomes "5551234"; an id with no '@' splits into one part
     * and is returned unchanged, as is any non-phone invite.
     */
    public final String getInviteeDisplayId(InviteWaitingUserResultTeamsEntry entry) {
        String inviteeId = entry.inviteeId;

        String inviteType = entry.inviteType;

        // 전화번호 초대는 '@' 앞부분만 표시
        if (inviteType != null) {
            if (inviteType.equalsIgnoreCase("phone")) {
                String[] idParts = inviteeId.split("@");

                if (idParts.length > 1) {
                    inviteeId = idParts[0];
                }
            }
        }
        return inviteeId;
    }

    public final boolean checkNetworkAvailable() {
        if (DeviceUtils.isNetworkAvailable()) {
            return true;
        }

        // Being offline shows an error on the view, if one is attached, and then returns false.
        if (getAttachedView() != null) {
            getAttachedView().showError(R.string.lifecycle_network_error);
        }
        return false;
    }

    public final void startProfileSync(List<MemberItem> members) {
        if (checkNetworkAvailable()) {
            // Created with the same list that was passed to updateMemberList, so the profile reply
            // updates those items in place.
            ProfileHandler handler = new ProfileHandler(members);
            getExecutor().execute(createProfileRunnable(handler));
        }
    }

    public final Runnable createProfileRunnable(ProfileHandler handler) {
        return () -> requestMemberProfiles(handler);
    }

    private void requestMemberProfiles(ProfileHandler handler) {
        try {
            // Errors are printed and swallowed, so a failed request leaves membersLoaded false.
            ModuleRegistry.getInstance().getMessagingModule().requestChannelMemberMultipleProfile(handler, ProfileHandler.PROFILE_MULTIPLE_REQUEST_CHANNEL_MEMBER, getClientChannelId(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyProfiles(List<MemberItem> cachedMembers) {
        // Map: Repository from DB -> DTO
        List<ChannelMember2> channelMembers = repository.getInvitedUsers(getClientChannelId());

        // An empty result leaves membersLoaded false, so the work is repeated on the next publish.
        if (channelMembers.size() > 0) {
            // The cast requires createMembers to return an ArrayList.
            ArrayList<MemberItem> memberItems = (ArrayList<MemberItem>) MemberItemMapper2.getInstance().createMembers(channelMembers);
            replaceMembers(cachedMembers, memberItems);
            setMembersLoaded(true);
        }
    }

    public final boolean shouldShow(MemberItem item) {
        // A channelCount of 1 needs a nickname; 2 shows the item only when its rank differs from
        // the workspace tenant id (rank 7 with tenant 7 is hidden); 3 always shows it; any other
        // value, including 4 for invites, hides it.
        switch (item.getChannelCount()) {
            case 1:
                return !ContactUtils.isEmpty(item.getNickname());
            case 2:
                return getWorkspaceTenantId() != item.getRank();
            case 3:
                return true;
        }
        return false;
    }

    public final ChannelMemberView getAttachedView() {
        ChannelMemberView view = viewRef.get();
        // Returns null both when the view has been collected and when it is not chat-ready, so
        // callers handle the two cases alike.
        return view != null && view.isChatReady() ? view : null;
    }

    public final long countVisible(List<MemberItem> members) {
        return members.stream().filter(this::shouldShow).count();
    }

    public final long countInvites(List<MemberItem> members) {
        return members.stream().filter(WaitingUserPresenter::isWaitingInvite).count();
    }

    public void setChannelInfo(ChannelInfoModel channelInfoModel) {
        setChannelOwnerId(channelInfoModel.getChannelOwnerId());
        setChannelOwnerId(channelInfoModel.getChannelOwnerId());
        setClientChannelId(channelInfoModel.getClientChannelId());
        setServerChannelId(channelInfoModel.getServerChannelId());
        setWorkspaceTenantId(channelInfoModel.getWorkspaceTenantId());
        setWorkspaceOption(channelInfoModel.getWorkspaceOption());
    }

    public final void setChannelOwnerId(long channelOwnerId) {
        this.channelOwnerId = channelOwnerId;
    }

    public final void setClientChannelId(long clientChannelId) {
        this.clientChannelId = clientChannelId;
    }

    public final long getServerChannelId() {
        return serverChannelId;
    }

    public final void setServerChannelId(long serverChannelId) {
        this.serverChannelId = serverChannelId;
    }

    public final String getWorkspaceOption() {
        return workspaceOption;
    }

    public final void setWorkspaceOption(String workspaceOption) {
        this.workspaceOption = workspaceOption;
    }

    public final long getWorkspaceTenantId() {
        return workspaceTenantId;
    }

    public final void setWorkspaceTenantId(long workspaceTenantId) {
        this.workspaceTenantId = workspaceTenantId;
    }

    public final boolean isIncludeAll() {
        return includeAll;
    }

    public final boolean isMembersLoaded() {
        return membersLoaded;
    }

    public void setMembersLoaded(boolean bool) {
        this.membersLoaded = bool;
    }

    public final void notifyCounts() {
        List<MemberItem> memberItems = loadMembersByChannel(getClientChannelId());
        int visibleCount = (int) countVisible(memberItems);
        // The invite count goes first, ahead of the visible count, in the view callback.
        int externalCount = (int) countInvites(memberItems);
        if (getAttachedView() != null) {
            getAttachedView().onItemsRangeChanged(externalCount, visibleCount);
        }
    }

    /**
     * 4 is the value that toMemberItems sets on each invite item.
     */
    public static boolean isWaitingInvite(MemberItem item) {
        return item.getChannelCount() == 4;
    }

    public static boolean hasSameMemberId(MemberItem item, MemberItem other) {
        // Unboxes both ids, so neither may be null.
        return other.getUserId().longValue() == item.getUserId().longValue();
    }

    public static void copyMemberInfo(MemberItem item, MemberItem other) {
        // Only the sort order moves from item to other; no other field is touched.
        other.setSortOrder(item.getSortOrder());
    }

    public static void replaceMember(List<MemberItem> target, MemberItem source) {
        // findAny updates at most one match per source item; an item with no match changes
        // nothing.
        target.stream()
                .filter(member -> hasSameMemberId(source, member))
                .findAny()
                .ifPresent(matchedMember -> copyMemberInfo(source, matchedMember));
    }

    public final void replaceMembers(List<MemberItem> target, ArrayList<MemberItem> source) {
        source.stream().forEach(member -> replaceMember(target, member));
    }

    /**
     * An inner class, so it uses the presenter's executor, repository and clientChannelId.
     */
    public class ProfileHandler extends Handler {
        public static final int PROFILE_MULTIPLE_REQUEST_CHANNEL_MEMBER = 10102;
        public final List<MemberItem> members;

        public boolean isSameMember(MemberItem item, MemberItem other) {
            return other.getUserId().longValue() == item.getUserId().longValue();
        }

        public ProfileHandler(List<MemberItem> members) {
            // Bound to the main looper, so handleMessage runs on the UI thread and hands the
            // repository read to the executor.
            super(Looper.getMainLooper());
            this.members = members;
        }

        @Override
        public void handleMessage(final Message msg) {
            // The message's contents are ignored; any message triggers a reload.
            getExecutor().execute(() -> processMessage());
        }

        private void processMessage() {
            loadProfiles(members);
        }

        public final void loadProfiles(List<MemberItem> members) {
            // Map: Repository from DB -> DTO
            List<ChannelMember2> applicantsEntry = repository.getWaitingInvitees(clientChannelId);
            ArrayList<MemberItem> applicants = (ArrayList<MemberItem>) MemberItemMapper2.getInstance().createMembers(applicantsEntry);
            applyMembers(members, applicants);
        }

        public final void applyMembers(List<MemberItem> members, ArrayList<MemberItem> profiles) {
            // Matches profiles to members by user id; members with no profile keep their current
            // fields.
            profiles.stream().forEach(profile -> replaceMatchingMember(members, profile));
        }

        public void replaceMatchingMember(List<MemberItem> members, MemberItem profile) {
            members.stream()
                    .filter(member -> isSameMember(profile, member))
                    .findAny()
                    .ifPresent(matchedMember -> copyProfileFields(profile, matchedMember));
        }

        public void copyProfileFields(MemberItem src, MemberItem dst) {
            // Names get a trailing zero width no-break space (U+FEFF)
            dst.setLocalName(src.getLocalName() + '\uFEFF');
            dst.setGlobalName(src.getGlobalName() + '\uFEFF');
            dst.setPosition(src.getPosition());
            dst.setImageUrl(src.getImageUrl());
            dst.setDisplayName(src.getDisplayName());
            dst.setPosition(src.getPosition());
            dst.setCompany(src.getCompany());
            dst.setDepartment(src.getDepartment());
            dst.setEmail(src.getEmail());
            dst.setPhone(src.getPhone());
        }
    }
}
