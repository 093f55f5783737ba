package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base fragment for one ComposePurpose list: a feed group followed by workspace or channel items.
 * Subclasses provide bindAdapter.
 */
public abstract class WorkspaceFragment extends Fragment implements View.OnClickListener, WorkspaceListener, LeaveChannelController.LeaveResultListener {

    public static final String TAG = WorkspaceFragment.class.getSimpleName();

    /**
     * Its position holds the workspace count set in showWorkspaceList and is read by
     * updateEmptyFavourite.
     */
    public PositionHolder listener;
    public FileItemCallback presenter;
    public CustomLoadingView loadingView;
    public Button createWorkspaceButton;
    public WorkspaceChannelAdapter adapter;
    public Group welcomeGroup, listGroup, blockedGroup;
    public RecyclerView workspaceList;
    public AppBarLayout appBarLayout;
    public View emptyFavouriteView;
    public View noWorkspaceAccessView;
    public TextView emptyFavTitleText;
    public TextView emptyFavDescriptionText;
    public AppCompatImageView emptyFavImageView;

    /**
     * Keyed by 101 (feed groups), 201 (workspace items) and 301 (channel workspace items).
     */
    public final Map<Integer, List<? extends ExpandableItem3>> itemsByType = new HashMap<>();
    public final List<ExpandableItem3> items = new ArrayList<>();
    /**
     * Id 0 here controls the selection of adapter position 0.
     */
    public List<Long> hiddenWorkspaceIds = new ArrayList<>();
    public ComposePurpose purpose = ComposePurpose.PURPOSE_NORMAL;
    public ChannelInfoModel selectedChannel = null;
    public boolean isExternalUser;
    public boolean isNonRegularMember;
    public boolean isNonMember;
    public boolean showAppBar = true;
    public boolean hasWorkspaceData = true;
    public boolean firstLoad = true;
    public boolean hasMoreFeed = true;
    public boolean synchronizing;
    public PollingScheduler syncTask;
    public InMemSearchSyncManager sessionHelper;
    /**
     * Initial page size, restored by resetFeedSection.
     */
    public int pageSize = 30;

