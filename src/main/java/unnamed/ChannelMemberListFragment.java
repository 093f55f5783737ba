/*
 * Shows one channel's members in a RecyclerView and sends each member action to a presenter: chat,
 * mail, profile, contact group, VIP, leader, removal and handling of pending invitations.
 * onViewCreated builds the channel model and presenter, subscribes to the message bus, attaches
 * the adapter and asks for a reload. Results come back through the view callbacks. The list-update
 * callbacks refill the adapter's own member list in place, sort it with a comparator keyed on the
 * channel owner id, and push both the member and invited lists into an activity-scoped view model.
 * Profile taps post a chosen fragment to that view model instead of navigating themselves.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.InviteWaitingUserResultTeamsEntry;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.contactprofile.view.MemberProfileActivity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Member list for one channel. Channel data comes from the "channel_data" argument, and a
 * presenter loads members and reports back through the ChannelMemberListView callbacks. Many callbacks
 * arrive off the main thread and are posted to the UI thread before touching views.
 */
public class ChannelMemberListFragment extends BaseFragment2 implements ChannelMemberListView, MemberListAdapter5.MemberViewHolder.MemberActionListener, MessageBus2.MessageReceiver, ResultCallback9 {

    /**
     * Inflated in onCreateView from the channel member list layout. It holds the list, footer,
     * title and loading views that every UI helper below writes to.
     */
    public ContactListBinding2 binding;
    /**
     * Created in initChannelInfo with this fragment as its view. Nearly every action here
     * delegates to it, so it must exist before loadMembers or any click handler runs.
     */
    public ChannelDrawerListener2 presenter;
    /**
     * Null until onViewCreated. The update callbacks refill and sort the list returned by
     * getMembers and never replace it.
     */
    public MemberListAdapter5 adapter = null;
    /**
     * Captured in onCreate. showProgress and hideProgress6 require it to be non-null, and the
     * layout manager is built from it.
     */
    public Activity activity;
    /**
     * Read from the "channel_data" argument, or an empty model when there are no arguments. The
     * adapter, presenter, dialogs and policy checks all read this one instance.
     */
    public ChannelInfoModel channelInfo;
    /**
     * Limits the bus subscription to code 50002, which is the only code onMessage acts on.
     */
    public final MessageBus2.MessageCodes messageFilter = new MessageBus2.MessageCodes(Collections.singletonList(50002));
    /**
     * Scoped to the host activity, so it is shared with other fragments in that activity. It
     * receives the member lists and the selected profile fragment.
     */
    public ChannelMembersViewModel viewModel;

