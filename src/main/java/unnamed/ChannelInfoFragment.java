/*
 * Shows the info screen for one channel: a collapsing header with channel and workspace details,
 * an expandable list of announcement, file/link and poll groups, and a two-tab pager for members
 * and bots/apps. The channel model comes from the fragment arguments and is shared with a
 * presenter built from it, which reports back through the view-interface methods; many of these
 * post their work to the main thread through RunOnUiThread. Member lists live in an
 * activity-scoped view model that is obtained in onViewCreated, after the views are built. Menu
 * actions arrive as label strings and are routed to leave, delete, rename, assign-leader,
 * remove-member, about and shortcut flows, while fragment results, bottom-sheet results and bus
 * code 51010 drive favourite, notification, chat-creation and invite paths. onCreate registers
 * listeners and the bus subscription, onViewCreated builds views, presenter and observers, and
 * onDestroy unregisters the bus.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.channel.info.view.layout.ChannelInfoFunctionsLayout;
import com.lansabex.teams.main.channel.info.view.layout.ChannelInfoToolbarLayout;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The fragment is its own app-bar offset listener, presenter view, about-screen listener and bus
 * receiver, so the presenter, adapters and pushed screens are all handed this same instance.
 */
public class ChannelInfoFragment extends BaseFragment2 implements
        AppBarLayout.OnOffsetChangedListener,
        ResultCallback9,
        ChannelDrawerView,
        ChannelInfoAboutFragment.AboutChannelListener,
        MessageBus2.MessageReceiver {

    /**
     * Log tag used when onOffsetChanged catches an exception.
     */
    public static final String TAG = ChannelInfoFragment.class.getSimpleName();
    /**
     * Tag under which showExternalInviteError adds its sheet to the child fragment manager.
     */
    private static final String EXTERNAL_INVITE_ERROR = "ExternalInviteErrorPopup";
    /**
     * The single code passed to MessageBus2.subscribe in onCreate; onMessage reacts only to this
     * value, by calling inviteMembers.
     */
    public final MessageBus2.MessageCodes messageCodes = new MessageBus2.MessageCodes(Arrays.asList(51010));
    /**
     * Set by initChannelInfo and read by almost every method; the presenter is built with this
     * same object, and applyFavourite and showFavouriteToast change it in place.
     */
    public ChannelInfoModel channelInfo;
    public ViewPager2 viewPager;
    /**
     * Recreated on each initChannelInfo call, with the old instance unregistered from the bus
     * first; onDestroy unregisters the last one.
     */
    public ChannelInfoPresenter presenter;
    public TabLayout tabLayout;
    /**
     * Assigned only in openAboutChannel; until then clearSelection and hideEmptyView skip
     * forwarding to it.
     */
    public ChannelInfoAboutFragment aboutFragment;
    /**
     * Scoped to the activity and assigned in onViewCreated after initViews, so nothing reached
     * from initViews may touch it.
     */
    public ChannelMembersViewModel viewModel;
    public TextView toolbarTitle;
    public CustomLoadingView loadingView;
    public ConstraintLayout headerInfoLayout;
    public TextView channelTitleView;
    public TextView channelDescView;
    public TextView workspaceNameView;
    public ImageView workspaceImageView;
    public TextView workspaceIntroView;
    public TextView workspaceAbbrView;
    public ChannelInfoToolbarLayout toolbarLayout;
    public ChannelInfoFunctionsLayout functionsLayout;

    /**
     * Created in initDataList; showMembers and dismiss reload it and onDestroy calls refresh on
     * it.
     */
    public NoticeBoardChannelAdapter noticeAdapter;

    /**
     * Shown or hidden by updateGroupVisibility after each member update.
     */
    public Group chatIconGroup;

    public ChannelInfoFragment() {
    }

    /**
     * Stores the model under "channel_data", the key initChannelInfo reads back, plus the
     * external-members flag; arguments are kept when the system re-creates the fragment, unlike
     * constructor values.
     */
    public static ChannelInfoFragment newInstance(final ChannelInfoModel channelInfo,
            final boolean hasExternalMembers) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("channel_data", channelInfo);
        bundle.putBoolean("has_external_members", hasExternalMembers);
        ChannelInfoFragment fragment = new ChannelInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void doNothing() {

    }

    /**
     * Filter used by getChannelMembers(false) to drop the signed-in user from the local member
     * list.
     */
    public static boolean isNotCurrentUser(MemberItem member) {
        return member.getUserId() != MemberUtils.getCurrentUserId();
    }

    /**
     * A true ONLY_REGULAR flag goes straight to the workspace invite sheet; false goes through
     * inviteMembers, which may first offer the internal/external choice.
     */
    private void onInviteRegularResult(final String req, final Bundle result) {
        if (result.getBoolean("ONLY_REGULAR")) {
            openInviteMemberToWorkspace();
        } else {
            inviteMembers();
        }
    }

    /**
     * Confirm action of showOwnerLeaveDialog; opens the member picker on the secondary member list
     * with request code 104, the same code onProgress turns into leaveChannel. A null list leaves
     * the screen unchanged.
     */
    private void onDelegateOwnerClick(final View view) {
        ArrayList<MemberItem> chMembers = getMembers();
        if (chMembers != null) {
            FragmentTransitions.applySlideAnimation(this,
                    MemberRemovalFragment.newInstanceWithCallback(null, chMembers, true,
                            channelInfo.getServerChannelId(), channelInfo, this,
                            104));
        }
    }

    /**
     * Posted to the main thread by showMembers.
     */
    private void refreshNoticeBoard() {
        noticeAdapter.reload();
    }

    /**
     * The wait message is shown before the presenter call so the loading view covers the removal;
     * it stays up until a callback that hides it, such as setMemberCount, dismissDialog or
     * hideLoading, runs. Without network only a toast appears and the presenter is not called.
     */
    public final void requestRemoveChannel(final String name, final long ownerId, final boolean isDefault) {
        if (!isAdded() && getActivity() == null) {
            return;
        }
        if (DeviceUtils.isNetworkAvailable()) {
            showLoadingMessage(com.lansabex.docviewer.R.string.progress_please_wait);
            presenter.removeChannelAsync(ownerId, name, isDefault);
        } else {
            showToast(R.string.popup_no_network_connection);
        }
    }

    /**
     * Posted by finishWithResultOk; marks the host activity's result as OK and pops this fragment
     * synchronously.
     */
    private void finishWithSuccess() {
        if (isAdded() || getActivity() != null) {
            hideLoadingIfAdded();
            getActivity().setResult(Activity.RESULT_OK);
            getParentFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Listens on the request key that openAboutChannel hands to the about screen; only action
     * 10006 reopens the assign-leader picker, and any other action or a null bundle is ignored.
     */
    private void onAssignLeaderResult(final String req, final Bundle result) {
        if (result == null) {
            return;
        }
        int action = result.getInt("action");
        if (action == 10006) {
            openAssignLeader();
        }
    }

    /**
     * Finds all header views first, because the setup calls below write into them.
     */
    public final void initViews(View view) {
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        AppBarLayout appBarLayout = view.findViewById(R.id.chat_room_info_header_layout);
        loadingView = view.findViewById(R.id.loading_view);
        headerInfoLayout = view.findViewById(R.id.chat_room_info_header_info_layout);
        channelTitleView = view.findViewById(R.id.channel_title);
        channelDescView = view.findViewById(R.id.channel_desc);
        workspaceNameView = view.findViewById(R.id.workspace_name);
        workspaceIntroView = view.findViewById(R.id.workspace_introduction);
        workspaceAbbrView = view.findViewById(R.id.work_space_name_abv);
        workspaceImageView = view.findViewById(R.id.workspace_profile_image);
        viewPager = view.findViewById(R.id.info_data_viewpager);
        tabLayout = view.findViewById(R.id.tabLayout);
        chatIconGroup = view.findViewById(R.id.grp_chat_icon_layout);
        // Registered here so onOffsetChanged can fade the toolbar title and header as the app bar
        // collapses.
        appBarLayout.addOnOffsetChangedListener(this);

        // Must run first: initToolbarLayout binds the presenter it creates, and every later call
        // reads the channelInfo it loads.
        initChannelInfo();
        initToolbarLayout(view);
        initFunctionsLayout(view);
        // These three calls fill the header from channelInfo: clearSelection writes the title,
        // hideEmptyView picks which introduction to show, and showEmptyView2 draws the workspace
        // badge.
        clearSelection();
        hideEmptyView();
        showEmptyView2();
        // Runs last and ends with setupTabs, so the list and tabs are built once per view
        // creation.
        initDataList(view);
    }

    public final void initDataList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.channel_info_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Each group is put into its own one-item list and the lists are merged, so row order is
        // announcements, then files and links, then polls; only the announcements group is
        // constructed with true.
        List<NoticeBoardGroup> item1 = new ArrayList<>();
        NoticeBoardGroup boardGroup = new NoticeBoardGroup(getString(R.string.announcements), true);
        // Each group carries its own view type number, which the adapter receives together with
        // the group.
        boardGroup.setViewType(4011);
        item1.add(boardGroup);

        List<ExpandableGroupItem2> item2 = new ArrayList<>();
        ExpandableGroupItem2 fileGroup = new ExpandableGroupItem2(getString(R.string.channel_files_links),
                false);
        fileGroup.setViewType(4013);
        item2.add(fileGroup);

        List<ExpandableTitleItem> item3 = new ArrayList<>();
        ExpandableTitleItem pollGroup = new ExpandableTitleItem(
                getString(R.string.chat_room_polls), false);
        pollGroup.setViewType(4014);
        item3.add(pollGroup);

        List item = new ArrayList<>();
        item.addAll(item1);
        item.addAll(item2);
        item.addAll(item3);

        noticeAdapter = new NoticeBoardChannelAdapter(this, item, channelInfo, this);
        recyclerView.setAdapter(noticeAdapter);

        // initialize is called before loadData on the freshly set adapter.
        noticeAdapter.initialize();
        noticeAdapter.loadData();

        setupTabs();
    }

    /**
     * The members bundle carries the server channel id, a WorkspaceItem copied field by field from
     * channelInfo, NAVIGATION_FROM set to 1 and the model itself; the notice bundle carries only
     * the model.
     */
    public final void setupTabs() {
        // prepare the member data model
        WorkspaceItem workspaceItem = new WorkspaceItem();
        workspaceItem.setWorkspaceColor(channelInfo.getChannelWorkspaceColor());
        workspaceItem.setServerWorkspaceId(channelInfo.getServerWorkspaceId());
        workspaceItem.setWorkspaceTenantId(channelInfo.getWorkspaceTenantId());
        workspaceItem.setWorkspaceOwnerId(channelInfo.getChannelWorkspaceOwnerId());
        workspaceItem.setWorkspaceTitleName(channelInfo.getWorkspaceName());
        Bundle channelMemberBundle = new Bundle();
        channelMemberBundle.putLong("server_Channel_id",
                channelInfo.getServerChannelId());
        channelMemberBundle.putParcelable("Channel_info_model",
                workspaceItem);
        channelMemberBundle.putInt("NAVIGATION_FROM", 1);

        channelMemberBundle.putParcelable("channel_data", channelInfo);
        Bundle noticeBoardBundle = new Bundle();
        noticeBoardBundle.putParcelable("channel_data", channelInfo);
        ChannelInfoPagerAdapter pagerAdapter = new ChannelInfoPagerAdapter(this,
                noticeBoardBundle, channelMemberBundle, this);
        viewPager.setAdapter(pagerAdapter);
        // TabLayoutMediator requires the pager to already have its adapter when attach is called,
        // so this line must follow setAdapter.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> configureTab(tab, position)).attach();

        // Tooltips are cleared and texts styled once, and the styler is added as a selection
        // listener so it also receives later tab changes.
        CommonUtils.clearTabTooltips(tabLayout);
        TabTextStyler tabTextStyler = new TabTextStyler(tabLayout);
        tabTextStyler.styleTabs();
        tabLayout.addOnTabSelectedListener(tabTextStyler);
    }

    /**
     * Labels tab 0 as members and tab 1 as bots and apps; any other position is left without text.
     */
    public final void configureTab(TabLayout.Tab tab, int position) {
        switch (position) {
            case 0:
                tab.setText(getString(R.string.members));
                break;
            case 1:
                tab.setText(getString(R.string.bots_and_apps_tab_title));
                break;
        }
    }

    /**
     * Receives the presenter, so it depends on initChannelInfo having run.
     */
    public final void initToolbarLayout(View view) {
        toolbarLayout = view.findViewById(R.id.channel_info_toolbar_layout);
        toolbarLayout.bindChannelInfo(this, presenter);
    }

    /**
     * bindFunctionsLayout repeats this same call each time secondary members arrive.
     */
    public final void initFunctionsLayout(View view) {
        functionsLayout = view.findViewById(R.id.channel_info_function_icons);
        functionsLayout.setChannelInfoFunction(this);
    }

    /**
     * Listeners sit on the activity's fragment manager, so results posted there under these keys
     * by any screen reach this fragment; passing this as lifecycle owner removes them once it is
     * destroyed.
     */
    public final void registerResultListeners() {
        requireActivity().getSupportFragmentManager().setFragmentResultListener(
                "favouriteKey",
                this,
                (requestKey, result) -> {
                    onFavouriteResult(requestKey, result);
                });

        requireActivity().getSupportFragmentManager()
                .setFragmentResultListener(
                        "channelNotificationKey", this,
                        (requestKey, result) -> {
                            onNotificationResult(requestKey, result);
                        });

        requireActivity().getSupportFragmentManager()
                .setFragmentResultListener(
                        "SHOW_INVITE_REGULAR_MEMBER_DLG",
                        this,
                        this::onInviteRegularResult);
    }

    /**
     * A missing id falls back to 0, which matches only a channel whose server id is 0; a missing
     * flag counts as not favourite.
     */
    private void onFavouriteResult(String req, Bundle result) {
        if (result != null) {
            long channelId = result.getLong(
                    "serverChannelId", 0L);
            applyFavourite(channelId,
                    result.getBoolean("isFavourite",
                            false));
        }
    }

    /**
     * Matched on the client channel id, unlike favourites, which use the server id.
     */
    private void onNotificationResult(String req, Bundle result) {
        if (result != null) {
            long channelId = result.getLong(
                    "clientChannelId", 0L);
            if(channelInfo.getClientChannelId() == channelId) {
                toolbarLayout.setClientChannelId(channelId);
            }
        }
    }

    /**
     * Results for other channels are ignored, so one listener can serve several channel screens.
     */
    public final void applyFavourite(long channelId, boolean isFavourite) {
        if (channelInfo.getServerChannelId() == channelId) {
            channelInfo.setFavourite(isFavourite);
            toolbarLayout.setFavourite(isFavourite, presenter);
        }
    }

    /**
     * Uses the child fragment manager, so only bottom sheets shown from this fragment's child
     * manager deliver here.
     */
    public final void registerBottomSheetListener() {
        getChildFragmentManager().setFragmentResultListener("KEY_POSITIVE_BUTTON_CALLBACK",
                this,
                (requestKey,
                        bundle) -> onBottomSheetResult(requestKey, bundle));
    }

    /**
     * A missing title resource yields "", which never matches the chat title below, and a missing
     * member list stays empty.
     */
    private void onBottomSheetResult(String i, Bundle b) {
        String title = b.containsKey("KEY_BOTTOM_SHEET_TITLE") ? getString(
                b.getInt("KEY_BOTTOM_SHEET_TITLE")) : "";
        List<BottomSheetMemberItem> totalMemberList = new ArrayList<>();
        if (b.containsKey("KEY_CHECKED_MEMBER_LIST")) {
            totalMemberList = b.getParcelableArrayList(
                    "KEY_CHECKED_MEMBER_LIST");
        }

        if (b.containsKey("KEY_PURPOSE_TYPE")) {
            AddMemberType memberType =
                    AddMemberType.fromCode(b.getInt("KEY_PURPOSE_TYPE"));
            // The configured maximum must parse as an integer; one is added to the picked count,
            // so with a maximum of 10, 9 picks give 10 and pass while 10 picks give 11 and show
            // the over-maximum toast.
            if (memberType == AddMemberType.ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHAT) {
                int maxChatMember = Integer.parseInt(
                        ConfigManager.getInstance().getValue(PolicyKey2.MAX_CHAT_MEMBER.name()));
                if (totalMemberList.size() + 1 > maxChatMember) {
                    ToastUtil.showFormattedResToast(getContext(),
                            R.string.contact_toast_over_maximum_chat_member, maxChatMember);
                    return;
                }
            }
        }
        // Only a sheet whose title equals the localized chat-with-members text, ignoring case,
        // goes on to create a chat; any other title ends here.
        if (title.equalsIgnoreCase(getString(R.string.chat_with_channel_members))) {
            ArrayList<ChatroomMemberEntity> createItem = new ArrayList<>();
            for (BottomSheetMemberItem item : totalMemberList) {
                // The display name is the global name when it is non-empty, otherwise the plain
                // name.
                ChatroomMemberEntity chatroomMemberEntity =
                        ChatroomMemberEntity.create(item.getUserId())
                                .setRoleCode(item.getUserTypeCd())
                                .setUserName(TextUtils.isEmpty(item.getGlobalName()) ?
                                        item.getName() : item.getGlobalName());
                createItem.add(chatroomMemberEntity);
            }
            // Exactly one picked member gives a one-to-one room; zero or two and more give a group
            // chat.
            ChatroomType type = createItem.size() == 1 ? ChatroomType.ONETOONE : ChatroomType.GROUPCHAT;
            ChatroomFragment chatFragment =
                    ChatroomFragment.newInstanceForCreateChat(new CreateChatItem.Builder(type,
                            createItem).build());
            FragmentTransitions.applySlideAnimation(this, chatFragment);
            CommonUtils.hideKeyboardForFocus(requireActivity());
        }

    }

    /**
     * Any non-null member list rebinds the functions layout so it reflects the loaded members.
     */
    private void onMembersLoaded(List<MemberItem> allMembers) {
        if (allMembers != null) {
            bindFunctionsLayout();
        }
    }

    /**
     * Only events marked selected push their item as a new screen; null or unselected events are
     * dropped.
     */
    private void onNavigationEvent(SelectableItem event) {
        if (event != null && event.isSelected()) {
            FragmentTransitions.applySlideAnimation(this, event.getItem());
        }
    }

    /**
     * Observers use the view lifecycle owner, so a view created again adds fresh observers instead
     * of stacking onto a dead view.
     */
    public final void observeViewModel() {
        viewModel.getSelectedState().observe(getViewLifecycleOwner(), this::onNavigationEvent);
        viewModel.getSecondaryMembers().observe(getViewLifecycleOwner(), this::onMembersLoaded);
    }

    public final void bindFunctionsLayout() {
        functionsLayout.setChannelInfoFunction(this);
    }

    /**
     * Resolving the string and touching the loading view are both skipped when the fragment is not
     * attached.
     */
    public final void showLoadingMessage(int messageId) {
        if (isAdded() && getActivity() != null) {
            loadingView.showMessage(getString(messageId));
        }
    }

    public final void hideLoadingIfAdded() {
        if (isAdded() && getActivity() != null) {
            loadingView.hide();
        }
    }

    /**
     * Despite its name, writes the channel title to the header, passes it to the about screen if
     * open, and hands it to ChannelUtil.updateChannelTitle.
     */
    @Override
    public void clearSelection() {
        channelTitleView.setText(channelInfo.getChannelTitleName());
        if (aboutFragment != null) {
            aboutFragment.showError(channelInfo.getChannelTitleName());
        }
        ChannelUtil.updateChannelTitle(channelInfo, channelInfo.getChannelTitleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.onCleared();
    }

    /**
     * Returns the primary list held by the view model, cast to ArrayList; it can be null before
     * the view model has a value, which openRemoveMembers checks.
     */
    @Override
    public ArrayList<MemberItem> getSelectedMembers() {
        return (ArrayList<MemberItem>) viewModel.getPrimaryMembers().getValue();
    }

    @Override
    public void showSelectedMembers(List<MemberItem> update) {
        RunOnUiThread.runOnUiThread(() -> {
            doNothing();
        });
    }

    /**
     * Writes the workspace name and, for a default channel with a non-empty workspace
     * introduction, shows that text unchanged and hides the channel description.
     */
    @Override
    public void showProgressBar() {
        workspaceNameView.setText(channelInfo.getWorkspaceName());
        if (channelInfo.isIs_default() && !TextUtils.isEmpty(channelInfo.getWorkspaceIntroduction())) {
            workspaceIntroView.setText(channelInfo.getWorkspaceIntroduction());
            workspaceIntroView.setVisibility(View.VISIBLE);
            channelDescView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetworkError() {
        showToast(R.string.popup_no_network_connection);
    }

    /**
     * Posts applyMemberUpdate to the main thread with the members and selected lists; the two
     * required-member lists are not passed on.
     */
    @Override
    public void applySelection(List<MemberItem> selectedMembers,
            List<MemberItem> members, List<Long> requiredMember, List<String> requiredExternalMember) {
        RunOnUiThread.runOnUiThread(() -> applyMemberUpdate(members, selectedMembers));
    }

    /**
     * Same as applySelection, but the posted updateMembers leaves the loading view as it is.
     */
    @Override
    public void updateMemberLists(List<MemberItem> selectedMembers, List<MemberItem> members) {
        RunOnUiThread.runOnUiThread(() -> updateMembers(members, selectedMembers));
    }

    /**
     * Shows the toast for the given string, hides loading and pops this fragment at once.
     */
    @Override
    public void setMemberCount(final int stringId) {
        showToast(stringId);
        hideLoadingIfAdded();
        getParentFragmentManager().popBackStackImmediate();
    }

    @Override
    public void hideKeyboard() {
        if (getActivity() != null) {
            CommonUtils.hideKeyboardForFocus(getActivity());
        }
    }

    @Override
    public void dismissDialog() {
        hideLoadingIfAdded();
    }

    /**
     * True only while the fragment is not being removed, has an activity and is not detached.
     */
    @Override
    public boolean isActive() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    /**
     * Goes through showToastIfNotDuplicate and is skipped when the fragment is not attached.
     */
    public final void showToast(final int stringId) {
        if (isAdded() && getActivity() != null) {
            ToastUtil.showToastIfNotDuplicate(getActivity(), getString(stringId));
        }
    }

    @Override
    public void showMembers(List<MemberItem> itemArrayList) {
        RunOnUiThread.runOnUiThread(this::refreshNoticeBoard);
    }

    /**
     * Reloads the notice board and sends bus code 50002 with the channel owner id as payload.
     */
    @Override
    public void dismiss() {
        noticeAdapter.reload();
        MessageBus2.sendWithObj(
                50002, channelInfo.getChannelOwnerId());
    }

    /**
     * Returns the secondary list from the view model; it may be null until loaded, which the
     * picker-opening methods check.
     */
    @Override
    public ArrayList<MemberItem> getMembers() {
        return (ArrayList<MemberItem>) viewModel.getSecondaryMembers().getValue();
    }

    /**
     * Rewrites the view model's primary list in place: it is cleared, refilled with members,
     * sorted by MemberComparator built with the owner id, used to set chat-icon visibility, and
     * then both lists go to setMembers.
     */
    private void applyMemberUpdate(List<MemberItem> members, List<MemberItem> selectedMembers) {
        hideLoadingIfAdded();
        ArrayList<MemberItem> newSelectedMembers = getSelectedMembers();
        newSelectedMembers.clear();
        newSelectedMembers.addAll(members);
        Collections.sort(newSelectedMembers,
                new MemberComparator(channelInfo.getChannelOwnerId()));
        updateGroupVisibility(newSelectedMembers);
        viewModel.setMembers(members, selectedMembers);
    }

    /**
     * Identical to applyMemberUpdate except that it does not hide the loading view.
     */
    private void updateMembers(List<MemberItem> members, List<MemberItem> selectedMembers) {
        ArrayList<MemberItem> newSelectedMembers = getSelectedMembers();
        newSelectedMembers.clear();
        newSelectedMembers.addAll(members);
        Collections.sort(newSelectedMembers,
                new MemberComparator(channelInfo.getChannelOwnerId()));
        updateGroupVisibility(newSelectedMembers);
        viewModel.setMembers(members, selectedMembers);
    }

    /**
     * The presenter has put the new workspace colour, name, icon and abbreviation into
     * channelInfo; the header is drawn again from it on the main thread.
     */
    @Override
    public void updateWorkspaceInfo() {
        RunOnUiThread.runOnUiThread(this::showEmptyView2);
    }

    /**
     * Redraws the workspace badge from channelInfo: an icon name wins, then the stored
     * abbreviation, then initials derived from the workspace name.
     */
    @Override
    public void showEmptyView2() {
        workspaceNameView.setText(channelInfo.getWorkspaceName());
        // The image starts invisible and only the icon branch makes it visible, so in both text
        // branches the abbreviation shows on its own tinted background.
        workspaceImageView.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(channelInfo.getWorkspaceIcon())) {
            workspaceImageView.setImageResource(
                    com.lansabex.common.widget.profile.CustomIcon.fromString(
                            channelInfo.getWorkspaceIcon()).getIconRes());
            // SRC_IN keeps the icon's shape and paints it fully in the given colour.
            workspaceImageView.setColorFilter(
                    ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_fafafa),
                    PorterDuff.Mode.SRC_IN);
            // Clears any abbreviation left from an earlier draw so it does not show under the
            // icon.
            workspaceAbbrView.setText("");
            workspaceImageView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(channelInfo.getWorkspaceAbbreviation())) {
            workspaceAbbrView.setText(channelInfo.getWorkspaceAbbreviation());
        } else {
            workspaceAbbrView.setText(
                    MemberUtils.getInitials(channelInfo.getWorkspaceName()));
        }

        // The workspace colour must be a string Color.parseColor accepts, such as "#RRGGBB", or
        // parseColor throws IllegalArgumentException.
        if (workspaceAbbrView.getBackground() != null) {
            DrawableCompat.setTint(
                    workspaceAbbrView.getBackground(),
                    Color.parseColor(channelInfo.getChannelWorkspaceColor()));
        }
    }

    /**
     * Visible only for a non-default channel whose list has at least one member and whose user is
     * not external; default channels always hide it.
     */
    public void updateGroupVisibility(ArrayList<MemberItem> newSelectedMembers) {
        int size = newSelectedMembers.size();
        if(!channelInfo.isIs_default()) {
            chatIconGroup.setVisibility(!CommonUtils2.isExternalUser() && size > 0 ? View.VISIBLE : View.GONE);
        } else {
            chatIconGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a step that hides loading and then shows the server-retry alert.
     */
    @Override
    public void hideLoading() {
        RunOnUiThread.runOnUiThread(this::hideLoadingAndShowError);
    }

    private void hideLoadingAndShowError() {
        hideLoadingIfAdded();
        showServerRetryError();
    }

    /**
     * Routes a menu label by comparing it with strings from the given resources; the first match
     * wins, and a label matching none of them does nothing.
     */
    @Override
    public void setHeaderText(Resources resource, String text) {
        if (text.equals(resource.getString(R.string.assign_channel_leader))
                || text.equals(resource.getString(R.string.assign_leader))) {
            openAssignLeader();
        } else if (text.equals(resource.getString(R.string.remove_member))) {
            openRemoveMembers();
        } else if (text.equals(resource.getString(R.string.rename_channel))) {
            openRenameChannel();
        } else if (text.equals(resource.getString(R.string.delete_channel))) {
            showDeleteChannelDialog();
        } else if (text.equals(resource.getString(R.string.leave_channel))) {
            onLeaveChannelClick();
        } else if (text.equals(resource.getString(R.string.about_channel))) {
            openAboutChannel();
        } else if (text.equals(resource.getString(R.string.create_channel_shortcut))) {
            addShortcut();
        }
    }

    /**
     * Only code 51010 is handled, by starting the invite flow.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 51010:
                    inviteMembers();

                break;
        }
    }

    /**
     * The toolbar title fades in over the second half of the collapse: with a scroll range of 200,
     * distance is 100; offset -150 gives offsetPart 50, progress 50 and alpha 0.5, offset -200
     * gives alpha 1, and offsets from 0 to -100 leave alpha 0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (toolbarTitle != null) {
            try {
                float distance = appBarLayout.getTotalScrollRange() / 2f;
                float offsetPart = appBarLayout.getTotalScrollRange() + verticalOffset;
                int progress =
                        (int) (offsetPart / distance * 100.0F);
                int currProgress =
                        100 - progress;
                if (distance > offsetPart) {
                    toolbarTitle.setAlpha((float) currProgress
                            / 100);
                } else {
                    toolbarTitle.setAlpha(0.0F);
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
        // The header fades out linearly with the collapse, truncated to hundredths: with a range
        // of 200, offset -50 gives 150 / 200, so 75 and alpha 0.75.
        if (headerInfoLayout != null) {
            try {
                float distance = appBarLayout.getTotalScrollRange();
                float offsetPart = appBarLayout.getTotalScrollRange() + verticalOffset;
                float value =
                        (int) (offsetPart / distance * 100.0F)
                                / 100.0F;
                headerInfoLayout.setAlpha(value);
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    /**
     * Listeners and the bus subscription are set up here rather than in onViewCreated, so they are
     * registered once per fragment instance, not per view.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getSupportFragmentManager().setFragmentResultListener(
                "on_assign_leader_from_channel_detail_fragment",
                this,
                this::onAssignLeaderResult);
        MessageBus2.subscribe(this, messageCodes);
        registerResultListeners();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        return inflater.inflate(R.layout.layout_channel_info_fragment_v2, container, false);
    }

    /**
     * Counterpart of onCreate: releases the presenter's bus registration and this fragment's
     * subscription.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        noticeAdapter.refresh();
        presenter.unregisterBus();
        MessageBus2.unsubscribe(this);
    }

    @Override
    public void removeShortcut() {
        ChannelUtil.removeShortcut(channelInfo);
    }

    /**
     * Cancels the shared toast so it does not linger over the next screen, and hides any loading
     * view.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ToastUtil.getToast() != null) {
            ToastUtil.getToast().cancel();
        }
        hideLoadingIfAdded();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The view model is obtained only after initViews and is scoped to the owner returned by
        // getActivity(), not to this fragment. Observers are attached with the view lifecycle, so they stop
        // when the view is destroyed.
        viewModel = new ViewModelProvider(getActivity()).get(
                ChannelMembersViewModel.class);
        observeViewModel();
        registerBottomSheetListener();
    }

    /**
     * Despite its name, posts a toast saying the channel with the given title was deleted, after
     * hiding loading.
     */
    @Override
    public void setChannelName(String title) {
        RunOnUiThread.runOnUiThread(() -> showChannelDeleted(title));
    }

    private void showChannelDeleted(String title) {
        hideLoadingIfAdded();
        if (!isAdded() && getActivity() == null) {
            return;
        }
        ToastUtil.showToastSafely(getActivity(),
                String.format(getString(R.string.channel_has_been_deleted), title));
    }

    /**
     * Request code 104 is the one passed to the member picker by the delegate and leave-manager
     * flows; it triggers leaveChannel, and every other code is ignored.
     */
    @Override
    public void onProgress(final int requestCode) {
        switch (requestCode) {

            case 104:
                leaveChannel();
                break;

            default:
                break;
        }
    }

    /**
     * Forwards to dismiss, which reloads the notice board and notifies the bus.
     */
    @Override
    public void onDismissed() {
        dismiss();
    }

    /**
     * The user id comes from the lifecycle module of ModuleRegistry; without network only a toast
     * is shown.
     */
    public final void leaveChannel() {
        if (!isAdded() && getActivity() == null) {
            return;
        }
        final ITeamsLifeCycleModule lifeCycleModule =
                ModuleRegistry.getInstance().getLifecycleModule();

        if (DeviceUtils.isNetworkAvailable()) {
            presenter.leaveChannel(lifeCycleModule.getUserId());
        } else {
            showToast(R.string.popup_no_network_connection);
        }
    }

    /**
     * Confirm action logs the leave event and calls leaveChannel directly, with no picker step.
     */
    public final void showLeaveChannelDialog() {
        String desc = getString(R.string.leave_channel_msg_v2);
        String title = getString(R.string.leave_channel);
        String ok = getString(R.string.leave);
        String cancel = getString(R.string.cancel);
        DialogHelper2.showConfirmDialog(getParentFragmentManager(), title, desc, ok, cancel,
                MessageBottomSheetDialog.ButtonColor.RED, this::onLeaveChannelConfirm);
    }

    private void onLeaveChannelConfirm(final View view) {
        // Logs the leave event with the server channel id before leaving.
        AppUtil.logAnalytics("t_leave_channel", String.valueOf(channelInfo.getServerChannelId()));
        leaveChannel();
    }

    public final void openRenameChannel() {
        if (!isAdded() && getActivity() == null) {
            return;
        }
        // Opens the rename sheet with the current model and fixed options.
        FragmentTransitions.applySlideAnimation(this,
                RenameChannelSheet.newInstance(channelInfo, null, true, true, false, null));
    }

    /**
     * Opens the picker on the secondary member list with true and the server channel id; a null
     * list opens nothing.
     */
    public final void openAssignLeader() {
        if (!isAdded() && getActivity() == null) {
            return;
        }
        ArrayList<MemberItem> memberItems = getMembers();
        if (memberItems != null) {
            FragmentTransitions.applySlideAnimation(this,
                    MemberRemovalFragment.newInstance(
                            null,
                            memberItems, true, channelInfo.getServerChannelId(), channelInfo, this));
        }
    }

    /**
     * Opens the picker on the primary list with false and id 0, unlike openAssignLeader.
     */
    public final void openRemoveMembers() {
        if (!isAdded() && getActivity() == null) {
            return;
        }
        ArrayList<MemberItem> members = getSelectedMembers();
        if (members != null) {
            FragmentTransitions.applySlideAnimation(this,
                    MemberRemovalFragment.newInstance(null, members, false, 0L, channelInfo, this));
        }
    }

    /**
     * The clicked option view's tag must be an InviteGuestType; any other value falls to the empty
     * default.
     */
    private void onInviteOptionClick(final View view) {
        InviteMemberOptions.InviteGuestType inviteType = (InviteMemberOptions.InviteGuestType) view.getTag();

        switch (inviteType) {
            case INTERNAL:
                openInviteMemberToWorkspace();
                break;
            case EXTERNAL:
                openExternalInvite(channelInfo);
                break;
            default:
                break;
        }
    }

    /**
     * The invite sheet is built from locally stored channel members, excluding the current user.
     * It is shown only when the host is a ChatContainer; otherwise nothing happens.
     */
    public void openInviteMemberToWorkspace() {
        InviteMemberViewPagerFragment sheet = InviteMemberViewPagerFragment.newInstanceForChannel(
                ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE.getCode(), channelInfo,
                toBottomSheetMembers(getChannelMembers(false)));
        FragmentActivity activity = getActivity();
        if (activity instanceof ChatContainer) {
            ((ChatContainer) activity).onItemMoved(sheet);
        }
    }

    /**
     * Workspaces whose option equals the External code, ignoring case, first offer internal or
     * external invite; all others go straight to the workspace invite sheet.
     */
    public void inviteMembers() {
        if (channelInfo.getWorkspaceOption() != null && channelInfo.getWorkspaceOption()
                .equalsIgnoreCase(ConnectionType.External.getCode())) {
            InviteMemberOptions.showInviteOptions(getParentFragmentManager(),
                    this::onInviteOptionClick);
        } else {
            openInviteMemberToWorkspace();
        }
    }

    public final void openExternalInvite(final ChannelInfoModel channelInfo) {
        // When ClickGuard.tryPost() reports true, the call ends before any screen or error is
        // shown.
        if (ClickGuard.tryPost()) {
            return;
        }
        // A negative server channel id shows the error sheet instead of the external invite
        // screen.
        if (channelInfo.getServerChannelId() < 0) {
            showExternalInviteError();
        } else {
            FragmentTransitions.applySlideAnimation(this,
                    InviteExternalUserFragment.newInstance(this.channelInfo, false));
        }
    }

    /**
     * The OK button only dismisses the sheet.
     */
    public final void showExternalInviteError() {
        MessageBottomSheetDialog dialog =
                MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
                        MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.invite_external_guests);
        dialog.setFooterResId(R.string.invite_external_guest_error);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setCheckButtonRes(R.string.ok, (dialogInterface, i) -> dialog.dismiss());
        dialog.show(getChildFragmentManager(),
                EXTERNAL_INVITE_ERROR);
    }

    /**
     * Shown on the child fragment manager and only while attached.
     */
    public final void showServerRetryError() {
        if (isAdded() && getActivity() != null) {
            DialogHelper2.showAlertDialog(
                    getChildFragmentManager(),
                    getString(R.string.error),
                    getActivity().getString(R.string.message_server_retry_error));
        }
    }

    /**
     * Missing arguments give an empty model, so later code always has a non-null channelInfo.
     */
    public final void initChannelInfo() {
        channelInfo = getArguments() != null ?
                getArguments().getParcelable("channel_data") : new ChannelInfoModel();
        if (presenter != null) {
            presenter.unregisterBus();
        }
        presenter = new ChannelInfoPresenter(this, channelInfo);
        presenter.registerBus();
    }

    /**
     * Updates the model's favourite flag, then toasts the added or removed message.
     */
    private void showFavouriteToast(boolean isFavourite) {
        channelInfo.setFavourite(isFavourite);
        if (isFavourite) {
            showToast(R.string.successfully_added_to_favorites);
        } else {
            showToast(R.string.removed_from_favorites);
        }
    }

    /**
     * Only action 1 shows the server message; other actions are silent.
     */
    @Override
    public void onFailure(int action, String msg) {
        if (getActivity() != null && action == 1) {
            ToastUtil.showToastSafely(getActivity(), msg);
        }
    }

    /**
     * Despite its name, the flag is taken as the new favourite state and posted to
     * showFavouriteToast.
     */
    @Override
    public void setLoading(final boolean isLoading) {
        RunOnUiThread.runOnUiThread(() -> showFavouriteToast(isLoading));
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getParentFragmentManager();
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    @Override
    public ChannelInfoModel getChannelInfo() {
        // Returns the live model object that this fragment and the presenter both use.
        return channelInfo;
    }

    /**
     * Posted so the activity result and back-stack pop run on the main thread.
     */
    @Override
    public void finishWithResultOk() {
        RunOnUiThread.runOnUiThread(this::finishWithSuccess);
    }

    /**
     * Picks one introduction: a default channel shows the workspace introduction, a non-default
     * channel a non-empty channel introduction, else both are hidden; newlines become spaces so
     * the text stays on one line.
     */
    @Override
    public void hideEmptyView() {
        if (channelInfo.isIs_default() && !TextUtils.isEmpty(channelInfo.getWorkspaceIntroduction())) {
            workspaceIntroView.setText(channelInfo.getWorkspaceIntroduction().replace("\n", " "));
            workspaceIntroView.setVisibility(View.VISIBLE);
            channelDescView.setVisibility(View.GONE);
        } else if (!channelInfo.isIs_default() && channelInfo.getChannelIntroduction() != null &&
                !channelInfo.getChannelIntroduction().equalsIgnoreCase("")) {
            channelDescView.setVisibility(View.VISIBLE);
            workspaceIntroView.setVisibility(View.GONE);
            channelDescView.setText(channelInfo.getChannelIntroduction().replace("\n", " "));
            if (aboutFragment != null) {
                aboutFragment.showToast(channelInfo.getChannelIntroduction());
            }
        } else {
            workspaceIntroView.setVisibility(View.GONE);
            channelDescView.setVisibility(View.GONE);
            if (aboutFragment != null) {
                aboutFragment.showToast(channelInfo.getChannelIntroduction());
            }
        }
    }

    /**
     * Keeps the about screen in aboutFragment and passes it the request key that
     * onAssignLeaderResult listens on.
     */
    public final void openAboutChannel() {
        if (!isAdded() && getActivity() == null) {
            return;
        }

        ArrayList<MemberItem> memberItems = getSelectedMembers();

        this.aboutFragment =
                ChannelInfoAboutFragment.newInstance(channelInfo, memberItems,
                        "on_assign_leader_from_channel_detail_fragment");
        FragmentTransitions.applySlideAnimation(this,
                aboutFragment);
    }

    /**
     * Reads members from the local store by client channel id; with false, the signed-in user is
     * filtered out into a new list.
     */
    public List<MemberItem> getChannelMembers(boolean isIncludeMe) {
        MemberItemMapper2 channelMemDao =
                MemberItemMapper2.getInstance();
        List<MemberItem> chMembers =
                channelMemDao.getMembersByChannel(channelInfo.getClientChannelId());
        if (isIncludeMe) {
            return chMembers;
        }
        chMembers = chMembers.stream().filter(ChannelInfoFragment::isNotCurrentUser)
                .collect(Collectors.toList());
        return chMembers;
    }

    /**
     * Converts members into bottom-sheet items for the invite sheet, passing true to the mapper.
     */
    public final ArrayList<BottomSheetMemberItem> toBottomSheetMembers(List<MemberItem> members) {
        return MemberItemMapper.fromMemberItems(members, true);
    }

    /**
     * Builds a shortcut from the host activity and the current model; removeShortcut undoes it
     * through the same utility.
     */
    public final void addShortcut() {
        ChannelUtil.createShortcut(getActivity(), channelInfo);
    }

    /**
     * The owner of a default channel is sent to the delegate dialog, the owner of any other
     * channel to the leave-manager dialog, and every other user to the plain leave dialog.
     */
    public final void onLeaveChannelClick() {
        if (!isAdded() && getActivity() == null) {
            return;
        }
        try {
            if (channelInfo.isIs_default()
                    && MemberUtils.getCurrentUserId() ==
                    channelInfo.getChannelOwnerId()) {
                showOwnerLeaveDialog();
            } else {
                if (MemberUtils.getCurrentUserId() ==
                        channelInfo.getChannelOwnerId()) {
                    showLeaveManagerDialog();
                } else {
                    showLeaveChannelDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the delete event, then passes title, owner id and default flag to requestRemoveChannel.
     */
    private void onDeleteChannelClick(final View view) {
        AppUtil.logAnalytics("t_delete_channel", String.valueOf(channelInfo.getServerChannelId()));
        requestRemoveChannel(channelInfo.getChannelTitleName(),
                channelInfo.getChannelOwnerId(), channelInfo.isIs_default());
    }

    /**
     * Logs the leave event, then opens the picker with request code 104 so a completed pick
     * reaches onProgress and leaveChannel.
     */
    private void onLeaveManagerClick(final View view) {
        AppUtil.logAnalytics("t_leave_channel", String.valueOf(channelInfo.getServerChannelId()));

        ArrayList<MemberItem> chMembers = getMembers();
        if (chMembers != null) {
            FragmentTransitions.applySlideAnimation(this,
                    MemberRemovalFragment.newInstanceWithCallback(
                            null, chMembers, true,
                            channelInfo.getServerChannelId(), channelInfo, this,
                            104));
        }
    }

    /**
     * The delegate button runs onDelegateOwnerClick, which opens the member picker.
     */
    public final void showOwnerLeaveDialog() {
        DialogHelper2.showConfirmDialog(
                getParentFragmentManager(), getString(R.string.leave_workspace),
                getString(R.string.owner_leave_channel),
                getString(R.string.delegate), getString(R.string.cancel),
                MessageBottomSheetDialog.ButtonColor.RED, this::onDelegateOwnerClick);
    }

    /**
     * The leave button runs onLeaveManagerClick instead of leaving directly.
     */
    public final void showLeaveManagerDialog() {
        String desc = getString(R.string.leave_channel_manager);
        DialogHelper2.showConfirmDialog(
                getParentFragmentManager(), getString(R.string.leave_channel),
                desc, getString(R.string.leave),
                getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.RED,
                this::onLeaveManagerClick);
    }

    /**
     * Confirming runs onDeleteChannelClick, which starts the network-checked removal.
     */
    public final void showDeleteChannelDialog() {
        if (!isAdded() && getActivity() == null) {
            return;
        }
        String title = getString(R.string.delete_channel);
        String desc = getString(R.string.delete_channel_msg_v2);
        String ok = getString(com.lansabex.docviewer.R.string.delete_msg);
        String cancel = getString(R.string.cancel);
        DialogHelper2.showConfirmDialog(getParentFragmentManager(), title, desc, ok, cancel,
                MessageBottomSheetDialog.ButtonColor.RED, this::onDeleteChannelClick);
    }

}
