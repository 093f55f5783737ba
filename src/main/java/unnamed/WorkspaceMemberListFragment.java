/*
 * Shows a workspace's member list and lets the user open profiles, remove members, hand over the
 * leader role and approve or cancel pending invitations. Requests go to a
 * WorkspaceMemberPresenter. Its answers come back through the view-callback methods, and each one
 * hands its work to RunOnUiThread.runOnUiThread before it updates the shared ChannelViewModel2,
 * the adapter, the loading view or dialogs. An observer on the view model's member list pushes
 * each new list into MemberListAdapter2, while some handlers change that list in place and redraw
 * the adapter directly. Setup depends on order: onCreate reads the workspace argument, and
 * onViewCreated builds the presenter, view model and views only if that argument is present.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.workspace.DeligateWorkspaceRequest;
import com.lansabex.common.entry.workspace.InviteWaitingUserResultTeamsEntry;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WorkspaceMemberListFragment extends BaseToolbarFragment implements MemberViewHolder2.MemberActionListener, ChannelDrawerView3, MessageBus2.MessageReceiver {
    /**
     * Set only from the "workspace" argument in onCreate. While it is null, onViewCreated skips
     * setup and the fields below stay null.
     */
    public WorkspaceItem workspaceItem;
    /**
     * Default channel chosen by getChannelInfo in onViewCreated. It supplies the ids that
     * loadMembers sends.
     */
    public ChannelInfoModel channelInfo;
    public ChannelViewModel2 viewModel;
    /**
     * Created in onViewCreated only when a workspace exists. Every request method checks it for
     * null and does nothing without it.
     */
    public ServerEventListener presenter;
    public TextView addButton;
    /**
     * Built in setupRecyclerView. The list-loading callbacks skip their update while it is null.
     */
    public MemberListAdapter2 memberAdapter;
    public TextView memberCountView;
    public CustomLoadingView loadingView;

    public static final String TAG;
    /**
     * Message codes this fragment subscribes to. The constructor fills it with 10026 only, and
     * that is the code onMessage reacts to.
     */
    public final MessageBus2.MessageCodes messageFilter;

    /**
     * Handlers passed to the retry and confirm dialogs. All four have empty bodies, so those
     * buttons start no action here.
     */
    public static void onExternalInviteConfirmed(View v) {
    }

    public static void onRetryInviteClick(View v) {
    }

    public static void onRetryRefreshClick(View v) {
    }

    public static void onRetryRemoveClick(View v) {
    }

    /**
     * The bundle should hold a parcelable under "workspace". Without it onViewCreated skips all
     * member setup.
     */
    public static WorkspaceMemberListFragment newInstance(Bundle arguments) {
        WorkspaceMemberListFragment fragment = new WorkspaceMemberListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void addMember(final MemberItem member) {
        // Like the other presenter callbacks below, this hands its work to
        // RunOnUiThread.runOnUiThread rather than touching the view model or views directly.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshMemberItem(member);
            }
        });
    }

    @Override
    public boolean isAttached() {
        // False once the fragment is being removed, has no host activity, or is detached.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void showMemberDetails(final List<MemberItem> memberList, final List<Long> userIds, final List<String> userNames) {
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleMembersLoaded(memberList);
            }
        });
    }

    @Override
    public void removeMember(long userId) {
        // Redraws the row for userId in place; the item stays in the list.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyMemberChanged(userId);
            }
        });
    }

    public static MemberListAdapter2 getMemberAdapter(WorkspaceMemberListFragment fragment) {
        return fragment.memberAdapter;
    }

    @Override
    public void updateUnreadCount(final long channelId, final long count) {
        // Forwards to updateUnreadCounts, which narrows both values to int.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUnreadCounts(channelId, count);
            }

        });
    }

    @Override
    public void setEditable(final boolean status) {
        // The flag is treated as a removal outcome: true reloads members, false shows a
        // server-error dialog with a retry button.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleRemoveResult(status);
            }
        });
    }

    @Override
    public void setMuted(final boolean status) {
        // The flag goes to handleInviteResult: false shows an error dialog, true may show the
        // external-invite sheet.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleInviteResult(status);
            }
        });
    }

    @Override
    public void setLoading(final boolean status) {
        // The flag is treated as a refresh outcome: true reloads the list, false shows a
        // server-error dialog.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleRefreshResult(status);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribes before anything else, and onDestroyView unsubscribes, so reload messages
        // arrive only while the view exists.
        MessageBus2.subscribe(this, this.messageFilter);
        if (workspaceItem != null) {
            channelInfo = getChannelInfo();
            // The presenter takes this fragment as its view. onStop is called on it right after
            // creation, and onStart only in onDestroy.
            presenter = new WorkspaceMemberPresenter(this);
            presenter.onStop();
            // Scoped to the host activity, so every fragment that asks that activity's provider
            // for ChannelViewModel2 gets the same instance and member list.
            viewModel = new ViewModelProvider(getHostActivity()).get(ChannelViewModel2.class);
            // viewModel must be set before this because setupRecyclerView observes its list.
            // updateAddButtonVisibility must come after, since it needs addButton from initViews.
            initViews(view);
            updateAddButtonVisibility();
            // Shows a count of zero until the load result arrives.
            updateMemberCount(0);
        }
        // Runs even without a workspace; presenter is then null, so the call does nothing.
        loadMembers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this argument workspaceItem stays null, and onViewCreated skips its setup.
        if ((this.getArguments() != null) && (this.getArguments().containsKey("workspace"))) {
            this.workspaceItem = this.getArguments().getParcelable("workspace");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.workspace_memberlist_layout, container, false);
    }

    @Override
    public void updateChannelState(final boolean removed, final long channelId, final String nickname) {
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleLeaderAssigned(removed, channelId, nickname);
            }
        });
    }

    @Override
    public void onInviteAgainClick(final MemberItem member) {
        // Goes on only when ClickGuard.tryPostDelayed(1000L) returns false. The same guard wraps
        // the other tap handlers.
        if (!ClickGuard.tryPostDelayed(1000L)) {
            try {
                // The dialog's listener calls onMemberMenuClick, which uses the clicked view's tag
                // to choose between approving and cancelling.
                MemberDialogs.showRecallReinviteDialog(getContext(), getChildFragmentManager(), member,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMemberMenuClick(member, v);
                            }
                        });
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), TAG);
            }
        }
    }

    @Override
    public void updateNotice(final boolean remove, final long channelId, final String nickname) {
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // handleMemberRemoved takes the nickname before the id, so the argument order
                // differs from this method's.
                handleMemberRemoved(remove, nickname, channelId);
            }
        });
    }

    @Override
    public void setMembers(final List<MemberItem> memberList) {
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMemberList(memberList);
            }
        });
    }

    @Override
    public void showMembers(final List<MemberItem> memberList) {
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike setMembers, this sets the list without checking the adapter and leaves
                // the count as it is.
                applyMemberList(memberList);
            }
        });
    }

    private void applyMemberList(List<MemberItem> memberList) {
        hideProgress10();
        viewModel.setMemberList(memberList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageBus2.unsubscribe(this);
    }

    @Override
    public void showChannelName(final long channelId, final String userId, final String userName) {
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleMemberInfoChanged(channelId, userId, userName);
            }
        });
    }

    private void updateUnreadCounts(long channelId, long unreadCount) {
        // Both longs are cast to int, so values outside the int range wrap; for example
        // 4294967297L becomes 1.
        ChannelEvent n = new ChannelEvent((int) channelId, (int) unreadCount);
        viewModel.setChannelState(n);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Calls onStart on the presenter only if onViewCreated created one.
            presenter.onStart();
        }
    }

    private void refreshMemberItem(MemberItem m) {
        viewModel.setMember(m);
    }

    private void handleMemberInfoChanged(long channelId, String userId, String userName) {
        try {
            // Edits the view model's current list in place. Any failure, such as a null list or a
            // value that is not an ArrayList, is caught and only printed.
            ArrayList<MemberItem> members = (ArrayList) (viewModel.getMemberList().getValue());
            // Finds the row by a probe item built from the id, so the match depends on how
            // MemberItem.equals compares items.
            MemberItem t = new MemberItem(channelId);
            int index = members.indexOf(t);
            if (index > -1) {
                MemberItem member = members.get(index);
                // Stores the two strings as the member's invite code and invite message, then
                // redraws only that row.
                member.setInviteCode(userId);
                member.setInviteMessage(userName);
                memberAdapter.notifyItemChanged(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMemberMenuClick(MemberItem m, View v) {
        // The view tag must be an Integer. A tag equal to the APPROVE_WAITING code approves, and
        // any other value cancels the invitation.
        if ((Integer) v.getTag() == MemberItem.MemberStatus.APPROVE_WAITING.getCode()) {
            handleInviteApproval(m.getInviteWaitingUser(), m.getEmailFallback());
        } else {
            cancelInvite(m.getInviteWaitingUser());
        }

    }

    public void handleInviteApproval(InviteWaitingUserResultTeamsEntry invitedUser, boolean verified) {
        if (presenter != null) {
            showProgress(getString(com.lansabex.docviewer.R.string.progress_please_wait));
            // The flag picks both the presenter call and the id: onLogMessage gets inviteeId,
            // onRetry gets userId.
            if (verified) {
                presenter.onLogMessage(invitedUser.channelId, invitedUser.inviteeId, invitedUser.invitationId);
            } else {
                presenter.onRetry(invitedUser.channelId, invitedUser.userId, invitedUser.invitationId);
            }
        }
    }

    public void cancelInvite(InviteWaitingUserResultTeamsEntry invitedUser) {
        if (presenter != null) {
            showProgress(getString(com.lansabex.docviewer.R.string.progress_please_wait));
            presenter.onError(invitedUser.channelId, invitedUser.inviteeId);
        }
    }

    private void onRemoveConfirmed(MessageBottomSheetDialog deleteDialog, MemberItem member, DialogInterface dialog, int which) {
        deleteDialog.dismiss();
        ArrayList<String> cancelUsers = new ArrayList();
        // Adds the invitee id only when there is a waiting invitation with a non-empty invitee id,
        // so the list may be empty.
        if (member.getInviteWaitingUser() != null && !TextUtils.isEmpty(member.getInviteWaitingUser().inviteeId)) {
            cancelUsers.add(member.getInviteWaitingUser().inviteeId);
        }

        // Uses the workspace's server id and the default channel's server id.
        this.removeMemberFromChannel(workspaceItem.getServerWorkspaceId(), channelInfo.getServerChannelId(), member.getUserId(), cancelUsers);
    }

    private void handleLeaderAssigned(boolean success, long channelId, String nickname) {
        // Only a true flag has any effect. The channelId argument becomes the new owner id.
        if (success) {
            hideProgress10();
            workspaceItem.setWorkspaceOwnerId(channelId);
            updateOwnerId(workspaceItem.getWorkspaceOwnerId());
            memberAdapter.updateWorkspace(workspaceItem);
            // Sorts the live list in place with a MemberComparator built from the new owner id;
            // the adapter is then redrawn in full below.
            Collections.sort(viewModel.getMemberList().getValue(), new MemberComparator(workspaceItem.getWorkspaceOwnerId()));

            // A failure here is printed, and the later refresh steps still run.
            try {
                viewModel.setChannelId(workspaceItem.getWorkspaceOwnerId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            memberAdapter.notifyDataSetChanged();
            ToastUtil.showToastIfNotDuplicate(this.getContext(), this.getString(R.string.assign_workspace_leader_toast, nickname));
        }
    }

    public final void showRemoveDialog(MemberItem member, ITeamsLifeCycleModule serviceModule) {
        String msg;
        // Compares the target with the lifecycle module's user id. Another member gets a
        // confirm-removal sheet; the user's own row gets an info sheet whose OK only dismisses it.
        if (!member.getUserId().equals(serviceModule.getUserId())) {
            msg = String.format(getString(R.string.remove_member_workspace), member.getLocalName());

            try {
                MessageBottomSheetDialog deleteDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                deleteDialog.setTitleResId(R.string.remove_member);
                deleteDialog.setFooterText(msg);
                deleteDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
                // The check button confirms the removal, and the positive button acts as Cancel.
                deleteDialog.setCheckButtonRes(R.string.remove, (dialog, which) -> onRemoveConfirmed(deleteDialog,member, dialog,which));
                deleteDialog.setPositiveButton(R.string.cancel, (dialog, which) -> onRemoveCancelled(deleteDialog, dialog, which));
                deleteDialog.show(this.getChildFragmentManager(), TAG);
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), TAG);
            }
        } else {
            try {
                MessageBottomSheetDialog deleteDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                deleteDialog.setTitleResId(R.string.remove_member);
                deleteDialog.setFooterResId(R.string.owner_leave_member);
                deleteDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
                deleteDialog.setCheckButtonRes(R.string.ok, (dialog, which) -> onOwnerLeaveConfirmed(deleteDialog, dialog, which));
                deleteDialog.show(this.getChildFragmentManager(), TAG);
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), TAG);
            }
        }

    }

    public static void onRemoveCancelled(MessageBottomSheetDialog removeDialog, DialogInterface dialog, int which) {
        removeDialog.dismiss();
    }

    public static void onOwnerLeaveConfirmed(MessageBottomSheetDialog ownerLeaveMsgDialog, DialogInterface dialog, int which) {
        ownerLeaveMsgDialog.dismiss();
    }

    private void handleMemberRemoved(boolean success, String nickname, long channelId) {
        // Hides the loader whatever the outcome; a false flag changes nothing else.
        hideProgress10();
        if (success) {
            // Shows a toast only when a nickname is given.
            if (!TextUtils.isEmpty(nickname)) {
                ToastUtil.postFilledToast(this.getHostActivity(), this.getString(R.string.single_member_removed_workspace, nickname));
            }

            ArrayList<MemberItem> members = (ArrayList) viewModel.getMemberList().getValue();
            // Removes the item by equality with a probe built from the id. The live list is
            // changed in place rather than replaced, and the adapter is redrawn directly.
            members.remove(new MemberItem(channelId));
            memberAdapter.notifyDataSetChanged();
        }
    }

    public final void showProgress(String message) {
        loadingView.showMessage(message);
    }

    public final void updateMemberCount(int memberCount) {
        // Skipped when the view is not built or the fragment is not added, because getString needs
        // an attached context.
        if (memberCountView != null && isAdded()) {
            memberCountView.setText(getString(R.string.workspace_members_title, memberCount));
        }
    }

    private void handleRefreshResult(boolean status) {
        hideProgress10();
        if (status) {
            this.loadMembers();
        } else {
            DialogHelper2.showActionDialog(getChildFragmentManager(), getString(R.string.error), getString(R.string.message_server_error), WorkspaceMemberListFragment::onRetryRefreshClick);
        }
    }

    public final void updateAddButtonVisibility() {
        // The add button shows only when the current user is an admin of the workspace's tenant.
        if (TenantPolicyUtil.isMyTenantAdmin(workspaceItem.getWorkspaceTenantId())) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    private void handleInviteResult(boolean status) {
        hideProgress10();
        if (!status) {
            DialogHelper2.showActionDialog(getChildFragmentManager(), getString(R.string.error), getString(R.string.message_server_error), WorkspaceMemberListFragment::onRetryInviteClick);
        } else {
            // On success reads the tenant's approval policy. Any value other than "Unnecessary"
            // (case ignored) shows the external-invite info sheet.
            String policy = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS.getCode(), this.workspaceItem.getWorkspaceTenantId());
            if (!policy.equalsIgnoreCase("Unnecessary")) {
                InviteDialogs.showInfoSheet(getChildFragmentManager(), getString(R.string.invite_external_member), getString(R.string.external_invited_msg), TAG, WorkspaceMemberListFragment::onExternalInviteConfirmed);
            }
        }

    }

    private void handleMembersLoaded(List<MemberItem> members) {
        hideProgress10();
        // Ignored until setupRecyclerView has built the adapter. The count is then read back from
        // the view model's list.
        if (memberAdapter != null) {
            viewModel.setMemberList(members);
            this.updateMemberCount(((List) viewModel.getMemberList().getValue()).size());
        }
    }

    public final void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getHostActivity()));
        // Creates the adapter and assigns it in the same expression, so memberAdapter is non-null
        // from here on.
        recyclerView.setAdapter(memberAdapter = new MemberListAdapter2(workspaceItem, this));
        // The observer is tied to the view lifecycle, so it stops at onDestroyView. Each new list
        // value goes into the adapter.
        viewModel.getMemberList().observe(getViewLifecycleOwner(), new ValueObserver<List<MemberItem>>() {
            @Override
            public void onChanged(List<MemberItem> memberItems) {
                WorkspaceMemberListFragment.getMemberAdapter(WorkspaceMemberListFragment.this).setMembers(memberItems);
            }
        });
    }

    @Override
    public void onItemClick(View v, MemberItem member) {
        if (!ClickGuard.tryPostDelayed(1000L)) {
            try {
                // External users always get the profile. Other users get nothing under secure
                // grade; otherwise a channel count of exactly 4 opens the profile and any other
                // count opens contact info.
                if (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser()) {
                    MemberUtils.openMemberProfile(v, member);
                } else if (!CommonUtils.isSecureGrade()) {
                    if (member.getChannelCount() == 4) {
                        MemberUtils.openMemberProfile(v, member);
                    } else {
                        // Casts the view's context to FragmentActivity; if the cast fails, the
                        // catch below only logs it.
                        MemberUtils.openContactInfo(v, member, ((FragmentActivity) v.getContext()).getSupportFragmentManager());
                    }
                }
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), TAG);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemLongClick(MemberItem member) {
        // A long press opens the action sheet that showMemberMenu builds.
        this.showMemberMenu(member);
    }

    @Override
    public void onMembershipPeriodClick(MemberItem member) {
        if (!ClickGuard.tryPostDelayed(1000L)) {
            MemberDialogs.showAccessibilityPeriodDialog(getContext(), getChildFragmentManager(), member);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Same choice as onItemClick, but it uses the host activity's fragment manager, and a
     * ClassCastException from there is caught on its own and printed.
     */
    public final void showMemberProfile(View view, MemberItem member) {
        try {
            if (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser()) {
                MemberUtils.openMemberProfile(view, member);
            } else if (!CommonUtils.isSecureGrade()) {
                if (member.getChannelCount() == 4) {
                    MemberUtils.openMemberProfile(view, member);
                } else {
                    try {
                        MemberUtils.openContactInfo(view, member, this.getHostActivity().getSupportFragmentManager());
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }

    }

    @Override
    public void hideProgress() {
        // On the UI thread, hides the loader and shows a no-network toast.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNoNetworkError();
            }
        });
    }

    public final void buildMenuItems(ArrayList<String> menuTitles, ArrayList<Drawable> menuIcons, MemberItem member, boolean isOwnerChannel) {
        // Titles and icons are added in pairs, so one sheet position indexes both lists.
        // handleMenuClick later maps the position back by title text.
        if (member.getUserId() > 0L) {
            menuTitles.add(this.getString(R.string.profile_detail));
            menuIcons.add(ColorUtil.getTintedDrawable(this.getHostActivity(), R.drawable.ic_setting_menu_service));
        }

        // Remove is offered only to the owner, never on the owner's own row, and only when the
        // adapter holds more than one item.
        if (isOwnerChannel && !member.getUserId().equals(workspaceItem.getWorkspaceOwnerId()) && memberAdapter.getItemCount() > 1) {
            menuTitles.add(this.getString(R.string.remove_from_workspace));
            menuIcons.add(ColorUtil.getTintedDrawable(this.getHostActivity(), com.lansabex.docviewer.R.drawable.ic_icn_menu_list_remove_member));
        }

        // Assign leader needs the remove conditions plus a channel count other than 4, a
        // tenant-admin check on the member's rank and a non-blank nickname.
        if (isOwnerChannel && memberAdapter.getItemCount() > 1 && member.getChannelCount() != 4 && TenantPolicyUtil.isMyTenantAdmin(member.getRank()) && !ContactUtils.isBlank(member.getNickname()) && !member.getUserId().equals(workspaceItem.getWorkspaceOwnerId())) {
            menuTitles.add(this.getString(R.string.assign_leader));
            menuIcons.add(ColorUtil.getTintedDrawable(this.getHostActivity(), com.lansabex.docviewer.R.drawable.ic_icn_menu_list_assign_leader));
        }

    }

    public final void showMemberMenu(MemberItem member) {
        ITeamsLifeCycleModule serviceModule = ModuleRegistry.getInstance().getLifecycleModule();
        // The current user counts as owner when their id equals the workspace owner id.
        boolean isOwnerChannel = MemberUtils.getCurrentUserId() == workspaceItem.getWorkspaceOwnerId();
        ArrayList<String> menuTitles = new ArrayList();
        ArrayList<Drawable> menuIcons = new ArrayList();
        this.buildMenuItems(menuTitles, menuIcons, member, isOwnerChannel);
        // No sheet is shown when no item qualified.
        if (menuTitles.size() > 0 && menuIcons.size() > 0) {
            CountryCodeDialogs.showPresenceSheet(this.getChildFragmentManager(), member.getLocalName(), menuTitles, menuIcons, new RecyclerViewClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, int position, View v) {
                    handleMenuClick(menuTitles, member, serviceModule, recyclerView, position, v);
                }
            });
        }

    }

    @Override
    public ChannelInfoModel getChannelInfo() {
        List<ChannelInfoModel> channelInfoModelArrayList = workspaceItem.getChannelInfoModels();
        // Starts from the first channel, so the list needs at least one item. With more than one,
        // the first channel whose default flag is set wins, or the first is kept. Example: [A,
        // B(default), C(default)] gives B, and a one-item list returns its item unchecked.
        ChannelInfoModel defaultChannel = workspaceItem.getChannelInfoModels().get(0);
        if (channelInfoModelArrayList != null && channelInfoModelArrayList.size() > 1) {
            Iterator iterator = channelInfoModelArrayList.iterator();

            while (iterator.hasNext()) {
                ChannelInfoModel channelInfoModel = (ChannelInfoModel) iterator.next();
                if (channelInfoModel.isIs_default()) {
                    defaultChannel = channelInfoModel;
                    break;
                }
            }
        }

        return defaultChannel;
    }

    public void updateOwnerId(Long userId) {
        try {
            // Copies the id to the workspace, channelInfo, the view model and the default channel.
            // An exception stops the remaining copies and is only printed.
            this.workspaceItem.setWorkspaceOwnerId(userId);
            this.channelInfo.setChannelWorkspaceOwnerId(userId);
            this.viewModel.setChannelId(userId);
            ChannelInfoModel c = getChannelInfo();
            if (c != null) {
                c.setChannelOwnerId(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateMemberCount(long memberSize, long ownerId) {
        ChannelInfoModel c = getChannelInfo();
        // Acts only when memberSize equals the default channel's client channel id; otherwise the
        // call is ignored.
        if (c != null && memberSize == c.getClientChannelId()) {
            workspaceItem.setWorkspaceOwnerId(ownerId);
            updateOwnerId(ownerId);
            // The toast names the new owner using NameIdCache's id-to-name map.
            ToastUtil.showToastIfNotDuplicate(getHostActivity(), this.getString(R.string.assign_workspace_leader_toast, NameIdCache.getInstance().getIdToName().get(ownerId)));
            Collections.sort(viewModel.getMemberList().getValue(), new MemberComparator(workspaceItem.getWorkspaceOwnerId()));
            this.memberAdapter.updateWorkspace(workspaceItem);
            this.memberAdapter.notifyDataSetChanged();
        }
    }

    public final void removeMemberFromChannel(Long workspaceId, Long channelId, Long userId, ArrayList<String> cancelUser) {
        if (presenter != null) {
            showProgress(this.getString(com.lansabex.docviewer.R.string.progress_please_wait));
            // channelId is sent both as the second and as the last argument.
            presenter.onTransferBatch(workspaceId, channelId, userId, cancelUser, channelId);
        }

    }

    public final void loadMembers() {
        if (presenter != null) {
            showProgress(getString(com.lansabex.docviewer.R.string.progress_please_wait));
            // The ids come from channelInfo, the default channel chosen in onViewCreated.
            presenter.onComplete(channelInfo.getServerWorkspaceId(), channelInfo.getServerChannelId(), channelInfo.getClientChannelId(), channelInfo.getChannelWorkspaceOwnerId(), channelInfo.getWorkspaceTenantId(), channelInfo.getWorkspaceOption());
        }
    }

    public final void requestDelegate(DeligateWorkspaceRequest request) {
        if (presenter != null) {
            showProgress(this.getString(com.lansabex.docviewer.R.string.progress_please_wait));
            // Sends the workspace, the current owner and the proposed owner from the request.
            presenter.onUpdate(request.workspaceId, request.ownerUserId, request.newOwnerUserId);
        }
    }

    private void handleRemoveResult(boolean status) {
        // Reached through setEditable.
        hideProgress10();
        if (status) {
            this.loadMembers();
        } else {
            DialogHelper2.showActionDialog(this.getChildFragmentManager(), this.getString(R.string.error), this.getString(R.string.message_server_error), WorkspaceMemberListFragment::onRetryRemoveClick);
        }
    }

    private void showNoNetworkError() {
        hideProgress10();
        ToastUtil.showResFilledToast(this.getHostActivity(), R.string.popup_no_network_connection);
    }

    private void onInviteClick(View view) {
        // Logs an analytics event, then sets the view model's channel to the first channel model,
        // not the default chosen by getChannelInfo.
        MigratoryUtils.uploadAnalyticsLog("Vc", "3WsDtInWs");
        viewModel.setChannel(workspaceItem.getChannelInfoModels().get(0));
    }

    private void setMemberList(List<MemberItem> memberList) {
        hideProgress10();
        if (memberAdapter != null) {
            viewModel.setMemberList(memberList);
            // Same steps as handleMembersLoaded.
            updateMemberCount(viewModel.getMemberList().getValue().size());
        }
    }

    public final void initViews(View view) {
        RecyclerView memberListView = view.findViewById(R.id.memberListRecyclerView);
        loadingView = view.findViewById(R.id.loading_view);
        addButton = view.findViewById(R.id.textViewAdd);
        memberCountView = view.findViewById(R.id.member_count);
        addButton.setOnClickListener(this::onInviteClick);
        setupRecyclerView(memberListView);
    }

    private void handleMenuClick(ArrayList menuTitles, MemberItem member, ITeamsLifeCycleModule serviceModule, RecyclerView parent, int position, View clickedView) {
        // Matches by comparing title text with string resources, so the titles from buildMenuItems
        // must stay these strings. A title that matches none does nothing.
        if (((String) menuTitles.get(position)).equalsIgnoreCase(this.getResources().getString(R.string.profile_detail))) {
            this.showMemberProfile(clickedView, member);
        } else if (((String) menuTitles.get(position)).equalsIgnoreCase(this.getResources().getString(R.string.remove_from_workspace))) {
            this.showRemoveDialog(member, serviceModule);
        } else if (((String) menuTitles.get(position)).equalsIgnoreCase(this.getResources().getString(R.string.assign_leader))) {
            this.showDelegateDialog(member, serviceModule);
        }

    }

    public final void showDelegateDialog(final MemberItem member, final ITeamsLifeCycleModule serviceModule) {
        try {
            final MessageBottomSheetDialog delegateDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            delegateDialog.setTitleResId(R.string.delegate_authority_workspace);
            delegateDialog.setFooterText(this.getString(R.string.delegate_authority_workspace_msg, member.getLocalName()));
            delegateDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
            // The check button confirms the handover, and the positive button acts as Cancel.
            delegateDialog.setCheckButtonRes(R.string.ok, (dialog, which) -> onDelegateConfirmed(delegateDialog, member, serviceModule, dialog, which));
            delegateDialog.setPositiveButton(R.string.cancel, (dialog, which) -> onDelegateCancelled(delegateDialog, dialog, which));
            delegateDialog.show(getChildFragmentManager(), TAG);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }

    }

    public static void onDelegateCancelled(MessageBottomSheetDialog delegateDialog, DialogInterface dialog, int which) {
        delegateDialog.dismiss();
    }

    private void onDelegateConfirmed(MessageBottomSheetDialog delegateDialog, MemberItem member, ITeamsLifeCycleModule serviceModule, DialogInterface dialog, int which) {
        delegateDialog.dismiss();
        // Sends no request when the chosen member is the lifecycle module's own user. Otherwise
        // the request carries the current owner, the new owner and the workspace server id.
        if (!member.getUserId().equals(serviceModule.getUserId())) {
            DeligateWorkspaceRequest deligateWorkspaceRequest = new DeligateWorkspaceRequest();
            deligateWorkspaceRequest.ownerUserId = this.workspaceItem.getWorkspaceOwnerId();
            deligateWorkspaceRequest.newOwnerUserId = member.getUserId();
            deligateWorkspaceRequest.workspaceId = this.workspaceItem.getServerWorkspaceId();
            this.requestDelegate(deligateWorkspaceRequest);
        }

    }

    private void notifyMemberChanged(long userId) {
        try {
            ArrayList<MemberItem> members = (ArrayList) viewModel.getMemberList().getValue();
            MemberItem t = new MemberItem(userId);
            int index = members.indexOf(t);
            // Redraws only the matching row and leaves the list as it is.
            if (index > -1) {
                memberAdapter.notifyItemChanged(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void hideProgress10() {
        // loadingView comes from initViews, so the view must be set up first.
        loadingView.hide();
    }

    @Override
    public void onMessage(Message message) {
        Logger2.logWarning("handleUiEvent :: " + message.what, TAG);
        // Only code 10026 triggers a reload; all other codes are only logged.
        if (message.what == 10026) {
            this.loadMembers();
        }
    }

    static {
        TAG = WorkspaceMemberListFragment.class.getSimpleName();
    }

    public WorkspaceMemberListFragment() {
        // The filter holds only 10026 and is passed to the subscribe call in onViewCreated.
        messageFilter = (new MessageBus2.MessageCodes(Arrays.asList(10026)));
    }
}
