/*
 * Shows the user's workspaces and their channels so one channel can be picked as a forward target,
 * and narrows that list by a keyword that arrives on MessageBus2 with code 10001. onCreate reads
 * the purpose and workspace id from the arguments and subscribes to both buses, onCreateView
 * builds the adapter, and onViewCreated takes the keyword from the parent and asks the presenter
 * for the list, whose items come back through onWorkspaceItemsLoaded. A keyword first fills
 * channelUserNames from the in-memory member table, then filterWorkspaceResults builds
 * searchResults from workspaceItems, which keeps the unfiltered list. Server replies reach
 * handleResponse through WorkspaceHandler, and EventBusSubscriber reloads the list when stored
 * channels or messages change.
 */
package unnamed;

import android.database.Cursor;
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

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.WorkspaceDeleteRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.docviewer.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two lists drive the screen: workspaceItems is the full list last loaded, and searchResults is a
 * header plus filtered groups. Most methods treat a non-empty searchResults as meaning a search is
 * on screen and act on that list instead of workspaceItems.
 */
public class SearchWorkspaceFragment extends Fragment implements WorkspaceListView, MessageBus2.MessageReceiver, WorkspaceListener2 {
    /**
     * Null until onCreateView runs, so any path that touches the recycler view, loading view or
     * empty views needs the view to have been created first.
     */
    public ListLoadingBinding binding;
    public WorkspaceChannelAdapter adapter;
    /**
     * Replaced on every onViewCreated; the old session's listener is unregistered first so a
     * recreated view never leaves two listeners registered.
     */
    public InMemSearchSyncManager searchSession;
    public EventBusSubscriber eventSubscriber;
    /**
     * Handed to the workspace service as the reply target for server requests; replies come back
     * with what set to 100 or 104.
     */
    public final WorkspaceHandler handler = new WorkspaceHandler(this);
    public ProgressListener2 presenter;
    public static final String TAG = SearchWorkspaceFragment.class.getSimpleName();

    public LinearLayout emptyLayout;
    public NestedScrollView emptyScrollView;
    public TextView searchResultNoneText;
    public ImageView emptyImage;
    public TextView emptyTitleText;
    public TextView emptySubText;
    public TextView emptyFilterButton;

    // Message code of the total search keyword event
    public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(
            Arrays.asList(new Integer[]{10001})
    );

    /**
     * The default is overwritten in onCreate from the arguments. Keyword messages, forward
     * refreshes and channel selection all return early unless this is PURPOSE_FORWARD_CHAT.
     */
    public ForwardPurpose purpose = ForwardPurpose.PURPOSE_FORWARD_CHAT;
    public String searchKeyword;
    public long workspaceId;
    /**
     * Set when a channel is selected in onChannelRenamed and passed to the presenter on every
     * reload; onViewCreated resets it to 0.
     */
    public long selectedChannelId;
    /**
     * The full list as last loaded. setWorkspaceItems refills it in place rather than replacing
     * it.
     */
    public List<ExpandableItem3> workspaceItems = new ArrayList<>();
    /**
     * Cleared and rebuilt on each keyword; the first entry is always the TotalSearchItem header.
     */
    public List<ExpandableItem3> searchResults = new ArrayList<>();

    public TeamsPolicyProvider preferences = TeamsPolicyProvider.getInstance();


    /**
     * Holds the fragment only weakly so queued replies do not keep a destroyed fragment alive; if
     * it has been collected, the message is dropped.
     */
    public static class WorkspaceHandler extends Handler {
        public final WeakReference<SearchWorkspaceFragment> ownerRef;

        public WorkspaceHandler(SearchWorkspaceFragment owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchWorkspaceFragment owner = ownerRef.get();
            if (owner != null) {
                owner.handleResponse(msg);
            }
        }
    }

