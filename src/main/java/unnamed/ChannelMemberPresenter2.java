/*
 * Presenter for a channel member list that turns drawer callbacks into background work. Each
 * listener method hands a Runnable to getExecutor(), and that task calls a contact, channel or
 * delegation repository and then reports to ChannelMemberListView. Every view call is guarded by a
 * null check on getView(), so a detached view receives nothing. Successes map to separate view
 * callbacks, except a successful workspace delegation, which is broadcast on MessageBus2. Failures
 * end in hideLoading, except in the VIP path and on network errors in the removal path.
 * createMemberViewModel separately turns a MemberItem into a ContactItem2, with null strings
 * replaced by empty ones.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.contact.AddUserSettingsEntry;
import com.lansabex.common.entry.workspace.DeligateChannelBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.DeligateWorkspaceResponse;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;

public class ChannelMemberPresenter2 extends ChannelMemberPresenter implements ChannelDrawerListener2
{

    public ChannelMemberPresenter2(ChannelMemberListView view, ChannelInfoModel channelInfoModel){
        super(view, channelInfoModel);
    }

    @Override
    public ChannelMemberListView getView()
    {
        // Narrows the superclass view to ChannelMemberListView by a cast, so the handlers below
        // can call list-specific methods. It is read again at each use, and callers check it for
        // null.
        return (ChannelMemberListView) super.getView();
    }

    @Override
    public void onNameChanged(String userId){
        // Adds userId to the VIP alarm list through addUserToVipList; the repository call and the
        // view updates both run inside the executor task.
        getExecutor().execute(createAddVipTask(userId));
    }

    @Override
    public void onTitleChanged(int signal, String userId){
        // Removes the member matching signal and userId from the current channel; see
        // removeMemberByTypeAndId for the view callbacks.
        getExecutor().execute(() -> removeMemberByTypeAndId(signal, userId));
    }

    @Override
    public void onMemberRangeChanged(long workspaceId, long channelId, long userId){
        // Requests workspace delegation for userId; on success the result goes out on MessageBus2
        // rather than to the view.
        getExecutor().execute(createWorkspaceDeleteTask(workspaceId, channelId, userId));
    }

    @Override
    public void onChannelRemoved(String userId){
        // Sends a member update for userId on serverChannelId through handleVipCheckResult, which
        // calls onInvitationResent on success.
        getExecutor().execute(() -> handleVipCheckResult(userId));
    }

    @Override
    public void onCountUpdated(int statusType, long userId){
        // Applies statusType to the member; a success is reported through onApprovalRecalled.
        getExecutor().execute(() -> changeMemberStatus(statusType, userId));
    }
    @Override
    public void onMemberAdded(ChannelInfoModel channel, MemberItem memberItem)
    {
        // Requests that channel ownership be delegated to memberItem's user; see
        // requestChannelOwnerChange.
        getExecutor().execute(createOwnerChangeTask(channel, memberItem));
    }

    @Override
    public void onMemberRemoved(ChannelInfoModel channel, MemberItem memberItem)
    {
        // Removes memberItem from the channel through inviteMemberToChannel, which checks the
        // network first.
        getExecutor().execute(createInviteTask(channel, memberItem));
    }

    @Override
    public ContactItem2 createMemberViewModel(MemberItem memberItem)
    {
        // The user id and the contact id both come from getUserId(), so a null id gives "" for
        // both and 42 gives "42". The text fields pass through nullToEmpty, but status goes
        // straight through String.valueOf.
        ContactItem2 contactItem = new ContactItem2();
        contactItem.setUserId(longToString(memberItem.getUserId()));
        contactItem.setContactId(longToString(memberItem.getUserId()));
        contactItem.setJobTitle(ChannelMemberPresenter2.this.nullToEmpty(memberItem.getPosition()));
        contactItem.setCompanyName(ChannelMemberPresenter2.this.nullToEmpty(memberItem.getCompany()));
        contactItem.setStatus(String.valueOf(memberItem.getMemberStatus()));
        contactItem.setName(ChannelMemberPresenter2.this.nullToEmpty(memberItem.getName()));
        contactItem.setLocalName(ChannelMemberPresenter2.this.nullToEmpty(memberItem.getLocalName()));
        contactItem.setProfileImageUrl(ChannelMemberPresenter2.this.nullToEmpty(memberItem.getImageUrl()));

        return contactItem;
    }

    private void addUserToVipList(String userId){
        ContactApi contactApi = ContactRepository.getInstance();

        NotificationSettingsApi notificationSettingsApi = ModuleManager.getInstance()
                .getNotificationModule();

        // The request carries exactly one entry: the setting key "VipAlarmList", the target userId
        // and 0.
        ArrayList<AddUserSettingsEntry> listEntry = new ArrayList<>();
        AddUserSettingsEntry addUserSettingsEntryVIP
                = new AddUserSettingsEntry("VipAlarmList", userId, 0);
        listEntry.add(addUserSettingsEntryVIP);

        WebResponse webResponse = contactApi.addUserSettings(notificationSettingsApi, listEntry);

        // The response is ignored when the view is gone. Otherwise the dialog is dismissed before
        // the result is examined, so it closes on success and on failure alike.
        if (getView() != null)
        {
            getView().dismissDialog();
            // Success posts an ADDED_AS_VIP ContactEvent for other listeners and then shows the
            // success string through showErrorCode, which here carries a confirmation.
            if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS)
            {
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ContactEvent(
                        MessagingEvents.ContactEvent.ContactAction.ADDED_AS_VIP, userId, null, false));
                getView().showErrorCode(R.string.contact_added_as_vip_success);
            } else if (webResponse.getErrorResponseBody() != null)
            {
                // CLA-10021: the VIP list is full
                if (webResponse.getErrorResponseBody().contains("CLA-10021"))
                {
                    // The limit is stored as a String policy and parsed here, so a non-numeric
                    // value throws NumberFormatException inside the executor task. A failure with
                    // a null error body falls past this block, and only the dialog is dismissed.
                    int vIpLimit = Integer.parseInt(
                            (String) PolicyManager.getInstance().get(PreferenceKey.POLICY_VIP_ALARM_LIMITATION));
                    getView().updateProgress(R.string.exceed_limit_vip, vIpLimit);
                } else
                {
                    // Any other error body falls back to the generic network error string. The
                    // empty message is never shown, because the resource id is not -1.
                    this.showError("", R.string.lifecycle_network_error);
                }
            }
        }
    }

    /**
     * A value of -1 means "no string resource". A real id is shown with showErrorCode; otherwise
     * the text is shown unless it is null or contains "SFM-000001". Examples: ("", id) shows the
     * resource, ("timeout", -1) shows "timeout", and (null, -1) shows nothing.
     */
    public final void showError(String error, int networkError) {
        if (this.getView() != null) {
            if (networkError != -1) {
                this.getView().showErrorCode(networkError);
            } else if (error != null && !error.contains("SFM-000001")) {
                this.getView().showMessage(error);
            }
        }

    }

    /**
     * Sends the update for serverChannelId, then reports the outcome. onInvitationResent on success,
     * hideLoading on any failure.
     */
    private void handleVipCheckResult(String userId) {
        boolean isJoined = isSuccess(ChannelRepository.updateMember(serverChannelId, userId));
        if (this.getView() != null) {
            if (isJoined) {
                this.getView().onInvitationResent();
            } else {
                this.getView().hideLoading();
            }
        }

    }

    /**
     * On success the view gets onMembersRemoved. The other member handlers use other view
     * calls.
     */
    private void removeMemberByTypeAndId(int signal, String userId) {
        boolean byTypeAndId = this.isSuccess(ChannelRepository.removeMember(serverChannelId, signal, userId));
        if (this.getView() != null) {
            if (byTypeAndId) {
                this.getView().onMembersRemoved();
            } else {
                this.getView().hideLoading();
            }
        }

    }

    /**
     * Applies status typeCode to userId on serverChannelId. Success calls onApprovalRecalled,
     * failure calls hideLoading, and a missing view gets nothing.
     */
    private void changeMemberStatus(int typeCode, long userId) {
        boolean newintrode = this.isSuccess(ChannelRepository.changeMemberStatus(serverChannelId, typeCode, userId));
        if (this.getView() != null) {
            if (newintrode) {
                this.getView().onApprovalRecalled();
            } else {
                this.getView().hideLoading();
            }
        }

    }

    private void requestChannelOwnerChange(ChannelInfoModel channel, MemberItem memberItem)
    {
        // Sends the channel's server id, current owner id and workspace id together with the
        // member's user id. The member's name and local name go to the handler's memberId and
        // memberName parameters, in that order.
        handleOwnerChangeResponse(DelegationRepository.getInstance().getDelegateChannel
                (channel.getServerChannelId(), channel.getChannelOwnerId(), channel.getServerWorkspaceId(),
                        memberItem.getUserId()), memberItem.getName(), memberItem.getLocalName());
    }

    private void requestWorkspaceMemberDelete(long workspaceId, long channelId, long userId) {
        // userId is passed along so that a successful response can broadcast it.
        handleWorkspaceDeleteResponse(DelegationRepository.getInstance().getDelegateWorkspace(workspaceId, channelId, userId), userId);
    }

    private void inviteMemberToChannel(MemberItem memberItem, ChannelInfoModel channel) {
        // Without a network connection no request is made, and the view gets showNetworkError.
        if (DeviceUtils.isNetworkAvailable()) {
            ArrayList<Long> userIds = new ArrayList<>();
            ArrayList<String> inviteeIds = new ArrayList<>();
            // A member with a pending invitation is identified by invitee id, and any other member
            // by user id, so exactly one of the two lists gets one entry.
            if (memberItem.getInviteWaitingUser() != null && !TextUtils.isEmpty(memberItem.getInviteWaitingUser().inviteeId)) {
                inviteeIds.add(memberItem.getInviteWaitingUser().inviteeId);
            } else {
                userIds.add(memberItem.getUserId());
            }

            boolean isDefaultChannel = channel.isIs_default();

            WebResponse response;
            // A default channel sends its workspace id, and any other channel sends 0 in that
            // position. The same flag later picks the workspace or channel wording of the removal
            // message.
            if (isDefaultChannel) {
                response = ChannelRepository.removeMembers(channel.getServerWorkspaceId(), channel.getServerChannelId(), channel.getClientChannelId(), userIds, inviteeIds);
            } else {
                response = ChannelRepository.removeMembers((long)0, channel.getServerChannelId(), channel.getClientChannelId(), userIds, inviteeIds);
            }

            handleInviteResponse(response, isDefaultChannel, memberItem);
        } else if (this.getView() != null) {
            this.getView().showNetworkError();
        }
    }

    /**
     * Turns a nullable Long into text for the view model: 42L gives "42" and null gives "".
     */
    public final String longToString(Long value)  {
        String retValue;
        if (value != null) {
            retValue = String.valueOf(value);
        } else {
            retValue = "";
        }
        return retValue;
    }

    public final String nullToEmpty(String value) {
        String retValue;
        retValue = (value == null) ? "" : value;
        return retValue;
    }

    /**
     * Only a successful response with a body whose code equals 200 updates the view. A successful
     * body with another code shows nothing. A network error and other HTTP results both call
     * hideLoading.
     */
    public final void handleOwnerChangeResponse(WebResponse<DeligateChannelBaseResponseTeamsEntry> response, String memberId, String memberName) {
        if (this.getView() != null) {
            if (!response.isNetworkError()) {
                if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
                    // The new owner id passed to the view comes from the response body's result,
                    // not from the request.
                    if (((TeamsEntry) response.getResponseBody()).code.equals(200)) {
                        this.getView().onRoomInfoLoaded(response.getResponseBody().result.ownerUserId, memberId, memberName);
                    }
                } else {
                    this.getView().hideLoading();
                }
            } else {
                this.getView().hideLoading();
            }
        }

    }

    /**
     * Uses the same checks as handleOwnerChangeResponse. A body code of 200 sends message 50002
     * with userId on MessageBus2 and leaves the view untouched. A successful body with another
     * code does nothing, and a network error or any other HTTP result calls hideLoading.
     */
    public final void handleWorkspaceDeleteResponse(WebResponse<DeligateWorkspaceResponse> response, long userId) {
        if (this.getView() != null) {
            if (!response.isNetworkError()) {
                if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
                    if (((TeamsEntry) response.getResponseBody()).code.equals(200)) {
                        MessageBus2.sendWithObj(50002, userId);
                    }
                } else {
                    this.getView().hideLoading();
                }
            } else {
                this.getView().hideLoading();
            }
        }

    }

    /**
     * A network error maps to showNetworkError. Any other failure, including a success code with a
     * null body, maps to hideLoading.
     */
    public final void handleInviteResponse(WebResponse response, boolean is_default, MemberItem memberItem) {
        ChannelMemberListView chatRoomView = this.getView();
        if (chatRoomView != null) {
            if (!response.isNetworkError()) {
                if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
                    // The message is shown before onMembersRemoved, and its wording depends on
                    // is_default through getRemovedMessage.
                    chatRoomView.showMessage(this.getRemovedMessage(is_default, memberItem));
                    chatRoomView.onMembersRemoved();
                } else {
                    chatRoomView.hideLoading();
                }
            } else {
                chatRoomView.showNetworkError();
            }
        }

    }

    public final String getRemovedMessage(boolean isDefault, MemberItem memberItem) {
        // The displayed name is built from the local name and the name. A default channel uses the
        // workspace removal string and any other channel the channel removal string, each with
        // that name filled in.
        String memberRemovedMessage = ContactNameFormatter.formatLocalName(memberItem.getLocalName(), memberItem.getName());
        return !isDefault ? CommonApplication.getAppContext().getString(R.string.single_member_removed_channel, memberRemovedMessage) : CommonApplication.getAppContext().getString(R.string.single_member_removed_workspace, memberRemovedMessage);
    }

    public final Runnable createOwnerChangeTask(ChannelInfoModel channel, MemberItem memberItem) {
        // Each factory wraps one private handler in a Runnable without running it; the listener
        // methods above submit these to the executor.
        return () -> requestChannelOwnerChange(channel, memberItem);
    }

    public final Runnable createAddVipTask(String userId) {
        return () -> addUserToVipList(userId);
    }

    public final Runnable createWorkspaceDeleteTask(long workspaceId, long channelId, long userId) {
        return () -> requestWorkspaceMemberDelete(workspaceId, channelId, userId);
    }

    public final Runnable createInviteTask(ChannelInfoModel channel, MemberItem memberItem) {
        // The wrapped handler takes the member before the channel, the reverse of this method's
        // parameters.
        return () -> inviteMemberToChannel(memberItem, channel);
    }
    @Override
    public boolean isMemberExpanded(long userId) {
        // Returns true when the contact repository's user record for this id has a non-null user
        // id.
        return ContactRepository2.getInstance().getUser(String.valueOf(userId)).getUserId() != null;
    }

}