    /**
     * A null bundle leaves the arguments unset, and initChannelInfo then falls back to an empty
     * ChannelInfoModel.
     */
    public static ChannelMemberListFragment newInstance(Bundle bundle) {
        ChannelMemberListFragment fragment = new ChannelMemberListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * The body is empty, so this event has no effect on the fragment.
     */
    public void onEventReceived(ChannelInfoAboutFragment.AboutChannelListener event) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned root to
        // the container.
        binding = (ContactListBinding2) DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.channel_member_list_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the subscribe in onViewCreated. A recreated view registers once more, and
        // bus messages stop reaching a fragment whose views are gone.
        MessageBus2.unsubscribe(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run first. It sets channelInfo and presenter, which the adapter, loadMembers
        // and canInviteMembers all read.
        initChannelInfo();
        MessageBus2.subscribe(this, messageFilter);
        viewModel = new ViewModelProvider(requireActivity()).get(ChannelMembersViewModel.class);
        setupInviteButton();

        adapter = new MemberListAdapter5(channelInfo, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        binding.listView.setLayoutManager(layoutManager);
        binding.listView.setAdapter(adapter);
        loadMembers();
        // The title shows a count of 0 until updateMemberLists or updateMembersWithProgress
        // supplies the real size.
        updateMemberCount(0);

        // The footer doubles as the invite button, so it is hidden when canInviteMembers returns
        // false.
        binding.footerView.setVisibility(canInviteMembers() ? View.VISIBLE : View.GONE);
    }


    /**
     * Static, so it uses no fragment state. It records an analytics event and then sends an empty
     * bus message with code 51010 for another receiver to handle.
     */
    public static void onInviteButtonClick(View view) {
        MigratoryUtils.uploadAnalyticsLog("Vc", "3WsRMInCh");
        MessageBus2.sendEmpty(51010);
    }


    @Override
    public void onPermissionToggled(MemberItem item, boolean isChecked) {
        // The presenter's expanded state for this user is passed to the menu as the
        // leader-selected flag.
        final boolean isLeaderSelected = presenter.isMemberExpanded(item.getUserId());
        final Resources resources = CommonApplication.getAppContext().getResources();

        // Each menu entry's view tag carries its action title. onContextActionClick reads that tag
        // and passes it to handleMenuAction together with these application resources.
        MemberDialogs.showMemberMenu(getParentFragmentManager(), item, isChecked, channelInfo.getWorkspaceTenantId(), isLeaderSelected, v -> onContextActionClick(resources, item, v));
    }

    @Override
    public void updateMemberLists(List<MemberItem> members, List<MemberItem> invitedMembers) {
        // Posted to the UI thread because the adapter's backing list is changed in place.
        // Clearing, refilling and sorting that list changes what the RecyclerView shows, and
        // notifyDataSetChanged redraws every row.
        RunOnUiThread.runOnUiThread(() -> {
            List<MemberItem> oldList = adapter.getMembers();
            oldList.clear();
            oldList.addAll(members);
            Collections.sort(oldList, new MemberComparator(channelInfo.getChannelOwnerId()));
            adapter.notifyDataSetChanged();
            // The title count uses only the joined members; invited members go to the view model
            // but are not counted.
            updateMemberCount(members.size());
            viewModel.setMembers(invitedMembers, members);
        });
    }

    public final void loadMemberList() {
        if ((!isAdded() && getActivity() == null)) {
            return;
        }

        ITeamsLifeCycleModule chatFrameworkLifeCycle = ModuleRegistry.getInstance().getLifecycleModule();
        if (DeviceUtils.isNetworkAvailable()) {
            // The current user's id comes from the lifecycle module. When the device is offline
            // the presenter is not called and only the no-network toast is shown.
            presenter.onChannelPermissionChanged(chatFrameworkLifeCycle.getUserId());
        } else {
            showNoNetworkMessage();
        }
    }

    public final void showProgress(int messageId) {
        if (isAdded() && activity != null) {
            binding.loadingView.showMessage(getString(messageId));
        }
    }

    public final void hideProgress6() {
        if (isAdded() && activity != null) {
            binding.loadingView.hide();
        }
    }

    /**
     * Compares the tag title with localized strings one by one, and the first match runs. For
     * example, a title equal to the send_mail string calls sendEmail(item). A title matching none
     * of the branches does nothing.
     */
    public final void handleMenuAction(Resources resources, String actionTitle, MemberItem item) {
        if (actionTitle.equals(resources.getString(com.lansabex.squaremessenger.R.string.start_chat_with_single_member))) {
            startGroupChat(Collections.singletonList(item));
        } else if (actionTitle.equals(resources.getString(com.lansabex.squaremessenger.R.string.send_mail))) {
            sendEmail(item);
        } else if (actionTitle.equals(resources.getString(com.lansabex.squaremessenger.R.string.view_user_profile))) {
            // Passes the fragment's root view, because no tapped row view exists on this path.
            onMoreClick(getView(), item);
        } else if (actionTitle.equals(resources.getString(com.lansabex.squaremessenger.R.string.add_contact))) {
            addContactGroup(item);
        } else if (actionTitle.equals(resources.getString(com.lansabex.squaremessenger.R.string.add_as_vip))) {
            addVipMember(String.valueOf(item.getUserId()));
        } else if (actionTitle.equals(resources.getString(com.lansabex.squaremessenger.R.string.assign_as_a_leader))) {
            assignLeader(item);
        } else if (actionTitle.equals(resources.getString(com.lansabex.squaremessenger.R.string.remove_member))) {
            showRemoveMemberDialog(item);
        }
    }

    /**
     * Builds one chatroom entity per member, with the nickname as the role code. Exactly one
     * entity gives ONETOONE. Any other count, including zero, gives GROUPCHAT; for example, three
     * members give GROUPCHAT.
     */
    public final void startGroupChat(List<MemberItem> members) {
        ArrayList<ChatroomMemberEntity> chatroomMembers = new ArrayList<>();
        for (MemberItem member : members) {
            ChatroomMemberEntity entity = ChatroomMemberEntity.create(member.getUserId())
                    .setUserName(member.getName())
                    .setRoleCode(member.getNickname());
            chatroomMembers.add(entity);
        }
        ChatroomType type = chatroomMembers.size() == 1 ? ChatroomType.ONETOONE : ChatroomType.GROUPCHAT;
        ChatroomFragment chatroom = ChatroomFragment.newInstanceForCreateChat(
                new CreateChatItem.Builder(type, chatroomMembers).build());
        FragmentActivity activity = getActivity();
        // Only these two host types can display the chat. In any other activity the chatroom
        // fragment is built but never shown.
        if (activity instanceof ChatContainer) {
            ((ChatContainer) activity).openFragment(chatroom);
        } else if (activity instanceof MemberProfileActivity) {
            ((MemberProfileActivity) activity).replaceLeftFragment(chatroom);
        }

        // The keyboard is hidden only while the fragment is still attached to an activity.
        if ((isAdded() && getActivity() != null)) {
            CommonUtils.hideKeyboardForFocus(getActivity());
        }
    }


    /**
     * This hides progress and reloads members.
     */
    @Override
    public void onApprovalRecalled() {
        RunOnUiThread.runOnUiThread(this::reloadMembersOnUi);
    }


    @Override
    public void hideLoading() {
        RunOnUiThread.runOnUiThread(this::hideProgressOnUi);
    }

    @Override
    public void finishWithResultOk() {
        // This sets RESULT_OK on the host activity and pops the parent back
        // stack.
        RunOnUiThread.runOnUiThread(this::finishWithResult);
    }


    @Override
    public void showNetworkError() {
        // Shows the no-network toast.
        RunOnUiThread.runOnUiThread(this::onNetworkErrorUi);
    }


    @Override
    public void dismissDialog() {
        RunOnUiThread.runOnUiThread(this::hideLoadingOnUi);
    }

    @Override
    public void onMembersRemoved() {
        // This hides progress and reloads members.
        RunOnUiThread.runOnUiThread(this::reloadMembersAfterEvent);
    }

    @Override
    public void onInvitationResent() {
        RunOnUiThread.runOnUiThread(this::showInviteExternalDialog);
    }

    @Override
    public void showErrorCode(int messageId) {
        // Runs on the UI thread, because a string resource id is resolved and shown as a toast.
        RunOnUiThread.runOnUiThread(() -> showToastById(messageId));
    }


    @Override
    public void applySelection(List<MemberItem> members, List<MemberItem> invitedMembers, List<Long> unreadCounts, List<String> userIds) {
        // Hides progress before refilling the list, since this callback ends a request that showed
        // it.
        RunOnUiThread.runOnUiThread(() -> updateMembersWithProgress(members, invitedMembers));
    }

    @Override
    public void showMembers(List<MemberItem> members) {
        // Redraws the adapter's current contents. The list itself is not changed here.
        RunOnUiThread.runOnUiThread(this::refreshAdapterOnUi);
    }

    @Override
    public void showMessage(String message) {
        RunOnUiThread.runOnUiThread(() -> showToastMessage(message));
    }

    /**
     * Not posted to the UI thread. Only error code 1 shows the message as a toast; any other code
     * is dropped.
     */
    @Override
    public void onFailure(int errorCode, String message) {
        if (getActivity() != null) {
            switch (errorCode) {
                case 1:
                    ToastUtil.showToast(getActivity(), message);
                    break;
            }
        }
    }

    @Override
    public void onDismissed() {
        // Reloads from the presenter after the dialog closes, so the list reflects changes made in
        // it.
        loadMembers();
    }


    @Override
    public void onInviteActionClick(MemberItem member) {
        // When the click guard reports a recent click, this tap is ignored, so a double tap opens
        // only one dialog.
        if (ClickGuard.tryPostDelayed(1000L)) {
            return;
        }

        try {
            // The tag of the view tapped in the dialog picks between invitation handling and
            // resend in onMemberActionClick. A failure to show the dialog is logged and not
            // rethrown.
            MemberDialogs.showRecallReinviteDialog(getContext(), getChildFragmentManager(), member, v -> onMemberActionClick(member, v));
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), className);
        }
    }