    /**
     * No workspace id is stored, so onCreate reads 0 from the arguments for it.
     */
    public static SearchWorkspaceFragment newInstance(final ForwardPurpose purpose) {
        Bundle args = new Bundle();
        args.putInt("KEY_PURPOSE", purpose.getCode());

        SearchWorkspaceFragment fragment = new SearchWorkspaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SearchWorkspaceFragment newInstanceForWorkspace(
            final ForwardPurpose purpose,
            long workspaceId) {
        Bundle args = new Bundle();
        args.putInt("KEY_PURPOSE", purpose.getCode());
        args.putLong("workspaceId", workspaceId);

        SearchWorkspaceFragment fragment = new SearchWorkspaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger2.logWarning("onViewCreated :: ", TAG);

        // Only a parent that implements BundleStateSaver can carry a keyword over; any other
        // parent starts with an empty keyword, which means the full list.
        if (getParentFragment() instanceof BundleStateSaver) {
            searchKeyword = ((BundleStateSaver) getParentFragment()).getSearchKeyword();
        } else {
            searchKeyword = "";
        }

        selectedChannelId = 0;

        // Requests the list with call scenario 1, the only scenario onWorkspaceItemsLoaded
        // accepts.
        queryWorkspaceList2();

        if (searchSession != null) {
            searchSession.unregisterListener();
        }
        searchSession = new InMemSearchSyncManager();
        searchSession.refreshLocalNames();
        searchSession.registerListener();

        // Registered here, not in onCreate, because it is bound to this fragment as lifecycle
        // owner.
        registerForwardResultListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onCreate", TAG);
        }

        presenter = new WorkspaceListPresenter(this);

        Bundle args = getArguments();
        // Without arguments there is no purpose to read, so the host activity is closed and
        // neither bus is subscribed.
        if (args == null) {
            getActivity().finish();
            return;
        }

        MessageBus2.subscribe(this, eventFilter);
        purpose = ForwardPurpose.fromCode(args.getInt("KEY_PURPOSE"));
        workspaceId = args.getLong("workspaceId");

        registerEventSubscriber();
    }