    /**
     * Without arguments the host activity is finished and setup stops. A missing KEY_PURPOSE reads
     * as 0, as with Bundle.getInt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            getActivity().finish();
            return;
        }
        purpose = ComposePurpose.fromCode(args.getInt("KEY_PURPOSE"));
        presenter = new FeedPresenter(this);
        initPresenter();
        // Polling and search sync exist only in the normal purpose. syncTask and sessionHelper
        // stay null otherwise, which is why they are null-checked later.
        if (purpose == ComposePurpose.PURPOSE_NORMAL) {
            presenter.onDownloadStarted();
            syncTask = new PollingScheduler(this);
            sessionHelper = new InMemSearchSyncManager();
            sessionHelper.refreshLocalNames();
            sessionHelper.registerListener();
            presenter.onDismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_workspace_fragment_team, container, false);
        // User flags must be loaded before bindViews, because updateButtonsVisibility reads them.
        loadUserFlags();
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onLoadFinished();
        // Nulling after unregistering prevents a second unregister.
        if (sessionHelper != null) {
            sessionHelper.unregisterListener();
            sessionHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is broadcast only when the list is enabled and the user is not blacklisted.
        if (WorkspaceViewBuilder.getInstance().isWorkspaceListEnabled() && !WorkspaceViewBuilder.getInstance().isUserBlackListed())
            sendRefreshEvent();
        if (purpose == ComposePurpose.PURPOSE_NORMAL)
            refreshPresenterState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling is cancelled on every start.
        if (syncTask != null)
            syncTask.cancelPolling();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadInitialState();
    }

    @Override
    public void onPurposeChanged(int newPurpose) {
        // Each branch reacts only when the new code equals this fragment's own purpose. Other
        // fragments ignore the change.
        if (newPurpose == ComposePurpose.PURPOSE_FAVORITE.getValue() &&
                purpose == ComposePurpose.PURPOSE_FAVORITE)
            presenter.refreshList();
        else if (newPurpose == ComposePurpose.PURPOSE_UNREAD.getValue() &&
                purpose == ComposePurpose.PURPOSE_UNREAD)
            presenter.onClearSelection();
        else if (newPurpose == ComposePurpose.PURPOSE_NORMAL.getValue() &&
                purpose == ComposePurpose.PURPOSE_NORMAL) {
            hasWorkspaceData = WorkspaceViewBuilder.getInstance().isPurposeDisabled(purpose);
            presenter.onDownloadCancelled();
        }
    }

    @Override
    public void onSyncStarted(boolean isSyncRequired) {
        // Offline, nothing happens and the list stays enabled. synchronizing is only raised here
        // and is cleared in reloadAfterSync.
        if (DeviceUtils.isNetworkAvailable()) {
            WorkspaceViewBuilder.getInstance().setWorkspaceListEnabled(false);
            presenter.onSelectionChanged();
            if (isSyncRequired) {
                synchronizing = isSyncRequired;
                showLoadingState(
                        getString(R.string.workspace_loading),
                        getString(R.string.workspace_loading_sub_text));
            }
        }
    }

    @Override
    public void onRefreshAll() {
        RunOnUiThread.runOnUiThread(this::sendRefreshEvent);
    }

    @Override
    public void onRefreshRequired(boolean force) {
        RunOnUiThread.runOnUiThread(this::reloadAll);
    }

    @Override
    public void onSyncStateChanged(boolean isSyncRequired) {
        RunOnUiThread.runOnUiThread(this::reloadAfterSync);
    }

    @Override
    public void onErrorMessage(String message) {
        RunOnUiThread.runOnUiThread(() -> showToast(message));
    }

    @Override
    public void onChannelUpdated(long serverChannelId) {
        refreshAdapterAndSelection();
    }

    @Override
    public void onWorkspaceLeft(long serverWorkspaceId) {
        // Leaving marks the workspace deleted in both lists, so the next selection pass hides it.
        // The adapter is not refreshed here.
        getWorkspaceItems().stream().filter((WorkspaceItem item) -> isSameWorkspaceIdForDelete(serverWorkspaceId, item))
                .forEach(WorkspaceFragment::markWorkspaceDeleted);
        getChannelWorkspaceItems().stream()
                .filter((WorkspaceItem item) -> isSameWorkspaceIdForRemove(serverWorkspaceId, item))
                .forEach(WorkspaceFragment::markWorkspaceRemoved);
        List<WorkspaceItem> channelWorkspaceItems = getChannelWorkspaceItems();
        channelWorkspaceItems.stream().filter((WorkspaceItem item) -> isSameWorkspaceId(serverWorkspaceId, item))
                .forEach(this::applyChannelsOfWorkspace);
    }

    @Override
    public void onWorkspaceOpened(long serverWorkspaceId) {
        sendRefreshEvent();
    }

    @Override
    public void onFavouriteChanged(long serverChannelId, boolean isSuccess, boolean isFavourite) {
        RunOnUiThread.runOnUiThread(() -> handleFavouriteChanged(isSuccess, isFavourite, serverChannelId));
    }

    @Override
    public void onItemsReceived(Map<Integer, List<? extends ExpandableItem3>> data) {
        // putAll replaces whole lists per key instead of merging them. Any earlier 101 feed group
        // is swapped for the one in data.
        itemsByType.putAll(data);
        RunOnUiThread.runOnUiThread(this::applyLoadedItems);
    }

    @Override
    public void onFeedPageLoaded(List<? extends ViewTypeProvider> items, int pageSize, boolean hasMore) {
        // The page is stored untyped. Other handlers cast each element to
        // WorkspaceMyFeedMessagesModel, so the list must hold only that type. The group index is
        // set to the same pageSize as the field, so updatePageCount computes 0 until one of them
        // changes.
        getFeedSection().get(0).setMessages((List) items);
        getFeedSection().get(0).setGroupIndex(pageSize);
        this.pageSize = pageSize;
        hasMoreFeed = hasMore;
        RunOnUiThread.runOnUiThread(this::onWorkspaceItemsUpdated);
    }

    public void updatePageCount() {
        // Any exception is only printed. If it happens before the assignment, pageSize stays
        // unchanged and the presenter is not told.
        try {
            List<MyFeedMessagesExpandableGroup> msgGroups = getFeedSection();
            int pageSizeCount = 0;
            if (msgGroups != null && msgGroups.size() > 0) {
                int groupPageCount = msgGroups.get(0).getGroupIndex();
                // Distance between the loaded count and the previous page size
                pageSizeCount = groupPageCount > pageSize ? (groupPageCount - pageSize) : (pageSize - groupPageCount);
            }
            // The new size is the absolute difference. For example, group index 45 with pageSize
            // 30 gives 15, and index 20 with 30 gives 10. With no feed group it becomes 0. After
            // resetFeedSection (index 0, size 30) the presenter receives 30.
            pageSize = pageSizeCount;
            presenter.onSortChanged(pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedItemUpdated(long serverWorkspaceId, String titleName, String otherTypeName) {

        List<WorkspaceItem> workspaceItems = getWorkspaceItems();
        updateWorkspaceNames(workspaceItems, serverWorkspaceId, titleName, otherTypeName);
        List<WorkspaceItem> channelWorkspaceItems = getChannelWorkspaceItems();
        updateWorkspaceNames(channelWorkspaceItems, serverWorkspaceId, titleName, otherTypeName);

        MyFeedMessagesExpandableGroup get = getFeedSection().get(0);
        if (get != null && get.getMessages() != null) {
            get.getMessages().stream()
                    .filter(item -> isSameFeedWorkspace(serverWorkspaceId, item))
                    .forEach(item -> setFeedTitles(titleName, otherTypeName, item));
        }

        refreshAdapterAndSelection();
    }

    @Override
    public void onWorkspaceDeleted(long serverWorkspaceId) {

        try {
            List<WorkspaceItem> feedSection = getWorkspaceItems();
            List<WorkspaceItem> channelitemSection = getChannelWorkspaceItems();

            feedSection.stream().forEach(workspaceItem -> resetUnreadForChannel(serverWorkspaceId, workspaceItem));
            channelitemSection.stream().forEach(workspaceItem -> clearUnreadForChannel(serverWorkspaceId, workspaceItem));
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshAdapterAndSelection();

    }

    @Override
    public void onWorkspaceClicked(long workspaceId) {
        presenter.onFileRemoved(workspaceId);
    }

    @Override
    public void onWorkspaceAccepted(long clientWorkspaceId) {
        // The list is refreshed before the accepted workspace is opened.
        refreshAdapterAndSelection();
        onWorkspaceClicked(clientWorkspaceId);
    }

    @Override
    public void onChannelRenamed(long clientChannelId, String updatedChannelName) {
        sendRefreshEvent();
        presenter.onMessageUpdated(clientChannelId, updatedChannelName);
    }

    @Override
    public void onAdapterRefreshRequested() {
        // The feed group is expanded before the adapter is notified so that it redraws open.
        List<MyFeedMessagesExpandableGroup> msgGroups = getFeedSection();
        if (msgGroups != null && msgGroups.size() > 0)
            msgGroups.get(0).setExpanded(true);
        RunOnUiThread.runOnUiThread(this::refreshAdapterItems);
    }


    @Override
    public void onWorkspaceChannelsChanged(long clientWorkspaceId) {
        List<WorkspaceItem> itemList = getChannelWorkspaceItems();
        itemList.stream()
                .filter(item -> isSameWorkspaceIdForUpdate(clientWorkspaceId, item))
                .forEach(this::applyChannelsUpdate);
    }

    /**
     * icon is stored as the workspace color and iconData as the icon id. The workspace items, the
     * nested channels, the feed messages and the first channel workspace item all receive this
     * same mapping.
     */
    @Override
    public void onWorkspaceUpdated(long serverWorkspaceId, String titleName, String icon, String iconData, String icontext
            , boolean isSharedwksp) {
        List<WorkspaceItem> itemSection = getWorkspaceItems();
        updateWorkspaceDetails(itemSection, serverWorkspaceId, titleName, icon, iconData, icontext, isSharedwksp);
        List<MyFeedMessagesExpandableGroup> msgGroups = getFeedSection();
        updateFeedInfo(msgGroups, serverWorkspaceId, titleName, icon, iconData, icontext, isSharedwksp);
        List<WorkspaceItem> channelitemSection = getChannelWorkspaceItems();
        updateChannelsInWorkspaces(channelitemSection, serverWorkspaceId, titleName, icon, iconData, icontext);
        refreshAdapterAndSelection();

    }