    @Override
    public void onLimitPeriodClick(MemberItem member) {
        // Uses the same click guard as onInviteActionClick, so rapid taps open at most one period
        // dialog.
        if (ClickGuard.tryPostDelayed(1000L)) {
            return;
        }
        MemberDialogs.showAccessibilityPeriodDialog(getContext(), getChildFragmentManager(), member);
    }

    /**
     * Progress is shown before the request; a later callback such as onRoomInfoLoaded or
     * hideLoading hides it.
     */
    public final void assignChannelLeader(MemberItem member) {
        showProgress(R.string.progress_please_wait);
        presenter.onMemberAdded(channelInfo, member);
    }

    public final void initChannelInfo() {
        Bundle bundle = getArguments();
        channelInfo =
                bundle != null ?
                        bundle.getParcelable("channel_data") :
                        new ChannelInfoModel();
        // The presenter gets the same channelInfo instance that the fragment keeps.
        presenter = new ChannelMemberPresenter2(this, channelInfo);
    }

    public final void assignLeader(MemberItem item) {

        // Without a member or a channel there is nothing to confirm, so no dialog is shown.
        if (item == null || channelInfo == null) {
            return;
        }

        // Default and non-default channels use different title and confirmation strings, and
        // different presenter calls in the OK handler.
        boolean isDefaultChannel = channelInfo.isIs_default();
        String memberInfoText;
        String titleText;
        if (!isDefaultChannel) {
            memberInfoText = getString(com.lansabex.squaremessenger.R.string.delegate_authority_confirmation_channel);
            titleText = getString(com.lansabex.squaremessenger.R.string.assign_channel_leader);
        } else {
            memberInfoText = getString(com.lansabex.squaremessenger.R.string.delegate_authority_confirmation);
            titleText = getString(com.lansabex.squaremessenger.R.string.assign_leader);
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        // Inflated with no parent, because the dialog hosts the root through setCustomView.
        MemberItemBinding binding =
                (MemberItemBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), com.lansabex.squaremessenger.R.layout.layout_post_assign_leader, null, false);
        dialog.setTitle(titleText);
        dialog.setCustomView(binding.getRoot());
        binding.nameView.setText(memberInfoText);
        binding.setItem(item);
        binding.setBoolValue(true);
        // The workspace tenant id goes to the layout's long variable along with the item and the
        // true flag.
        binding.setLongValue(channelInfo.getWorkspaceTenantId());
        binding.memberHeader.rootLayout.setVisibility(View.GONE);
        dialog.setOkButton(
                getString(com.lansabex.squaremessenger.R.string.assign),
                (d, which) -> {
                    dialog.dismiss();
                    // The default-channel flag is read again at click time. Non-default channels
                    // go through assignChannelLeader (onMemberAdded). Default channels pass the
                    // workspace owner id, the server workspace id and the member id to
                    // onMemberRangeChanged.
                    if (!channelInfo.isIs_default()) {
                        assignChannelLeader(item);
                    } else {
                        showProgress(R.string.progress_please_wait);
                        presenter.onMemberRangeChanged(channelInfo.getChannelWorkspaceOwnerId(), channelInfo.getServerWorkspaceId(), item.getUserId());
                    }
                });

        dialog.setNegativeButton(
                getString(com.lansabex.squaremessenger.R.string.cancel),
                (d, which) -> d.dismiss());
        dialog.show(getChildFragmentManager(), "Assign Leader");
    }