    /**
     * Reuses an existing subscriber instance and creates one only after onDestroy has cleared it.
     */
    public final void registerEventSubscriber() {
        if (eventSubscriber == null) {
            eventSubscriber = new EventBusSubscriber();
        }
        MessageEvents.getEventBus().register(eventSubscriber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        binding = (ListLoadingBinding) androidx.databinding.DataBindingUtil.inflate(inflater,
                com.lansabex.squaremessenger.R.layout.layout_total_search_workspace_fragment, parent, false);

        bindEmptyViews();
        setupAdapter();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (eventSubscriber != null) {
            MessageEvents.getEventBus().unregister(eventSubscriber);
            Log.e("EventBus", "[WF] EB detached");
            eventSubscriber = null;
        }

        if (searchSession != null) {
            searchSession.unregisterListener();
            searchSession = null;
        }

        MessageBus2.unsubscribe(this);
    }

    /**
     * The five inner views are looked up inside emptyLayout, so the inflated layout must contain
     * empty_layout with all of them.
     */
    public final void bindEmptyViews() {
        emptyLayout = binding.getRoot().findViewById(com.lansabex.squaremessenger.R.id.empty_layout);
        emptyScrollView = binding.getRoot().findViewById(com.lansabex.squaremessenger.R.id.empty_view);
        searchResultNoneText = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.search_result_none);
        emptyImage = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_image);
        emptyTitleText = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_text);
        emptySubText = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_text_sub);
        emptyFilterButton = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_filter_button);

        // The button sends an empty result under OPEN_KEYBOARD_FROM_SEARCH_KEYWORD to the parent
        // fragment manager, leaving it to the listener for that key to reopen the keyboard.
        emptyFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParentFragmentManager().setFragmentResult(
                        "OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", new Bundle());
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 10001) {
            if (ForwardPurpose.PURPOSE_FORWARD_CHAT != purpose) {
                return;
            }

            String keyword = (String) msg.obj;
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Set Search Function :: " + keyword, TAG);
            }

            searchKeyword = keyword.trim();

            if (!TextUtils.isEmpty(searchKeyword)) {
                searchWorkspaces(searchKeyword);
            } else {
                searchResults.clear();

                // Only the first workspace is checked; the full list counts as empty when it has
                // no workspaces or when that first one has no channels.
                if (workspaceItems.size() > 0 && ((WorkspaceItem) workspaceItems.get(0)).getChannelInfoModels().size() > 0) {
                    showEmptyState(View.GONE, searchKeyword);
                    binding.recyclerView.setVisibility(View.VISIBLE);

                    if (adapter != null) {
                        adapter.setSearchKeyword("");
                        adapter.updateItems(workspaceItems);
                    }
                } else {
                    binding.recyclerView.setVisibility(View.GONE);
                    showEmptyState(View.VISIBLE, "");
                }
            }
        }
    }

    /**
     * The order matters: collectMatchingChannels reads channelUserNames, so the member names must
     * be loaded before filtering.
     */
    public final void searchWorkspaces(String query) {
        loadMemberChannelNames(query);
        filterWorkspaceResults(query);
    }

    /**
     * Maps a client channel id to a comma-separated string of matching member names. It is read in
     * collectMatchingChannels to add member-name hits and to set each channel's user name.
     */
    public Map<Long, String> channelUserNames = new LinkedHashMap<>();

    public final String toLikePattern(String keyword) {
        // The pattern is bound as a query argument, so quotes stay as typed. For example, "O'Neil"
        // becomes "%O'Neil%", which matches the name anywhere in the column.
        return "%" + keyword + "%";
    }

    /**
     * A blank keyword or a null cursor leaves the map from the previous search untouched;
     * otherwise it is cleared and rebuilt from every row. try-with-resources closes the cursor on
     * every path.
     */
    public final void loadMemberChannelNames(String keyword) {
        if (keyword != null && !keyword.trim().isEmpty()) {
            try (Cursor cursor = ModuleRegistry.getInstance()
                    .getWorkspaceModule()
                    .getSearchMemberInMemTable(toLikePattern(keyword))) {

                if (cursor != null) {
                    if (channelUserNames == null) {
                        channelUserNames = new LinkedHashMap<>();
                    } else {
                        channelUserNames.clear();
                    }

                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            String memberName = cursor.getString(
                                    cursor.getColumnIndex(SearchColumn.LOCAL_NAME.getValue()));
                            long channelId = cursor.getLong(
                                    cursor.getColumnIndex(SearchColumn.CHANNEL_ID.getValue()));

                            // Names for one channel are joined while the joined string is under 50
                            // characters, so it can end up longer by one name. For example "Kim"
                            // then "Lee" gives "Kim,Lee". The contains check is a substring test,
                            // so "Ann" is skipped once "Anna" is present.
                            String existing = channelUserNames.get(channelId);
                            if (existing != null) {
                                if (existing.length() < 50 && !existing.contains(memberName)) {
                                    channelUserNames.put(channelId, existing + "," + memberName);
                                }
                            } else {
                                channelUserNames.put(channelId, memberName);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        }
    }

    public final void queryWorkspaceList2() {
        // The stored flag is cast to Integer and compared with 1, which matches the 0 and 1
        // written by handleWorkspaceListResponse. A blacklisted user is only logged; the request
        // is still sent.
        boolean isBlack = ((Integer) preferences.get(PolicyKey.IS_USER_BLACK_LISTED)) == 1;
        if (isBlack) {
            Logger2.logError("queryWorkspaceList() blackList!", TAG);
        }

        // The presenter may not exist yet when an event-bus callback reloads the list, so it is
        // created here on demand as well.
        if (presenter == null) {
            presenter = new WorkspaceListPresenter(this);
        }

        // Call scenario 1 is the only one onWorkspaceItemsLoaded acts on, so loads sent with any
        // other value would be ignored there.
        presenter.onProgress(1, workspaceId, selectedChannelId);
    }

    public final void filterWorkspaceResults(final String keyword) {
        // matchedChannels is a single list that collects matches from every workspace, so its size
        // is the total number of hits. For example, 3 matches in one workspace and 1 in another
        // give a header index of 4.
        searchResults.clear();

        List<ExpandableItem3> filteredResults = new ArrayList<>();
        ArrayList<ChannelInfoModel> matchedChannels = new ArrayList<>();

        for (ExpandableItem3 group : workspaceItems) {
            collectMatchingChannels(keyword, matchedChannels, (WorkspaceItem) group);

            // Each source workspace yields one WorkspaceItem marked as a channel view and as
            // coming from search, carrying matchedChannels.
            WorkspaceItem filteredWorkspace = new WorkspaceItem();
            filteredWorkspace.setAsChannelViewType();
            filteredWorkspace.setFromSearch(true);
            filteredWorkspace.setChannelInfoModels(matchedChannels);

            filteredResults.add(filteredWorkspace);
        }

        int totalSearchIndex = matchedChannels.size();
        // The header title comes from the searchKeyword field, not the parameter; both callers
        // pass that field, so the two agree.
        TotalSearchItem header = new TotalSearchItem()
                .setIndex(totalSearchIndex)
                .setTitle(searchKeyword)
                .setPurpose(purpose);

        searchResults.add(header);
        searchResults.addAll(filteredResults);

        if (searchResults.size() > 0) {
            // Visibility is set once for each WorkspaceItem in turn, so the last group checked
            // decides whether the list or the no-results state stays on screen.
            for (ExpandableItem3 item : searchResults) {
                if (item instanceof WorkspaceItem) {
                    if (item.getChildItemList() != null && item.getChildItemList().size() > 0) {
                        binding.recyclerView.setVisibility(View.VISIBLE);
                        showEmptyState(View.GONE, keyword);
                        adapter.setSearchKeyword(keyword);
                        adapter.updateItems(searchResults);
                    } else {
                        binding.recyclerView.setVisibility(View.GONE);
                        showEmptyState(View.VISIBLE, keyword);
                    }
                }
            }
        } else {
            binding.recyclerView.setVisibility(View.GONE);
            showEmptyState(View.VISIBLE, keyword);
        }
    }

    /**
     * A channel is added when its title or workspace name contains the keyword, ignoring case, or
     * when channelUserNames has an entry for its client channel id. For example, "Dev" matches a
     * channel titled "devops". In both cases the joined member names are copied onto the channel
     * when the map has an entry.
     */
    public final void collectMatchingChannels(final String keyword,
                                         ArrayList<ChannelInfoModel> result,
                                         WorkspaceItem source) {
        for (int i = 0; i < source.getChannelInfoModels().size(); i++) {
            ChannelInfoModel channel = source.getChannelInfoModels().get(i);

            boolean channelNameMatch =
                    (source.getChannelInfoModels().get(i).getChannelTitleName() != null &&
                            source.getChannelInfoModels().get(i).getChannelTitleName()
                                    .toLowerCase().contains(keyword.toLowerCase()))

                            ||
                            (source.getChannelInfoModels().get(i).getWorkspaceName() != null &&
                                    source.getChannelInfoModels().get(i).getWorkspaceName()
                                            .toLowerCase().contains(keyword.toLowerCase()));

            if (channelNameMatch) {
                if (channelUserNames.containsKey(channel.getClientChannelId())) {
                    channel.setUserName(channelUserNames.get(channel.getClientChannelId()));
                }
                result.add(channel);
            } else if (channelUserNames.containsKey(channel.getClientChannelId())) {
                channel.setUserName(channelUserNames.get(channel.getClientChannelId()));
                result.add(channel);
            }
        }
    }

    /**
     * Replies that arrive after the fragment has left its host are dropped, since binding would no
     * longer belong to a live view. The loading view is hidden for every reply before dispatch,
     * including codes this switch ignores.
     */
    public final void handleResponse(Message msg) {
        if (!isAdded()) {
            return;
        }

        binding.loadingView.hide();

        switch (msg.what) {
            case 100:
                handleWorkspaceListResponse(msg);
                break;

            case 104:
                handleDeleteWorkspaceResponse(msg, "REQUEST_DELETE_WORKSPACE ==>");
                break;
        }
    }

    /**
     * SUCCESS records that the list was fetched and clears the blacklist flag; FORBIDDEN sets the
     * flag and removes the stored workspace details. A null entry or any other code changes
     * nothing, and no reload is started here.
     */
    public final void handleWorkspaceListResponse(Message msg) {
        BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;

        if (entry != null && entry.getHttpResultCode() == HttpResultCode.SUCCESS) {
            preferences.put(PolicyKey.PREF_GET_WS_LIST, true);
            preferences.put(PolicyKey.IS_USER_BLACK_LISTED, 0);
        } else if (entry != null && entry.getHttpResultCode() == HttpResultCode.FORBIDDEN) {
            preferences.put(PolicyKey.IS_USER_BLACK_LISTED, 1);
            ModuleRegistry.getInstance().getWorkspaceModule().deleteWorkspaceDetails();
        }
    }

    /**
     * Success reloads the list; a failed entry shows the server-error sheet; a null entry does
     * nothing. The tag is used only for the debug log.
     */
    public final void handleDeleteWorkspaceResponse(Message msg, String tag) {
        BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;

        boolean success = entry != null && entry.getHttpResultCode() == HttpResultCode.SUCCESS;

        if (success) {
            Logger2.logDebug(tag, "" + entry.getHttpResultCode());
            queryWorkspaceList2();
        } else if (entry != null) {
            showServerError(entry);
        }
    }

    @Override
    public void showEmptyState() {
    }

    /**
     * A non-empty keyword shows the "no results" layout with
     * a button that asks the parent to reopen the keyboard. An empty keyword shows the
     * empty-workspace layout.
     */
    public final void showEmptyState(final int visibility, String keyword) {
        // Any value other than View.GONE, including View.INVISIBLE, is treated as a request to
        // show the empty state.
        if (visibility == View.GONE) {
            emptyLayout.setVisibility(View.GONE);
            emptyScrollView.setVisibility(View.GONE);
            return;
        }

        emptyLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.VISIBLE);

        // The keyword is put into the title string, so the no-results text names what the user
        // searched for.
        if (!TextUtils.isEmpty(keyword)) {
            emptyImage.setImageResource(R.drawable.ic_img_light_empty_search);
            emptyTitleText.setText(emptyTitleText.getContext()
                    .getString(com.lansabex.squaremessenger.R.string.recommand_search_result_title, keyword));
            emptySubText.setVisibility(View.VISIBLE);

            emptySubText.setText(com.lansabex.squaremessenger.R.string.make_sure_your_search_keyword);
            emptyFilterButton.setVisibility(View.VISIBLE);
            emptyFilterButton.setText(com.lansabex.squaremessenger.R.string.search_with_new_keyword);
            searchResultNoneText.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setImageResource(R.drawable.ic_img_light_empty_workspace);
            emptyTitleText.setText(emptyTitleText.getContext().getString(com.lansabex.squaremessenger.R.string.workspace_list_is_empty));
            emptySubText.setVisibility(View.VISIBLE);
            emptySubText.setText(com.lansabex.squaremessenger.R.string.workspace_list_is_empty_description);
            emptyFilterButton.setVisibility(View.GONE);
            searchResultNoneText.setVisibility(View.GONE);
        }
    }

    /**
     * Setting a listener again for the same key on the parent fragment manager replaces the old
     * one, so calling this on each onViewCreated leaves only one listener in place.
     */
    public final void registerForwardResultListener() {
        getParentFragmentManager().setFragmentResultListener(
                "UI_EVENT_FORWARD_TO_WORKSPACE_REFRESH",
                this,
                new FragmentResultListener() {
                    @Override
                    public void onFragmentResult(String requestKey, Bundle bundle) {
                        onForwardWorkspaceRefresh(requestKey, bundle);
                    }
                }
        );
    }

    /**
     * Clears every selected channel in whichever list is showing, so a forward refresh starts with
     * nothing selected, then hands that list back to the adapter.
     */
    private void onForwardWorkspaceRefresh(String requestKey, Bundle bundle) {
        if (purpose != ForwardPurpose.PURPOSE_FORWARD_CHAT) {
            return;
        }

        if (searchResults.size() > 0) {
            for (ExpandableItem3 item : searchResults) {
                if (item instanceof WorkspaceItem) {
                    java.util.stream.Stream<ChannelInfoModel> stream = ((WorkspaceItem) item).getChannelInfoModels().stream();
                    java.util.function.Predicate<ChannelInfoModel> filter =
                            new java.util.function.Predicate<ChannelInfoModel>() {
                                public boolean test(ChannelInfoModel t) {
                                    return t.isSelected();
                                }
                            };
                    stream.filter(filter).forEach(new java.util.function.Consumer<ChannelInfoModel>() {
                        public void accept(ChannelInfoModel channelInfoModel) {
                            unselectChannel(channelInfoModel);
                        }
                    });
                }
            }
            adapter.updateItems(searchResults);
        } else {
            if (workspaceItems.size() > 0) {
                Iterator<ExpandableItem3> it = workspaceItems.iterator();
                while (it.hasNext()) {
                    ((WorkspaceItem) it.next()).getChannelInfoModels().stream()
                            .filter(new java.util.function.Predicate<ChannelInfoModel>() {
                                public boolean test(ChannelInfoModel channelInfoModel) {
                                    return channelInfoModel.isSelected();
                                }
                            })
                            .forEach(new java.util.function.Consumer<ChannelInfoModel>() {
                                public void accept(ChannelInfoModel channelInfoModel) {
                                    unselectChannelOfList(channelInfoModel);
                                }
                            });
                }
            }
            adapter.updateItems(workspaceItems);
        }
    }

    public static void unselectChannel(ChannelInfoModel channelInfoModel) {
        channelInfoModel.setSelected(false);
    }

    public static void unselectChannelOfList(ChannelInfoModel channelInfoModel) {
        channelInfoModel.setSelected(false);
    }

    /**
     * The list is refilled rather than replaced, so it stays the same object the fragment passed
     * to the adapter in setupAdapter.
     */
    public final void setWorkspaceItems(List<WorkspaceItem> items) {
        if (workspaceItems == null) {
            workspaceItems = new ArrayList<>();
        } else {
            workspaceItems.clear();
        }

        workspaceItems.addAll(items);
    }

    /**
     * The keyword and purpose code are fixed when the adapter is built, so onCreate and
     * onViewCreated must already have set them.
     */
    public final void setupAdapter() {
        adapter = new WorkspaceChannelAdapter(
                getActivity(),
                workspaceItems,
                this,
                new ResultListener() {
                },
                searchKeyword,
                this,
                purpose.getCode());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(layoutManager);

        if (binding.recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Every item is expanded except deleted workspaces and external workspaces whose status is
        // not approved; items that are not WorkspaceItem are always expanded.
        for (ExpandableItem3 item : adapter.getItems()) {
            if (item instanceof WorkspaceItem) {
                WorkspaceItem workspaceItem = (WorkspaceItem) item;

                String connectionType = workspaceItem.getWorkspaceOption();
                // The option string is compared with the External code ignoring case; a null
                // option counts as not external.
                boolean isExternalWorkspace =
                        connectionType != null &&
                                connectionType.equalsIgnoreCase(ConnectionType.External.getCode());

                boolean isPendingExternal =
                        isExternalWorkspace &&
                                workspaceItem.getWorkspaceStatus() != MemberStatus.APPROVED.getCode();

                // Deleted and not yet approved external workspaces are skipped
                if (workspaceItem.getIsDeleted() || isPendingExternal) {
                    continue;
                }
            }
            adapter.expandItem(item);
        }
    }

    @Override
    public void onChannelOpened(ChannelInfoModel channel) {
    }

    @Override
    public void onChannelDeleted(ChannelInfoModel channel) {
    }

    @Override
    public void onChannelClicked(ChannelInfoModel channel) {
        if (channel == null) {
            return;
        }

        DialogHelper.showCustomSheet(
                getContext(),
                getParentFragmentManager(),
                getString(com.lansabex.squaremessenger.R.string.workspace_status_rejected_remove_title),
                getString(com.lansabex.squaremessenger.R.string.channel_deleted_or_removed_content),
                getString(com.lansabex.squaremessenger.R.string.ok),
                () -> deleteChannel2(channel));
    }

    /**
     * Static and uses the application context, so it does not depend on this fragment still being
     * attached. A successful delete posts UPDATE_DB_DELETE_CHANNEL, which onChannelChanged handles
     * by reloading the list. Any exception is printed and swallowed.
     */
    public static void deleteChannel2(ChannelInfoModel channel) {
        try {
            WorkspaceChannelService workspaceService =
                    ModuleRegistry.getInstance().getWorkspaceModule();

            boolean deleted = workspaceService.deleteChannel(
                    CommonApplication.getAppContext().getContentResolver(),
                    channel.getServerWorkspaceId(),
                    channel.getServerChannelId(),
                    channel.getClientChannelId(),
                    channel.getChannelOwnerId(),
                    channel.isIs_default());

            if (deleted) {
                MessageEvents.getEventBus().post(
                        new MessageEvents.ChannelEvent(
                                MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_DELETE_CHANNEL));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChannelRenamed(ChannelInfoModel channel) {
        if (purpose == ForwardPurpose.PURPOSE_FORWARD_CHAT) {
            if (searchResults.size() > 0) {
                for (ExpandableItem3 item : searchResults) {
                    if (item instanceof WorkspaceItem) {
                        for (ChannelInfoModel model : ((WorkspaceItem) item).getChannelInfoModels()) {
                            // Matching is by server channel id, so every copy of that channel in
                            // the list ends up selected.
                            if (model.getServerChannelId() == channel.getServerChannelId()) {
                                model.setSelected(true);
                                selectedChannelId = channel.getServerChannelId();
                            } else {
                                model.setSelected(false);
                            }
                        }
                    }
                }
                adapter.updateItems(searchResults);
            } else {
                if (workspaceItems.size() > 0) {
                    for (ExpandableItem3 item : workspaceItems) {
                        for (ChannelInfoModel model : ((WorkspaceItem) item).getChannelInfoModels()) {
                            if (model.getServerChannelId() == channel.getServerChannelId()) {
                                model.setSelected(true);
                                selectedChannelId = channel.getServerChannelId();
                            } else {
                                model.setSelected(false);
                            }
                        }
                    }
                }
                adapter.updateItems(workspaceItems);
            }
            // Message code of the selected forward channel event
            MessageBus2.sendWithObj(30001, channel);
        }
    }

    @Override
    public void onChannelLeft(ChannelInfoModel channel) {
    }

    @Override
    public void setChannelMuted(ChannelInfoModel channel, boolean muted) {
    }

    @Override
    public void onChannelPinned(ChannelInfoModel channel) {
    }

    @Override
    public void setChannelFavorite(ChannelInfoModel channel, boolean favorite) {
    }

    @Override
    public boolean isAttached() {
        return !isRemoving() &&
                getActivity() != null &&
                !isDetached() &&
                isAdded() &&
                getView() != null;
    }

    @Override
    public void onChannelsLoaded(List<ChannelInfoModel> channels) {
    }

    @Override
    public void onWorkspaceItemsLoaded(int callScenario, List<WorkspaceItem> items) {
        if (callScenario != 1) {
            return;
        }

        setWorkspaceItems(items);
        if (adapter != null) {
            if (!TextUtils.isEmpty(searchKeyword)) {
                filterWorkspaceResults(searchKeyword);
            } else {
                if (workspaceItems.size() > 0) {
                    if (((WorkspaceItem) workspaceItems.get(0)).getChannelInfoModels().size() > 0) {
                        binding.recyclerView.setVisibility(View.VISIBLE);
                        showEmptyState(View.GONE, "");
                        adapter.updateItems(workspaceItems);
                    } else {
                        binding.recyclerView.setVisibility(View.GONE);
                        showEmptyState(View.VISIBLE, "");
                    }
                }
            }
        } else {
            // Only reached before onCreateView has built the adapter; setupAdapter reads
            // workspaceItems, which was just filled.
            setupAdapter();
        }
    }

    @Override
    public void onWorkspaceOpened(WorkspaceItem workspaceItem) {
    }

    @Override
    public void onWorkspaceDeleted(WorkspaceItem workspaceItem) {
    }

    @Override
    public void onWorkspaceEdited(WorkspaceItem workspaceItem) {
    }

    @Override
    public void onWorkspaceUpdated(WorkspaceItem workspaceItem) {
    }

    @Override
    public void onWorkspaceClicked(WorkspaceItem workspaceItem) {
        String description = "";
        String title = "";
        String buttonText = getString(com.lansabex.squaremessenger.R.string.ok);

        if (workspaceItem.getIsDeleted()) {
            title = getString(com.lansabex.squaremessenger.R.string.workspace_status_rejected_remove_title);
            description = getString(com.lansabex.squaremessenger.R.string.workspace_deleted_or_removed_content);
        } else {
            String connectionType = workspaceItem.getWorkspaceOption();

            if (connectionType != null &&
                    connectionType.equalsIgnoreCase(ConnectionType.External.getCode())) {

                if (workspaceItem.getWorkspaceStatus() == MemberStatus.APPROVAL_AWAITING.getCode()) {
                    title = getString(com.lansabex.squaremessenger.R.string.workspace_status_awaiting_remove_title);
                    description = getString(com.lansabex.squaremessenger.R.string.workspace_status_awaiting_remove_content);
                    buttonText = getString(com.lansabex.squaremessenger.R.string.recall_inviting_approval_ok);

                } else if (workspaceItem.getWorkspaceStatus() == MemberStatus.REJECTED.getCode()) {
                    title = getString(com.lansabex.squaremessenger.R.string.workspace_status_rejected_remove_title);
                    description = getString(com.lansabex.squaremessenger.R.string.workspace_status_rejected_remove_content);
                }
            }
        }

        DialogHelper.showCustomSheet(
                getContext(),
                getParentFragmentManager(),
                title,
                description,
                buttonText,
                () -> removeWorkspace(workspaceItem));
    }

    /**
     * Nothing is sent without a network connection; a toast is shown instead. A deleted workspace
     * is left at once and the list is reloaded on success. An awaiting workspace is recalled and a
     * rejected one is deleted, both replying through handler with code 104. Other statuses do
     * nothing. Exceptions are printed and swallowed.
     */
    private void removeWorkspace(WorkspaceItem workspaceItem) {
        try {
            if (DeviceUtils.isNetworkAvailable()) {
                WorkspaceChannelService workspaceService =
                        ModuleRegistry.getInstance().getWorkspaceModule();

                if (workspaceItem.getIsDeleted()) {
                    boolean exited = workspaceService.deleteChatRoomMember(
                            CommonApplication.getAppContext().getContentResolver(),
                            workspaceItem.getServerWorkspaceId(),
                            false);

                    if (exited) {
                        queryWorkspaceList2();
                    }

                } else if (workspaceItem.getWorkspaceStatus() == MemberStatus.APPROVAL_AWAITING.getCode()) {
                    // The loading view is shown before the request and hidden by handleResponse
                    // when the reply arrives.
                    binding.loadingView.showMessage(getString(R.string.progress_please_wait));
                    workspaceService.recallCreateExternalWorkspace(
                            handler,
                            104,
                            workspaceItem.getServerWorkspaceId());

                } else if (workspaceItem.getWorkspaceStatus() == MemberStatus.REJECTED.getCode()) {
                    binding.loadingView.showMessage(getString(R.string.progress_please_wait));

                    WorkspaceDeleteRequestTeamsEntry requestEntry =
                            new WorkspaceDeleteRequestTeamsEntry();
                    // The request needs both the client and the server workspace id.
                    requestEntry.workspaceClintId = workspaceItem.getClientWorkspaceId();
                    requestEntry.workspaceId = workspaceItem.getServerWorkspaceId();

                    workspaceService.requestDeleteWorkspace(
                            handler,
                            104,
                            requestEntry);
                }

            } else {
                ToastUtil.showResFilledToast(
                        getActivity(),
                        com.lansabex.squaremessenger.R.string.popup_no_network_connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response's error object is cast to String, so that object must be a String or null. The
     * cast happens inside the try, so a failure there is only logged.
     */
    public final void showServerError(BlueHttpTextResponseEntry entry) {
        try {
            DialogHelper.showCustomSheet(
                    getContext(),
                    getParentFragmentManager(),
                    getString(com.lansabex.squaremessenger.R.string.error),
                    getString(com.lansabex.squaremessenger.R.string.message_server_error),
                    getString(com.lansabex.squaremessenger.R.string.ok),
                    () -> onErrorDialogDismissed());

            if (entry != null) {
                String errorMessage = (String) entry.getHttpResponseErrorObject();

                if (Logger2.isErrorEnabled()) {
                    Logger2.logError(errorMessage, "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(e.getMessage(), TAG);
        }
    }

    public static void onErrorDialogDismissed() {
    }

    /**
     * An inner class, so each handler can use the fragment's handler and queryWorkspaceList2. It
     * is registered in onCreate and unregistered in onDestroy.
     */
    public class EventBusSubscriber {

        @MethodMarker
        public void NotiBlackListUserMessage(MessageEvents.MessageSourceEvent event) {
            Logger2.logWarning(
                    "NotiBlackListUserMessage " +
                            event.getType() +
                            ", event.isUserBlackListed() :" +
                            event.getMessageId(),
                    TAG);

            switch (event.getType()) {
                case MESSAGE:
                    WorkspaceChannelService workspaceService =
                            ModuleRegistry.getInstance().getWorkspaceModule();

                    if (event.getMessageId() == 0L) {
                        workspaceService.requestWorkspaceList(handler, 100);
                    } else {
                        workspaceService.deleteWorkspaceDetails();
                        queryWorkspaceList2();
                    }
                    break;

                case API:
                    queryWorkspaceList2();
                    break;

                default:
                    break;
            }
        }

        @MethodMarker
        public void onChannelChanged(MessageEvents.ChannelEvent event) {
            // Each of these three channel changes reloads the list through the presenter; other
            // channel event types are ignored.
            switch (event.getType()) {
                case UPDATE_DB_DELETE_CHANNEL:
                case CHANNEL_INTRODUCTION_UPDATE:
                case UPDATE_DB_CHANNEL_STATUS:
                    queryWorkspaceList2();
                    break;

                default:
                    break;
            }
        }

        @MethodMarker
        public void onMessageChanged(MessageEvents.MessageEvent event) {
            // INSERT_DB and UPDATE_WORKSPACE reload the name cache and then fall through, since
            // there is no break, so they reload the list as well.
            switch (event.getType()) {
                case INSERT_DB:
                case UPDATE_WORKSPACE:
                    NameIdCache.getInstance().load();

                case DELETE_DB:
                case UPDATE_DB_MSG_CONTENTS:
                case DELETED_FILE:
                case UPDATE_DB:
                case MESSAGE_RECALLED:
                    queryWorkspaceList2();
                    break;

                default:
                    break;
            }
        }
    }
}
