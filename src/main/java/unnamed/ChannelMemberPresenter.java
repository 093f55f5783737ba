/*
 * Loads and refreshes the member list of one channel for a member selection screen, running
 * storage and network work on the executor from BackgroundExecutorBase. Channel ids and options
 * are copied from a ChannelInfoModel at construction and feed every repository call. reload first
 * shows locally stored members with a non-blank nickname, then appends invite-waiting users
 * fetched by name and by team, then re-reads local entries after the profile and profile-info
 * requests to push presence and member data to the view. The view is held weakly and fetched again
 * before each update, so a closed or inactive screen just stops receiving results.
 */
package unnamed;

import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelMemberPresenter extends BackgroundExecutorBase implements ChannelPresenterContract {

    /**
     * Each id stays -1 only until bindModel runs in the constructor; channelOwnerId can later be
     * changed by onChannelSelected.
     */
    public long clientChannelId = -1L;
    public long serverChannelId = -1L;
    public long channelOwnerId = -1L;
    public long serverWorkspaceId = -1L;
    public String workspaceOption = "";
    public String channelSecurityLevel = "";
    public ChatType channelTypeCode;

    public final TeamsWebService repository;
    /**
     * Held weakly so background work does not keep a closed screen alive; read it only through
     * getView.
     */
    public final WeakReference<MemberSelectionView> viewRef;

    public ChannelMemberPresenter(MemberSelectionView view, ChannelInfoModel channelInfoModel) {
        viewRef = new WeakReference<>(view);
        repository = ChannelWebService.getInstance();
        bindModel(channelInfoModel);
    }


    /**
     * Only stores the owner id; it takes effect on the next reload, where it selects the local
     * entries and is passed to the member sort.
     */
    public void onChannelSelected(long ownerId) {
        this.channelOwnerId = ownerId;
    }

    @Override
    public void onChannelPermissionChanged(long userId) {
        // Runs off the calling thread; the outcome reaches the view through refreshPermission.
        getExecutor().execute(() -> refreshPermission(userId));
    }

    @Override
    public void reload() {
        getExecutor().execute(this::loadMembers);
    }

    /**
     * Shows the locally stored members first, then adds invite-waiting users
     * and refreshes the members' profiles from the server.
     */
    private void loadMembers() {
        ArrayList<String> memberIdsList = new ArrayList<>();
        ArrayList<Long> memberIds = new ArrayList<>();
        // This first read uses only local storage, so the first view update does not wait for the
        // network.
        List<ChannelMember2> members = repository.getLocalEntries(channelOwnerId, clientChannelId);
        MemberItemMapper2 mapper = MemberItemMapper2.getInstance();
        List<MemberItem> memberItems = mapper.createMembers(members);
        // MemberComparator is given the owner id, so the order depends on who owns the channel.
        Collections.sort(memberItems, new MemberComparator(channelOwnerId));
        List<MemberItem> selectedMemberItems = new ArrayList<>();
        // Members with a blank nickname stay in memberItems but are left out of the selection and
        // of both id lists; the two id lists hold the same ids in the same order, once as String
        // and once as Long.
        memberItems.stream()
                .filter(ChannelMemberPresenter::isVisibleMember)
                .forEach(memberItem -> addMemberToLists(selectedMemberItems, memberIdsList, memberIds, memberItem));

        if (getView() != null) {
            getView().applySelection(selectedMemberItems, memberItems, memberIds, memberIdsList);
        }

        // When offline the view gets a network error and the local list already shown is the final
        // result.
        if (!checkNetworkAndView()) {
            return;
        }

        // Both requests run one after another on this thread; the list mapped from the first body
        // must be mutable because the team results are appended to it.
        WebResponse<InviteWaitingUserResponseTeamsEntry> nameGroup = repository.requestInviteWaitingUsersByName(workspaceOption, serverChannelId);
        WebResponse<InviteWaitingUserResponseTeamsEntry> teamGroup = repository.requestInviteWaitingUsersByTeam(serverChannelId);
        List<MemberItem> addedMembers = InviteMemberMapper.getInstance().getInviteeItems(nameGroup.getResponseBody());
        addedMembers.addAll(InviteMemberMapper.getInstance().getMemberItems(teamGroup.getResponseBody()));
        Collections.sort(addedMembers, new MemberItemComparator());
        // Invitees are appended after the sorted local members, so the combined list is not sorted
        // as a whole, and their ids never enter memberIdsList, so the profile requests below cover
        // only local visible members.
        selectedMemberItems.addAll(addedMembers);
        memberItems.addAll(addedMembers);
        if (getView() != null) {
            getView().updateMemberLists(selectedMemberItems, memberItems);
        }

        // On success the local entries are read again, because presence is applied from storage
        // rather than from the response.
        WebResponse<?> profileResponse = repository.requestProfilesByIds(memberIdsList, clientChannelId);
        // getView is called again after each blocking request because the screen may have closed
        // meanwhile.
        MemberSelectionView profileView = getView();
        if(isSuccess(profileResponse) && profileView != null) {
            List<ChannelMember2> returnMembers = repository.getLocalEntries(channelOwnerId, clientChannelId);
            MemberItemMapper2.getInstance().applyPresenceToMembers(selectedMemberItems, returnMembers);
            profileView.showSelectedMembers(selectedMemberItems);
        }

        // A failed profile request does not stop this one; each step updates the view only on its
        // own success.
        String[] idArr = memberIdsList.toArray(new String[memberIdsList.size()]);
        WebResponse<?> profileInfoResponse = repository.getMultipleProfileInfo(idArr);
        MemberSelectionView infoView = getView();
        if(isSuccess(profileInfoResponse) && infoView != null) {
            List<ChannelMember2> returnMembers = repository.getLocalEntries(channelOwnerId, clientChannelId);
            MemberItemMapper2.getInstance().applyMemberDataToMembers(selectedMemberItems, returnMembers);
            infoView.showMembers(selectedMemberItems);
        }
    }


    /**
     * Success closes the screen with an OK result, failure only hides the loading indicator, and
     * with no active view nothing happens.
     */
    private void refreshPermission(long userId) {
        WebResponse<?> response = repository.requestChannelMembers(userId, serverWorkspaceId, clientChannelId, serverChannelId);
        if (getView() != null) {
            if (isSuccess(response)) {
                getView().finishWithResultOk();
            } else {
                getView().hideLoading();
            }
        }
    }

    /**
     * Used by loadMembers to decide which members are selected and whose profiles are requested.
     */
    public static boolean isVisibleMember(MemberItem item) {
        return !ContactUtils.isBlank(item.getNickname());
    }

    public static void addMemberToLists(List<MemberItem> memberItems,ArrayList<String> stringIds,ArrayList<Long> longIds,MemberItem member) {
        memberItems.add(member);
        stringIds.add(String.valueOf(member.getUserId()));
        longIds.add(member.getUserId());
    }


    /**
     * Returns the view only while it is still referenced and active.
     */
    public MemberSelectionView getView() {
        // Returns null both when the view was garbage-collected and when it reports itself
        // inactive, so callers need a single null check.
        MemberSelectionView view = viewRef.get();
        return view == null || !view.isActive() ? null : view;
    }

    /**
     * Returns true whenever the network is up, even with no view; the error is shown only to an
     * active view.
     */
    public boolean checkNetworkAndView() {
        if (!DeviceUtils.isNetworkAvailable()) {
            if (getView() != null) {
                getView().showNetworkError();
            }
            return false;
        }
        return true;
    }

    /**
     * Final, so the call from the constructor can never reach a subclass override.
     */
    public final void bindModel(ChannelInfoModel channelInfoModel) {
        this.clientChannelId = channelInfoModel.getClientChannelId();
        this.serverChannelId = channelInfoModel.getServerChannelId();
        this.channelOwnerId = channelInfoModel.getChannelOwnerId();
        this.serverWorkspaceId = channelInfoModel.getServerWorkspaceId();
        this.workspaceOption = channelInfoModel.getWorkspaceOption();
        this.channelSecurityLevel = channelInfoModel.getChannelSecurityLevel();
        this.channelTypeCode = channelInfoModel.getChannelTypeCode();
    }

    public boolean isSuccess(WebResponse response) {
        // Only HttpResultCode.SUCCESS counts; any other result code is treated as failure.
        return response.getHttpResultCode() == HttpResultCode.SUCCESS;
    }
}
