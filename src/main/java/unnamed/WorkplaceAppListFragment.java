/*
 * Shows the bots and apps attached to a channel (navigationFrom 1) or a chatroom (navigationFrom
 * 2). The user can open them, open a directory to add more, or assign and unassign them. onCreate
 * reads the arguments and creates the presenter and an activity-scoped view model, and
 * onViewCreated binds views, subscribes to MessageBus2 and asks the presenter for the member list.
 * The presenter answers through the callback methods, whose UI work is posted to the main thread.
 * A change to the shared view model list or a listed bus message triggers a fresh request.
 * Navigation hands a new fragment to the host activity when that activity implements
 * ListActionCallback.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.knox.main.appbot.model.AppBotMemberItem;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.Arrays;
import java.util.List;

public class WorkplaceAppListFragment extends BaseToolbarFragment implements View.OnClickListener, AppBotMemberCallback, MessageBus2.MessageReceiver, AppBotMemberAdapter.MemberActionListener {
    public RecyclerView memberList;
    public TextView appDirectoryView;
    public TextView installedAppsText;
    public ConstraintLayout emptyView;
    public TextView titleView;

    public AppBotMemberPresenter presenter;
    public AppBotMemberAdapter adapter;

    /**
     * Set only in channel mode, from the workspace item's server id; stays null if that item is
     * missing.
     */
    public Long workspaceId;
    /**
     * 1 selects channel mode and 2 chatroom mode; any other value, including the 0 read when the
     * argument is absent, takes the app-market branch in onViewCreated.
     */
    public int navigationFrom;
    public long channelId;

    public ChannelInfoModel channelInfo;
    public ChatroomEntity chatroomEntity;

    /**
     * Both flags start false and are overwritten by setPermissions.
     */
    public Boolean isExternalUser = Boolean.FALSE;
    public Boolean isGuestUser = Boolean.FALSE;


    public ChatMemberViewModel viewModel;
    /**
     * The five message codes passed to MessageBus2.subscribe; onMessage reloads the list for
     * exactly these codes.
     */
    public final MessageBus2.MessageCodes ignoredErrorCodes = new MessageBus2.MessageCodes(
            Arrays.asList(
                    10044,
                    50002,
                    20004,
                    10015,
                    10016
            )
    );
    public WorkspaceItem workspaceItem;

    public static WorkplaceAppListFragment newInstance(Bundle bundle) {
        WorkplaceAppListFragment fragment = new WorkplaceAppListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds chatroom arguments; the keys must match the ones readArguments reads, and the given
     * navigationFrom is stored as is.
     */
    public static WorkplaceAppListFragment newInstanceForChatroom(ChatroomEntity chatroomEntity, int navigationFrom) {
        WorkplaceAppListFragment fragment = new WorkplaceAppListFragment();
        Bundle args = new Bundle();

        args.putParcelable("key_chatroom_entity", chatroomEntity);
        args.putInt("NAVIGATION_FROM", navigationFrom);
        fragment.setArguments(args);
        return fragment;
    }

    public final void updateAppDirectoryVisibility() {
        // In channel mode the directory shows only if the user is neither external nor guest, the
        // app directory feature is on and the channel policy allows it; hiding it also hides the
        // title.
        if (navigationFrom == 1) {
            boolean showDirectory = !isExternalUser &&
                    !isGuestUser &&
                    FeatureGate.usesAppDirectory() &&
                    shouldShowAppDirectory();
            if (showDirectory) {
                appDirectoryView.setVisibility(View.VISIBLE);
            } else {
                appDirectoryView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
        } else if (navigationFrom == 2) {
            // In chatroom mode a negative server chatroom id or a disabled feature hides both
            // views; a null chatroom entity alone does not hide them.
            boolean hideDirectory = (chatroomEntity != null && chatroomEntity.getServerChatroomId() < 0)
                    || !FeatureGate.usesAppDirectory();
            if (hideDirectory) {
                appDirectoryView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            } else {
                appDirectoryView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final boolean shouldShowAppDirectory() {
        // An external-user policy always hides the directory; for a default channel, only an admin
        // of the channel's workspace tenant sees it, and any other channel shows it.
        if ((Boolean) PolicyManager.getInstance().getValue(PolicyKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)) {
            return false;
        }
        return channelInfo.isIs_default()
                ? TenantPolicyUtil.isMyTenantAdmin(channelInfo.getWorkspaceTenantId())
                : true;
    }

    public final void updateEmptyState(int count) {
        // Zero or a negative count shows the empty view in place of the list.
        boolean isListEmpty = count <= 0;
        emptyView.setVisibility(isListEmpty ? View.VISIBLE : View.GONE);
        memberList.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
    }

    public void openAppDirectory() {
        try {
            if (navigationFrom == 1) {
                BotAppWebViewFragment channelBotAppWebViewFragment = BotAppWebViewFragment.newChannelInstance(
                        channelId,
                        workspaceId,
                        channelInfo.getChannelTitleName()
                );

                // The fragment is handed over only when the host activity implements
                // ListActionCallback; otherwise nothing happens.
                if (getHostActivity() instanceof ListActionCallback) {
                    ((ListActionCallback) getHostActivity()).onItemMoved(channelBotAppWebViewFragment);
                }

            } else if (navigationFrom == 2) {

                BotAppWebViewFragment chatroomBotAppWebViewFragment = BotAppWebViewFragment.newChatroomInstance(
                        chatroomEntity.getServerChatroomId(),
                        chatroomEntity.getTitle()
                );

                if (getHostActivity() instanceof ListActionCallback) {
                    ((ListActionCallback) getHostActivity()).onItemMoved(chatroomBotAppWebViewFragment);
                }

            }
        } catch (ActivityNotFoundException e) {
            ToastUtil.showResToastDedup(getContext(), R.string.dont_browser_to_open_web_page);
        }

    }

    @Override
    public void setPermissions(boolean isExternalUser, boolean isGuest) {
        this.isExternalUser = isExternalUser;
        this.isGuestUser = isGuest;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.workplace_app_list_fragment_layout_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onAppListUpdated requests a reload only when an adapter exists, and the adapter is
        // created later in setupRecyclerView.
        observeAppList();
        presenter.refreshExternalStatus();
        // Paired with the unsubscribe in onDestroyView.
        MessageBus2.subscribe(this, ignoredErrorCodes);
        // Every view field is null until this call, so view access must come after it.
        bindViews(view);

        if (navigationFrom == 1 || navigationFrom == 2) {
            appDirectoryView.setText(R.string.add_bots_apps);
        } else {
            appDirectoryView.setText(R.string.goto_app_market);
            titleView.setVisibility(View.GONE);
        }

        // Start with the empty view and a count of (0) until the presenter delivers members.
        updateEmptyState(0);
        memberList.setNestedScrollingEnabled(false);
        updateInstalledCount(0);
        // The directory entry is clickable only with a positive channel id or a chatroom whose
        // server id is positive; otherwise it is hidden and disabled.
        if (channelId > 0) {
            appDirectoryView.setOnClickListener(this);
        } else if (chatroomEntity != null && chatroomEntity.getServerChatroomId() > 0) {
            appDirectoryView.setOnClickListener(this);
        } else {
            appDirectoryView.setVisibility(View.GONE);
            appDirectoryView.setEnabled(false);
        }

        setupRecyclerView(memberList);
        // Runs after the click setup, so its visibility decision is the one that remains.
        updateAppDirectoryVisibility();
        requestMemberList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.appDirectoryLayout) {
            openAppDirectory();
        }
    }

    public final void observeAppList() {
        // The view model comes from the activity, so changes made by other screens of the same
        // activity reach this observer.
        viewModel.getMembers().observe(getViewLifecycleOwner(), this::onAppListUpdated);
    }

    /**
     * The emitted list itself is not used; a change only triggers a new request to the presenter,
     * and only once the adapter has been created.
     */
    private void onAppListUpdated(List members) {
        if (adapter != null) {
            requestMemberList();
        }
    }

    public void requestMemberList() {
        // Chatroom mode loads by client chatroom id; every other mode loads by the channel's
        // client id and owner id, which needs channelInfo from the channel arguments.
        if (navigationFrom == 2) {
            presenter.startLoadChatMembers(chatroomEntity.getClientChatroomId());
        } else {
            presenter.startLoadContactMembers(channelInfo.getClientChannelId(), channelInfo.getChannelOwnerId());
        }
    }

    public final void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new AppBotMemberAdapter(this, navigationFrom);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first because the rest of the lifecycle depends on navigationFrom and
        // the entity fields.
        readArguments();
        viewModel = new ViewModelProvider(requireActivity()).get(ChatMemberViewModel.class);
        presenter = new AppBotMemberPresenter(this);
    }

    @Override
    public void onDestroyView() {
        MessageBus2.unsubscribe(this);
        super.onDestroyView();

    }

    public final void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, so a missing mode skips both branches
            // below.
            int navigationFrom = args.getInt("NAVIGATION_FROM");
            this.navigationFrom = navigationFrom;

            if (navigationFrom == 1) {
                channelInfo = args.getParcelable("channel_data");
                workspaceItem = args.getParcelable("Channel_info_model");
                if (workspaceItem != null) {
                    workspaceId = workspaceItem.getServerWorkspaceId();
                }
                channelId = args.getLong("server_Channel_id");

            } else if (navigationFrom == 2) {
                chatroomEntity = args.getParcelable("key_chatroom_entity");
            }
        }
    }

    private void updateMemberList(List<AppBotMemberItem> members) {
        if (adapter != null) adapter.setMembers(members);
        // Runs on the main thread through onMembersLoaded; the size drives both the empty state
        // and the installed count.
        updateEmptyState(members.size());
        updateInstalledCount(members.size());
    }

    private void showToast(String message) {
        ToastUtil.showToastIfNotDuplicate(getContext(), message);
    }

    @Override
    public void onMemberSelected(AppBotMemberItem memberItem) {

        // Every branch needs DeviceUtils to report a good Wi-Fi signal; otherwise only the
        // unstable-connection toast is shown.
        if (DeviceUtils.isWifiSignalGood()) {


            if (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser()) {
                // Long.parseLong throws NumberFormatException on a non-numeric member id; a
                // non-positive id only logs under the host activity's class name.
                if (memberItem != null && Long.parseLong(memberItem.getMemberId()) > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("memberID", memberItem.getMemberId());
                    ExternalProfileFragment externalProfileFragment = new ExternalProfileFragment();
                    externalProfileFragment.setArguments(bundle);
                    if (getHostActivity() instanceof ListActionCallback) {
                        ((ListActionCallback) getHostActivity()).onItemMoved(externalProfileFragment);
                    }

                } else {
                    Logger2.logError("Invalid User", getHostActivity().getClass().getSimpleName());
                }

            } else {


                // With the app directory feature off, a contact profile is opened and any
                // exception while building it is logged. With the feature on, a bot web view is
                // opened for the current mode, and other modes do nothing.
                if (!FeatureGate.usesAppDirectory()) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("CONTACT_ITEM_ID", memberItem.getMemberId());
                        ContactProfileFragment profileFragment = new ContactProfileFragment();
                        profileFragment.setArguments(bundle);
                        if (getHostActivity() instanceof ListActionCallback) {
                            ((ListActionCallback) getHostActivity()).onItemMoved(profileFragment);
                        }
                    } catch (Exception e) {
                        Logger2.logException(e, className);
                    }
                } else {
                    if (navigationFrom == 1) {
                        AppBotWebViewFragment channelBotAppWebViewFragment = AppBotWebViewFragment.newChannelInstance(
                                memberItem.getMemberId(),
                                ContactUtils.isLegacyBot(memberItem.getStatus()),
                                channelId
                        );
                        if (getHostActivity() instanceof ListActionCallback) {
                            ((ListActionCallback) getHostActivity()).onItemMoved(channelBotAppWebViewFragment);
                        }
                    } else if (navigationFrom == 2) {

                        AppBotWebViewFragment chatroomBotAppWebViewFragment = AppBotWebViewFragment.newChatroomInstance(
                                memberItem.getMemberId(),
                                ContactUtils.isLegacyBot(memberItem.getStatus()),
                                chatroomEntity.getServerChatroomId()
                        );
                        if (getHostActivity() instanceof ListActionCallback) {
                            ((ListActionCallback) getHostActivity()).onItemMoved(chatroomBotAppWebViewFragment);
                        }
                    }
                }
            }
        } else {
            ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }


    @Override
    public void onMemberSelected2(AppBotMemberItem memberItem) {
        // Posted to the main thread before showing the dialog, unlike onRemoveMember, which shows
        // it on the calling thread.
        RunOnUiThread.runOnUiThread(() -> showAssignDialogFromMember(memberItem));
    }

    private void showAssignDialogFromMember(AppBotMemberItem memberItem) {
        showAssignDialog(getChildFragmentManager(), memberItem, false);
    }

    @Override
    public void onAddMember(AppBotMemberItem member) {
        requestAddMember(member);
    }

    public final void requestAddMember(AppBotMemberItem member) {
        if (DeviceUtils.isWifiSignalGood()) {
            // Fetching the profile is left to the presenter; the Wi-Fi check mirrors
            // onMemberSelected.
            presenter.startFetchUserProfile(member);
        } else {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }

    public final void updateInstalledCount(int count) {
        if (installedAppsText != null) {
            // For example, a count of 3 gives the label followed by (3), and zero or a negative
            // count gives (0); skipped while the view is not bound.
            installedAppsText.setText(String.format(
                    "%s %s",
                    installedAppsText.getContext().getString(R.string.bot_and_app),
                    count > 0 ? "(" + count + ")" : "(0)"
            ));
        }
    }

    public final void bindViews(View view) {
        memberList = view.findViewById(R.id.memberListRecyclerView);
        appDirectoryView = view.findViewById(R.id.appDirectoryLayout);
        installedAppsText = view.findViewById(R.id.installed_apps_TV);
        emptyView = view.findViewById(R.id.emptyView);
        titleView = view.findViewById(R.id.title2);
    }

    @Override
    public void onMembersLoaded(List<AppBotMemberItem> members) {
        RunOnUiThread.runOnUiThread(() -> updateMemberList(members));
    }

    @Override
    public void onLoadCompleted() {

    }

    @Override
    public boolean isFragmentActive() {
        return !(isRemoving() || getHostActivity() == null || isDetached());
    }

    @Override
    public void onRemoveMember(AppBotMemberItem memberItem) {
        showAssignDialog(getChildFragmentManager(), memberItem, true);
    }

    public void showAssignDialog(FragmentManager fragmentManager, AppBotMemberItem memberItem, boolean isUnassign) {
        ContactItem2 contactItem = toAssignModel(memberItem);
        // The same dialog serves assign and unassign, chosen by isUnassign; its callback dismisses
        // it and redraws the whole list without reloading it.
        ContactGroupDialog dialog = ContactGroupDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON, contactItem, isUnassign);
        dialog.setCallback(() -> dismissDialogAndRefresh(dialog));
        dialog.show(fragmentManager, "assign_contact_group");
    }

    private void dismissDialogAndRefresh(ContactGroupDialog dialog) {
        dialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    public ContactItem2 toAssignModel(AppBotMemberItem member) {
        // Fills the ContactItem2 constructor by position, with an empty string as the fourth
        // argument and the constants 0 and false in the slots the member does not supply.
        return new ContactItem2(
                member.getMemberId(),
                member.getName(),
                member.getDepartment(),
                "",
                member.getPhone(),
                member.getTitle(),
                member.getAddress(),
                member.getAvatarUrl(),
                member.getGroup(),
                member.getRole(),
                0,
                false,
                false,
                member.getTeam(),
                false,
                member.getStatus(),
                member.getDetail(),
                member.getOrganization()
        );
    }

    @Override
    public void onMessage(Message msg) {
        // Any of the five subscribed codes triggers a fresh member request; other codes are
        // ignored.
        switch (msg.what) {
            case 10015:
            case 10016:
            case 10044:
            case 20004:
            case 50002:
                requestMemberList();
                break;
        }
    }

    @Override
    public void onErrorMessage(String message) {
        // The error text is shown on the main thread through showToastIfNotDuplicate.
        RunOnUiThread.runOnUiThread(() -> showToast(message));
    }
}