    @Override
    public boolean isFragmentAttached() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void setHiddenWorkspaceIds(List<Long> selectedIds) {
        // Keeps the caller's list by reference. Later add and clear calls here change that same
        // list.
        hiddenWorkspaceIds = selectedIds;
    }

    @Override
    public void showMessage(String message) {
        RunOnUiThread.runOnUiThread(() -> showLoadingMessage(message));
    }

    @Override
    public void dismissLoading() {
        RunOnUiThread.runOnUiThread(this::hideLoadingView);
    }

    @Override
    public void showDialogFromResult(int titleId, int messageId) {
        RunOnUiThread.runOnUiThread(() -> showDialogMessage(titleId, messageId));
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    private void refreshPresenterState() {
        presenter.onDataReset();
    }

    public abstract void bindAdapter();

    /**
     * When hiding, the texts and image are left untouched.
     */
    public final void showReadAllState(int visibilityMode) {
        emptyFavouriteView.setVisibility(visibilityMode);
        if (visibilityMode == View.GONE)
            return;
        emptyFavTitleText.setText(R.string.you_have_read_all_msgs);
        emptyFavDescriptionText.setText(R.string.you_have_read_all_msgs_desc);
        emptyFavImageView.setVisibility(View.VISIBLE);
    }

    public void sendRefreshEvent() {
        MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.REFRESH)
                .withCode(purpose.getValue()));
    }

    public final void logScreenView() {
        presenter.onFolderChanged("WorkspaceFragment");
    }

    public final void loadUserFlags() {
        isExternalUser = MemberUtils.isExternalUser();
        isNonRegularMember = MemberUtils.isNonRegularMember();
        isNonMember = MemberUtils.isNonMember();
        LogUtil.logWarning("isExternalUser " + isExternalUser + ", isNonRegularMember " + isNonRegularMember + ", isNonMember " + isNonMember, TAG);
    }

    /**
     * The else branch does not show the app bar again. That is left to the offset listener.
     */
    public final void updateButtonsVisibility() {
        if (isExternalUser || isNonRegularMember) {
            createWorkspaceButton.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
        } else {
            createWorkspaceButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateAppBarVisibility(AppBarLayout appBarLayout, int verticalOffset) {
        // This is true only when the bar is fully collapsed. For example, with scroll range 200 it
        // is true at offset -200. At any other offset, visibility is left as it is.
        if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
            // External and non-regular users always lose the bar once it is collapsed. Other users
            // lose it only if the title is not shown and showAppBar is false.
            if (!WorkspaceViewBuilder.getInstance().isWorkspaceTitleShown() || isExternalUser || isNonRegularMember) {
                if (!showAppBar || isExternalUser || isNonRegularMember) {
                    appBarLayout.setVisibility(View.GONE);
                    return;
                }
            }
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void bindViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        createWorkspaceButton = view.findViewById(R.id.create_workspace_btn);
        welcomeGroup = view.findViewById(R.id.welcome_group);
        listGroup = view.findViewById(R.id.list_group);
        blockedGroup = view.findViewById(R.id.blocked_group);
        workspaceList = view.findViewById(R.id.ws_list);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        emptyFavouriteView = view.findViewById(R.id.empty_favourite);
        noWorkspaceAccessView = view.findViewById(R.id.no_ws_access);
        emptyFavTitleText = view.findViewById(R.id.ws_empty_fav_desc_header);
        emptyFavDescriptionText = view.findViewById(R.id.ws_empty_fav_description);
        emptyFavImageView = view.findViewById(R.id.ws_empty_fav_image);
        updateButtonsVisibility();
        createWorkspaceButton.setOnClickListener(this);
        // The title flag is shared through WorkspaceViewBuilder, so a hide done in another view
        // carries over here.
        if (!WorkspaceViewBuilder.getInstance().isWorkspaceTitleShown()) {
            hideAppBar();
            showAppBar = false;
        }
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::updateAppBarVisibility);
        bindAdapter();
    }

    /**
     * Shrinks the bar to zero height rather than GONE. The flag stored on WorkspaceViewBuilder
     * makes later bindViews calls hide it too.
     */
    public void hideAppBar() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.height = 0;
        appBarLayout.setLayoutParams(params);
        WorkspaceViewBuilder.getInstance().setWorkspaceTitleShown(false);
    }

    /**
     * firstLoad is true only for this instance's first view. A recreated view starts with the app
     * bar hidden.
     */
    public void loadInitialState() {
        if (!firstLoad) {
            hideAppBar();
            showAppBar = false;
        }
        firstLoad = false;


        if (purpose == ComposePurpose.PURPOSE_NORMAL) {
            // If the list is disabled, this shows loading and asks the presenter to refresh, but
            // only when the network is up. Offline, nothing changes.
            if (!WorkspaceViewBuilder.getInstance().isWorkspaceListEnabled()) {
                showEmptyWorkspaceState();
            } else {
                if (!WorkspaceViewBuilder.getInstance().isMyFeedListEnabled())
                    sendChannelIds();
                updatePageCount();
            }
        }


    }

    /**
     * Sends only the channels of the first channel workspace item. An empty list is still sent
     * when there are none. Failures are printed and swallowed.
     */
    private void sendChannelIds() {
        try {
            ArrayList<Long> getallChlIds = new ArrayList<>();
            List<WorkspaceItem> channnelItems = getChannelWorkspaceItems();
            if (channnelItems.size() > 0) {
                for (ChannelInfoModel channelData : channnelItems.get(0).getChannelInfoModels()) {
                    getallChlIds.add(channelData.getServerChannelId());
                }
            }
            MyFeedSyncManager.getInstance().requestMyFeedAsync(getallChlIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showEmptyWorkspaceState() {
        if (DeviceUtils.isNetworkAvailable()) {
            if (welcomeGroup != null)
                welcomeGroup.setVisibility(View.GONE);
            if (listGroup != null)
                listGroup.setVisibility(View.GONE);
            if (emptyFavouriteView != null) {
                updateEmptyFavourite(View.GONE);
            }
            showLoadingState(
                    getString(R.string.workspace_loading),
                    getString(R.string.workspace_loading_sub_text));
            presenter.onRefresh();
        }
    }

    public void refreshFeedIfNeeded() {
        if (purpose == ComposePurpose.PURPOSE_NORMAL && hasMoreFeed) {

            updatePageCount();

        }
    }

    private void initPresenter() {
        presenter.onLoadStarted();
    }

    /**
     * Clears in place, so the list handed in through setHiddenWorkspaceIds, which is not copied,
     * is emptied for its owner too.
     */
    public void clearSelectedIds() {
        hiddenWorkspaceIds.clear();
        presenter.onFilesSelected(hiddenWorkspaceIds);
        refreshAdapterAndSelection();
    }

    /**
     * With hasMoreFeed false, refreshFeedIfNeeded does nothing until a page load reports more.
     * pageSize returns to its initial 30.
     */
    public void resetFeedSection() {
        MyFeedMessagesExpandableGroup feedGroup = getFeedSection().get(0);
        feedGroup.setGroupIndex(0);
        feedGroup.setMessages(new ArrayList<>());
        hasMoreFeed = false;
        pageSize = 30;
    }

    /**
     * Syncs adapter selection with hiddenWorkspaceIds. When hasWorkspaceData is false, items are
     * only ever added, and only if check is true. Otherwise deleted workspaces and external
     * workspaces that are not APPROVED are always added and selected, whatever check says. Each
     * new id is pushed to the presenter at once, passing the same live list.
     */
    public void updateSelectionStates(boolean check) {
        List<WorkspaceItem> itemList = getWorkspaceItems();
        for (int x = 0; x < itemList.size(); x++) {
            if (!hasWorkspaceData) {
                if (check) {
                    if (!hiddenWorkspaceIds.contains(itemList.get(x).getServerWorkspaceId())) {
                        hiddenWorkspaceIds.add(itemList.get(x).getServerWorkspaceId());
                        presenter.onFilesSelected(hiddenWorkspaceIds);
                    }
                    // Adapter positions are one higher than the index in getWorkspaceItems because
                    // populateItems puts the feed group first. This assumes exactly one feed
                    // group. Position 0 itself is selected only when id 0 is in
                    // hiddenWorkspaceIds, as handled after the loop.
                    adapter.selectItem(x + 1);
                }
            } else {
                String connection = itemList.get(x).getWorkspaceOption();
                // An external workspace is forced into the hidden set unless its status equals
                // MemberStatus.APPROVED. A null workspace option counts as not external.
                if (itemList.get(x).getIsDeleted() || (connection != null && connection.equalsIgnoreCase(ConnectionType.External.getCode()) && itemList.get(x).getWorkspaceStatus() != MemberStatus.APPROVED.getCode())) {
                    if (!hiddenWorkspaceIds.contains(itemList.get(x).getServerWorkspaceId())) {
                        hiddenWorkspaceIds.add(itemList.get(x).getServerWorkspaceId());
                        presenter.onFilesSelected(hiddenWorkspaceIds);
                    }
                    adapter.selectItem(x + 1);
                } else if (check) {
                    if (!hiddenWorkspaceIds.contains(itemList.get(x).getServerWorkspaceId())) {
                        hiddenWorkspaceIds.add(itemList.get(x).getServerWorkspaceId());
                        presenter.onFilesSelected(hiddenWorkspaceIds);
                    }

                    adapter.selectItem(x + 1);
                } else {
                    if (hiddenWorkspaceIds.contains(itemList.get(x).getServerWorkspaceId()))
                        adapter.selectItem(x + 1);
                    else if (hasWorkspaceData)
                        adapter.deselectItem(x + 1);
                }
            }

        }
        if (hiddenWorkspaceIds.contains(0L))
            adapter.selectItem(0);
        else
            adapter.deselectItem(0);
    }

    /**
     * Rebuilds items in place, so the adapter's reference to items stays valid. The return value
     * is the real workspace count. It is 0 when the 201 list is empty, even though a placeholder
     * row is added, so onItemCountLoaded then shows the empty state. In the channel branch the 301
     * entry must be present in data.
     */
    public int populateItems(boolean hasWorkspace, Map<Integer, List<? extends ExpandableItem3>> data) {
        items.clear();
        List<MyFeedMessagesExpandableGroup> msgGroups = getFeedSection();
        items.addAll(0, msgGroups);
        int totWs = 0;
        if (hasWorkspace) {
            List itemList = data.get(201);
            if (itemList != null && itemList.size() > 0) {
                ((WorkspaceItem) itemList.get(0)).setFirstItem(true);
                totWs = itemList.size();
            } else {
                // The placeholder list is local and never stored back in data, so
                // getWorkspaceItems still sees no workspaces.
                itemList = new ArrayList<>();
                WorkspaceItem workspaceItem = new WorkspaceItem().setAsWorkspaceViewType();
                workspaceItem.setFirstItem(true);
                workspaceItem.setNoItem(true);
                itemList.add(workspaceItem);
            }
            items.addAll(itemList);
        } else {
            List channelWorkspaceItems = data.get(301);
            items.addAll(channelWorkspaceItems);
            totWs = channelWorkspaceItems.size();
        }
        return totWs;
    }

    /**
     * hasWorkspaceData must be computed before populateItems, because it chooses between the 201
     * and 301 lists.
     */
    private void applyLoadedItems() {
        int totWs;
        hasWorkspaceData = WorkspaceViewBuilder.getInstance().isPurposeDisabled(purpose);
        totWs = populateItems(hasWorkspaceData, itemsByType);
        if (adapter != null) {
            adapter.setItems(items);
            if (hasWorkspaceData)
                updateSelectionStates(false);
            onItemCountLoaded(totWs);
        } else {
            // items is already filled here, so it is available when bindAdapter runs.
            bindAdapter();
        }
    }

    /**
     * Key 101 holds the feed groups, 201 the workspace items and 301 the channel workspace items.
     * If 101 is missing, one "My feed" group with index 0 is created and stored, so get(0) on a
     * fresh section always finds it. The policy value is unboxed, so it must be a non-null
     * Boolean.
     */
    public final synchronized List<MyFeedMessagesExpandableGroup> getFeedSection() {
        List<MyFeedMessagesExpandableGroup> msgGroups = new ArrayList<>();
        if (itemsByType.get(101) == null) {
            boolean isMyFeedListEnabled = (Boolean) TeamsPolicyProvider.getInstance()
                    .getValue(PolicyKey.PREF_GET_MY_FEED_LIST);
            msgGroups.add(new MyFeedMessagesExpandableGroup(getString(R.string.my_feed), 0, isMyFeedListEnabled));
            itemsByType.put(101, msgGroups);
        } else {
            msgGroups = (List<MyFeedMessagesExpandableGroup>) itemsByType.get(101);
        }
        return msgGroups;
    }

    private void onWorkspaceItemsUpdated() {
        refreshAdapterAndSelection();
    }

    public final void refreshAdapterAndSelection() {
        if (adapter != null) {
            adapter.notifyDataChanged();
            updateSelectionStates(false);
        }
    }

    public void refreshAdapterList() {
        if (adapter != null) {
            adapter.setItems(items);
            updateSelectionStates(false);
        }
    }

    private void refreshAdapterItems() {
        if (adapter != null)
            adapter.notifyDataChanged();
    }

    /**
     * Opens only if the room exists. A scheduledAt of 0 or less opens a normal thread, otherwise a
     * reply thread. Nothing happens if the activity is not a ListActionCallback.
     */
    public void openFeedChannelRoom(WorkspaceMyFeedMessagesModel message) {
        if (ModuleRegistry.getInstance().getWorkspaceModule().isExistChannelRoom(String.valueOf(message.getMessageId()))) {
            ChannelThreadFragment fragment;
            fragment = message.getScheduledAt() <= 0 ?
                    ChannelThreadFragment.newInstance(message.getMessageId(), message.getCreatedAt(), message.getUpdatedAt(), false, false, false) :
                    ChannelThreadFragment.newReplyInstance(message.getMessageId(), message.getScheduledAt(), message.getCreatedAt(), false, false);
            if (getActivity() instanceof ListActionCallback)
                ((ListActionCallback) getActivity()).replaceFragmentInRightContainer(fragment);
        }
    }

    /**
     * A zero count shows the no-access state for restricted users and the empty state for others.
     * The listener position is reset to 0 only in the normal purpose.
     */
    public final void onItemCountLoaded(int totWs) {

        if (totWs > 0) {
            workspaceList.setNestedScrollingEnabled(true);
            MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.HAVE_WORKSPACE));
            showWorkspaceList(totWs);
        } else {
            if (isRestrictedUser()) {
                showNoWorkspaceState();
            } else {
                showEmptyListState();
                dismissLoading();
            }
            if (purpose != ComposePurpose.PURPOSE_FAVORITE && purpose != ComposePurpose.PURPOSE_UNREAD && listener != null)
                listener.setPosition(0);
        }
    }

    public final boolean isRestrictedUser() {
        return (WorkspaceViewBuilder.getInstance().isTeamsExternalUser() || isExternalUser || isNonRegularMember || isNonMember);
    }

    public void showServerError() {
        DialogHelper.showDialogWithListener(
                getParentFragmentManager(),
                getString(R.string.error),
                getString(R.string.message_server_error),
                null);
    }

    public final void showNoWorkspaceState() {
        if (purpose == ComposePurpose.PURPOSE_FAVORITE) {
            blockedGroup.setVisibility(View.GONE);
            welcomeGroup.setVisibility(View.GONE);
            updateEmptyFavourite(View.VISIBLE);
        } else if (purpose == ComposePurpose.PURPOSE_UNREAD) {
            blockedGroup.setVisibility(View.GONE);
            welcomeGroup.setVisibility(View.GONE);
            showReadAllState(View.VISIBLE);
        } else {
            listGroup.setVisibility(View.GONE);
            noWorkspaceAccessView.setVisibility(View.VISIBLE);
            MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.NO_WORKSPACE_ACCESS));
            welcomeGroup.setVisibility(View.GONE);
            updateEmptyFavourite(View.GONE);
        }
    }

    public final void showEmptyListState() {
        if (purpose == ComposePurpose.PURPOSE_FAVORITE) {
            blockedGroup.setVisibility(View.GONE);
            welcomeGroup.setVisibility(View.GONE);
            listGroup.setVisibility(View.GONE);
            dismissLoading();
            updateEmptyFavourite(View.VISIBLE);
        } else if (purpose == ComposePurpose.PURPOSE_UNREAD) {
            blockedGroup.setVisibility(View.GONE);
            welcomeGroup.setVisibility(View.GONE);
            listGroup.setVisibility(View.GONE);
            dismissLoading();
            showReadAllState(View.VISIBLE);
        } else {
            // Empties the shared 201 and 301 lists before disabling this purpose in
            // WorkspaceViewBuilder.
            if (!WorkspaceViewBuilder.getInstance().isUserBlackListed()) {
                blockedGroup.setVisibility(View.GONE);
                getWorkspaceItems().clear();
                getChannelWorkspaceItems().clear();
                listGroup.setVisibility(View.VISIBLE);
                workspaceList.setNestedScrollingEnabled(false);
                WorkspaceViewBuilder.getInstance().disablePurpose(purpose);
                MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.NO_WORKSPACE));
            } else {
                listGroup.setVisibility(View.GONE);
                noWorkspaceAccessView.setVisibility(View.VISIBLE);
                MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.NO_WORKSPACE_ACCESS));
                listGroup.setVisibility(View.GONE);
            }
            updateEmptyFavourite(View.GONE);
        }
    }

    /**
     * Visibility is applied first, and the texts are set even when hiding. Only an unrestricted,
     * non-blacklisted user with no listener or position 0 gets the "no workspace" wording.
     */
    public final void updateEmptyFavourite(int visibilityMode) {
        emptyFavouriteView.setVisibility(visibilityMode);
        if (isRestrictedUser()) {
            emptyFavTitleText.setText(R.string.ws_empty_fav_desc_header);
            emptyFavDescriptionText.setText(R.string.ws_empty_fav_description);
        } else if (WorkspaceViewBuilder.getInstance().isUserBlackListed()) {
            emptyFavTitleText.setText(R.string.ws_empty_fav_desc_header);
            emptyFavDescriptionText.setText(R.string.ws_empty_fav_description);
        } else if (listener != null && listener.getPosition() > 0) {
            emptyFavTitleText.setText(R.string.ws_empty_fav_desc_header);
            emptyFavDescriptionText.setText(R.string.ws_empty_fav_description);
        } else {
            emptyFavTitleText.setText(R.string.ws_empty_fav_no_ws_desc_header);
            emptyFavDescriptionText.setText(R.string.ws_empty_fav_no_ws_description);
        }
    }

    public final void showWorkspaceList(int totWs) {
        dismissLoading();
        listGroup.setVisibility(View.VISIBLE);
        welcomeGroup.setVisibility(View.GONE);
        blockedGroup.setVisibility(View.GONE);
        if (purpose == ComposePurpose.PURPOSE_FAVORITE) {
            updateEmptyFavourite(View.GONE);
        } else if (purpose == ComposePurpose.PURPOSE_UNREAD) {
            showReadAllState(View.GONE);
        } else if (listener != null)
            listener.setPosition(totWs);

    }

    public void refreshNormalPurpose() {
        if (purpose == ComposePurpose.PURPOSE_NORMAL)
            presenter.onSelectAll();
    }

    /**
     * False for an empty list. True as soon as any workspace id is missing from the hidden set.
     */
    public boolean hasUnselectedWorkspace() {
        boolean unselected = false;
        List<WorkspaceItem> itemList = getWorkspaceItems();
        for (int x = 0; x < itemList.size(); x++) {
            if (!hiddenWorkspaceIds.contains(itemList.get(x).getServerWorkspaceId())) {
                unselected = true;
            }
        }
        return unselected;
    }

    /**
     * Order matters in the normal purpose: the feed is reset and the adapter notified before
     * updatePageCount sends the new size.
     */
    private void reloadAll() {
        dismissLoading();
        hasWorkspaceData = WorkspaceViewBuilder.getInstance().isPurposeDisabled(purpose);
        sendRefreshEvent();
        refreshNormalPurpose();
        logScreenView();
        if (purpose == ComposePurpose.PURPOSE_NORMAL) {
            resetFeedSection();
            if (adapter != null) {
                adapter.notifyDataChanged();
            }
            updatePageCount();
        }
    }

    private void hideLoadingView() {
        loadingView.hide();
    }

    private void reloadAfterSync() {

        dismissLoading();
        hasWorkspaceData = WorkspaceViewBuilder.getInstance().isPurposeDisabled(purpose);
        sendRefreshEvent();
        // The toast is shown once per sync that raised synchronizing, and then the flag is
        // cleared.
        if (synchronizing) {
            dismissLoading();
            ToastUtil.showResToastDedup(getActivity(), R.string.synchronizing_alert);
            synchronizing = false;
        }
        refreshNormalPurpose();
        logScreenView();
        if (!WorkspaceViewBuilder.getInstance().isMyFeedListEnabled())
            sendChannelIds();
    }

    private void showLoadingMessage(String message) {
        loadingView.showMessage(message);
    }

    private void showLoadingWithSubtext(String header, String message) {
        loadingView.showMessageWithSubtitle(header, message);
    }

    public void showLoadingState(String header, String message) {
        RunOnUiThread.runOnUiThread(() -> showLoadingWithSubtext(header, message));
    }

    private void showDialogMessage(int titleResId, int messageResId) {
        dismissLoading();
        DialogHelper.showDialogWithListener(
                getParentFragmentManager(),
                getString(titleResId),
                getString(messageResId),
                null
        );
    }

    /**
     * On failure nothing is shown. On success the result goes to the activity's fragment manager
     * under "favouriteKey".
     */
    private void handleFavouriteChanged(boolean isSuccess, boolean isFavourite, long serverChannelId) {
        if (isSuccess) {
            if (isFavourite)
                ToastUtil.postToastWithOffset(getContext(), getString(R.string.added_favorites_alert), 77);
            else
                ToastUtil.postToastWithOffset(getContext(), getString(R.string.removed_favorites_alert), 77);
            selectedChannel = null;
            sendRefreshEvent();
            Bundle result = new Bundle();
            result.putLong("serverChannelId", serverChannelId);
            result.putBoolean("isFavourite", isFavourite);
            requireActivity().getSupportFragmentManager().setFragmentResult(
                    "favouriteKey",
                    result
            );

        }
    }

    private void showToast(String message) {
        ToastUtil.showToastSafely(getContext(), message);
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public WorkspaceFragment withListener(PositionHolder listener) {
        this.listener = listener;
        return this;
    }

    /**
     * When key 201 is absent this returns a new empty list that is not stored. Changes to it, such
     * as clear(), are then lost.
     */
    public List<WorkspaceItem> getWorkspaceItems() {
        List<WorkspaceItem> itemList = (List<WorkspaceItem>) itemsByType.get(201);
        if (itemList != null) {
            return itemList;
        } else
            return new ArrayList<>();
    }

    public final List<WorkspaceItem> getChannelWorkspaceItems() {
        List<WorkspaceItem> textItemList = (List<WorkspaceItem>) itemsByType.get(301);
        if (textItemList != null) {
            return textItemList;
        } else
            return new ArrayList<>();
    }

    public boolean hasMoreFeedPages() {
        return hasMoreFeed;
    }

    public final void updateFeedInfo(List<MyFeedMessagesExpandableGroup> msgGroups, long serverWorkspaceId, String titleName, String icon, String iconData, String icontext
            , boolean isSharedwksp) {
        if (msgGroups != null && msgGroups.size() > 0) {
            msgGroups.stream()
                    .forEach(get -> applyFeedChange(serverWorkspaceId, titleName, icon, iconData, icontext, get));
        }
    }

    public static void applyFeedChange(
            long serverWorkspaceId,
            String titleName,
            String icon,
            String iconData,
            String icontext,
            MyFeedMessagesExpandableGroup get) {
        if (get.getMessages() != null && get.getMessages().size() > 0) {
            get.getMessages().stream()
                    .filter(item -> isSameFeedWorkspaceId(serverWorkspaceId, item))
                    .forEach(item -> setFeedWorkspaceInfo(titleName, icon, iconData, icontext, item));
        }
    }

    /**
     * Only the first channel workspace item's channels are updated. An empty section is a no-op.
     */
    public final void updateChannelsInWorkspaces(List<WorkspaceItem> channelitemSection, long serverWorkspaceId, String titleName, String icon, String iconData, String icontext) {
        if (channelitemSection.size() > 0) {
            (channelitemSection.get(0).getChannelInfoModels()).stream()
                    .filter(item -> isSameWorkspaceOfChannel(serverWorkspaceId, item))
                    .forEach(item -> setChannelWorkspaceInfo(iconData, titleName, icontext, icon, item));
        }
    }

    public final void updateWorkspaceDetails(List<WorkspaceItem> itemSection, long serverWorkspaceId, String titleName, String icon, String iconData, String icontext, boolean isSharedwksp) {
        itemSection.stream()
                .filter(item -> isSameWorkspaceIdForApply(serverWorkspaceId, item)).forEach(item -> setWorkspaceDetails(titleName, icon, iconData, icontext, isSharedwksp, item)
                );
    }

    /**
     * Also copies the workspace look into every nested channel model, with iconData as icon and
     * icon as color.
     */
    public static void setWorkspaceDetails(String titleName, String icon, String iconData, String icontext, boolean isSharedwksp, WorkspaceItem item) {
        item.setWorkspaceTitleName(titleName);
        item.setWorkspaceColor(icon);
        item.setWorkspaceIconId(iconData);
        item.setWorkspaceAbbreviationText(icontext);
        item.setIsSharedWorkspaceProfile(isSharedwksp);
        item.getChannelInfoModels().stream().forEach(get -> setChannelWorkspaceIcons(iconData, titleName, icontext, icon, get));
    }


    public final void updateWorkspaceNames(List<WorkspaceItem> itemList, long serverWorkspaceId, String titleName, String otherTypeName) {
        itemList.stream().filter(workspaceItem -> isSameWorkspaceIdForLoad(serverWorkspaceId, workspaceItem))
                .forEach(workspaceItem -> setWorkspaceTitleAndIntro(titleName, otherTypeName, workspaceItem));
    }

    public final void updateChannelInfo(ChannelInfoModel model) {
        model.setIsDeleted(true);
    }

    private void applyChannelOfWorkspace(ChannelInfoModel model) {
        updateChannelInfo(model);
    }

    private void applyChannelsOfWorkspace(WorkspaceItem item) {
        item.getChannelInfoModels().stream()
                .forEach(this::applyChannelOfWorkspace);
    }

    private void applyChannelUpdate(ChannelInfoModel model) {
        updateChannelInfo(model);
    }

    private void applyChannelsUpdate(WorkspaceItem item) {
        item.getChannelInfoModels().stream()
                .forEach(this::applyChannelUpdate);
    }

    /**
     * These predicates match by exact server workspace id. Items, feed messages and channel models
     * are each compared on their own id field.
     */
    public static boolean isSameWorkspaceId(long serverWorkspaceId, WorkspaceItem item) {
        return item.getServerWorkspaceId() == serverWorkspaceId;
    }

    public static boolean isSameWorkspaceIdForDelete(long serverWorkspaceId, WorkspaceItem item) {
        return item.getServerWorkspaceId() == serverWorkspaceId;
    }

    /**
     * The deleted flag makes updateSelectionStates force the item into the hidden set.
     */
    public static void markWorkspaceDeleted(WorkspaceItem item) {
        item.setIsDeleted(Boolean.TRUE);
    }

    public static boolean isSameWorkspaceIdForRemove(long serverWorkspaceId, WorkspaceItem item) {
        return item.getServerWorkspaceId() == serverWorkspaceId;
    }

    public static void markWorkspaceRemoved(WorkspaceItem item) {
        item.setIsDeleted(Boolean.TRUE);
    }

    public static boolean isSameWorkspaceIdForUpdate(long serverWorkspaceId, WorkspaceItem item) {
        return item.getServerWorkspaceId() == serverWorkspaceId;
    }

    public static boolean isSameFeedWorkspace(long serverWorkspaceId, WorkspaceMyFeedMessagesModel model) {
        // A feed row keeps its workspace's server id in its duration field.
        return model.getDuration() == serverWorkspaceId;
    }

    /**
     * A feed row keeps the workspace title (in its thumbnail path field) but no introduction.
     */
    public static void setFeedTitles(String titleName, String introduction, WorkspaceMyFeedMessagesModel model) {
        model.setThumbnailPath(titleName);
    }

    public static boolean isSameChannelForReset(long clientChannelId, ChannelInfoModel model) {
        return model.getClientChannelId() == clientChannelId;
    }

    /**
     * Always returns true so the anyMatch caller stops after one reset.
     */
    public static boolean resetUnreadCounts(ChannelInfoModel model) {
        model.setChannelUnreadMessageCount(0);
        model.setChannelUnreadMentionedMessageCount(0);
        return true;
    }

    /**
     * anyMatch stops at the first element for which resetUnreadCounts returns true. So only the
     * first matching channel in each item has its counts zeroed.
     */
    public static void resetUnreadForChannel(long clientChannelId, WorkspaceItem item) {
        item.getChannelInfoModels().stream()
                .filter(model -> isSameChannelForReset(clientChannelId, model))
                .anyMatch(WorkspaceFragment::resetUnreadCounts);
    }

    public static boolean isSameChannelForClear(long clientChannelId, ChannelInfoModel model) {
        return model.getClientChannelId() == clientChannelId;
    }

    public static boolean clearUnreadCounts(ChannelInfoModel model) {
        model.setChannelUnreadMessageCount(0);
        model.setChannelUnreadMentionedMessageCount(0);
        return true;
    }

    /**
     * As with resetUnreadForChannel, only the first matching channel in the item is cleared.
     */
    public static void clearUnreadForChannel(long clientChannelId, WorkspaceItem item) {
        item.getChannelInfoModels().stream()
                .filter(model -> isSameChannelForClear(clientChannelId, model))
                .anyMatch(WorkspaceFragment::clearUnreadCounts);
    }

    public static boolean isSameWorkspaceOfChannel(long serverWorkspaceId, ChannelInfoModel model) {
        return model.getServerWorkspaceId() == serverWorkspaceId;
    }

    public static void setChannelWorkspaceInfo(String icon, String name, String abbreviation, String color, ChannelInfoModel model) {
        model.setWorkspaceIcon(icon);
        model.setWorkspaceName(name);
        model.setWorkspaceAbbreviation(abbreviation);
        model.setChannelWorkspaceColor(color);
    }

    public static boolean isSameWorkspaceIdForLoad(long serverWorkspaceId, WorkspaceItem item) {
        return item.getServerWorkspaceId() == serverWorkspaceId;
    }

    public static void setWorkspaceTitleAndIntro(String titleName, String introduction, WorkspaceItem item) {
        item.setWorkspaceTitleName(titleName);
        item.setWorkspaceIntroduction(introduction);
    }

    public static boolean isSameFeedWorkspaceId(long serverWorkspaceId, WorkspaceMyFeedMessagesModel model) {
        return model.getDuration() == serverWorkspaceId;
    }

    public static void setFeedWorkspaceInfo(String titleName, String color, String iconId, String abbreviation, WorkspaceMyFeedMessagesModel model) {
        // Title, colour and icon live in the row's thumbnail path, preview and caption fields; a
        // feed row keeps no abbreviation.
        model.setThumbnailPath(titleName);
        model.setPreview(color);
        model.setCaption(iconId);
    }

    public static boolean isSameWorkspaceIdForApply(long serverWorkspaceId, WorkspaceItem item) {
        return item.getServerWorkspaceId() == serverWorkspaceId;
    }

    public static void setChannelWorkspaceIcons(String icon, String name, String abbreviation, String color, ChannelInfoModel model) {
        model.setWorkspaceIcon(icon);
        model.setWorkspaceName(name);
        model.setWorkspaceAbbreviation(abbreviation);
        model.setChannelWorkspaceColor(color);
    }
}
