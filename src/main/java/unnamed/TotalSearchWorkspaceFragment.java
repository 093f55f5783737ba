/*
 * Shows workspaces and their channels for a search or forward screen, and narrows them to a
 * keyword. A keyword arrives on MessageBus2 code 10001 and goes through searchWorkspaces to the
 * presenter; a plain list load goes through loadWorkspaceList and comes back in
 * onWorkspaceListReady, which refills workspaceItems and then either builds the adapter or
 * re-filters. filterWorkspaces builds searchResultItems from workspaceItems, the current
 * searchKeyword and userNames. Server replies to requests that pass the handler come back to
 * handleRequestResult under codes 100 and 104. onCreate subscribes to both buses and onViewCreated
 * starts a sync manager; onDestroy releases all three.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.WorkspaceDeleteRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TotalSearchWorkspaceFragment extends Fragment implements WorkspaceListView, MessageBus2.MessageReceiver, WorkspaceItemListener {

    /**
     * Used as the log tag, as the tag the bottom sheet is shown under, and as the tag looked up
     * before popping the back stack on channel status events.
     */
    public static final String TAG = TotalSearchWorkspaceFragment.class.getSimpleName();

    /**
     * Passed to the workspace service with request codes 100 and 104, so server replies reach
     * handleRequestResult through handleMessage.
     */
    public final SearchHandler handler = new SearchHandler(this);

    /**
     * Holds the fragment only through a WeakReference, so a reply that arrives after the fragment
     * has been collected is dropped in handleMessage.
     */
    public static class SearchHandler extends Handler {
        public final WeakReference<TotalSearchWorkspaceFragment> fragmentRef;

        public SearchHandler(TotalSearchWorkspaceFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TotalSearchWorkspaceFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            fragment.handleRequestResult(msg);
        }
    }

    /**
     * Only code 10001, which carries the search keyword, is delivered to onMessage.
     */
    public final MessageBus2.MessageCodes messageFilter = new MessageBus2.MessageCodes(Arrays.asList(10001));

    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public TextView searchResultNoneView;
    public ImageView emptyImageView;
    public TextView emptyTitleView;
    public TextView emptySubView;
    public TextView emptyFilterButton;
    public ConstraintLayout advancedSearchLayout;
    public CustomLoadingView loadingView;
    public NestedScrollView emptyScrollView;

    public WorkspaceChannelAdapter adapter;

    public WorkspaceListPresenter2 presenter;
    public EventSubscriber eventSubscriber;
    public InMemSearchSyncManager searchSyncManager;

    /**
     * Stays PURPOSE_NORMAL until onCreate reads KEY_PURPOSE. It decides whether onMessage reacts,
     * whether onChannelOpened forwards, and whether the advanced search row is shown.
     */
    public ForwardPurpose purpose = ForwardPurpose.PURPOSE_NORMAL;
    /**
     * This is the same list object the adapter is built over in setupAdapter. setWorkspaceItems
     * refills it in place, so the adapter keeps seeing current contents.
     */
    public List<ExpandableItem3> workspaceItems = new ArrayList<>();
    /**
     * After filterWorkspaces, index 0 holds a TotalSearchItem header and each later index holds a
     * WorkspaceItem. updateUnreadCounts relies on index 1 to tell that search results are showing.
     */
    public List<ExpandableItem3> searchResultItems = new ArrayList<>();

    /**
     * Starts from the parent's BundleStateSaver in onCreate and is then set, trimmed, by
     * onMessage. An empty value means the full list is shown.
     */
    public String searchKeyword;

    /**
     * Stays -1 unless newInstanceWithChannel supplied a value. It is passed to every
     * presenter.load call.
     */
    public long fromServerChannelId = -1;

    public TeamsPolicyProvider preferences = TeamsPolicyProvider.getInstance();

    /**
     * Maps a client channel id to a user name. onChannelUserNamesUpdated replaces the whole map.
     * In filterWorkspaces an entry here includes its channel even when the title does not match.
     */
    public Map<Long, String> userNames = new LinkedHashMap<>();


    /**
     * Puts no channel id in the arguments, so fromServerChannelId stays at -1.
     */
    public static TotalSearchWorkspaceFragment newInstance(ForwardPurpose purpose){
        Bundle args = new Bundle();
        args.putInt("KEY_PURPOSE", purpose.getCode());

        TotalSearchWorkspaceFragment fragment = new TotalSearchWorkspaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds KEY_FROM_SERVER_CHANNEL_ID, which onCreate reads only when the key is present.
     */
    public static TotalSearchWorkspaceFragment newInstanceWithChannel(ForwardPurpose purpose, long fromServerChannelId) {
        Bundle args = new Bundle();
        args.putInt("KEY_PURPOSE", purpose.getCode());
        args.putLong("KEY_FROM_SERVER_CHANNEL_ID", fromServerChannelId);

        TotalSearchWorkspaceFragment fragment = new TotalSearchWorkspaceFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /* workspace presenter */

    @Override
    public void onWorkspaceListReady(int queryType, List<WorkspaceItem> workspaceItems) {
        // Only query type 1 is handled, the type loadWorkspaceList asks for. If the adapter does
        // not exist yet, setupAdapter builds it over the fresh list and the current keyword and
        // nothing else runs.
        RunOnUiThread.runOnUiThread(() -> {
            if (queryType == 1) {
                loadingView.hide();
                setWorkspaceItems(workspaceItems);

                if (adapter == null) {
                    setupAdapter();
                    return;
                }
                if (!TextUtils.isEmpty(searchKeyword)) {
                    filterWorkspaces(searchKeyword);
                } else {
                    // Without a keyword, the first workspace's channels alone decide between the
                    // list and the empty view. An empty workspaceItems leaves every view as it
                    // was.
                    if (this.workspaceItems.size() > 0) {
                        ExpandableItem3 itemInfo3 = this.workspaceItems.get(0);
                        WorkspaceItem workspaceItem = (WorkspaceItem) itemInfo3;
                        if (workspaceItem.getChannelInfoModels().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            updateEmptyView(View.GONE, "");
                            adapter.updateItems(this.workspaceItems);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            updateEmptyView(View.VISIBLE, "");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onWorkspaceOpened(WorkspaceItem item) {

    }

    @Override
    public void onWorkspaceEdited(WorkspaceItem item) {

    }

    @Override
    public void onWorkspaceUpdated(WorkspaceItem item) {

    }

    @Override
    public void onWorkspaceDeleted(WorkspaceItem item) {

    }

    @Override
    public void onChannelOpened(ChannelInfoModel item) {
        // In the other purposes an opened channel is not forwarded. Here it goes out on
        // MessageBus2 code 10003 with the model as the object.
        if (purpose == ForwardPurpose.PURPOSE_CREATE_CHAT || purpose == ForwardPurpose.PURPOSE_ADD_TO_VIP_LIST) {
            MessageBus2.sendWithObj(10003, item);
        }
    }

    @Override
    public boolean isViewAlive() {
        // True only while the fragment is added, not detached, not being removed and has an
        // activity.
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded();
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void showLoading(String text) {
        // The text is shown on the main thread, so callers on any thread can use this.
        RunOnUiThread.runOnUiThread(()-> {
            loadingView.showMessage(text);
        });
    }

    @Override
    public void setChannelMuted(ChannelInfoModel channelModel, boolean isMuted) {

    }

    @Override
    public void setChannelFavorite(ChannelInfoModel channelModel, boolean isFavorite) {

    }

    @Override
    public void onChannelRenamed(ChannelInfoModel channelModel) {

    }

    @Override
    public void onChannelDeleted(ChannelInfoModel channelModel) {

    }

    @Override
    public void onChannelLeft(ChannelInfoModel channelModel) {

    }

    @Override
    public void onChannelPinned(ChannelInfoModel channelModel) {

    }

    @Override
    public void onChannelUserNamesUpdated(Map<Long, String> names) {
        // The map is replaced on the caller's thread. The refresh, which reads it, is posted to
        // the main thread.
        this.userNames = names;
        RunOnUiThread.runOnUiThread(()->{
            refreshSearchResults();
        });
    }

    @Override
    public void onMessage(Message message) {
        int code = message.what;

        String data;

        // Codes other than 10001 are ignored. The object of a 10001 message is read as the keyword
        // String.
        if (code == 10001) {
            // The keyword is acted on only in the total search, create chat and VIP list purposes.
            if (ForwardPurpose.PURPOSE_TOTAL_SEARCH != purpose
                    && ForwardPurpose.PURPOSE_CREATE_CHAT != purpose
                    && ForwardPurpose.PURPOSE_ADD_TO_VIP_LIST != purpose) {
                return;
            }

            data = (String) message.obj;
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Set Search Function :: " + data, TAG);
            }

            searchKeyword = data.trim();
            // A non-empty keyword starts a presenter search. An empty one goes back to the full
            // list: the search results are cleared and the adapter's keyword is reset, so
            // updateUnreadCounts works on workspaceItems again.
            if (!TextUtils.isEmpty(searchKeyword)) {
                searchWorkspaces(searchKeyword);
            } else {
                updateEmptyView(View.GONE, searchKeyword);
                recyclerView.setVisibility(View.VISIBLE);
                searchResultItems.clear();
                if (adapter != null) {
                    adapter.setSearchKeyword("");
                    adapter.updateItems(workspaceItems);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onCreate", TAG);
        }


        // A parent that is not a BundleStateSaver gives an empty keyword, which makes
        // onViewCreated load the plain list.
        searchKeyword = getParentFragment() instanceof BundleStateSaver ? ((BundleStateSaver) getParentFragment()).getSearchKeyword() : "";

        // Made before the arguments check, so the presenter exists even when onCreate returns
        // early.
        presenter = new WorkspaceListPresenter2(this);


        Bundle args = getArguments();
        // Without arguments the activity is finished and neither bus is subscribed. onDestroy
        // still runs its release steps.
        if (args == null) {
            getActivity().finish();
            return;
        }

        MessageBus2.subscribe(this, messageFilter);

        // The purpose is read from its code, the reverse of what newInstance stored.
        purpose = ForwardPurpose.fromCode(args.getInt("KEY_PURPOSE"));
        if (args.containsKey("KEY_FROM_SERVER_CHANNEL_ID")) {
            this.fromServerChannelId = args.getLong("KEY_FROM_SERVER_CHANNEL_ID");
        }

        registerEventBus();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The empty-state views are found inside emptyLayout, while the loading, list, advanced
        // search and scroll views come from the root view.
        View view = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_total_search_workspace_fragment,container,false);

        loadingView = (CustomLoadingView) view.findViewById(com.lansabex.squaremessenger.R.id.loading_view);
        emptyLayout = (LinearLayout) view.findViewById(com.lansabex.squaremessenger.R.id.empty_layout);
        searchResultNoneView = (TextView) view.findViewById(com.lansabex.squaremessenger.R.id.search_result_none);
        emptyImageView = (ImageView) emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_image);
        emptyTitleView = (TextView) emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_text);
        emptySubView = (TextView) emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_text_sub);
        emptyFilterButton = (TextView) emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_filter_button);
        advancedSearchLayout = (ConstraintLayout) view.findViewById(com.lansabex.squaremessenger.R.id.go_advanced_search_layout);
        emptyScrollView = (NestedScrollView) view.findViewById(com.lansabex.squaremessenger.R.id.empty_view);

        emptyFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty bundle under "OPEN_KEYBOARD_FROM_SEARCH_KEYWORD" to the parent
                // fragment manager, for a result listener registered there.
                getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", new Bundle());
            }
        });

        recyclerView = (RecyclerView) view.findViewById(com.lansabex.squaremessenger.R.id.ws_list);
        // Must come after recyclerView is found, because setupAdapter attaches the adapter and
        // layout manager to it.
        setupAdapter();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters what registerEventBus registered and clears the field, so the subscriber
        // stops calling back into this fragment.
        if (eventSubscriber != null) {
            MessageEvents.getEventBus().unregister(this.eventSubscriber);
            Log.e("EventBus", "[WF] EB detached");
            this.eventSubscriber = null;
        }

        if (this.searchSyncManager != null) {
            this.searchSyncManager.unregisterListener();
            this.searchSyncManager = null;
        }

        // Ends the MessageBus2 subscription made in onCreate.
        MessageBus2.unsubscribe(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new sync manager is made for each created view; the one of an earlier view is released
        // first, and the last one in onDestroy.
        if (this.searchSyncManager != null) {
            this.searchSyncManager.unregisterListener();
        }
        this.searchSyncManager = new InMemSearchSyncManager();
        this.searchSyncManager.refreshLocalNames();
        this.searchSyncManager.registerListener();

        // A keyword restored from the parent in onCreate starts a search right away instead of a
        // plain list load.
        if (searchKeyword == null || searchKeyword.trim().isEmpty()) {
            loadWorkspaceList();
        } else {
            requestSearch(searchKeyword);
        }
    }

    public class EventSubscriber {
        @MethodMarker
        public void onMessageChanged(MessageEvents.MessageEvent messageEvent) {
            // Event types not listed here are ignored.
            switch (messageEvent.getType()) {
                case DELETE_DB:
                case UPDATE_DB_MSG_CONTENTS:
                case UPDATE_DB:
                case MESSAGE_RECALLED:
                case DELETED_FILE:
                    requestWorkspaceList();
                    break;
                case INSERT_DB:
                case UPDATE_WORKSPACE:
                    // For new messages and workspace updates, NameIdCache is reloaded before the
                    // list is requested.
                    NameIdCache.getInstance().load();
                    requestWorkspaceList();
                    break;
            }
        }


        @MethodMarker
        public void onChannelChanged(MessageEvents.ChannelEvent event) {
            switch (event.getType()) {
                case UPDATE_DB_DELETE_CHANNEL:
                    requestWorkspaceList();
                    break;
                case CHANNEL_INTRODUCTION_UPDATE:
                case UPDATE_DB_CHANNEL_STATUS:
                    // For status and introduction changes, the back stack is popped once if the
                    // parent manager holds a fragment under this class's TAG.
                    if (getParentFragmentManager().findFragmentByTag(TAG) != null) {
                        getParentFragmentManager().popBackStack();
                    }
                    requestWorkspaceList();
                    break;
                case UPDATE_DB_READ_ALL_UNREAD_MESSAGE: {
                    // The events come on the poster's (worker) thread: the views change on the main thread.
                    RunOnUiThread.runOnUiThread(() -> onReadAllUnread(event));
                }
                break;

            }
        }

        /**
         * Handing the event on needs an activity. Without one it is only logged.
         */
        @MethodMarker
        public void onUserUnauthorized(MessageEvents.RefreshEvent event) {
            Logger2.logError("TM_LOG EventBus UserUnauthorized", TAG);
            if (getActivity() != null) {
                AccountManager2.getInstance().getMainFactory().handleUserUnauthorized(getActivity());
            } else {
                Logger2.logError("TM_LOG EventBus User - Nothing", TAG);
            }
        }

        @MethodMarker
        public void onTokenExpired(MessageEvents.ResetEvent resetEvent) {
            Logger2.logError("TM_LOG EventBus TokenExpired", TAG);
            if (getActivity() != null) {
                AccountManager2.getInstance().getMainFactory().handleTokenExpired(getActivity());
            } else {
                Logger2.logError("TM_LOG EventBus Token - Nothing", TAG);
            }

        }

        @MethodMarker
        public void onDeviceDeregistered(MessageEvents.ClearEvent clearEvent) {
            Logger2.logError("TM_LOG EventBus DeviceDeregistered", TAG);
            if (getActivity() != null) {
                AccountManager2.getInstance().getMainFactory().handleDeviceNotExist(getActivity());
            } else {
                Logger2.logError("TM_LOG EventBus Token - Nothing", TAG);
            }
        }

        @MethodMarker
        public void NotiBlackListUserMessage(MessageEvents.MessageSourceEvent messageSourceEvent) {
            Logger2.logWarning("NotiBlackListUserMessage " + messageSourceEvent.getType() + ", event.isUserBlackListed() :" + messageSourceEvent.getMessageId(), TAG);

            // An API source just reloads. A MESSAGE source with message id 0 asks the service for
            // the list with this handler and code 100, so handleWorkspaceListResult updates the
            // black-list flags. Any other id deletes the stored workspace details and then
            // reloads.
            switch (messageSourceEvent.getType()) {
                case API:
                    requestWorkspaceList();
                    break;
                case MESSAGE:
                    //메세지 Api응답으로 블랙 유저 노티 분기시
                    WorkspaceChannelService workspaceService = ModuleRegistry.getInstance().getWorkspaceModule();
                    if (messageSourceEvent.getMessageId() == 0) {
                        workspaceService.requestWorkspaceList(handler, 100);
                    } else {
                        workspaceService.deleteWorkspaceDetails();
                        requestWorkspaceList();
                    }
                    break;
            }
        }

    }

    /**
     * The subscriber is made only once, but register runs on every call.
     */
    public final void registerEventBus() {
        if (eventSubscriber == null) {
            eventSubscriber = new EventSubscriber();

        }
        MessageEvents.getEventBus().register(eventSubscriber);
    }

    private void onReadAllUnread(MessageEvents.ChannelEvent event) {
        updateUnreadCounts(event);
    }


    /**
     * Filters the current workspaceItems with the new names first. The reload that follows
     * re-filters again in onWorkspaceListReady when a keyword is set.
     */
    private void refreshSearchResults() {
        filterWorkspaces(searchKeyword);
        requestWorkspaceList();

    }

    private void requestWorkspaceList() {
        loadWorkspaceList();
    }

    public final void loadWorkspaceList() {
        // A black-listed user only produces an error log here, and the load still goes ahead.
        if ((Integer) this.preferences.get(PolicyKey.IS_USER_BLACK_LISTED) == 1) {
            Logger2.logError("queryWorkspaceList() blackList!", TAG);
        }

        // Rebuilt when missing, so the load never runs on a null presenter.
        if (presenter == null) {
            presenter = new WorkspaceListPresenter2(this);
        }

        // Query type 1 is the only type onWorkspaceListReady acts on.
        presenter.load(1, fromServerChannelId);
    }

    public final void setWorkspaceItems(List<WorkspaceItem> items) {
        // Refilled in place rather than replaced, so the adapter built over this list sees the new
        // items.
        if (workspaceItems == null) {
            workspaceItems = new ArrayList<>();
        } else {
            workspaceItems.clear();
        }

        workspaceItems.addAll(items);
    }

    public final void setupAdapter() {
        // Built over workspaceItems itself with the current keyword. This fragment serves as both
        // the workspace listener and the item listener, and an empty ResultListener is passed.
        adapter = new WorkspaceChannelAdapter(getContext(),
                workspaceItems, this, new ResultListener() {
        }, searchKeyword, this, purpose.getCode());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Turning off change animations keeps items updated through updateItems from cross-fading.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).
                    setSupportsChangeAnimations(false);
        }

        // Every item is expanded except deleted workspaces and external workspaces whose status is
        // not APPROVED. Items that are not WorkspaceItem are always expanded.
        adapter.getItems().forEach(item -> {
            if (item instanceof WorkspaceItem) {
                WorkspaceItem workspaceItem = (WorkspaceItem) item;
                String connectionType = workspaceItem.getWorkspaceOption();
                if (workspaceItem.getIsDeleted()) {
                    return;
                } else if (connectionType != null && connectionType.equalsIgnoreCase(ConnectionType.External.getCode())) {
                    if (workspaceItem.getWorkspaceStatus() != MemberStatus.APPROVED.getCode()) {
                        return;
                    }
                }
            }
            adapter.expandItem(item);

        });

    }


    public final void searchWorkspaces(String keyword) {
        requestSearch(keyword);
    }

    public final void requestSearch(String key) {
        // The presenter runs the search with the current purpose.
        presenter.search(key, purpose);
    }

    public final void filterWorkspaces(String key) {

        // Rebuilds searchResultItems from scratch. The header's title is the searchKeyword field,
        // while matching uses the key argument.
        this.searchResultItems.clear();
        List<ExpandableItem3> workspaceInfoModels = new ArrayList<>();
        // One list is made before the loop and given to every result WorkspaceItem, so each result
        // item holds the matches from all workspaces.
        ArrayList<ChannelInfoModel> channelInfoModels = new ArrayList<>();
        for (ExpandableItem3 expandableItem : workspaceItems) {
            WorkspaceItem workspaceItem = (WorkspaceItem) expandableItem;
            for (int j = 0; j < workspaceItem.getChannelInfoModels().size(); j++) {
                // Names are set on a clone() of each channel rather than on the model held in
                // workspaceItems.
                ChannelInfoModel channelInfoModel = (ChannelInfoModel) workspaceItem.getChannelInfoModels().get(j).clone();
                // Case-insensitive substring match on the channel title or the workspace name. For
                // example, key "Dev" matches a title "dev-team", because "dev-team" contains
                // "dev".
                if ((workspaceItem.getChannelInfoModels().get(j).getChannelTitleName() != null
                        && workspaceItem.getChannelInfoModels().get(j).getChannelTitleName()
                        .toLowerCase().contains(key.toLowerCase()))
                        || (workspaceItem.getChannelInfoModels().get(j).getWorkspaceName() != null
                        && workspaceItem.getChannelInfoModels().get(j).getWorkspaceName()
                        .toLowerCase().contains(key.toLowerCase()))) {
                    if (this.userNames.containsKey(channelInfoModel.getClientChannelId())) {
                        channelInfoModel.setUserName(this.userNames.get(channelInfoModel.getClientChannelId()));
                    }
                    channelInfoModels.add(channelInfoModel);

                } else {
                    // A channel that does not match is still included when userNames has an entry
                    // for its client channel id, and it takes that name.
                    if (this.userNames.containsKey(channelInfoModel.getClientChannelId())) {
                        channelInfoModel.setUserName(this.userNames.get(channelInfoModel.getClientChannelId()));
                        channelInfoModels.add(channelInfoModel);
                    }

                }
            }
            WorkspaceItem WSItem = new WorkspaceItem();
            WSItem.setAsChannelViewType();
            WSItem.setFromSearch(true);
            WSItem.setChannelInfoModels(channelInfoModels);
            workspaceInfoModels.add(WSItem);
        }

        // The header's index is the size of the shared list. For example, two matches give an
        // index of 2 and the keyword as the title.
        TotalSearchItem totalSearchItem = new TotalSearchItem()
                .setIndex(channelInfoModels.size())
                .setTitle(searchKeyword)
                .setPurpose(purpose);
        this.searchResultItems.add(totalSearchItem);
        this.searchResultItems.addAll(workspaceInfoModels);

        updateSearchResultViews(key);
    }


    public final void handleRequestResult(Message msg) {
        // Replies that arrive after the activity is gone are ignored, as are codes other than 100
        // and 104.
        if (getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case 100:
                handleWorkspaceListResult(msg);
                break;
            case 104:
                handleDeleteWorkspaceResult(msg, "REQUEST_DELETE_WORKSPACE ==>");
                break;

        }
    }

    public final void handleWorkspaceListResult(Message msg) {
        final BlueHttpTextResponseEntry responseEntry = (BlueHttpTextResponseEntry) msg.obj;
        if (responseEntry != null) {
            // Success records that the list was fetched and clears the black-list flag. FORBIDDEN
            // sets the flag and deletes the stored workspace details. Other failures and a null
            // reply change nothing, and no view is refreshed here.
            if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                this.preferences.put(PolicyKey.PREF_GET_WS_LIST, true);
                this.preferences.put(PolicyKey.IS_USER_BLACK_LISTED, 0);
            } else {
                if (responseEntry.getHttpResultCode() == HttpResultCode.FORBIDDEN) {
                    this.preferences.put(PolicyKey.IS_USER_BLACK_LISTED, 1);
                    WorkspaceChannelService workspaceService = ModuleRegistry.getInstance().getWorkspaceModule();
                    workspaceService.deleteWorkspaceDetails();
                }
            }
        }
    }

    public final void handleDeleteWorkspaceResult(Message msg, String tag) {
        final BlueHttpTextResponseEntry responseEntry = (BlueHttpTextResponseEntry) msg.obj;
        // Hides the loading view started in onRemoveWorkspaceConfirmed, whatever the outcome.
        loadingView.hide();
        // On success the list is reloaded and a REFRESH WorkspaceStatusEvent is posted with the
        // normal compose code. A non-success reply opens the server error sheet. A null reply only
        // hides the loading view.
        if (responseEntry != null && responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
            Logger2.logDebug(tag, responseEntry.getHttpResultCode() + "");
            requestWorkspaceList();
            MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.REFRESH)
                    .withCode(ComposePurpose.PURPOSE_NORMAL.getCode()));
        } else if (responseEntry != null) {
            /* 기타 에러 처리 */
            showServerError();
        }
    }

    public final void updateSearchResultViews(String keyword) {
        // After filterWorkspaces the list always holds at least the header, so the else branch
        // runs only when nothing has been built.
        if (this.searchResultItems.size() > 0) {
            for (ExpandableItem3 itemInfo : this.searchResultItems) {
                // Each WorkspaceItem sets the views in turn, so the last one in the list decides
                // what stays shown. The check uses getChildItemList, not getChannelInfoModels.
                if (itemInfo instanceof WorkspaceItem) {
                    WorkspaceItem workspaceItem = (WorkspaceItem) itemInfo;
                    if (workspaceItem.getChildItemList() != null && workspaceItem.getChildItemList().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        updateEmptyView(View.GONE, keyword);
                        adapter.setSearchKeyword(keyword);
                        adapter.updateItems(this.searchResultItems);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        updateEmptyView(View.VISIBLE, keyword);
                    }
                }
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            updateEmptyView(View.VISIBLE, keyword);
        }
    }

    public final void updateAdvancedSearchLayout() {
        if (purpose == ForwardPurpose.PURPOSE_TOTAL_SEARCH) {
            advancedSearchLayout.setVisibility(View.VISIBLE);
        } else {
            advancedSearchLayout.setVisibility(View.GONE);
        }
        // A new listener is set on every call and replaces the previous one.
        advancedSearchLayout.setOnClickListener(view -> onAdvancedSearchClicked(view));
    }

    public final void updateEmptyView(int visibility, String searchKeyword) {

        // also refresh the advanced search layout
        updateAdvancedSearchLayout();

        // GONE hides only the scroll view. The text and button views inside it keep their last
        // state.
        if (visibility == View.GONE) {
            emptyScrollView.setVisibility(View.GONE);
        } else {
            emptyScrollView.setVisibility(View.VISIBLE);
            // With a keyword, the title is formatted with that keyword and the new-keyword button
            // and the no-result line are shown. Without one, the empty-workspace texts are shown
            // and both are hidden.
            if (!TextUtils.isEmpty(searchKeyword)) {
                emptyImageView.setImageResource(R.drawable.ic_img_light_empty_search);
                emptyTitleView.setText(emptyTitleView.getContext().getString(com.lansabex.squaremessenger.R.string.recommand_search_result_title, searchKeyword));
                emptySubView.setVisibility(View.VISIBLE);
                emptySubView.setText(com.lansabex.squaremessenger.R.string.make_sure_your_search_keyword);
                emptyFilterButton.setVisibility(View.VISIBLE);
                emptyFilterButton.setText(com.lansabex.squaremessenger.R.string.search_with_new_keyword);
                searchResultNoneView.setVisibility(View.VISIBLE);
            } else {
                emptyImageView.setImageResource(R.drawable.ic_img_light_empty_workspace);
                emptyTitleView.setText(com.lansabex.squaremessenger.R.string.workspace_list_is_empty);
                emptySubView.setVisibility(View.VISIBLE);
                emptySubView.setText(com.lansabex.squaremessenger.R.string.workspace_list_is_empty_description);
                emptyFilterButton.setVisibility(View.GONE);
                searchResultNoneView.setVisibility(View.GONE);
            }
        }
    }

    private void onAdvancedSearchClicked(View view) {
        // The click is dropped when ClickGuard.tryPost returns true.
        if (ClickGuard.tryPost()) {
            return;
        }
        openChannelSearch(searchKeyword);
    }

    public void openChannelSearch(String keyword) {
        Bundle channelSearchBundle = new Bundle();
        // The search settings are nested under "bundle" in the outer bundle that goes to the
        // parent's navigate.
        channelSearchBundle.putBoolean("is_channel_search", true);
        channelSearchBundle.putInt("workspace_type", 2);
        channelSearchBundle.putString("KEY_SEARCH_TEXT", keyword);


        Bundle bundle = new Bundle();
        bundle.putBundle("bundle", channelSearchBundle);

        // The parent must be a BundleStateSaver, or this cast throws.
        BundleStateSaver fragment = (BundleStateSaver) getParentFragment();
        fragment.navigate(bundle);
    }

    public final void updateUnreadCounts(MessageEvents.ChannelEvent event) {

        if (event.getChannels() != null) {
            for (ChannelEntity channelEntity : event.getChannels()) {
                long clientChannelId = channelEntity.getClientChannelId();
                // A client id of -1 ends the whole method, so channels after it in the event are
                // not processed.
                if (clientChannelId == -1) {
                    return;
                }

                //검색 결과에서 나온 경우
                if (this.searchResultItems.size() > 1 && this.searchResultItems.get(1) instanceof WorkspaceItem) {
                    updateUnreadForSearch(clientChannelId);
                } else { //기본 워크 스페이스 목록에서 나온 경우
                    if (this.workspaceItems.size() > 0 && workspaceItems.get(0) instanceof WorkspaceItem) {
                        WorkspaceItem workspaceItem = (WorkspaceItem) workspaceItems.get(0);
                        for (ChannelInfoModel model : workspaceItem.getChannelInfoModels()) {
                            if (model.getClientChannelId() == clientChannelId) {
                                // The counts are zeroed on the shown model in place, and the
                                // adapter is then given the list again.
                                model.setChannelUnreadMessageCount(0);
                                model.setChannelUnreadMentionedMessageCount(0);
                                adapter.updateItems(workspaceItems);
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    public final void updateUnreadForSearch(long clientChannelId) {
        // Only the result item at index 1 is scanned. Because filterWorkspaces shares one channel
        // list across result items, that item holds every match.
        WorkspaceItem searchWorkspaceItem = (WorkspaceItem) this.searchResultItems.get(1);
        for (ChannelInfoModel channelInfoModel : searchWorkspaceItem.getChannelInfoModels()) {
            if (channelInfoModel.getClientChannelId() == clientChannelId) {
                channelInfoModel.setChannelUnreadMessageCount(0);
                channelInfoModel.setChannelUnreadMentionedMessageCount(0);
                // The keyword is set again before the update, so the refreshed results keep their
                // keyword.
                adapter.setSearchKeyword(searchKeyword);
                adapter.updateItems(searchResultItems);
                break;
            }
        }
    }

    public final void showServerError() {

        // onServerErrorOk has an empty body, so the OK button adds no action of its own.
        DialogHelper.showCustomSheet(getContext(), getParentFragmentManager(), getString(com.lansabex.squaremessenger.R.string.error), getString(com.lansabex.squaremessenger.R.string.message_server_error), getString(com.lansabex.squaremessenger.R.string.ok), () -> onServerErrorOk());
    }


    public static void onServerErrorOk() {
    }

    @Override
    public void onChannelClicked(ChannelInfoModel channelInfoModel) {
        // A null channel shows nothing. Otherwise the sheet's OK runs deleteChannelAndNotify.
        if (channelInfoModel == null) {
            return;
        }
        DialogHelper.showCustomSheet(getContext(), getParentFragmentManager(), getString(com.lansabex.squaremessenger.R.string.workspace_status_rejected_remove_title), getString(com.lansabex.squaremessenger.R.string.channel_deleted_or_removed_content), getString(com.lansabex.squaremessenger.R.string.ok), () -> deleteChannelAndNotify(channelInfoModel));
    }

    public static void deleteChannelAndNotify(ChannelInfoModel channel) {
        try {
            // Uses the application context's content resolver, so it does not need the fragment to
            // be attached.
            if (ModuleRegistry.getInstance().getWorkspaceModule().deleteChannel(CommonApplication.getAppContext().getContentResolver(),
                    channel.getServerWorkspaceId(),
                    channel.getServerChannelId(),
                    channel.getClientChannelId(),
                    channel.getChannelOwnerId(),
                    channel.isIs_default())) {
                List<ChannelEntity> channels = ChannelEntity.listOf(ChannelEntity.createWithClientId(channel.getClientChannelId())
                        .setServerChannelId(channel.getServerChannelId()));
                // Posted only when deleteChannel returns true. EventSubscriber.onChannelChanged
                // turns it into a list reload.
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_DELETE_CHANNEL, channels));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWorkspaceClicked(WorkspaceItem workspaceItem) {
        String message = "";
        String title = "";
        String confirmText = getString(com.lansabex.squaremessenger.R.string.ok);
        String cancelText = getString(com.lansabex.squaremessenger.R.string.cancel);

        // A deleted workspace gets the deleted text with an empty cancel label. An external
        // workspace awaiting approval gets the recall texts. A rejected external one gets an empty
        // cancel label. Every other case keeps an empty title and message with OK and Cancel.
        if (!workspaceItem.getIsDeleted()) {
            if (workspaceItem.getWorkspaceOption() != null && workspaceItem.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
                if (workspaceItem.getWorkspaceStatus() == MemberStatus.APPROVAL_AWAITING.getCode()) {
                    title = getString(com.lansabex.squaremessenger.R.string.workspace_status_awaiting_remove_title);
                    message = getString(com.lansabex.squaremessenger.R.string.workspace_status_awaiting_remove_content);
                    confirmText = getString(com.lansabex.squaremessenger.R.string.recall_inviting_approval_ok);
                } else if (workspaceItem.getWorkspaceStatus() == MemberStatus.REJECTED.getCode()) {
                    title = getString(com.lansabex.squaremessenger.R.string.workspace_status_rejected_remove_title);
                    message = getString(com.lansabex.squaremessenger.R.string.workspace_status_rejected_remove_content);
                    cancelText = "";
                }
            }
        } else {
            title = getString(com.lansabex.squaremessenger.R.string.workspace_status_rejected_remove_title);
            message = getString(com.lansabex.squaremessenger.R.string.workspace_deleted_or_removed_content);
            cancelText = "";
        }

        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        bottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        bottomSheetDialog.setTitle(title);
        View customView = View.inflate(getContext(), com.lansabex.squaremessenger.R.layout.bottom_sheet_remove_workspace_v2, null);
        ((TextView) customView.findViewById(com.lansabex.squaremessenger.R.id.textview_text)).setText(message);
        bottomSheetDialog.setCustomView(customView);
        bottomSheetDialog.setOkButton(confirmText, (dialog, which) -> onRemoveWorkspaceConfirmed(workspaceItem, dialog, which));
        bottomSheetDialog.setCustomView(customView);
        bottomSheetDialog.setNegativeButton(cancelText, (dialog, which) -> onCancelClicked(dialog, which));
        bottomSheetDialog.show(getChildFragmentManager(), TAG);

    }

    public static void onCancelClicked(DialogInterface dialogInterface, int i) {
        // Only closes the sheet, with no other action.
        dialogInterface.dismiss();
    }

    private void onRemoveWorkspaceConfirmed(WorkspaceItem workspaceItem, DialogInterface dialogInterface, int i) {
        // The sheet is dismissed first. Without a network only a toast is shown.
        dialogInterface.dismiss();
        if (DeviceUtils.isNetworkAvailable()) {

            WorkspaceChannelService workspaceService = ModuleRegistry.getInstance().getWorkspaceModule();
            // A deleted workspace is removed with a direct call, and the list is reloaded when
            // that returns true. No loading view is shown in this case.
            if (workspaceItem.getIsDeleted()) {
                if (workspaceService.deleteChatRoomMember(CommonApplication.getAppContext().getContentResolver(), workspaceItem.getServerWorkspaceId(), false)) {
                    loadWorkspaceList();
                }
            } else {
                // An awaiting workspace sends a recall, and a rejected one sends a delete request
                // with both workspace ids. Both use code 104, so handleDeleteWorkspaceResult hides
                // the loading view. Other statuses send nothing.
                if (workspaceItem.getWorkspaceStatus() == MemberStatus.APPROVAL_AWAITING.getCode()) {
                    loadingView.showMessage(getString(R.string.progress_please_wait));
                    workspaceService.recallCreateExternalWorkspace(handler, 104, workspaceItem.getServerWorkspaceId());
                } else if (workspaceItem.getWorkspaceStatus() == MemberStatus.REJECTED.getCode()) {
                    loadingView.showMessage(getString(R.string.progress_please_wait));
                    WorkspaceDeleteRequestTeamsEntry request = new WorkspaceDeleteRequestTeamsEntry();
                    request.workspaceClintId = workspaceItem.getClientWorkspaceId();
                    request.workspaceId = workspaceItem.getServerWorkspaceId();
                    workspaceService.requestDeleteWorkspace(handler, 104, request);
                }
            }
        } else {
            ToastUtil.showResFilledToast(getActivity(), com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }
}