    public final void addContactGroup(MemberItem item) {
        // The presenter converts the member into the contact model that the group dialog edits.
        ContactItem2 memberInfo = presenter.createMemberViewModel(item);
        final ContactGroupDialog dialog = ContactGroupDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON, memberInfo, false);
        // On success the callback only dismisses the dialog; it does not reload the list.
        final ContactGroupDialog.ModifyCallback assignGroupListener = new ContactGroupDialog.ModifyCallback() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
            }
        };
        dialog.setCallback(assignGroupListener);
        dialog.show(getParentFragmentManager(), "assigne_contact_group");
    }

    /**
     * The id arrives as a string here because handleMenuAction converts it with String.valueOf.
     */
    public final void addVipMember(String userId) {
        showProgress(R.string.progress_please_wait);
        presenter.onNameChanged(userId);
    }

    public final void setupInviteButton() {
        binding.footerView.setOnClickListener(view -> onInviteButtonClick(view));
    }

    /**
     * Called by onApprovalRecalled. Hiding progress before the reload clears the spinner that the
     * triggering action showed.
     */
    private void reloadMembersOnUi() {
        hideProgress6();
        loadMembers();
    }

    /**
     * Called by onMembersRemoved. It does the same as reloadMembersOnUi.
     */
    private void reloadMembersAfterEvent() {
        hideProgress6();
        loadMembers();
    }

    /**
     * Formats the member name from its last and first parts into the toast. It then posts
     * AuthorityDelegatedEvent with the id, so other subscribers can react to the new leader.
     */
    private void onLeaderAssignedResult(String lastName, String firstName, Long id) {
        hideProgress6();
        ToastUtil.showFormattedToast(getContext(), com.lansabex.squaremessenger.R.string.assign_channel_leader_toast, ContactNameFormatter.formatLocalName(lastName, firstName));
        MessageEvents.getEventBus().post(new MessageEvents.AuthorityDelegatedEvent(id));
    }

    private void finishWithResult() {
        if (isAdded() || getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            FragmentManager parentFragmentManager = getParentFragmentManager();
            Objects.requireNonNull(parentFragmentManager);
            // popBackStackImmediate runs the pop synchronously, so this fragment may already be
            // removed when the call returns.
            parentFragmentManager.popBackStackImmediate();
        }
    }

    private void showInviteExternalDialog() {
        // The list is reloaded whatever the policy says. Only the info sheet depends on the
        // tenant's approval setting.
        hideProgress6();
        loadMembers();
        // The policy value is looked up by its key code for the channel's workspace tenant.
        String approvalCriteria = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS.getCode(), this.channelInfo.getWorkspaceTenantId());

        // The notice is shown unless inviting members needs no approval
        if (!approvalCriteria.equalsIgnoreCase("Unnecessary")) {
            InviteDialogs.showInfoSheet(this.getChildFragmentManager(), this.getString(com.lansabex.squaremessenger.R.string.invite_external_member), this.getString(com.lansabex.squaremessenger.R.string.external_invited_msg), this.className, view -> onInviteDialogConfirm(view));
        }
    }

    /**
     * The body is empty, so confirming the info sheet runs no action here.
     */
    public static void onInviteDialogConfirm(View view) {
    }

    private void refreshAdapterOnUi() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final boolean canInviteMembers() {
        final Object isExtReceiver = PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        // The external-user preference is unboxed to boolean. When it is true, invites are never
        // offered.
        if ((boolean) isExtReceiver) {
            return false;
        }
        // Default channels allow invites only when the tenant passes isTenantAllowed. Non-default
        // channels always allow them. For example, an internal user on a non-default channel gets
        // true, and the footer is visible.
        if (channelInfo.isIs_default()) {
            final boolean isSameCompany = TenantPolicyUtil.isTenantAllowed(channelInfo.getWorkspaceTenantId());
            return isSameCompany;
        } else {
            return true;
        }
    }


    public void updateMemberCount(int size) {
        // The count is wrapped in bold HTML. For example, size 5 gives the label text followed by
        // " (<b>5</b>)".
        final String memberCountText = getResources().getString(com.lansabex.squaremessenger.R.string.members_for_counting) + " (<b>" + size + "</b>)";
        // API 24 and later need the flags argument. Older releases only have the single-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.titleView.setText(Html.fromHtml(memberCountText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            binding.titleView.setText(Html.fromHtml(memberCountText));
        }
    }

    private void confirmRemoveMember(MemberItem item, DialogInterface dialog, int which) {
        // The dialog is dismissed before the request starts, so a second tap cannot send a second
        // removal.
        dialog.dismiss();
        removeMember(channelInfo, item);
    }

    private void cancelRemoveMember(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final void removeMember(ChannelInfoModel channelItem, MemberItem item) {
        // The removal request uses the fragment's own channelInfo.
        presenter.onMemberRemoved(channelInfo, item);
    }

    public final void showRemoveMemberDialog(MemberItem member) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(getString(com.lansabex.squaremessenger.R.string.remove_a_member));
        MemberItemBinding memberItemBinding = (MemberItemBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), com.lansabex.squaremessenger.R.layout.layout_post_assign_leader, null, false);
        memberItemBinding.memberHeader.rootLayout.setVisibility(View.GONE);
        memberItemBinding.setBoolValue(true);
        dialog.setCustomView(memberItemBinding.getRoot());
        // The confirmation text is formatted with the channel title, so the user sees which
        // channel loses the member.
        memberItemBinding.nameView.setText(getString(com.lansabex.squaremessenger.R.string.remove_member_msg, channelInfo.getChannelTitleName()));
        memberItemBinding.setItem(member);
        dialog.setOkButton(getString(com.lansabex.squaremessenger.R.string.remove),
                (d, which) -> confirmRemoveMember(member, d, which));
        dialog.setNegativeButton(getString(com.lansabex.squaremessenger.R.string.cancel),
                (d, which) -> cancelRemoveMember(d, which));
        // The confirm button is colored red because this action removes a member.
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        dialog.show(getChildFragmentManager(), "Remove Member");
    }


    public void resendEmailInvitation(InviteWaitingUserResultTeamsEntry invitation) {
        // When a click is blocked, the method returns before the network check, so no toast
        // appears either.
        if (ClickGuard.isClickBlocked()) {
            return;
        }
        if (DeviceUtils.isNetworkAvailable()) {
            // A null invitation does nothing and shows no progress. Otherwise the invitee's email
            // is sent to presenter.onChannelRemoved.
            if (invitation != null) {
                showProgress(R.string.progress_please_wait);
                presenter.onChannelRemoved(invitation.emailId);
            }
        } else {
            showErrorMessage(com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }

    public final void showErrorMessage(int messageId) {
        if (isAdded() && getActivity() != null) {
            ToastUtil.showToastSafely(getActivity(), getString(messageId));
        }
    }

    public final void showNoNetworkMessage() {
        showErrorMessage(com.lansabex.squaremessenger.R.string.popup_no_network_connection);
    }


    public void loadMembers() {
        presenter.reload();
    }


    public void handleInvitationAction(InviteWaitingUserResultTeamsEntry inviteWaitingUser, boolean isExternalUser) {
        if (ClickGuard.isClickBlocked()) {
            return;
        }

        if (DeviceUtils.isNetworkAvailable()) {
            // For external users the invitation id goes with the invitee id to onTitleChanged. For
            // internal users it goes with the user id to onCountUpdated. In both cases a null
            // entry does nothing.
            if (isExternalUser) {
                if (inviteWaitingUser != null) {
                    showProgress(R.string.progress_please_wait);
                    presenter.onTitleChanged(inviteWaitingUser.invitationId, inviteWaitingUser.inviteeId);
                }
            } else {
                if (inviteWaitingUser != null) {
                    showProgress(R.string.progress_please_wait);
                    presenter.onCountUpdated(inviteWaitingUser.invitationId, inviteWaitingUser.userId);
                }
            }
        } else {
            showErrorMessage(com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Only a progress value of 2 reloads the list; every other value is ignored.
        if (progress == 2) {
            loadMemberList();
        }
    }

    @Override
    public void updateProgress(int current, int total) {
        // The first argument is used as a string resource id and the second as its format
        // argument.
        RunOnUiThread.runOnUiThread(() -> showToastWithArgs(current, total));
    }


    @Override
    public boolean isActive() {
        // True only while the fragment is not being removed, not detached, and still has an
        // activity.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void showSelectedMembers(List<MemberItem> list) {
        RunOnUiThread.runOnUiThread(this::notifyAdapterChanged);
    }


    @Override
    public void onRoomInfoLoaded(Long id, String firstName, String lastName) {
        // Reorders the arguments to match onLeaderAssignedResult's parameter order of lastName,
        // firstName, id.
        RunOnUiThread.runOnUiThread(() -> this.onLeaderAssignedResult(lastName, firstName, id));
    }

    private void showToastWithArgs(int messageId, int arg) {
        ToastUtil.showFormattedToast(this.getContext(), messageId, arg);
    }

    @Override
    public void onMessage(Message message) {
        if (message != null && message.what == 50002) {
            // obj must hold a Long member id. The presenter is told first, and then the list is
            // reloaded.
            long memberId = ((Long) message.obj).longValue();
            this.presenter.onChannelSelected(memberId);
            loadMembers();
        }
    }

    private void showToastMessage(String message) {
        ToastUtil.showToastSafely(this.getContext(), message);
    }

    private void hideLoadingOnUi() {
        this.hideProgress6();
    }

    private void showToastById(int messageId) {
        ToastUtil.showStringResToast(this.getContext(), messageId);
    }

    /**
     * Does the same in-place refill, sort, count and view-model update as updateMemberLists, with
     * hideProgress6 first.
     */
    private void updateMembersWithProgress(List members, List invitedMembers) {
        this.hideProgress6();
        ArrayList memberList = this.adapter.getMembers();
        memberList.clear();
        memberList.addAll(members);
        Collections.sort(memberList, new MemberComparator(this.channelInfo.getChannelOwnerId()));
        this.adapter.notifyDataSetChanged();
        this.updateMemberCount(members.size());
        this.viewModel.setMembers(invitedMembers, members);
    }

    private void hideProgressOnUi() {
        this.hideProgress6();
    }

    private void onNetworkErrorUi() {
        this.showErrorMessage(com.lansabex.squaremessenger.R.string.popup_no_network_connection);
    }

    private void onMemberActionClick(MemberItem member, View view) {
        // The tag is an Integer status code. APPROVE_WAITING sends the member's email-fallback
        // flag on as the external-user flag, and any other code resends the invitation.
        Integer action = (Integer) view.getTag();
        if (action == MemberItem.MemberStatus.APPROVE_WAITING.getCode()) {
            this.handleInvitationAction(member.getInviteWaitingUser(), member.getEmailFallback());
        } else {
            this.resendEmailInvitation(member.getInviteWaitingUser());
        }
    }

    private void onContextActionClick(Resources res, MemberItem item, View view) {
        // A tag that is not a String, or a failing action, is printed rather than thrown, so one
        // bad menu entry does not crash the screen.
        try {
            String actionTitle = (String) view.getTag();
            this.handleMenuAction(res, actionTitle, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCurrentUser(String userIdToCheck) {
        // The current user id is turned into a string so it can be compared with the id string
        // passed in.
        final String userId = String.valueOf(ModuleRegistry.getInstance().getLifecycleModule().getUserId());

        // An empty id on either side counts as not the current user.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userIdToCheck)) {
            return false;
        }

        return userId.equalsIgnoreCase(userIdToCheck);
    }

    public void openContactDetail(View view, MemberItem item) {
        // When offline, only the unstable-connection toast is shown.
        if (!DeviceUtils.isNetworkAvailable()) {
            this.showErrorMessage(R.string.common_network_connection_unstable_check_connection);
        } else {
            // Ids of 0 or less are skipped, as are ids that fail isValidId, and nothing opens
            // while isSecureGrade is true.
            if (item != null && item.getUserId() > 0L) {
                String userId = String.valueOf(item.getUserId());
                if (!StringUtils.isValidId(userId)) {
                    return;
                }

                if (CommonUtils.isSecureGrade()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("CONTACT_ITEM_ID", userId);
                ContactProfileFragment contactDetailFragment = new ContactProfileFragment();
                contactDetailFragment.setArguments(bundle);
                SelectableItem selectable = new SelectableItem(true, contactDetailFragment);
                // Instead of navigating, the profile fragment is published through the shared view
                // model for the host to show.
                viewModel.setSelectedState(selectable);
            }
        }
    }

    /**
     * Same guards as openContactDetail. It builds an ExternalProfileFragment from the user id and
     * the channel's workspace tenant id.
     */
    public void openMemberDetail(View view, MemberItem item) {
        if (!DeviceUtils.isNetworkAvailable()) {
            this.showErrorMessage(R.string.common_network_connection_unstable_check_connection);
        } else {
            if (item != null && item.getUserId() > 0L) {
                if (!StringUtils.isValidId(String.valueOf(item.getUserId()))) {
                    return;
                }

                if (CommonUtils.isSecureGrade()) {
                    return;
                }
                ExternalProfileFragment profileFragment = ExternalProfileFragment.newInstance(item.getUserId().toString(), channelInfo.getWorkspaceTenantId());
                SelectableItem selectable = new SelectableItem(true, profileFragment);
                viewModel.setSelectedState(selectable);
            }
        }
    }

    @Override
    public void onMoreClick(View view, MemberItem item) {
        // The checks run in a fixed order. The current user opens the contact detail. Email
        // fallback or a changed tenant opens member detail when the id is positive. An external
        // viewer or an external-member workspace opens member detail only for JOINED members.
        // Secure grade opens nothing. After that, a channel count of 4 opens member detail and
        // anything else opens contact detail.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showResToastDedup(this.getActivity(), R.string.common_network_connection_unstable_check_connection);
        } else {
            try {
                if (isCurrentUser(item.getUserId().toString())) {
                    this.openContactDetail(view, item);
                    return;
                }

                if (item.getEmailFallback() || FeatureGate.isTenantChanged(this.channelInfo.getWorkspaceTenantId(), item.getRank())) {
                    if (item.getUserId() > 0L) {
                        this.openMemberDetail(view, item);
                    }
                    return;
                }

                if (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser() || FeatureGate.isExternalMember(this.channelInfo.getWorkspaceTenantId())) {
                    if (item.getMemberStatus() == MemberItem.MemberStatus.JOINED) {
                        this.openMemberDetail(view, item);
                    }
                    return;
                }

                final boolean isOpenFeed = CommonUtils.isSecureGrade();
                if (isOpenFeed) {
                    return;
                }

                if (item.getChannelCount() == 4) {
                    this.openMemberDetail(view, item);
                } else {
                    this.openContactDetail(view, item);
                }
            } catch (ClassCastException | ActivityNotFoundException e) {
                // Failures to cast the host or to find an activity are logged under this class
                // name rather than thrown.
                Logger2.logError("onProfileClickListener", className);
            }

        }
    }

    public void sendEmail(MemberItem item) {
        // A null item or a null email address does nothing.
        if (item != null && item.getEmail() != null) {
            String email = item.getEmail();
            Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", email, (String) null));
            // setFlags replaces any flags already set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser starts only when some app can handle the mailto intent; otherwise a
            // toast says no suitable app exists.
            if (ContactUtils.isIntentResolvable(this.requireActivity(), intent)) {
                int chooserTitleId = com.lansabex.squaremessenger.R.string.email_intent_chooser_title;
                Activity hostActivity = this.requireActivity();
                String chooserTitle = CommonUtils.getStringSafe(hostActivity, chooserTitleId);
                Intent chooser = Intent.createChooser(intent, chooserTitle);
                this.startActivity(chooser);
            } else {
                ToastUtil.showStringResToast(this.requireActivity(), com.lansabex.squaremessenger.R.string.intent_no_proper_application_exist);
            }
        }

    }
}
