/*
 * Shows channel search results and loads further pages on request. newInstance stores the first
 * response and the search settings in the arguments. After the view is created, refreshContent
 * turns the results into WorkspaceItem entries in pendingItems and binds them to a
 * WorkspaceChannelAdapter, or shows the empty view when the server count is not positive. Grouped
 * mode makes one item per workspace; flat mode makes one item per page. refresh asks the presenter
 * for another page while the loaded count differs from the server total, and onSearchResult passes
 * each page to applySearchResult, which appends it and updates the adapter. pendingItems,
 * workspaceIds, channelLoader and resultAdapter are shared by the builders, the adapter setup and
 * the unread-count updates.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.workspace.ChannelAdditionalInfo;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.channel.model.ChannelSearchResultModel;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.SearchedResultModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the result listener, workspace list view and unread-change receiver for its own
 * adapter and presenter. Most interface callbacks below are empty; only paging, search results and
 * unread counts are handled.
 */
public class ChannelSearchFragment extends BaseSearchResultFragment implements ResultListener, Refreshable3, WorkspaceListView, SearchResultListener2 {

    public RecyclerView resultRecyclerView;
    public ScrollView emptyScrollView;
    public TextView emptyTitleView;
    public TextView emptyDescriptionView;
    public TextView searchKeywordButton;

    /**
     * Created in refreshContent before the first results are built. Both builders record the last
     * channel id of each response on it, and setupAdapter installs it as the adapter's channel
     * selection listener.
     */
    public ChannelLoader channelLoader;
    public WorkspaceChannelAdapter resultAdapter;
    /**
     * In grouped mode this holds workspace ids in the same order their items were added to
     * pendingItems, so indexOf on an id gives that workspace's item index. In flat mode it only
     * collects the distinct ids of the latest response.
     */
    public ArrayList<String> workspaceIds;
    /**
     * Set in onCreate by initPresenter and dismissed in onDestroy; requestSearch sends each
     * further page request through it.
     */
    public MemberSelectionCallback searchPresenter;

    @Override public void onRetry(){}
    @Override public void onWorkspaceOpened(WorkspaceItem workspaceItem) {}
    @Override public void onWorkspaceEdited(WorkspaceItem workspaceItem) {}
    @Override public void onWorkspaceUpdated(WorkspaceItem workspaceItem) {}
    @Override public void onWorkspaceDeleted(WorkspaceItem workspaceItem) {}
    @Override public void onWorkspaceClicked(WorkspaceItem workspaceItem) {}
    @Override public void onChannelClicked(ChannelInfoModel channelInfoModel) { }
    @Override public void onChannelOpened(ChannelInfoModel channelInfoModel) { }
    @Override public void onChannelPinned(ChannelInfoModel channelInfoModel) { }
    @Override public void onChannelDeleted(ChannelInfoModel channelInfoModel) { }
    @Override public void onChannelLeft(ChannelInfoModel channelInfoModel) { }
    @Override public void onChannelRenamed(ChannelInfoModel channelInfoModel) { }
    @Override public void setChannelFavorite(ChannelInfoModel channelInfoModel, boolean isFavorite) {}
    @Override public void setChannelMuted(ChannelInfoModel channelInfoModel, boolean isMuted) {}
    @Override public void showEmptyState() {}

