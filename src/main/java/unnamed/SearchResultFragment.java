/*
 * Shows one page of message search results and loads more as the user scrolls. newInstance packs
 * the query, date range, result count, initial results and channel id lists into arguments;
 * onViewCreated restores them into base-class fields, then refreshContent either shows an empty
 * state or fills a RecyclerView through SearchLinkAdapter. LinkSearchPresenter fetches further
 * pages and reports back through the view callbacks, which hop to the UI thread before touching
 * views, while item actions are forwarded to the parent fragment manager as fragment results.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseSearchResultFragment implements SearchResultListener, SearchResultView {
    public ChatRoomMemberBinding binding;
    public LinkSearchPresenter presenter;
    public SearchLinkAdapter searchAdapter;

    /**
     * The id lists are stored by key as follows: channelIds under all_Channels_Ids,
     * currentChannelList under workspace_Channels_Ids and workspaceChannelList under
     * current_Channel_Ids, and the scroll loader reads them back by these keys. initialResults is
     * copied into an ArrayList because putParcelableArrayList takes only that type.
     */
    public static SearchResultFragment newInstance(List<SearchedResultModel> initialResults, String currentKeyword, boolean isChannelSelected, String startDate, String endDate, int count, boolean isChannelSearch, ArrayList<Long> channelIds, boolean isSearchChannelChecked, ArrayList<Long> currentChannelList, ArrayList<Long> workspaceChannelList) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("KEY_SEARCH_RESPONSE", new ArrayList<>(initialResults));
        args.putString("KEY_SEARCH_TEXT", currentKeyword);
        args.putBoolean("KEY_IS_CHANNEL_SELECTED", isChannelSelected);
        args.putString("KEY_START_DATE", startDate);
        args.putString("KEY_END_DATE", endDate);
        args.putInt("SEARCH_RESULT_COUNT", count);
        args.putBoolean("is_channel_search", isChannelSearch);
        args.putSerializable("all_Channels_Ids", channelIds);
        args.putBoolean("is_Search_Channel_Checked", isSearchChannelChecked);
        args.putSerializable("workspace_Channels_Ids", currentChannelList);
        args.putSerializable("current_Channel_Ids", workspaceChannelList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists so the scroll loader and the view callbacks can rely on
        // it.
        presenter = new LinkSearchPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = (ChatRoomMemberBinding) androidx.databinding.DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.search_file_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restoreState must run first, because setupViews and refreshContent read the fields it
        // fills from the arguments.
        restoreState(getArguments());
        setupViews();
        refreshContent();
    }

    @Override
    public void refreshContent() {
        // A null list or a count of zero or less shows the empty view, e.g. count 0 displays a
        // count of 0 plus the no-result message for the keyword; otherwise the list is shown and
        // filled.
        if (results == null || searchResultCount <= 0) {
            showResultCount(searchResultCount);
            showEmptyState(true);
        } else {
            showEmptyState(false);
            showResultCount(searchResultCount);
            setupResultList();
        }
    }

    private void setupViews() {
        // rootLayout is hidden from the start; nothing in this class makes it visible again.
        binding.rootLayout.setVisibility(View.GONE);
        binding.bottomSheet.tvSearchWithNewKeyword.setOnClickListener(this::openKeyboardFromSearch);
    }

    private void openKeyboardFromSearch(View view) {
        // Sends an empty result under OPEN_KEYBOARD_FROM_SEARCH_KEYWORD; whichever listener the
        // parent registered for that key reacts.
        getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", new Bundle());
    }

    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            binding.messageList.setVisibility(View.GONE);
            binding.bottomSheet.clEmptyView.setVisibility(View.VISIBLE);
            binding.bottomSheet.emptyViewTitle.setText(String.format(getString(com.lansabex.squaremessenger.R.string.no_search_result_for_keyword), searchText));
        } else {
            binding.messageList.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.bottomSheet.clEmptyView.setVisibility(View.GONE);
        }
    }

    private void showResultCount(int count) {
        binding.subtitleText.setText(getString(com.lansabex.squaremessenger.R.string.search_result_count, count));
    }

    private void setupResultList() {
        // The first call builds the layout manager and adapter and appends the initial results;
        // later calls keep the adapter, reattach it if the RecyclerView holds a different one, and
        // replace its items with the current results and keyword.
        if (searchAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            binding.messageList.setLayoutManager(layoutManager);
            searchAdapter = new SearchLinkAdapter(getContext(), this, channelSelected, searchText, getArguments().getBoolean("is_channel_search"));
            binding.messageList.setAdapter(searchAdapter);
            showInitialResults(results);
        } else {
            if (binding.messageList.getAdapter() != searchAdapter) {
                binding.messageList.setLayoutManager(new LinearLayoutManager(getContext()));
                binding.messageList.setAdapter(searchAdapter);
            }
            searchAdapter.replaceItems(results, searchText);
        }

        // Scroll-driven paging is set up only for channel searches.
        if (getArguments().getBoolean("is_channel_search")) {
            setupChannelScrollLoading();
        }
    }

    private void showInitialResults(List<SearchedResultModel> initialResults) {
        searchAdapter.appendItems(initialResults);
    }

    private void setupChannelScrollLoading() {
        binding.messageList.addOnScrollListener(new EndlessScrollListener(searchResultCount) {
            @Override
            public void onLoadMoreItems(int page) {
                boolean isChannelSearch = getArguments().getBoolean("is_channel_search");
                boolean isSearchChannelChecked = getArguments().getBoolean("is_Search_Channel_Checked");
                ArrayList<Long> currentChannelList = (ArrayList<Long>) getArguments().getSerializable("workspace_Channels_Ids");
                ArrayList<Long> workspaceChannelList = (ArrayList<Long>) getArguments().getSerializable("all_Channels_Ids");
                ArrayList<Long> chatroomIds = (ArrayList<Long>) getArguments().getSerializable("current_Channel_Ids");

                // A page is requested only while page is below searchResultCount and the fragment
                // still has a context; the adapter's item count is passed as the offset, e.g. 20
                // loaded items pass 20. The id list is all_Channels_Ids for a channel search,
                // current_Channel_Ids when the search-channel flag is set, and
                // workspace_Channels_Ids otherwise.
                if (page < searchResultCount && getContext() != null) {
                    if (isChannelSearch) {
                        presenter.loadMoreResults(searchText, workspaceChannelList, searchAdapter.getItemCount(), startDate, endDate);
                    } else if (isSearchChannelChecked) {
                        presenter.loadMoreResults(searchText, chatroomIds, searchAdapter.getItemCount(), startDate, endDate);
                    } else {
                        presenter.loadMoreResults(searchText, currentChannelList, searchAdapter.getItemCount(), startDate, endDate);
                    }
                }
            }

            @Override
            public void onLoadMoreRequested() {

            }
        });
    }

    @Override
    public void onResultRemoved(SearchedResultModel item) {
        // Only a chat type code that maps to a ChatroomType opens the chatroom by deep link at the
        // item's message; an unknown code is logged and nothing opens.
        ChatroomType chatroomType = ChatroomType.fromCode(item.getBlueChatType());
        if (chatroomType == null) {
            Logger2.logError("jumpToChatroom :: chatType is NULL!", className);
            return;
        }
        DeepLinkUtil.openChatroom(getHostActivity(), item.getClientChatId(), item.getMessageId());
    }

    @Override
    public void onClear() {
        // Shows the channel-deleted alert through the child fragment manager.
        DialogHelper2.showAlertDialog(getChildFragmentManager(), getString(R.string.channel_deleted_message_popup_title), getString(R.string.channel_deleted_message_popup_content));
    }

    @Override
    public void onResultHighlighted(SearchedResultModel item, boolean isActionEdit, boolean isActionReply) {
        // Forwards the item and its edit and reply flags to the parent under
        // CLICK_REPLY_FILE_VIEW_ORIGINAL_INTEGRATED_SEARCH.
        Bundle fragmentResult = new Bundle();
        fragmentResult.putParcelable("searchResultModel", item);
        fragmentResult.putBoolean("isActionEdit", isActionEdit);
        fragmentResult.putBoolean("isActionReply", isActionReply);
        getParentFragmentManager().setFragmentResult("CLICK_REPLY_FILE_VIEW_ORIGINAL_INTEGRATED_SEARCH", fragmentResult);
    }

    @Override
    public void showSearchResults(List<SearchedResultModel> results) {
        // Posted to the UI thread because Android views and the adapter may only be changed on the
        // main thread.
        RunOnUiThread.runOnUiThread(() -> appendSearchResults(results));
    }

    private void appendSearchResults(List<SearchedResultModel> additionalResults) {
        // totalCount grows by the batch size, e.g. 10 more results add 10, and the batch is
        // appended after the existing items.
        totalCount += additionalResults.size();
        searchAdapter.appendItems(additionalResults);
    }

    @Override
    public void hideLoading() {
        RunOnUiThread.runOnUiThread(this::hideSearchProgress);
    }

    private void hideSearchProgress() {
        binding.loadingView.hide();
    }

    @Override
    public void showLoading() {
        RunOnUiThread.runOnUiThread(this::showLoadingText);
    }

    private void showLoadingText() {
        binding.loadingView.showMessage(getString(R.string.search_progress_text));
    }

    @Override
    public void showPage(int errorCode) {
        // Hides the loading view and, for a non-zero code, shows it through
        // ToastUtil.showResToastDedup; a code of 0 only hides.
        RunOnUiThread.runOnUiThread(() -> showDeleteError(errorCode));
    }

    private void showDeleteError(int errorCode) {
        binding.loadingView.hide();
        if (errorCode != 0) {
            ToastUtil.showResToastDedup(getContext(), errorCode);
        }
    }

    /**
     * This and the remaining listener callbacks below have empty bodies, so the screen ignores
     * those events.
     */
    @Override
    public void onLoadStateChanged(boolean isLoading, Long startCursor, Long endCursor) {
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is not being removed, not detached and still has a host
        // activity.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void onRangeUpdated(boolean overwriteDefaultRange, long rangeStart, long rangeEnd) {
    }

    @Override
    public void onResultOpened(SearchedResultModel item) {
    }

    @Override
    public void onChannelChatSelected(ChannelChatItem channelChatItem) {
    }

    @Override
    public void onMessageSent(String searchText, String presentChatId, String searchQuery, long startTime, long endTime, long filterTypes, String excludedFilters) {
    }

    @Override
    public void onResultTypeChanged(FileType type, SearchedResultModel result) {
    }

    @Override
    public void onSearchVisibilityChanged(boolean isVisible) {
    }
}
