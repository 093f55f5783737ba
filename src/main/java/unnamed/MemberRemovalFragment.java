/*
 * Shows a member list for a workspace or channel and runs one of two flows on it: in
 * single-selection mode the user picks a member to assign as leader, otherwise the user checks
 * members to remove. Arguments placed in a Bundle by the factory methods are read back in
 * onCreate, which also creates and registers RemoveMemberPresenter; onDestroy unregisters it. User
 * choices pass through confirmation dialogs to presenter calls, and the presenter answers through
 * the view callbacks, most of which post onto the UI thread before touching views. Outcomes leave
 * through the ResultCallback9, MessageBus2, the event bus and fragment results on the activity's
 * fragment manager.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.docviewer.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;

import java.util.ArrayList;
import java.util.List;

public class MemberRemovalFragment extends BaseFragment2 implements View.OnClickListener, MemberListListener2, BaseView, RemoveMemberView {

    public LoadingListBinding binding;
    public MemberListAdapter4 memberAdapter;
    /**
     * True for the leader-assignment flow, false for multi-member removal; read in readArguments
     * and fixed when the adapter is created.
     */
    public boolean singleSelection;
    public Long defaultChannelId;
    public ArrayList<MemberItem> members;
    /**
     * Value passed to selectAllMembers on the next select-all click; updateSelectAllButton flips
     * it so the button toggles between checking and unchecking everyone.
     */
    public boolean selectAll = true;
    /**
     * True exactly when a workspace item was supplied; steers the title, the choice of remove
     * dialog and the adapter.
     */
    public boolean isWorkspace = false;
    /**
     * Tenant of the workspace, else of the channel, else -1; set in readArguments.
     */
    public long tenantId = 0L;
    public RemoveMemberPresenter presenter;
    public WorkspaceItem workspaceItem;
    public ChannelInfoModel channelInfo;
    /**
     * Member picked for leadership in showAssignConfirm; removed from the list once delegation
     * finishes.
     */
    public MemberItem pendingMember;
    /**
     * Snapshot of checked members taken when confirm is pressed in removal mode; the remove
     * dialogs, the request builders and the removal message all read it.
     */
    public List<MemberItem> checkedMembers;
    /**
     * Held only in a field, not in the arguments; every use checks it for null.
     */
    public ResultCallback9 callback;
    public int callbackRequestCode;

    /**
     * Key for the fragment result set after a leave-after-workspace delegation; it is the enum
     * constant's toString value, so listeners must use the same expression.
     */
    public static final String resultKey = MessageEvents.AuthorityDelegatedEvent.AuthorityDelegationType.LEAVE_AFTER_WORKSPACE_AUTHORITY_DELEGATED.toString();

    /**
     * The workspace key string includes a trailing space and must match the one readArguments
     * reads. No request code is stored, so readArguments defaults it to 0 and a finished
     * delegation ends with onDismissed rather than onProgress.
     */
    public static MemberRemovalFragment newInstance(WorkspaceItem workspaceItem, List<MemberItem> members, boolean singleSelection,
            Long defaultChannelId, ChannelInfoModel channelInfo, ResultCallback9 callback) {
        MemberRemovalFragment fragment = new MemberRemovalFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_WORKSPACE ", workspaceItem);
        args.putBoolean("KEY_SINGLE_SELECTION", singleSelection);
        args.putLong("KEY_DEFAULT_CHANNEL", defaultChannelId);
        args.putParcelable("KEY_CHANNEL_MODEL", channelInfo);
        args.putParcelableArrayList("KEY_MEMBERS", new ArrayList<>(members));
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    /**
     * Same as newInstance plus a request code; a non-zero code makes a finished delegation report
     * onProgress(code) and post the leave-after event type.
     */
    public static MemberRemovalFragment newInstanceWithCallback(WorkspaceItem workspaceItem, List<MemberItem> members, boolean singleSelection,
            Long defaultChannelId, ChannelInfoModel channelInfo, ResultCallback9 callback, int callbackRequestCode) {
        MemberRemovalFragment fragment = new MemberRemovalFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_WORKSPACE ", workspaceItem);
        args.putBoolean("KEY_SINGLE_SELECTION", singleSelection);
        args.putLong("KEY_DEFAULT_CHANNEL", defaultChannelId);
        args.putParcelable("KEY_CHANNEL_MODEL", channelInfo);
        args.putInt("KEY_CALL_BACK_REQUEST", callbackRequestCode);
        args.putParcelableArrayList("KEY_MEMBERS", new ArrayList<>(members));
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public long getChannelId() {
        // Prefers the channel model's client id, then defaultChannelId, then 0.
        return channelInfo != null ? channelInfo.getClientChannelId() : (defaultChannelId != null ? defaultChannelId : 0L);
    }

    /**
     * Removes each leaving user found in the list (matched through a MemberItem built from the
     * user id) and shows one toast. With one leaver the toast names them; with several it names
     * the first matched leaver and adds the remaining count, so three leavers give the first name
     * and 2. The count uses userList.size(), so it includes leavers not found in the list.
     */
    @Override
    public void onMembersLeft(List<ChannelMemberEntity> userList) {
        String firstMemberName = "";
        for (ChannelMemberEntity entity : userList) {
            if (members.contains(new MemberItem(entity.getUserId()))) {
                members.remove(new MemberItem(entity.getUserId()));
                if (userList.size() == 1) {
                    if (workspaceItem == null) {
                        ToastUtil.showToastIfNotDuplicate(getContext(),
                                getString(com.lansabex.squaremessenger.R.string.channel_view_system_leave, entity.getUserName()));
                    } else {
                        ToastUtil.showToastIfNotDuplicate(getContext(),
                                getString(com.lansabex.squaremessenger.R.string.general_channel_view_system_leave, entity.getUserName()));
                    }
                } else {
                    // Only the first name is kept, since the toast mentions one person and a
                    // number for the rest.
                    if (firstMemberName.length() == 0) {
                        firstMemberName = entity.getUserName();
                    }
                }
            }
        }

        if (userList.size() > 1) {
            if (workspaceItem == null) {
                ToastUtil.showToastIfNotDuplicate(getContext(),
                        getString(com.lansabex.squaremessenger.R.string.channel_view_system_members_leave, firstMemberName,
                                userList.size() - 1));
            } else {
                ToastUtil.showToastIfNotDuplicate(getContext(),
                        getString(com.lansabex.squaremessenger.R.string.general_channel_view_system_members_leave, firstMemberName,
                                userList.size() - 1));
            }
        }
        memberAdapter.setMembers(this.members);
    }

    /**
     * Passes the presenter's removal message for checkedMembers to the callback and also
     * broadcasts it on MessageBus2 with 50003 and 1; it runs via refreshMemberList on the UI
     * thread.
     */
    private void sendMemberRemoveRequest() {
        if (callback != null) {
            callback.onFailure(1, presenter.getRemoveToastMessage(channelInfo, checkedMembers));
        }

        MessageBus2.sendWithArgAndObj(50003, 1,
                presenter.getRemoveToastMessage(channelInfo, checkedMembers));
    }

    @Override
    public void onItemCountChanged(int index) {
        // Recomputes the subtitle count and button states before redrawing the changed row.
        updateSelectionCount();
        memberAdapter.notifyItemChanged(index);
    }

    @Override
    public boolean isFragmentActive() {
        // Reports the fragment usable only while it has a context and is neither being removed nor
        // detached.
        return !isRemoving() && getContext() != null && !isDetached();
    }

    @Override
    public void onMemberSelected(MemberItem openMemberDetail, int position) {
        memberAdapter.notifyItemChanged(position);
        updateConfirmButton();
    }

    @Override
    public void onMembersLoaded(List<MemberItem> entities) {
        memberAdapter.setMembers(entities);
    }

    public final void updateConfirmButton() {
        binding.toolbar.titleText.setEnabled(canConfirm());
    }

    /**
     * Single selection needs a selected member, and a missing adapter also counts as confirmable;
     * multi selection needs an adapter with at least one checked member.
     */
    public final boolean canConfirm() {
        if (singleSelection) {
            return memberAdapter == null || memberAdapter.getSelectedMember() != null;
        } else {
            return memberAdapter != null && memberAdapter.getCheckedMembers().size() > 0;
        }
    }

    @Override
    public void showOwnerChangedError() {
        // Chooses channel or workspace wording by whether a workspace item exists; the dialog's OK
        // button closes this whole screen.
        showConfirmDialog(
                CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.error),
                (workspaceItem == null) ?
                        CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.changed_owner_channel) :
                        CommonUtils.getStringSafe(getContext(),
                                com.lansabex.squaremessenger.R.string.changed_owner_workspace)
        );
    }

    public final void showConfirmDialog(String title, String message) {
        DialogHelper2.showActionDialog(this.getChildFragmentManager(), title, message,
                getString(R.string.dialog_ok), MessageBottomSheetDialog.ButtonColor.BLUE,
                this::onDismissClick);
    }

    @Override
    public void showServerErrorDialog() {
        // Like the other presenter callbacks below, this posts to the UI thread before touching
        // views or dialogs.
        RunOnUiThread.runOnUiThread(this::showServerError);
    }

    public final void showServerError() {
        DialogHelper2.showAlertDialog(getChildFragmentManager(), getString(com.lansabex.squaremessenger.R.string.error),
                getString(com.lansabex.squaremessenger.R.string.message_server_error));
    }

    @Override
    public void showErrorMessage(int res) {
        RunOnUiThread.runOnUiThread(() -> showMessageRes(res));
    }

    private void showMessageRes(int res) {
        showMessage(getString(res));
    }

    public final void showMessage(String s) {
        binding.loadingView.showMessage(s);
    }

    @Override
    public void clearErrorState() {
        RunOnUiThread.runOnUiThread(this::clearError);
    }

    public final void clearError() {
        binding.loadingView.hide();
    }

    @Override
    public void refreshMemberList() {
        // Runs sendMemberRemoveRequest on the UI thread, which reports the removal message to the
        // callback and the message bus.
        RunOnUiThread.runOnUiThread(this::sendMemberRemoveRequest);
    }

    @Override
    public void refreshConfirm() {
        RunOnUiThread.runOnUiThread(this::updateConfirmButton);
    }

    @Override
    public void onErrorCode(int code) {
        RunOnUiThread.runOnUiThread(() -> this.onErrorResult(code));
    }

    @Override
    public void onChannelDelegated(Long memberId, long channelId) {
        // The argument order swaps here, because notifyChannelDelegated takes the channel id
        // first.
        RunOnUiThread.runOnUiThread(() -> notifyChannelDelegated(channelId, memberId));
    }

    @Override
    public void onAuthorityDelegated() {
        RunOnUiThread.runOnUiThread(this::finishWorkspaceDelegation);
    }

    @Override
    public void dismissAll() {
        RunOnUiThread.runOnUiThread(this::closeDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the arguments are read; members is only assigned here
        // and then filled, so the adapter and title work on this same list.
        presenter = new RemoveMemberPresenter(this);

        this.members = new ArrayList<>();
        ArrayList<MemberItem> list = readArguments();
        this.members.addAll(list);
        // Registration is paired with unregister in onDestroy.
        presenter.register();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.workspaceinfo_member_removemember_v2,
                container, false);
        // setupViews needs the binding, so it runs right after inflation.
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the pending flag on every member before the presenter is unregistered.
        this.members.stream().forEach(e -> e.setPending(false));

        presenter.unregister();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the leader-assignment flow checks for joinable members, and the check runs 300 ms
        // after the view is created.
        if (!singleSelection) return;

        new Handler().postDelayed(this::showInviteDialogIfNeeded, 300);
    }

    private void showInviteDialogIfNeeded() {
        // The invite dialog appears only when checkJoinedMember reports false, and only while
        // this screen is still attached (it may have been left within the 300 ms).
        if (isAdded() && !presenter.checkJoinedMember(members, workspaceItem, channelInfo, tenantId)) {
            showInviteDialog();
        }
    }

    /**
     * Order matters: the adapter must exist before it is attached, filled by setMembers and read
     * by updateConfirmButton.
     */
    public final void setupViews() {
        binding.toolbar.sendButton.setOnClickListener(this::onCloseClick);
        binding.toolbar.titleText.setOnClickListener(this);
        setupAdapter(singleSelection);
        binding.recyclerView.setAdapter(memberAdapter);
        updateMemberTitle();
        memberAdapter.setMembers(members);
        updateConfirmButton();
    }

    private void onCloseClick(View view) {
        closeDialog();
    }

    public final void closeDialog() {
        // Tells the callback first, then pops this fragment off the parent's back stack.
        if (callback != null) {
            callback.onDismissed();
        }
        getParentFragmentManager().popBackStack();
    }

    /**
     * Closes the invite dialog and this screen, then posts SHOW_INVITE_REGULAR_MEMBER_DLG with
     * ONLY_REGULAR set to true on the activity's fragment manager.
     */
    private void onInviteRegularClick(MessageBottomSheetDialog dialog, View view) {
        dialog.dismiss();
        closeDialog();
        Bundle result = new Bundle();
        result.putBoolean("ONLY_REGULAR", true);
        requireActivity().getSupportFragmentManager()
                .setFragmentResult("SHOW_INVITE_REGULAR_MEMBER_DLG", result);
    }

    private void onAddMemberConfirmClick(MessageBottomSheetDialog dialog, DialogInterface dialogInterface,
            int i) {
        dialog.dismiss();
        closeDialog();
    }

    private void onAssignConfirmClick(View view) {
        // With a channel the pending member goes through delegateToMember; without one the
        // workspace removal call is used for the same member.
        if (channelInfo != null) {
            delegateToMember(pendingMember);
        } else {
            presenter.removeWorkspaceMemberAsync(workspaceItem, pendingMember);
        }
    }

    public final void delegateToMember(MemberItem memberItem) {
        if (channelInfo != null) {
            presenter.removeMemberFromChannelAsync(channelInfo, memberItem);
        }
    }

    private void onAssignCancelClick(View view) {
        // Pops only the child back stack, which leaves this screen open.
        getChildFragmentManager().popBackStack();
    }

    /**
     * Splits the checked members: those with an invite-waiting user whose inviteeId is non-empty
     * are sent by that id, all others by user id. For example, two regular members and one
     * invite-waiting member give two user ids and one invitee id.
     */
    private void onRemoveMembersConfirm(View view) {
        ArrayList<Long> userIds = new ArrayList<>();
        ArrayList<String> invitees = new ArrayList<>();
        for (MemberItem item : checkedMembers) {
            if ((item.getInviteWaitingUser() != null) && (!TextUtils.isEmpty(
                    item.getInviteWaitingUser().inviteeId))) {
                invitees.add(item.getInviteWaitingUser().inviteeId);
            } else {
                userIds.add(item.getUserId());
            }
        }
        removeMembersRequest(userIds, invitees);
    }

    private void onRemoveConfirmCancel(View view) {
        getChildFragmentManager().popBackStack();
    }

    /**
     * Same split as onRemoveMembersConfirm; here checkedMembers holds exactly one item, because
     * onClick opens the single-member dialog only in that case.
     */
    private void onRemoveMemberConfirm(View view) {
        ArrayList<Long> userIds = new ArrayList<>();
        ArrayList<String> invitees = new ArrayList<>();
        for (MemberItem item : checkedMembers) {
            if ((item.getInviteWaitingUser() != null) && (!TextUtils.isEmpty(
                    item.getInviteWaitingUser().inviteeId))) {
                invitees.add(item.getInviteWaitingUser().inviteeId);
            } else {
                userIds.add(item.getUserId());
            }
        }
        removeMembersRequest(userIds, invitees);
    }

    public final void removeMembersRequest(ArrayList<Long> userId, ArrayList<String> invitees) {
        // For a channel the workspace id is passed as 0 together with the server and client
        // channel ids; otherwise the workspace server id is sent with the presenter's default
        // channel id and defaultChannelId.
        if (channelInfo != null) {
            presenter.removeMembersFromWorkspaceAsync(0L, channelInfo.getServerChannelId(),
                    channelInfo.getClientChannelId(), userId, invitees);
        } else {
            presenter.removeMembersFromWorkspaceAsync(workspaceItem.getServerWorkspaceId(),
                    presenter.getDefaultChannelId(workspaceItem), defaultChannelId, userId,
                    invitees);
        }
    }

    public final void updateMemberTitle() {
        String title;
        // Formats a label and the member count as "%s (%s)", so 12 members give the label followed
        // by (12); a workspace falls back to a generic label when its title is null or empty.
        if (isWorkspace) {
            title = String.format("%s (%s)",
                    workspaceItem != null && !TextUtils.isEmpty(
                            workspaceItem.getWorkspaceTitleName()) ?
                            workspaceItem.getWorkspaceTitleName() :
                            getResources().getString(com.lansabex.squaremessenger.R.string.workspace_members_for_counting),
                    members.size());
        } else {
            title = String.format("%s (%s)",
                    getResources().getString(com.lansabex.squaremessenger.R.string.channel_member_count), members.size());
        }
        binding.emptyText.setText(title);
    }

    public final void selectAllMembers(boolean select) {
        // Redraws every row, then recomputes the counts so the subtitle, confirm button and
        // select-all label follow.
        memberAdapter.setAllChecked(select);
        memberAdapter.notifyDataSetChanged();
        updateSelectionCount();
    }

    // Shows the checked count in the toolbar title and syncs the confirm and select-all buttons
    public final void updateSelectionCount() {
        MemberListAdapter4.MemberCounts counts = memberAdapter.getCounts();
        // With 3 members checked the subtitle reads the remove label plus (3); with none it is the
        // label followed by a trailing space.
        binding.toolbar.subtitleText.setText(String.format("%s %s",
                getString(com.lansabex.squaremessenger.R.string.remove_member),
                counts.getCheckedCount() > 0 ? "(" + counts.getCheckedCount() + ")" : ""));
        updateConfirmButton();
        // The label switches to unselect-all only when every selectable member is checked.
        updateSelectAllButton(counts.getCheckedCount() == counts.getSelectableCount());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // A true result from ClickGuard.tryPost drops this click.
        if (ClickGuard.tryPost()) {
            return;
        }
        // On confirm, single selection asks to assign a leader; otherwise a channel with exactly
        // one checked member gets the single-member dialog, and every other case gets the list
        // dialog.
        if (viewId == com.lansabex.squaremessenger.R.id.ok_text_view) {
            if (singleSelection) {
                showAssignConfirm();
            } else {
                checkedMembers = memberAdapter.getCheckedMembers();
                if (!isWorkspace && checkedMembers.size() == 1) {
                    showRemoveMemberDialog(checkedMembers.get(0));
                } else {
                    showRemoveMembersDialog();
                }
            }
            return;
        }
        if (viewId == com.lansabex.squaremessenger.R.id.buttonSelectAll) {
            MemberListAdapter4.MemberCounts counts = memberAdapter.getCounts();
            // Select-all is ignored for a one-item list or when nothing is selectable.
            if (memberAdapter.getItemCount() == 1 || counts.getSelectableCount() <= 0) {
                return;
            }
            selectAllMembers(selectAll);
        }
    }

    public final void updateSelectAllButton(boolean select) {
        // Example: 5 selectable and 5 checked shows unselect-all and sets selectAll to false, so
        // the next click unchecks everyone.
        binding.titleText.setText(select ? com.lansabex.squaremessenger.R.string.unselect_all : com.lansabex.squaremessenger.R.string.select_all);
        selectAll = !select;
    }

    public final void setupAdapter(boolean singleSelection) {
        // Multi selection passes 2 to the adapter and wires the select-all text; single selection
        // passes 1 and hides that text.
        if (!singleSelection) {
            binding.toolbar.subtitleText.setText(getString(com.lansabex.squaremessenger.R.string.remove_member));
            memberAdapter = new MemberListAdapter4(getContext(), tenantId,
                    2, workspaceItem, channelInfo, isWorkspace, this);
            binding.titleText.setOnClickListener(this);
        } else {
            // A missing or default channel is worded as a workspace leader assignment.
            if (channelInfo == null || channelInfo.isIs_default()) {
                binding.toolbar.subtitleText.setText(getString(com.lansabex.squaremessenger.R.string.assign_workspace_leader));
            } else {
                binding.toolbar.subtitleText.setText(getString(com.lansabex.squaremessenger.R.string.assign_channel_leader));
            }
            memberAdapter = new MemberListAdapter4(getContext(), tenantId,
                    1, workspaceItem, channelInfo, isWorkspace, this);
            binding.titleText.setVisibility(View.GONE);
        }
    }

    public final void showInviteDialog() {
        // Built from a custom view: its title text acts as the invite-regular-members link, and OK
        // only dismisses the dialog and closes this screen.
        MessageBottomSheetDialog inviteDialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.CUSTOM,
                MessageBottomSheetDialog.FooterType.BUTTON);
        ToolbarTextBinding viewBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                com.lansabex.squaremessenger.R.layout.layout_invite_member_view, null, false);
        inviteDialog.setCustomView(viewBinding.getRoot());
        viewBinding.subtitleText.setText(getString(
                (channelInfo != null) ? com.lansabex.squaremessenger.R.string.add_member_in_delegate_channel
                        : com.lansabex.squaremessenger.R.string.add_member_in_delegate_workspace));
        viewBinding.titleText.setText(getString(com.lansabex.squaremessenger.R.string.invite_regular_members));
        viewBinding.titleText.setOnClickListener((v) -> {
            onInviteRegularClick(inviteDialog, v);
        });
        inviteDialog.setTitle(getString(
                (channelInfo != null) ? com.lansabex.squaremessenger.R.string.assign_channel_leader
                        : com.lansabex.squaremessenger.R.string.assign_workspace_leader));
        inviteDialog.setOkButton(getString(com.lansabex.squaremessenger.R.string.ok),
                (dialog, which) -> onAddMemberConfirmClick(inviteDialog, dialog, which));
        inviteDialog.show(getChildFragmentManager(), "Add Member");
    }

    public final void showAssignConfirm() {
        // Nothing happens without a selection; the chosen member is kept for the confirm handler
        // and for finishing the delegation.
        pendingMember = memberAdapter.getSelectedMember();
        if (pendingMember == null) {
            return;
        }

        String title;
        String message;
        if (channelInfo == null || channelInfo.isIs_default()) {
            title = getString(com.lansabex.squaremessenger.R.string.assign_workspace_leader);
            message = getString(com.lansabex.squaremessenger.R.string.delegate_authority_confirmation);
        } else {
            title = getString(com.lansabex.squaremessenger.R.string.assign_channel_leader);
            message = getString(com.lansabex.squaremessenger.R.string.delegate_authority_confirmation_channel);
        }

        MemberItemBinding viewBinding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()), com.lansabex.squaremessenger.R.layout.layout_post_assign_leader, null,
                false);
        viewBinding.nameView.setText(message);
        viewBinding.setItem(pendingMember);
        viewBinding.setBoolValue(true);
        viewBinding.setLongValue(tenantId);
        viewBinding.memberHeader.titleText.setVisibility(View.GONE);
        DialogHelper2.showTwoButtonDialog(this.getChildFragmentManager(), viewBinding.getRoot(),
                title,
                getString(com.lansabex.squaremessenger.R.string.assign), getString(com.lansabex.squaremessenger.R.string.cancel),
                MessageBottomSheetDialog.ButtonColor.BLUE, this::onAssignConfirmClick,
                this::onAssignCancelClick);
    }

    public final void showRemoveMembersDialog() {
        // The message comes from the presenter for checkedMembers, so onClick must set that list
        // before this dialog opens.
        DialogHelper2.showListDialog(getChildFragmentManager(),
                getString(com.lansabex.squaremessenger.R.string.chat_info_remove_members_label),
                new SpannableStringBuilder(
                        presenter.getRemoveMessage(checkedMembers, isWorkspace)),
                getString(com.lansabex.squaremessenger.R.string.remove),
                getString(com.lansabex.squaremessenger.R.string.cancel), MessageBottomSheetDialog.ButtonColor.RED,
                this::onRemoveMembersConfirm, this::onRemoveConfirmCancel);
    }

    public final void showRemoveMemberDialog(MemberItem memberItem) {
        MemberItemBinding viewBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                com.lansabex.squaremessenger.R.layout.layout_post_assign_leader, null, false);
        viewBinding.memberHeader.titleText.setVisibility(View.GONE);
        viewBinding.setBoolValue(true);
        // Without a channel the message names the workspace, with an empty string when its title
        // is missing.
        if (channelInfo == null) {
            viewBinding.nameView.setText(getString(com.lansabex.squaremessenger.R.string.remove_member_msg_from_workspace,
                    (workspaceItem != null && workspaceItem.getWorkspaceTitleName() != null) ?
                            workspaceItem.getWorkspaceTitleName() : ""));
        } else {
            viewBinding.nameView.setText(
                    getString(com.lansabex.squaremessenger.R.string.remove_member_msg, channelInfo.getChannelTitleName()));
        }

        viewBinding.setItem(memberItem);
        DialogHelper2.showTwoButtonDialog(this.getChildFragmentManager(), viewBinding.getRoot(),
                getString(com.lansabex.squaremessenger.R.string.remove_a_member),
                getString(com.lansabex.squaremessenger.R.string.remove), getString(com.lansabex.squaremessenger.R.string.cancel),
                MessageBottomSheetDialog.ButtonColor.RED, this::onRemoveMemberConfirm,
                this::onRemoveCancelClick);
    }

    private void onRemoveCancelClick(View view) {
        getChildFragmentManager().popBackStack();
    }

    private void onDismissClick(View view) {
        closeDialog();
    }

    private void onErrorResult(int code) {
        // The loading view is hidden in every case; a toast appears only for a non-zero resource
        // code.
        clearError();
        if (code != 0) {
            ToastUtil.showResToastDedup(getContext(), code);
        }
    }

    private void notifyChannelDelegated(long channelId, Long memberId) {
        finishChannelDelegation(channelId, memberId);
    }

    /**
     * Removes the pending member, refreshes the list and title, and picks the event type from
     * callbackRequestCode: 0 gives CHANNEL_AUTHORITY_DELEGATED with onDismissed, any other value
     * LEAVE_AFTER_CHANNEL_AUTHORITY_DELEGATED with onProgress(code). The event is posted before
     * closeDialog pops the screen.
     */
    public final void finishChannelDelegation(long channelId, Long memberId) {
        members.remove(pendingMember);
        memberAdapter.setMembers(members);
        ToastUtil.showFormattedToast(getContext(), com.lansabex.squaremessenger.R.string.assign_channel_leader_toast,
                ContactNameFormatter.formatLocalName(pendingMember.getLocalName(),
                        pendingMember.getGlobalName()));
        updateMemberTitle();
        MessageEvents.AuthorityDelegatedEvent.AuthorityDelegationType type;
        if (callbackRequestCode == 0) {
            type = MessageEvents.AuthorityDelegatedEvent.AuthorityDelegationType.CHANNEL_AUTHORITY_DELEGATED;
            if (callback != null) {
                callback.onDismissed();
            }
        } else {
            type = MessageEvents.AuthorityDelegatedEvent.AuthorityDelegationType.LEAVE_AFTER_CHANNEL_AUTHORITY_DELEGATED;
            if (callback != null) {
                callback.onProgress(callbackRequestCode);
            }
        }
        MessageEvents.getEventBus()
                .post(new MessageEvents.AuthorityDelegatedEvent(type, channelId, memberId));
        closeDialog();
    }

    /**
     * Mirrors finishChannelDelegation for a workspace, without a toast; the event carries
     * defaultChannelId and the pending member's user id.
     */
    public final void finishWorkspaceDelegation() {
        members.remove(pendingMember);
        memberAdapter.setMembers(members);
        updateMemberTitle();

        MessageEvents.AuthorityDelegatedEvent.AuthorityDelegationType type;
        if (callbackRequestCode == 0) {
            type = MessageEvents.AuthorityDelegatedEvent.AuthorityDelegationType.WORKSPACE_AUTHORITY_DELEGATED;
            if (callback != null) {
                callback.onDismissed();
            }
        } else {
            type = MessageEvents.AuthorityDelegatedEvent.AuthorityDelegationType.LEAVE_AFTER_WORKSPACE_AUTHORITY_DELEGATED;
            if (callback != null) {
                callback.onProgress(callbackRequestCode);
            }
        }
        MessageEvents.AuthorityDelegatedEvent event = new MessageEvents.AuthorityDelegatedEvent(
                type,
                defaultChannelId, pendingMember.getUserId());
        MessageEvents.getEventBus().post(event);
        closeDialog();
        // Only the leave-after case also sets a fragment result under resultKey, with a null
        // bundle, on the activity's fragment manager.
        if (type
                == MessageEvents.AuthorityDelegatedEvent.AuthorityDelegationType.LEAVE_AFTER_WORKSPACE_AUTHORITY_DELEGATED) {
            requireActivity().getSupportFragmentManager().setFragmentResult(resultKey, null);
        }
    }

    /**
     * Restores every setting from the arguments and returns the member list; returns null when no
     * arguments were set.
     */
    public final ArrayList<MemberItem> readArguments() {
        Bundle args = getArguments();

        if (args == null) {
            return null;
        }

        workspaceItem = (WorkspaceItem) args.getParcelable("KEY_WORKSPACE ");
        channelInfo = (ChannelInfoModel) args.getParcelable("KEY_CHANNEL_MODEL");
        defaultChannelId = args.getLong("KEY_DEFAULT_CHANNEL");
        singleSelection = args.getBoolean("KEY_SINGLE_SELECTION");
        // Absent when built by newInstance, so it defaults to 0.
        callbackRequestCode = args.getInt("KEY_CALL_BACK_REQUEST", 0);

        if (workspaceItem != null) {
            tenantId = workspaceItem.getWorkspaceTenantId();
        } else {
            // Falls back to -1 when neither a workspace nor a channel was given.
            tenantId = channelInfo != null ? channelInfo.getWorkspaceTenantId() : -1L;
        }

        isWorkspace = workspaceItem != null;

        return args.getParcelableArrayList("KEY_MEMBERS");
    }
}