    /**
     * Reports the view as usable only while the fragment is not being removed, still has a host
     * activity and is not detached; all three must hold.
     */
    @Override
    public boolean isViewActive() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    /**
     * The response list is copied into an ArrayList because putParcelableArrayList accepts only
     * that type. The keys all_Channels_Ids and get_sender_and_content are read back by refresh and
     * requestSearch, so they must stay identical here and there.
     */
    public static ChannelSearchFragment newInstance(List<SearchedResultModel> searchResponse,
                                                    int workspaceType, String searchText,
                                                    String startDate, String endDate, int totalCount,
                                                    boolean isChannelSelected,
                                                    boolean isChannelSearch,
                                                    ArrayList<Long> allChannelsIds,
                                                    int sender) {
        ChannelSearchFragment fragment = new ChannelSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("KEY_SEARCH_RESPONSE", new ArrayList<>(searchResponse));
        bundle.putString("KEY_SEARCH_TEXT", searchText);
        bundle.putInt("workspace_type", workspaceType);
        bundle.putString("KEY_START_DATE", startDate);
        bundle.putString("KEY_END_DATE", endDate);
        bundle.putInt("SEARCH_RESULT_COUNT", totalCount);
        bundle.putBoolean("KEY_IS_CHANNEL_SELECTED", isChannelSelected);
        bundle.putBoolean("is_channel_search", isChannelSearch);
        bundle.putSerializable("all_Channels_Ids", allChannelsIds);
        bundle.putInt("get_sender_and_content", sender);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * totalCount grows by each page's size in applySearchResult, while searchResultCount holds the
     * server's total. For example, with a total of 75 and 30 loaded, 30 differs from 75, so
     * another request goes out with the channel id list given to newInstance.
     */
    @Override
    public void refresh() {
        // Request the next page only while not all results have been loaded
        if (totalCount != searchResultCount) {
            requestSearch(searchText, (ArrayList<Long>) getArguments().getSerializable("all_Channels_Ids"));
        }
    }

    @Override
    public void refreshContent() {
        // Results are built only when the server count is positive; otherwise the empty view is
        // shown. channelLoader must exist before appendResults, because both builders call
        // setLastChannelId on it. Items already built (a recreated view) are kept; a new search
        // (applyResults) clears them first, so its results are built again.
        if (results != null && searchResultCount > 0){
            if (pendingItems.isEmpty()) {
                channelLoader = new ChannelLoader(this);
                appendResults(results, workspaceType);
            }
            showEmptyView(false);
            setupAdapter();
        } else {
            showEmptyView(true);
        }
    }
    /**
     * Picks the decoder by range: values below 100 go to MessageType.fromProtoNumber, and values
     * of 100 or more go to MessageType.fromCode. So 99 uses the first decoder and 100 the second.
     */
    public final MessageType getMessageContentType(final List<SearchedResultModel> searchResponse, int i) {
        return searchResponse.get(i).getMessageTypeInt() < 100 ? MessageType.fromProtoNumber(searchResponse.get(i).getMessageTypeInt())
                : MessageType.fromCode(searchResponse.get(i).getMessageTypeInt());
    }
    /**
     * Dispatches on workspaceType: 1 groups channels under one item per workspace, 2 puts the
     * whole response into one flat item, and any other value adds nothing to pendingItems.
     */
    public final void appendResults(final List<SearchedResultModel> searchResponse, int workspaceType) {
        switch (workspaceType) {
            case 1:
                buildGroupedResults(searchResponse);
                break;
            case 2:
                buildFlatResults(searchResponse);
                break;
        }
    }

    /**
     * Issues a request only when a network is reported; offline it shows a toast and loads
     * nothing. The date range, the loaded count and the sender argument are sent along with the
     * text and channel ids.
     */
    public final void requestSearch(String searchText, ArrayList<Long> channelIds) {
        if (DeviceUtils.isNetworkAvailable()) {
            searchPresenter.onMembersSelected(searchText, channelIds, startDate, endDate, totalCount, getArguments().getInt("get_sender_and_content"),"30");
        } else {
            ToastUtil.showResFilledToast(getContext(), R.string.popup_no_network_connection);
        }
    }

    /**
     * Switches between the result list and the empty state. Only the empty branch fills in texts,
     * formatting searchText into the no-result title.
     */
    public final void showEmptyView(boolean visible) {
        if(visible) {
            resultRecyclerView.setVisibility(View.GONE);
            emptyScrollView.setVisibility(View.VISIBLE);
            emptyTitleView.setText(String.format(getString(R.string.no_search_result_for_keyword), searchText));
            emptyDescriptionView.setText(R.string.make_sure_your_search_keyword);
            searchKeywordButton.setText(R.string.search_with_new_keyword);

        } else {
            emptyScrollView.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one WorkspaceItem per workspace. It relies on workspaceIds staying index-aligned with
     * pendingItems so that later entries can find their workspace's item.
     */
    public final void buildGroupedResults(final List<SearchedResultModel> searchResponse) {

        // Resetting workspaceIds whenever pendingItems is empty stops old ids from pointing at
        // items that are gone. While pages are appended, both lists grow together.
        if (workspaceIds == null || pendingItems.isEmpty()) {
            workspaceIds = new ArrayList<>();
        }
        for (int i = 0; i < searchResponse.size(); i++) {

            // Only the final entry of the response is recorded on channelLoader, which must
            // already exist at this point.
            if (i == searchResponse.size() - 1) {
                channelLoader.setLastChannelId(searchResponse.get(i).getChannelIdString());
            }

            WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
            ChannelAdditionalInfo channelAdditionalInfo = workspaceChannelService.getChannelAdditionalInfo(
                    searchResponse.get(i).getWorkspaceId(),
                    searchResponse.get(i).getChannelIdString()
            );

            long workspaceOwnerId = workspaceChannelService.getWorkspaceOwnerId(searchResponse.get(i).getWorkspaceId());


            // Example: workspaces A, B, A in one response create items 0 and 1. The third entry
            // then finds A at index 0 and joins item 0's channel list.
            if (!workspaceIds.contains(searchResponse.get(i).getWorkspaceId())) {
                workspaceIds.add(searchResponse.get(i).getWorkspaceId());
                addNewWorkspace(searchResponse, i, channelAdditionalInfo, workspaceOwnerId);

            } else {
                // The workspace was already seen, so the channel is appended to
                // that workspace's existing item.
                addChannelToWorkspace(searchResponse, i, channelAdditionalInfo, workspaceOwnerId, (WorkspaceItem) pendingItems.get(
                        workspaceIds.indexOf(searchResponse.get(i).getWorkspaceId())
                ));
            }
        }
    }

    /**
     * Builds a ChannelInfoModel from entry i and appends it to the given workspace item's channel
     * list. A null name, body, title or colour becomes an empty string, and a null channel id,
     * message id or timestamp becomes 0. The workspace id and creation time have no fallback, so
     * they must be numeric strings; otherwise Long.parseLong throws NumberFormatException.
     */
    public final void addChannelToWorkspace(final List<SearchedResultModel> searchResponse, int i, ChannelAdditionalInfo channelAdditionalInfo, long workspaceOwnerId, WorkspaceItem workspaceInfoModel) {
        final ChannelInfoModel channelInfoModel = new ChannelInfoModel();
        channelInfoModel.setChannelTitleName(searchResponse.get(i).getChannelName() != null ? searchResponse.get(i).getChannelName() : "");
        channelInfoModel.setServerChannelId(Long.parseLong(searchResponse.get(i).getChannelIdString() != null ? searchResponse.get(i).getChannelIdString() : "0"));
        channelInfoModel.setServerWorkspaceId(Long.parseLong(searchResponse.get(i).getWorkspaceId()));
        channelInfoModel.setLastMessageContent(searchResponse.get(i).getMessageBody() != null ? searchResponse.get(i).getMessageBody() : "");
        channelInfoModel.setWorkspaceName(searchResponse.get(i).getWorkspaceTitle() != null ? searchResponse.get(i).getWorkspaceTitle() : "");
        channelInfoModel.setFromSearch(true);
        // Local details such as the favourite flag and unread count come from the additional info.
        // When there is none, these stay at the model's defaults.
        applyAdditionalInfo(channelAdditionalInfo, channelInfoModel);
        channelInfoModel.setMessageContentType(getMessageContentType(searchResponse, i));
        channelInfoModel.setChannelLastMessageId(Long.parseLong(searchResponse.get(i).getMessageIdString() != null ? searchResponse.get(i).getMessageIdString() : "0"));
        channelInfoModel.setChannelCreateTime(Long.parseLong(searchResponse.get(i).getCreationDateTime()));
        channelInfoModel.setChannelLastMessageTime(Long.parseLong(searchResponse.get(i).getMessageTimeStampString() != null ? searchResponse.get(i).getMessageTimeStampString() : "0"));
        channelInfoModel.setChannelWorkspaceColor(searchResponse.get(i).getColorCode() != null ? searchResponse.get(i).getColorCode() : "");
        channelInfoModel.setChannelWorkspaceOwnerId(workspaceOwnerId);

        workspaceInfoModel.getChannelInfoModels().add(channelInfoModel);
    }

    /**
     * Creates a WorkspaceItem from entry i whose channel list starts with that entry's channel,
     * filled the same way as in addChannelToWorkspace, and appends the item to pendingItems.
     */
    public final void addNewWorkspace(final List<SearchedResultModel> searchResponse, int i, ChannelAdditionalInfo channelAdditionalInfo, long workspaceOwnerId) {
        final WorkspaceItem workspaceInfo = new WorkspaceItem().setWorkspaceTitleName(searchResponse.get(i).getWorkspaceTitle() != null ? searchResponse.get(i).getWorkspaceTitle() : ""
            ).setWorkspaceColor(searchResponse.get(i).getColorCode() != null ? searchResponse.get(i).getColorCode() : ""
            ).setServerWorkspaceId(Long.parseLong(searchResponse.get(i).getWorkspaceId())
            ).setWorkspaceOwnerId(workspaceOwnerId);

        ArrayList<ChannelInfoModel> channelInfoModels = new ArrayList<>();

        ChannelInfoModel channelInfoModel = new ChannelInfoModel();
        channelInfoModel.setChannelTitleName(searchResponse.get(i).getChannelName() != null ? searchResponse.get(i).getChannelName() : "");
        channelInfoModel.setServerChannelId(Long.parseLong(searchResponse.get(i).getChannelIdString() != null ? searchResponse.get(i).getChannelIdString() : "0"));
        channelInfoModel.setServerWorkspaceId(Long.parseLong(searchResponse.get(i).getWorkspaceId()));
        channelInfoModel.setLastMessageContent(searchResponse.get(i).getMessageBody() != null ? searchResponse.get(i).getMessageBody() : "");
        channelInfoModel.setWorkspaceName(searchResponse.get(i).getWorkspaceTitle() != null ? searchResponse.get(i).getWorkspaceTitle() : "");
        channelInfoModel.setFromSearch(true);
        applyAdditionalInfo(channelAdditionalInfo, channelInfoModel);
        channelInfoModel.setMessageContentType(getMessageContentType(searchResponse, i));
        channelInfoModel.setChannelLastMessageId(Long.parseLong(searchResponse.get(i).getMessageIdString() != null ? searchResponse.get(i).getMessageIdString() : "0"));
        channelInfoModel.setChannelCreateTime(Long.parseLong(searchResponse.get(i).getCreationDateTime()));
        channelInfoModel.setChannelLastMessageTime(Long.parseLong(searchResponse.get(i).getMessageTimeStampString() != null ? searchResponse.get(i).getMessageTimeStampString() : "0"));
        channelInfoModel.setChannelWorkspaceColor(searchResponse.get(i).getColorCode() != null ? searchResponse.get(i).getColorCode() : "");
        channelInfoModel.setChannelWorkspaceOwnerId(workspaceOwnerId);

        channelInfoModels.add(channelInfoModel);

        workspaceInfo.setChannelInfoModels(
                channelInfoModels).setFromSearch(
                        true
               );
        // This append happens in the same loop step as the workspaceIds add in
        // buildGroupedResults, which keeps the two lists' indexes matching.
        pendingItems.add(workspaceInfo);
    }

    /**
     * Puts every channel of the response, in response order, into one WorkspaceItem marked as
     * channel view type, so each call appends exactly one item to pendingItems. For example, 30
     * results across 3 workspaces give one item holding 30 channels.
     */
    public final void buildFlatResults(final List<SearchedResultModel> searchResponse) {

        // Here workspaceIds is emptied on every call, so in flat mode it reflects only the current
        // response and is not used for any lookup.
        if (workspaceIds != null && workspaceIds.size() > 0) {
            workspaceIds.clear();
        } else {
            workspaceIds = new ArrayList<>();
        }
        List<WorkspaceItem> tempItems = new ArrayList<>();
        final WorkspaceItem workspaceInfoModel = new WorkspaceItem();
        workspaceInfoModel.setFromSearch(true);

        ArrayList<ChannelInfoModel> channelInfoModels = new ArrayList<>();
        for (int i = 0; i < searchResponse.size(); i++) {

            if (i == searchResponse.size() - 1) {
                channelLoader.setLastChannelId(searchResponse.get(i).getChannelIdString());
            }

            if (!workspaceIds.contains(searchResponse.get(i).getWorkspaceId())) {
                workspaceIds.add(searchResponse.get(i).getWorkspaceId());

            }

            WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
            ChannelAdditionalInfo channelAdditionalInfo = workspaceChannelService.getChannelAdditionalInfo(
                    searchResponse.get(i).getWorkspaceId(),
                    searchResponse.get(i).getChannelIdString()
            );

            ChannelInfoModel channelInfoModel = new ChannelInfoModel();
            channelInfoModel.setChannelTitleName(searchResponse.get(i).getChannelName() != null ? searchResponse.get(i).getChannelName() : "");
            channelInfoModel.setServerChannelId(Long.parseLong(searchResponse.get(i).getChannelIdString() != null ? searchResponse.get(i).getChannelIdString() : "0"));
            channelInfoModel.setServerWorkspaceId(Long.parseLong(searchResponse.get(i).getWorkspaceId()));
            channelInfoModel.setLastMessageContent(searchResponse.get(i).getMessageBody() != null ? searchResponse.get(i).getMessageBody() : "");
            channelInfoModel.setWorkspaceName(searchResponse.get(i).getWorkspaceTitle() != null ? searchResponse.get(i).getWorkspaceTitle() : "");
            channelInfoModel.setChannelWorkspaceColor(searchResponse.get(i).getColorCode() != null ? searchResponse.get(i).getColorCode() : "");
            channelInfoModel.setChannelCreateTime(Long.parseLong(searchResponse.get(i).getCreationDateTime()));

            applyAdditionalInfo(channelAdditionalInfo, channelInfoModel);
            // Uses the same below-100 split as getMessageContentType.
            channelInfoModel.setMessageContentType(searchResponse.get(i).getMessageTypeInt() < 100 ? MessageType.fromProtoNumber(searchResponse.get(i).getMessageTypeInt())
                    : MessageType.fromCode(searchResponse.get(i).getMessageTypeInt()));
            // Unlike the grouped builders, a missing message id becomes -1 here rather than 0.
            channelInfoModel.setChannelLastMessageId(Long.parseLong(searchResponse.get(i).getMessageIdString() != null ? searchResponse.get(i).getMessageIdString() : "-1"));
            channelInfoModel.setChannelLastMessageTime(Long.parseLong(searchResponse.get(i).getMessageTimeStampString() != null ? searchResponse.get(i).getMessageTimeStampString() : "0"));
            channelInfoModel.setChannelWorkspaceOwnerId(workspaceChannelService.getWorkspaceOwnerId(searchResponse.get(i).getWorkspaceId()));
            // Both the channel and its parent item are marked as channel view type.
            channelInfoModel.setAsChannelViewType();
            channelInfoModel.setFromSearch(true);

            channelInfoModels.add(channelInfoModel);
        }

        workspaceInfoModel.setAsChannelViewType(
        ).setChannelInfoModels(
                channelInfoModels
        ).setFromSearch(
                true
        );
        tempItems.add(workspaceInfoModel);
        pendingItems.addAll(tempItems);
    }

    /**
     * Creates the presenter with this fragment as its listener and starts it; onDestroy makes the
     * matching onDismissed call.
     */
    public final void initPresenter() {
        searchPresenter = new SearchPresenterImpl(this);
        searchPresenter.onConfirmed();
    }

    /**
     * Adds the page size to totalCount and replaces searchResultCount with the server's count,
     * which refresh compares. The page is then built onto pendingItems and the whole list is
     * pushed to the adapter, so resultAdapter must already exist from setupAdapter.
     */
    private void applySearchResult(ChannelSearchResultModel result) {

List<SearchedResultModel> searchResponse = result.getChannels();
        totalCount += searchResponse.size();
        searchResultCount = result.getChannelCount();
        appendResults(searchResponse, workspaceType);

        resultAdapter.updateItems(pendingItems);
    }

    /**
     * On first use, creates a WorkspaceChannelAdapter over pendingItems with channelLoader as its
     * selection listener and expands all groups so their channels show. Later calls, such as after
     * the view is recreated, reattach the existing adapter with a new LinearLayoutManager when the
     * current RecyclerView does not hold it, since a layout manager serves one RecyclerView. The
     * adapter's items are then refreshed.
     */
    public final void setupAdapter() {

        if (resultAdapter == null) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            resultRecyclerView.setLayoutManager(linearLayoutManager);

            resultAdapter = new WorkspaceChannelAdapter(
                    getContext(),
                    pendingItems,
                    this,
                    this,
                    searchText,
                    this,
                    0
            );

            resultAdapter.setChannelSelectListener(channelLoader);
            resultRecyclerView.setAdapter(resultAdapter);

            resultRecyclerView.setLayoutManager(linearLayoutManager);
            resultAdapter.expandAll();
        } else {
            if (resultRecyclerView.getAdapter() != resultAdapter) {
                resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                resultRecyclerView.setAdapter(resultAdapter);
            }
            resultAdapter.updateItems(pendingItems);
        }

    }
/**
 * Copies the client channel id, favourite flag, unread count and notification flag onto the model.
 * A null info leaves the model unchanged.
 */
public final void applyAdditionalInfo(ChannelAdditionalInfo info, ChannelInfoModel result) {
        if (info == null) {
            return;
        }
        result.setClientChannelId(info.getClientChannelId());
        result.setFavourite(info.isFavourite());
        result.setChannelUnreadMessageCount(info.getUnreadCount());
        result.setNotificationEnabled(info.isNotificationEnable());
    }
    /**
     * Must run before refreshContent, which uses these views.
     */
    public final void bindViews(View view) {
        resultRecyclerView = view.findViewById(R.id.ws_list);

        emptyScrollView = view.findViewById(R.id.scroll_view_empty_view);
        emptyTitleView = view.findViewById(R.id.empty_view_title);
        emptyDescriptionView = view.findViewById(R.id.empty_view_description);
        searchKeywordButton =  view.findViewById(R.id.tv_search_with_new_keyword);
        searchKeywordButton.setOnClickListener( view1 -> openKeyboard(view1));

    }

    /**
     * Sends an empty result under OPEN_KEYBOARD_FROM_SEARCH_KEYWORD to the parent FragmentManager,
     * where a listener registered for that key acts on it. The clicked view is not used.
     */
    private void openKeyboard(View view) {
        getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", new Bundle());
    }

    /**
     * The presenter is created once per fragment instance rather than per view, so it outlives
     * view recreation until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    /**
     * Reads the arguments through restoreState and binds the views here, both before onViewCreated
     * calls refreshContent, which needs them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_channel_fragment, container, false);
        restoreState(getArguments());
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchPresenter.onDismissed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        refreshContent();
    }

    /**
     * Finds the channel in every parent item by comparing against a ChannelInfoModel built from
     * channelId, so the match depends on that class's equals. Each match has its unread count
     * raised by one, and only that child is redrawn. The loop continues after a hit, so a channel
     * present in two items is counted in both.
     */
    @Override
    public void onChannelUnreadChanged(long channelId) {
        for (int parentPosition = 0; parentPosition < pendingItems.size(); parentPosition++) {
            ExpandableItem3 item = pendingItems.get(parentPosition);
            if (item.getChildItemList().contains(new ChannelInfoModel(channelId))) {
                int position = item.getChildItemList().indexOf(new ChannelInfoModel(channelId));
                ((ChannelInfoModel) item.getChildItemList().get(position))
                        .setChannelUnreadMessageCount(((ChannelInfoModel) item.getChildItemList().get(position))
                                .getChannelUnreadMessageCount() + 1
                        );
                resultAdapter.notifyChildChanged(parentPosition, position);
            }
        }
    }
    /**
     * Hands applySearchResult to RunOnUiThread.runOnUiThread instead of calling it directly,
     * because it updates the adapter.
     */
    @Override
    public void onSearchResult(ChannelSearchResultModel result) {
        RunOnUiThread.runOnUiThread(() -> applySearchResult(result));
    }

}
