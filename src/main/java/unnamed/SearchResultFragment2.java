/*
 * Shows a list of message search results and the actions a user can take on each result.
 * newInstance packs the query and its results into the argument bundle. onViewCreated restores
 * that state, binds the views and picks either the result list or the empty state. Taps on a
 * result go to SearchResultPresenter background tasks. Their callbacks come back wrapped in
 * RunOnUiThread and update the adapter, the count label, dialogs and toasts. Pin and important
 * toggles change the row first and then post an event on the MessageEvents bus, where this
 * fragment keeps a MessageChangeListener registered from onCreateView until onDestroy.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view state comes from inherited fields (results, searchResultCount, searchText, startDate,
 * endDate, totalCount). The fields below stay null until their lifecycle step runs. presenter is
 * set in onCreate, the views in bindViews, and adapter only on the first setupRecyclerView with
 * results.
 */
public class SearchResultFragment2 extends BaseSearchResultFragment
        implements SearchResultListener, SearchContract, SearchResultListener.ResultActionListener {

    /**
     * Created in onCreate with this fragment as its callback target, so every presenter result
     * comes back through the interface methods below.
     */
    public SearchResultPresenter presenter;
    public RecyclerView resultList;
    /**
     * Stays null while a search has no results; updateResultCount checks for null before reading
     * its item count.
     */
    public SearchResultAdapter adapter;
    public TextView resultCount;
    public TextView emptyDescription;
    public TextView searchWithNewKeyword;
    /**
     * Created once and reused when the view is rebuilt, so onDestroy unregisters the same instance
     * that onCreateView registered.
     */
    public MessageChangeListener eventListener;
    /**
     * Can stay null if the registry lookup in ensureLifeCycleModule throws. markImportantMessage
     * and unmarkImportantMessage post their events only when it is set.
     */
    public ITeamsLifeCycleModule lifeCycleModule;
    public ScrollView emptyScrollView;
    public TextView emptyTitle;
    public CustomLoadingView loadingView;

    /**
     * Kept so the forward callbacks can anchor their snackbars after the sheet closes.
     */
    public View rootView;

    /**
     * Every argument becomes a bundle entry under a fixed key. This class reads back
     * is_channel_search, get_sender_and_content and the three channel id lists itself. The whole
     * bundle is also handed to restoreState. The three id lists feed paging in
     * createScrollListener, one list per search scope.
     */
    public static SearchResultFragment2 newInstance(List<SearchedResultModel> results, String searchText,
            boolean isChannelSelected, String startDate, String endDate, int searchResultCount,
            boolean isChannelSearch, ArrayList<Long> allChannelIds, int senderAndContent,
            boolean isSearchChannelChecked, ArrayList<Long> workspaceChannelIds, ArrayList<Long> currentChannelIds) {
        SearchResultFragment2 fragment = new SearchResultFragment2();
        Bundle bundle = new Bundle();
        // The results are put into a new ArrayList because putParcelableArrayList needs an
        // ArrayList, whatever List type the caller passes.
        bundle.putParcelableArrayList("KEY_SEARCH_RESPONSE", new ArrayList<>(results));
        bundle.putString("KEY_SEARCH_TEXT", searchText);
        bundle.putBoolean("KEY_IS_CHANNEL_SELECTED", isChannelSelected);
        bundle.putString("KEY_START_DATE", startDate);
        bundle.putString("KEY_END_DATE", endDate);
        bundle.putInt("SEARCH_RESULT_COUNT", searchResultCount);
        bundle.putBoolean("is_channel_search", isChannelSearch);
        bundle.putSerializable("all_Channels_Ids", allChannelIds);
        bundle.putInt("get_sender_and_content", senderAndContent);
        bundle.putBoolean("is_Search_Channel_Checked", isSearchChannelChecked);
        bundle.putSerializable("workspace_Channels_Ids", workspaceChannelIds);
        bundle.putSerializable("current_Channel_Ids", currentChannelIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module is fetched before any pin or important action can run, because those actions
        // read the user id from it.
        ensureLifeCycleModule();
        presenter = new SearchResultPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_message_layout, container, false);

        loadingView = rootView.findViewById(R.id.loading_view);

        if (eventListener == null) {
            eventListener = new MessageChangeListener(this);
        }

        // Registration happens on every onCreateView, while the matching unregister is in
        // onDestroy.
        MessageEvents.getEventBus().register(eventListener);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEvents.getEventBus().unregister(eventListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // The order matters: bindViews must set emptyScrollView, resultList and resultCount before
        // refreshContent touches them.
        restoreState(getArguments());
        bindViews(view);
        refreshContent();

    }

    /**
     * Besides finding the views, this sets the notice hint text, lets updateBadgeVisibility adjust
     * the badge, and wires the new-keyword link.
     */
    public final void bindViews(View view) {
        channelNoticeView = view.findViewById(R.id.chat_msg_hint);
        channelNoticeView.setText(R.string.chat_msg_hint);
        updateBadgeVisibility();
        resultList = view.findViewById(R.id.message_list_view);
        emptyScrollView = view.findViewById(R.id.scroll_view_empty_view);
        emptyTitle = view.findViewById(R.id.empty_view_title);
        resultCount = view.findViewById(R.id.result_count);
        emptyDescription = view.findViewById(R.id.empty_view_description);
        searchWithNewKeyword = view.findViewById(R.id.tv_search_with_new_keyword);
        searchWithNewKeyword.setOnClickListener(SearchResultFragment2.this::onSearchWithNewKeywordClick);
    }

    private void onSearchWithNewKeywordClick(View v) {
        // Sends an empty result bundle under this key to the parent fragment manager, which is
        // left to reopen the keyboard for a new query.
        getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", new Bundle());
    }

    /**
     * The list is shown only when results is non-null and searchResultCount is positive. For
     * example, a count of 0 with a non-empty list still shows the empty state. The count label is
     * refreshed in both cases.
     */
    @Override
    public void refreshContent() {
        if (results != null && searchResultCount > 0) {
            onSearchVisibilityChanged(false);
            setupRecyclerView();
        } else {
            onSearchVisibilityChanged(true);
        }
        updateResultCount();
    }

    public final void setupRecyclerView() {
        // The first call builds the adapter and appends the results to it at once (updateResultCount
        // reads them next). Later calls replace the items with setItems.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            resultList.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = createDivider(layoutManager);
            resultList.addItemDecoration(dividerItemDecoration);

            // The adapter receives this fragment twice, as listener and as action listener, along
            // with the search text for highlighting and the channel-search flag read from the
            // arguments.
            adapter = new SearchResultAdapter<>(this, getContext(), searchText, channelSelected, this, getArguments().getBoolean("is_channel_search"));
            resultList.setAdapter(adapter);
            updateResults(results);
        } else {
            // The adapter can be detached from the list after the view is rebuilt, so it is
            // reattached with a fresh layout manager before its items are replaced.
            if (resultList.getAdapter() != adapter) {
                resultList.setLayoutManager(new LinearLayoutManager(getContext()));
                resultList.setAdapter(adapter);
            }
            adapter.setItems(results, searchText);
        }
        // Paging is wired only for channel searches; other searches show just the first page.
        if (getArguments().getBoolean("is_channel_search")) {
            EndlessScrollListener endlessScrollListener = createScrollListener();
            resultList.addOnScrollListener(endlessScrollListener);
        }
    }

    public final EndlessScrollListener createScrollListener() {
        // The listener is seeded with the server's total hit count, or 0 when results is null.
        return new EndlessScrollListener(results == null ? 0 : searchResultCount) {
            @Override
            public void onLoadMoreRequested() {

            }

            @Override
            public void onLoadMoreItems(int totalItemCount) {
                // Loads more only while fewer rows are shown than the server reported. For
                // example, with 20 of 57 hits shown, totalItemCount is 20 and a request goes out
                // with offset 20; at 57 of 57 nothing is sent.
                if (totalItemCount < searchResultCount) {
                    // A null context means the fragment has left its host, so no request is made.
                    if (getContext() != null) {
                        // The scope decides which id list is searched. is_channel_search picks all
                        // channels, else is_Search_Channel_Checked picks the current channels,
                        // else the workspace channels are used.
                        if (getArguments().getBoolean("is_channel_search")) {
                            ArrayList<Long> allChannelIds = (ArrayList<Long>) getArguments().getSerializable("all_Channels_Ids");
                            sendForwardRequest(searchText, allChannelIds);
                        } else if (getArguments().getBoolean("is_Search_Channel_Checked")) {
                            ArrayList<Long> currentChannelIds = (ArrayList<Long>) getArguments().getSerializable("current_Channel_Ids");
                            sendForwardRequest(searchText, currentChannelIds);
                        } else {
                            ArrayList<Long> workspaceChannelIds = (ArrayList<Long>) getArguments().getSerializable("workspace_Channels_Ids");
                            sendForwardRequest(searchText, workspaceChannelIds);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onResultHighlighted(SearchedResultModel model, boolean isActionEdit, boolean isActionReply) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("searchResultModel", model);
        bundle.putBoolean("isActionEdit", isActionEdit);
        bundle.putBoolean("isActionReply", isActionReply);
        getParentFragmentManager().setFragmentResult("CLICK_REPLY_FILE_VIEW_ORIGINAL_INTEGRATED_SEARCH", bundle);
    }

    @Override
    public void updateStatus(boolean currentState, long channelId, long messageId) {
        RunOnUiThread.runOnUiThread(() -> onPinChanged(currentState, channelId, messageId));
    }

    @Override
    public void onResultTypeChanged(FileType fileType, SearchedResultModel model) {

    }

    @Override
    public void onResultDismissed(SearchedResultModel model) {
        if (model.getFavourite()) {
            presenter.loadMessageInBackground(model);
        } else {
            presenter.sendImportantInBackground(model);
        }
    }

    @Override
    public void onRangeUpdated(boolean currentState, long channelId, long messageId) {
        presenter.loadBookmarkInBackground(channelId, messageId, currentState);
    }

    @Override
    public void onResultOpened(SearchedResultModel model) {
        presenter.loadParentInBackground(model);
    }

    /**
     * isAlreadyPinned is the state before the toggle, so the method always switches to the
     * opposite state.
     */
    private void onPinChanged(boolean isAlreadyPinned, long channelId, long messageId) {
        if (isAlreadyPinned) {
            unpinMessage(channelId, messageId);
        } else {
            pinMessage(channelId, messageId);
        }
    }

    private void onImportantChanged(boolean isAlreadyImportant, long channelId, long messageId) {
        if (isAlreadyImportant) {
            unmarkImportantMessage(channelId, messageId);
        } else {
            markImportantMessage(channelId, messageId);
        }
    }

    /**
     * The adapter row is updated before the event is posted, so the list shows the new state at
     * once. The event carries the client channel id, converted through the workspace service, and
     * the user id from lifeCycleModule.
     */
    public final void pinMessage(long channelId, long messageId) {
        setMessagePinned(true, messageId);
        WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
        MessageEvents.getEventBus().post(new MessageEvents.PinnedMessageEvent(MessageEvents.PinnedMessageEvent.PinnedMessageType.MESSAGE_PINNED, workspaceChannelService.getClientChannelId(channelId), lifeCycleModule.getUserId(), messageId));

        Toast.makeText(getContext(), getString(R.string.message_pinned_to_noticeboard), Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirrors pinMessage but posts MESSAGE_UNPINNED and shows the unpinned toast.
     */
    public final void unpinMessage(long channelId, long messageId) {
        setMessagePinned(false, messageId);
        WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
        MessageEvents.getEventBus().post(new MessageEvents.PinnedMessageEvent(MessageEvents.PinnedMessageEvent.PinnedMessageType.MESSAGE_UNPINNED, workspaceChannelService.getClientChannelId(channelId), lifeCycleModule.getUserId(), messageId));

        Toast.makeText(getContext(), getString(R.string.message_unpinned_to_noticeboard), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResultPinned(SearchedResultModel searchedResultModel) {
        ArrayList<String> forwardTexts = buildForwardText(searchedResultModel);
        Long senderId = getForwardSenderId(searchedResultModel);
        ForwardBottomSheetFragment forwardBottomSheetFragment = ForwardBottomSheetFragment.newTextListForwardInstance(
                ChatroomType.fromCode(searchedResultModel.getBlueChatType()), forwardTexts, senderId);
        forwardBottomSheetFragment.setForwardCallback(new ChannelRouter() {
            @Override
            public void openChannel(Context context, ChannelInfoModel model) {
                MigratoryUtils.uploadAnalyticsLog("Vc", "3WsMFwFoBt");
                ForwardableUtil.showChannelForwardSnackbar(rootView, context, model);
            }

            @Override
            public void openChatroom(Context context, ChatroomEntity entity) {
                MigratoryUtils.uploadAnalyticsLog("Vc", "3WsMFwFoBt");
                ForwardableUtil.showChatroomForwardSnackbar(rootView, context, entity);
            }
        });
        forwardBottomSheetFragment.show(getChildFragmentManager(), "BottomSheetForwardFragment");
    }


    @Override
    public void onResultRemoved(SearchedResultModel model) {
        ChatroomType type = ChatroomType.fromCode(model.getBlueChatType());
        // An unknown chat type code gives null, and the jump is dropped after logging.
        if (type == null) {
            Logger2.logError("jumpToChatroom :: chatType is NULL!", className);
            return;
        }
        // Opens the chatroom by its client chat id, positioned at the result's message.
        DeepLinkUtil.openChatroom(getActivity(), model.getClientChatId(),
                model.getMessageId());
    }

    @Override
    public void clearSearch() {
        RunOnUiThread.runOnUiThread(this::showImportantLimitError);
    }

    @Override
    public void onClear() {
        // Shows the alert for a deleted channel, with strings from the docviewer resources.
        showAlert(com.lansabex.docviewer.R.string.channel_deleted_message_popup_title, com.lansabex.docviewer.R.string.channel_deleted_message_popup_content);
    }

    @Override
    public void setCount(int count) {
        RunOnUiThread.runOnUiThread(() -> increaseResultCount(count));
    }

    @Override
    public void showResults(List<SearchedResultModel> searchedResultModels) {
        RunOnUiThread.runOnUiThread(() -> updateResults(searchedResultModels));
    }

    @Override
    public void removeItem(long messageId) {
        RunOnUiThread.runOnUiThread(() -> removeMessage(messageId));
    }

    @Override
    public void onItemSelected(long messageId, String text) {
        RunOnUiThread.runOnUiThread(() -> refreshMessageText(messageId, text));
    }

    @Override
    public void updateMember(boolean isAlreadyImportant, long channelId, long messageId) {
        RunOnUiThread.runOnUiThread(() -> onImportantChanged(isAlreadyImportant, channelId, messageId));
    }

    @Override
    public void showLoading() {
        RunOnUiThread.runOnUiThread(this::showNoNetworkError);
    }

    @Override
    public void hideLoading() {
        RunOnUiThread.runOnUiThread(this::showServerError);
    }

    @Override
    public void showEmpty() {
        RunOnUiThread.runOnUiThread(this::showImportLimitExceeded);
    }

    @Override
    public boolean isAttached() {
        return !this.isRemoving() && getActivity() != null && !this.isDetached();
    }

    @Override
    public void onChannelChatSelected(ChannelChatItem channelChatItem) {
        showForwardSheet(channelChatItem);
    }

    /**
     * Unlike onResultPinned, this sheet goes into the parent fragment manager. Any exception while
     * building or showing it is printed and ignored.
     */
    public final void showForwardSheet(ChannelChatItem channelChatItem) {
        try {
            ForwardBottomSheetFragment forwardBottomSheetFragment = ForwardBottomSheetFragment.newChannelMessageForwardInstance(false, channelChatItem, true);
            forwardBottomSheetFragment.setForwardCallback(new ChannelRouter() {
                @Override
                public void openChannel(Context context, ChannelInfoModel model) {
                    ForwardableUtil.showChannelForwardSnackbar(rootView, context, model);
                }

                @Override
                public void openChatroom(Context context, ChatroomEntity entity) {
                    ForwardableUtil.showChatroomForwardSnackbar(rootView, context, entity);
                }
            });
            forwardBottomSheetFragment.show(getParentFragmentManager(), "BottomSheetForwardFragment");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResultClicked(Map<String, String> info, SearchedResultModel searchedResultModel) {
        RunOnUiThread.runOnUiThread(() -> handleImportantMessage(info, searchedResultModel));
    }

    @Override
    public void onSearchVisibilityChanged(boolean visible) {
        if (!visible) {
            emptyScrollView.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        } else {
            resultList.setVisibility(View.GONE);
            emptyScrollView.setVisibility(View.VISIBLE);
            emptyTitle.setText(String.format(getString(R.string.no_search_result_for_keyword), searchText));
            emptyDescription.setText(R.string.make_sure_your_search_keyword);
            searchWithNewKeyword.setText(R.string.search_with_new_keyword);

        }
    }

    @Override
    public void onRefresh() {
        // Shows the loading view with the search progress text. saveImportantMessage calls this
        // before it starts its request.
        RunOnUiThread.runOnUiThread(this::showSearchProgress);
    }

    @Override
    public void onCancel() {
        // Hides the loading view, which also covers the progress shown by onRefresh.
        RunOnUiThread.runOnUiThread(this::hideLoadingView);
    }

    @Override
    public void onMessageSent(String channelId, String senderId, String text, long messageId, long userId, long sentTime, String type) {

    }

    @Override
    public void onLoadStateChanged(boolean currentState, Long memberId, Long channelId) {
        // Only passes the member, channel and state on to the presenter's favourite update.
        presenter.updateFavoriteInBackground(currentState, memberId, channelId);
    }

    /**
     * Runs only while the field is null. A failed registry lookup leaves it null and is logged
     * only when error logging is on.
     */
    public final void ensureLifeCycleModule() {
        if (lifeCycleModule == null) {
            try {
                lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            } catch (Exception exception) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(exception, className);
                }
            }
        }
    }

    private void updateResults(List<SearchedResultModel> searchedResultModels) {
        // This needs the adapter to exist. setupRecyclerView makes sure of that on the first call
        // by building it just before.
        adapter.appendItems(searchedResultModels);
    }

    /**
     * After the row is removed the label is redrawn. If the adapter becomes empty,
     * updateResultCount hides the list and shows 0.
     */
    private void removeMessage(long messageId) {
        deleteMessage(messageId);
        updateResultCount();
    }

    private void refreshMessageText(long messageId, String messageBody) {
        // Updates the row's body text for the given message id, then redraws the count label.
        adapter.updateMessageBody(messageId, messageBody);
        updateResultCount();
    }

    private void showSearchProgress() {
        loadingView.showMessage(getString(com.lansabex.docviewer.R.string.search_progress_text));
    }

    private void hideLoadingView() {
        loadingView.hide();
    }

    private void showServerError() {
        showAlert(R.string.error, R.string.message_server_error);
    }

    private void showImportantLimitError() {
        showAlert(R.string.exceed_limit, R.string.max_important_message_error);
    }

    private void showNoNetworkError() {
        ToastUtil.showResFilledToast(getContext(), R.string.popup_no_network_connection);
    }

    private void showImportLimitExceeded() {
        // The policy value must be a numeric string; it fills the count in the limit message.
        int i = Integer.parseInt((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_IMPORTANT_MESSAGE_COUNT));
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitles(getString(R.string.st_import_msg_exceed_limit), String.format(getString(R.string.st_import_msg_can_save_up_to_limit_cnt), i));
        dialog.setLockScreenFlag(true);
        // OK only dismisses the sheet; nothing else changes.
        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (d, which) -> {
            d.dismiss();
        });
        dialog.show(getChildFragmentManager(), className);
    }

    /**
     * totalCount is increased here, but the label shown by updateResultCount is built from
     * searchResultCount.
     */
    private void increaseResultCount(int count) {
        totalCount += count;
        updateResultCount();
    }

    /**
     * The label is always made visible. With a positive searchResultCount and adapter rows, it
     * shows that count. Otherwise the list is hidden and 0 is shown, as happens when the adapter
     * is still null.
     */
    public final void updateResultCount() {
        resultCount.setVisibility(View.VISIBLE);
        if (searchResultCount > 0 && adapter != null && adapter.getItemCount() > 0) {
            resultCount.setText(getString(R.string.search_result_count, searchResultCount));
        } else {
            resultList.setVisibility(View.GONE);
            resultCount.setText(getString(R.string.search_result_count, 0));
        }
    }

    /**
     * Cloud sessions always save without asking. Otherwise the stored do-not-show-again flag skips
     * the dialog. That policy value is unboxed, so it must be a non-null Boolean.
     */
    private void handleImportantMessage(Map<String, String> map, SearchedResultModel searchedResultModel) {
        if (FeatureGate.isCloudSession()) {
            saveImportantMessage(map, searchedResultModel);
        } else if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.IMPORTANT_MESSAGE_SAVE_DO_NOT_SHOW_AGAIN)) {
            saveImportantMessage(map, searchedResultModel);
        } else {
            showImportantMessageDialog(map, searchedResultModel);
        }
    }

    /**
     * The order matters: onRefresh shows the progress before the background request starts;
     * onCancel is the callback that hides it.
     */
    public final void saveImportantMessage(Map<String, String> map, SearchedResultModel searchedResultModel) {
        onRefresh();
        saveImportantJson(map, searchedResultModel);
    }

    public final void saveImportantJson(Map<String, String> map, SearchedResultModel searchedResultModel) {
        String json = makeImportantJsonData2(map);
        // The map is turned into a JSON string, which the presenter runs in the background
        // together with the result model.
        presenter.runLookupAsync(json, searchedResultModel);
    }

    public final void showImportantMessageDialog(Map<String, String> map, SearchedResultModel searchedResultModel) {
        // The remote duration must parse as an int for the default footer text; media messages
        // replace that text with a fixed string.
        String keepDuration = RemoteConfigFlags.getMobileLocalBackupDuration();
        String dialogDescription = String.format(getString(R.string.st_important_msg_are_kept_for_3_days), Integer.parseInt(keepDuration));
        // gpbMsgType must be a numeric string in the map, or parseInt throws before the dialog is
        // built.
        MessageType messageType = MessageType.fromMsgType(Integer.parseInt(map.get("gpbMsgType")));
        if (messageType == MessageType.MEDIA) {
            dialogDescription = getString(R.string.st_important_media_msg_are_kept_for_30_days);
        }
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.st_important_msg_save);
        dialog.setFooterText(dialogDescription);
        dialog.setFooterNeutral(false, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.do_not_show_again));
        dialog.setCheckButtonRes(R.string.save, (d, which) -> {
            onSaveImportantConfirmed(dialog, map, searchedResultModel, d, which);
        });
        dialog.setNegativeButton(getString(R.string.cancel), (d, which) -> {
            d.dismiss();
        });
        dialog.show(getChildFragmentManager(), "showImportatMsgDialog");
    }

    private void onSaveImportantConfirmed(MessageBottomSheetDialog dialog, Map<String, String> jsonObject, SearchedResultModel searchedResultModel, DialogInterface dialogInterface, int which) {

        // The do-not-show-again flag is stored only when isBodyVisible() returns true; after that,
        // handleImportantMessage saves without this dialog. The save itself runs either way.
        if (dialog.isBodyVisible()) {
            PolicyManager.getInstance().setValue(PreferenceKey.IMPORTANT_MESSAGE_SAVE_DO_NOT_SHOW_AGAIN, true);
        }

        saveImportantMessage(jsonObject, searchedResultModel);
        dialogInterface.dismiss();
    }

    public final void showAlert(int title, int body) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(title);
        dialog.setFooterResId(body);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        dialog.setScrollable(false);
        // The button dismisses the captured dialog rather than the interface it is given; both
        // refer to the sheet being shown.
        dialog.setCheckButtonRes(R.string.ok, (d, which) -> {
            dialog.dismiss();
        });
        dialog.show(getChildFragmentManager(), "channelList");
    }

    /**
     * messageId, gpbMsgType, senderId and sentTime must be numeric strings. A missing or malformed
     * one throws NumberFormatException out of this method, because only JSONException is caught.
     * On JSONException, the fields added so far are still returned.
     */
    public final String makeImportantJsonData2(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageId", Long.parseLong(map.get("messageId")));
            jsonObject.put("gpbMsgType", Integer.parseInt(map.get("gpbMsgType")));
            jsonObject.put("senderId", Long.parseLong(map.get("senderId")));
            jsonObject.put("sentTime", Long.parseLong(map.get("sentTime")));
            MessageType messageType = MessageType.fromMsgType(Integer.parseInt(map.get("gpbMsgType")));
            // RTF content is stored as it is; every other type goes through
            // CommonUtils.wrapWithClmoCommand first.
            if (messageType == MessageType.RTF) {
                jsonObject.put("content", map.get("content"));
            } else {
                jsonObject.put("content", CommonUtils.wrapWithClmoCommand(map.get("content")));
            }
            jsonObject.put("senderLocalName", map.get("senderLocalName"));
            jsonObject.put("senderGlobalName", map.get("senderGlobalName"));
            jsonObject.put("senderProfileUrl", map.get("senderProfileUrl"));
        } catch (JSONException e) {
            Logger2.logWarning("makeImportantJsonData()" + e, className);
        }

        return jsonObject.toString();
    }

    public final void sendForwardRequest(String searchText, ArrayList<Long> channelIdList) {
        Bundle args = getArguments();
        int senderAndContent = args.getInt("get_sender_and_content");
        SearchResultPresenter searchResultPresenter = this.presenter;
        // The adapter's current row count is the offset, so the next page starts after the rows
        // already shown. The dates and the sender-and-content mode come from the original search.
        searchResultPresenter.searchInBackground(searchText, channelIdList, adapter.getItemCount(), startDate, endDate, senderAndContent);
    }

    public final void setMessageImportant(boolean isImportant, Long messageId) {
        // Only the adapter row changes; callers post the matching bus event themselves.
        adapter.updateFavourite(isImportant, messageId);
    }

    public final void setMessagePinned(boolean isPinned, Long messageId) {
        adapter.updatePinnedState(isPinned, messageId);
    }

    public final void deleteMessage(Long messageId) {
        adapter.removeItemByMessageId(messageId);
    }

    /**
     * The adapter row is marked even when lifeCycleModule is null; only the event and the toast
     * depend on it.
     */
    public final void markImportantMessage(long channelId, long messageId) {
        setMessageImportant(true, messageId);

        if (lifeCycleModule != null) {
            MessageEvents.getEventBus().post(new MessageEvents.ImportantMessageEvent(MessageEvents.ImportantMessageEvent.ImportantMessageType.MESSAGE_IMPORTANT, channelId, messageId));

            ToastUtil.showToast(CommonApplication.getAppContext(), getString(R.string.message_marked_as_important));
        }
    }

    public final void unmarkImportantMessage(long channelId, long messageId) {
        setMessageImportant(false, messageId);

        if (lifeCycleModule != null) {
            MessageEvents.getEventBus().post(new MessageEvents.ImportantMessageEvent(MessageEvents.ImportantMessageEvent.ImportantMessageType.MESSAGE_UNIMPORTANT, channelId, messageId));

            ToastUtil.showToast(CommonApplication.getAppContext(), getString(R.string.message_remove_from_important));
        }
    }

    /**
     * The divider follows the layout manager's orientation. A missing drawable throws
     * NullPointerException at requireNonNull before the decoration is used.
     */
    public final DividerItemDecoration createDivider(LinearLayoutManager layoutManager) {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(resultList.getContext(), layoutManager.getOrientation());
        Drawable dividerDrawable = ColorUtil.getDrawable(resultList.getContext(), R.drawable.saved_msg_recyclerview_item_divider);
        Objects.requireNonNull(dividerDrawable);
        dividerItemDecoration.setDrawable(dividerDrawable);
        return dividerItemDecoration;
    }

    /**
     * Builds one entry in the form "[Name] M/dd HH:mm", a newline, then the body, for example
     * "[Kim] 3/07 14:05" followed by the text. finalText always starts empty, so the entry is the
     * message, either whole or cut to fit the policy limit.
     */
    public final ArrayList<String> buildForwardText(SearchedResultModel searchedResultModel) {
        ArrayList<String> arrayList = new ArrayList<>();
        int maxMessageLength = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));
        StringBuilder finalText = new StringBuilder();

        String senderName = searchedResultModel.getMemberLocalName();
        // The local name is used unless it is null or empty, in which case the global name is
        // used.
        if (TextUtils.isEmpty(senderName)) {
            senderName = searchedResultModel.getMemberGlobalName();
        }

        String sender = "[" + senderName + "] ";
        String messageTimeText = new SimpleDateFormat("M/dd HH:mm").format(searchedResultModel.getMessageTimeStamp());
        messageTimeText += "\n";
        String messageBody = searchedResultModel.getMessageBody();
        String messageString = sender + messageTimeText + messageBody;
        // A message longer than the limit is cut to one character less than the limit: with a
        // limit of 100, a 150-character message keeps its first 99 characters.
        if (maxMessageLength < messageString.length()) {
            maxMessageLength -= 1;
            messageString = messageString.substring(0, maxMessageLength);
            finalText.setLength(0);
            finalText.append(messageString);
        } else if (maxMessageLength < finalText.length() + messageString.length() + 2) {
            finalText.setLength(0);
            finalText.append(messageString);
        } else {
            if (finalText.length() > 0) {
                finalText.append("\n\n");
            }
            finalText.append(messageString);
        }
        arrayList.add(finalText.toString());
        return arrayList;
    }

    // Prefers the original sender of a forwarded message over the current sender
    public final Long getForwardSenderId(SearchedResultModel searchedResultModel) {
        // Only a positive original sender id wins; 0 or a negative id falls back to the current
        // sender.
        if (searchedResultModel.getOriginalMessageSenderId() > 0L) {
            return searchedResultModel.getOriginalMessageSenderId();
        }
        return searchedResultModel.getSenderUserId();
    }
}
