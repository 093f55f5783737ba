/*
 * Shows file search results in a RecyclerView and lets the user narrow them by file type and
 * search range, open them, download or forward them, delete them, or jump to the chatroom they
 * came from. FileSearchPresenter, created in onCreate, does the asynchronous work and reports back
 * through the listener methods; most of these post to the UI thread before touching the binding,
 * the adapter or the counters. The result list, searchText, searchResultCount and totalCount are
 * shared base-class state that both the presenter callbacks and the filter handlers update. A
 * filter change either asks the server again with channel ids taken from the arguments, or, when
 * the results came from a chat, filters the already loaded results list in memory. onFileDeleted
 * reads the ids that onMessageSent last stored, then resets them to their defaults.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.main.mediaviewer.PDFViewerActivity;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFileFragment extends BaseSearchResultFragment
        implements SearchResultListener, View.OnClickListener,
        EmailMessageChangeHandler.MessagesRemovedListener,
        SearchResultListener.ResultLongClickListener, ChatSearchCallback,
        SearchResultListener.SearchActionListener, MessageBus2.MessageReceiver {
    /**
     * Log tag for the error in onResultRemoved and the event trace in onMessage.
     */
    public static final String TAG = SearchFileFragment.class.getSimpleName();

    /**
     * Cast from the inflated search_file_layout. Every view in this class is reached through it,
     * so it must not be used before onCreateView or after the view is gone.
     */
    public ChatRoomMemberBinding binding;
    /**
     * Set in refreshResults from the first result. When true, filter changes run filterResults on
     * local data and no endless-scroll loader is attached. When false, they query the server
     * again.
     */
    public boolean fromChat = false;

    public View rootView;
    public SearchFileAdapter adapter;
    /**
     * fileId, chatRoomId, chatRoomIdString, channelIdString and fileName are filled by
     * onMessageSent and consumed, then reset, by onFileDeleted. The two strings go through
     * Long.parseLong there, so they must hold numeric text by then.
     */
    public long fileId = -1L;
    public long chatRoomId = -1L;
    public String chatRoomIdString = "";
    public String channelIdString;
    public String fileName;
    /**
     * Created once, lazily, by setupScrollLoader and added to messageList. Later calls only move
     * its threshold and clear its loading flag.
     */
    public EndlessScrollListener scrollLoader;
    /**
     * fileTypeLabel and rangeLabel are set by the presenter's option callbacks and copied into the
     * header texts when a selection is applied. refreshContent resets them to the "all" strings.
     */
    public String fileTypeLabel;
    public String rangeLabel;

    /**
     * Created in onCreate, before any view callback, because onViewCreated may already call into
     * it through setLoadingState.
     */
    public FileSearchPresenter presenter;
    /**
     * Copy of the ids last delivered by the presenter. Used by startSearch for external users, by
     * reloadWithChannelIds and by the scroll loader's workspace branch.
     */
    public ArrayList<Long> channelIds;
    /**
     * True while a filter-triggered search runs. It makes searchWithChannelIds request from offset
     * 0 instead of the loaded item count, and isLoading reports it. The presenter clears it
     * through clearChannelSearching.
     */
    public boolean channelSearching = false;
    /**
     * Both indexes stay -1 until refreshContent sets them to 0. They preselect the choice in the
     * filter dialogs, and rangeIndex is also sent with each server search.
     */
    public int fileTypeIndex = -1;
    public int rangeIndex = -1;

    /**
     * Registered on MessageEvents' bus in onCreateView and unregistered in onDestroy.
     */
    public EmailMessageChangeHandler busListener;

    /**
     * fileTypeFilter and senderFilter are read only by filterResults. refreshContent sets them to
     * ALL and ALL_TYPE, because a switch on a null enum would throw.
     */
    public ChatActionType fileTypeFilter;
    public ChatActionType senderFilter;

    /* -------------------- Lifecycle -------------------- */

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter receives this fragment as its callback target for every result, progress and
        // error report below.
        presenter = new FileSearchPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned root view itself.
        binding = (ChatRoomMemberBinding) DataBindingUtil.inflate(inflater, R.layout.search_file_layout, container, false);
        rootView = binding.getRoot();
        // Runs on every view creation. registerEventListener reuses an existing busListener rather
        // than making a second one.
        registerEventListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventListener. Clearing the field means a later registration builds a
        // fresh handler.
        if (busListener != null) {
            MessageEvents.getEventBus().unregister(busListener);
            busListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter, which the fragment keeps in a field across view recreation;
        // refreshResults reattaches it when messageList no longer holds it.
        binding.messageList.setAdapter(null);
        // Pairs with the subscribe call in onViewCreated, so bus messages stop reaching a fragment
        // without a view.
        MessageBus2.unsubscribe(this);
    }

    /* -------------------- Init -------------------- */

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Arguments are handled before refreshContent below reads results and searchResultCount.
        restoreState(args);

        // eventFilter limits delivery to code 10001, the new-keyword message handled in onMessage.
        MessageBus2.subscribe(this, eventFilter);

        // A parent that saves search state supplies the current keyword, which replaces any
        // keyword already set.
        if (getParentFragment() instanceof BundleStateSaver) {
            searchText = ((BundleStateSaver) getParentFragment()).getSearchText();
        }

        setupClickListeners();

        // Resets both filters and builds or refreshes the list from the current results.
        refreshContent();

        if (totalSearch) {
            // In total-search mode the presenter is told to start its loading toggle.
            setLoadingState(true);
        }
    }

    /**
     * Header and footer both route to onClick, which branches on the view id.
     */
    public final void setupClickListeners() {
        binding.headerLayout.setOnClickListener(this);
        binding.footerLayout.setOnClickListener(this);

        // The empty-state "search with new keyword" link hands keyboard opening to the parent
        // through a fragment result.
        binding.bottomSheet.tvSearchWithNewKeyword.setOnClickListener(this::requestKeyboard);
    }

    /**
     * Reached from onServerError through handleServerError on the UI thread.
     */
    public final void showServerErrorDialog() {
        DialogHelper2.showAlertDialog(getChildFragmentManager(),
                getString(R.string.error),
                getString(R.string.message_server_error));
    }

    /* -------------------- Click Handling -------------------- */

    @Override
    public void onClick(View v) {
        // A click that ClickGuard reports inside its 800 ms window is dropped.
        if (ClickGuard.tryPostDelayed(800))
            return;
        // The chosen item arrives in onFileTypeSelected, with the current fileTypeIndex
        // preselected.
        if (v.getId() == R.id.container_format) {
            FileTypeDialogs.showFileTypeFilterDialog(
                    getChildFragmentManager(),
                    getContext(),
                    getString(R.string.file_type),
                    fileTypeIndex,
                    this::onFileTypeSelected);
        } else if (v.getId() == R.id.file_content_container) {
            // The presenter decides which range options exist; the chosen one arrives in
            // onSearchRangeSelected.
            ChatActionType[] options = presenter.getSearchFilters();
            FileTypeDialogs.showOptionDialog(
                    getChildFragmentManager(),
                    getString(R.string.search_in),
                    options,
                    rangeIndex,
                    this::onSearchRangeSelected,
                    true);
        }
    }

    /* -------------------- Presenter callbacks -------------------- */

    @Override
    public void onResultsReceived(List<SearchedResultModel> results, boolean isLoadMore) {
        // Callbacks wrapped in RunOnUiThread may come from a worker thread. Those without the
        // wrapper, such as onResultHighlighted, onClose, onFilterToggled and onTabChanged, run on
        // whatever thread calls them.
        RunOnUiThread.runOnUiThread(() -> showSearchResults(results, isLoadMore));
    }

    @Override
    public void onResultsLoaded(List<SearchedResultModel> page, int totalCount) {
        // applyResults replaces the adapter's items and sets the scroll threshold to totalCount.
        RunOnUiThread.runOnUiThread(() -> applyResults(page, totalCount));
    }

    @Override
    public void onResultHighlighted(SearchedResultModel result, boolean fromChat, boolean resetCount) {
        // The parent receives the result under a fixed request key. fromChat and resetCount travel
        // under the keys isActionEdit and isActionReply.
        Bundle resultBundle = new Bundle();
        resultBundle.putParcelable("searchResultModel", result);
        resultBundle.putBoolean("isActionEdit", fromChat);
        resultBundle.putBoolean("isActionReply", resetCount);
        getParentFragmentManager().setFragmentResult("UI_EVENT_CLICK_REPLY_FILE_VIEW_ORIGINAL_INTEGRATED_SEARCH", resultBundle);
    }

    @Override
    public void onEmptyResult() {
        RunOnUiThread.runOnUiThread(this::showEmptyState);
    }

    @Override
    public void onProgressUpdate(String title, String subtitle) {
        // Only the subtitle is shown; title is not used.
        RunOnUiThread.runOnUiThread(() -> showProgressText(subtitle));
    }

    @Override
    public void onProgressFinished(int toastResId) {
        // A toastResId of 0 hides the progress view without a toast.
        RunOnUiThread.runOnUiThread(() -> hideProgressAndToast(toastResId));
    }

    @Override
    public void onTabCountChanged(int count) {
        RunOnUiThread.runOnUiThread(() -> notifyTabCount(count));
    }

    @Override
    public void onServerError() {
        RunOnUiThread.runOnUiThread(this::handleServerError);
    }

    @Override
    public void onFileTypeOptionSet(int optionRes, int optionIndex) {
        RunOnUiThread.runOnUiThread(() -> setFileTypeOption(optionRes, optionIndex));
    }

    @Override
    public void onRangeOptionSet(int optionRes, int optionIndex) {
        RunOnUiThread.runOnUiThread(() -> setRangeOption(optionRes, optionIndex));
    }

    @Override
    public void onEmptyStateChanged(boolean hasResults, boolean isEmpty) {
        RunOnUiThread.runOnUiThread(() -> updateEmptyView(hasResults, isEmpty));
    }

    @Override
    public void onClose() {
        // Shows the channel-deleted popup directly, without a UI-thread hop.
        DialogHelper2.showAlertDialog(getChildFragmentManager(),
                getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_title),
                getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_content));
    }

    @Override
    public void onToast(int resId) {
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showStringResToast(getContext(), resId));
    }

    @Override
    public void onShowToast(int resId) {
        RunOnUiThread.runOnUiThread(() -> showToast(resId));
    }

    /**
     * Left empty: this screen does nothing on range updates.
     */
    @Override
    public void onRangeUpdated(boolean enabled, long from, long to) {

    }

    @Override
    public void onFilterToggled(boolean isEmpty) {
        // Updates views directly, so the caller must already be on the UI thread.
        updateNoResultView(isEmpty);
    }

    @Override
    public void onSearchCountUpdated(int addedCount, int totalCount) {
        RunOnUiThread.runOnUiThread(() -> onSearchCountChanged(addedCount, totalCount));
    }

    @Override
    public void onClear() {
        RunOnUiThread.runOnUiThread(this::hideProgress);
    }

    @Override
    public void onLoadStateChanged(boolean isLoading, Long total, Long pageSize) {

    }

    @Override
    public void onSearchVisibilityChanged(boolean visible) {

    }

    @Override
    public void onResultOpened(SearchedResultModel model) {

    }

    @Override
    public void clearChannelSearching() {
        // From now on searchWithChannelIds pages from the adapter's current item count.
        channelSearching = false;
    }

    @Override
    public void onTabChanged(int count) {
        // Runs on the caller's thread, unlike onTabCountChanged, which posts.
        updateResultCount(count);
    }

    @Override
    public void onChannelIdsReceived(List<Long> channelIds, boolean fromSearch) {
        // applyChannelIds copies the list and starts a search only when there is a keyword.
        RunOnUiThread.runOnUiThread(() -> applyChannelIds(channelIds, fromSearch));
    }

    @Override
    public void onReloadChannels() {
        RunOnUiThread.runOnUiThread(this::reloadWithChannelIds);
    }

    @Override
    public void onOpenLink(String url) {
        RunOnUiThread.runOnUiThread(() -> openUrl(url));
    }

    /* -------------------- File view/download/forward -------------------- */

    @Override
    public void onOpenGallery(String mimeType, String title, long longValue) {
        // The third argument reaches VoiceRecordDialog as the file size.
        RunOnUiThread.runOnUiThread(() -> openMediaGallery(mimeType, title, longValue));
    }

    @Override
    public void onFileDownload(String url, File localPath,
                               long channelId, long messageId,
                               long fileId, long size,
                               long timestamp, String fileName) {
        // downloadFile opens the editable image viewer with these same values and a null final
        // argument.
        RunOnUiThread.runOnUiThread(() -> downloadFile(url, localPath,
                channelId, messageId, fileId, size, timestamp, fileName));
    }

    @Override
    public void onFileForwardRequested(SearchedResultModel model) {
        RunOnUiThread.runOnUiThread(() -> forwardFileFromUi(model));
    }

    @Override
    public void onSaveFile(String url, File localPath,
                           long channelId, long messageId,
                           long fileId, long size,
                           long timestamp, String fileName) {
        // openFile opens the editable video viewer with these same values.
        RunOnUiThread.runOnUiThread(() -> openFile(url, localPath,
                channelId, messageId,
                fileId, size, timestamp, fileName));
    }

    @Override
    public void onResultTypeChanged(FileType fileType, SearchedResultModel model) {
        openFileWithType(fileType, model);
    }

    public void openFileWithType(FileType fileType, SearchedResultModel data) {
        try {
            // Long.valueOf throws NumberFormatException on a non-numeric workspace id; the catch
            // at the end swallows it, and nothing opens.
            Long id = TenantPolicyUtil.getWsTenantId(Long.valueOf(data.getWorkspaceId()));
            // Starts as the extension, turned to text, for the viewability check. String.valueOf
            // gives "null" for a null extension.
            String displayName = String.valueOf(data.getFileExtension());
            // Stops here when tenant policy refuses this file type.
            if (!TenantPolicyUtil.ensureViewable(getContext(), id, displayName, fileType)) return;
            // The default label comes first but only breaks, so unlisted types do nothing; case
            // order has no effect in a Java switch.
            switch (fileType) {
                default:
                    break;
                case FILE:
                case DOCUMENT:
                    // Calendar files detected by name go to the presenter's viewer even when
                    // tagged FILE or DOCUMENT.
                    if (AttachmentFileUtils.getFileTypeFromName(data.getFileName()) == AttachmentFileUtils.FileType.ICS) {
                        presenter.openFileInViewer(data);
                        return;
                    }
                    // Without a server file id there is nothing to build a URL from, so the click
                    // has no effect.
                    if (data.getFileId() != null) {

                        // Removes search-highlight tags, e.g. "re<mark>port</mark>.pdf" becomes
                        // "report.pdf".
                        displayName = data.getFileName().replaceAll("<mark>", "").replaceAll("</mark>", "");
                        // The viewer loads the file from the proxy server address followed by
                        // "/esp/files/" and the file id.
                        String clickedList = TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files/" + data.getFileId();
                        WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
                        Bundle mDocInfo = new Bundle();
                        mDocInfo.putString("fileName", displayName);
                        // fileEspID, serverChannelID, workspaceID and tenantId are parsed with
                        // Long.parseLong, so any non-numeric value ends in the catch below.
                        mDocInfo.putLong("fileEspID", Long.parseLong(data.getFileId()));
                        mDocInfo.putLong("messageID", -1);
                        mDocInfo.putLong("serverChannelID", Long.parseLong(data.getChannelIdString()));
                        mDocInfo.putLong("workspaceID", Long.parseLong(data.getWorkspaceId()));
                        mDocInfo.putLong("tenantId", workspaceModule.getWSTenantId(Long.parseLong(data.getWorkspaceId())));
                        mDocInfo.putString("filePath", clickedList);

                        // The intent is built on the application context. On API 23 and lower it
                        // also carries FLAG_ACTIVITY_NEW_TASK.
                        Intent in = new Intent(CommonApplication.getAppContext(), PDFViewerActivity.class);
                        in.putExtra("PDFViewerData", mDocInfo);
                        if (Build.VERSION.SDK_INT <= 23){
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // Without a host activity the viewer is not started.
                        if (getHostActivity() != null) {
                            getHostActivity().startActivity(in);
                        }
                    }
                    break;
                case VIDEO:
                case AUDIO:
                case IMAGE:
                    // Video, audio and image open asynchronously through the presenter with the
                    // resolved tenant id.
                    presenter.openFileAsync(fileType, data, id);
                    break;
                case ICS:
                    presenter.openFileInViewer(data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResultRemoved(SearchedResultModel result) {
        // Navigates to the chatroom of the result rather than removing anything.
        Integer chatTypeValue = result.getBlueChatType();

        ChatroomType chatType = ChatroomType.fromCode(chatTypeValue);

        // An unmapped chat-type code is logged and no navigation happens.
        if (chatType == null) {
            Logger2.logError("jumpToChatroom :: chatType is NULL!", TAG);
            return;
        }
        DeepLinkUtil.openChatroom(getHostActivity(), result.getClientChatId(), result.getMessageId());
    }

    @Override
    public void onResultClicked(SearchedResultModel result) {
        // Builds the confirmation text; an important-message id adds a second warning line.
        String message = buildDeleteWarning(result.getImportantMsgId());

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON
        );
        dialog.setTitleResId(R.string.delete_file);
        dialog.setFooterText(message);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        // Deletion runs from the check button. The positive button is labelled cancel and only
        // closes the dialog.
        dialog.setCheckButtonRes(R.string.delete, (dialog1, which) -> deleteConfirmed(result, dialog1, which));
        // Cancel only dismisses; deletion is reached solely through deleteConfirmed.
        dialog.setPositiveButton(R.string.cancel, SearchFileFragment::onDialogCancel);
        dialog.show(getChildFragmentManager(), "showDeleteDialog");
    }

    /**
     * Static so it can serve as a method reference for the dialog button.
     */
    public static void onDialogCancel(DialogInterface dialog, int which) { dialog.dismiss(); }

    @Override
    public void onResultLongClicked(SearchedResultModel result) {
        // Workspace id, channel id and file size go through Long.parseLong, so non-numeric values
        // throw here; the file name is passed as stored, without removing highlight tags.
        presenter.downloadFile(
                Long.parseLong(result.getWorkspaceId()),
                Long.parseLong(result.getChannelIdString()),
                result.getMessageId(),
                result.getFileId(),
                Long.parseLong(result.getFileSize()),
                result.getFileName());
    }

    @Override
    public void onMessageDeleted(int importantCount, SearchedResultModel model) {
        // removeMessage deletes local copies and the adapter row on the UI thread.
        RunOnUiThread.runOnUiThread(() -> removeMessage(importantCount, model));
    }

    /* -------------------- Channel actions -------------------- */

    @Override
    public void onChannelChatSelected(ChannelChatItem item) {
        showForwardSheet(item);
    }

    @Override
    public void onMessageAction(ChatroomType chatType, MessageType msgType,
                                String title, String previewText,
                                ChatMessageType mediaType, String extra,
                                long timestamp, String senderId,
                                Long messageId, ConstraintEntry entry) {
        // The two forward callbacks send the same fixed analytics log, then show a snackbar
        // anchored on this fragment's root view.
        ForwardBottomSheetFragment sheet = ForwardBottomSheetFragment.newMessageForwardInstance(chatType, msgType,
                title, previewText, mediaType, extra, timestamp, senderId, messageId, entry);
        sheet.setForwardCallback(new ChannelRouter() {
            @Override
            public void openChannel(Context context, ChannelInfoModel channel) {
                MigratoryUtils.uploadAnalyticsLog(
                        "Vc",
                        "3WsMFwFoBt");
                ForwardableUtil.showChannelForwardSnackbar(
                        getRootView(SearchFileFragment.this),
                        context, channel);
            }

            @Override
            public void openChatroom(Context context, ChatroomEntity chatroom) {
                MigratoryUtils.uploadAnalyticsLog(
                        "Vc",
                        "3WsMFwFoBt");
                ForwardableUtil.showChatroomForwardSnackbar(
                        getRootView(SearchFileFragment.this),
                        context, chatroom);
            }
        });
        // Shown with the child fragment manager, while showForwardSheet uses the parent's.
        sheet.show(getChildFragmentManager(), "BottomSheetForwardFragment");
    }

    /* -------------------- Message bus / events -------------------- */

    public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(
            Arrays.asList(10001));

    @Override
    public void onMessage(Message msg) {
        // Every delivered message is logged at warning level.
        Logger2.logWarning("handleUiEvent : " + msg.what, TAG);
        switch (msg.what) {
            case 10001:
                // Code 10001 carries the new keyword in obj. An empty keyword leaves the current
                // list untouched.
                searchText = (String) msg.obj;
                if (TextUtils.isEmpty(searchText))
                    break;
                // adapter is still null before refreshResults has run; startSearch builds a new
                // adapter in any case.
                if (adapter != null)
                    adapter.clear();
                startSearch(true);
                break;
        }
    }

    @Override
    public void onMessagesRemoved(List<MessageInfo2> removed) {
        // Only the first removed message's id is used, and an empty list throws
        // IndexOutOfBoundsException.
        adapter.removeItemById(removed.get(0).messageId);
    }

    /* -------------------- Private implementation -------------------- */

    public final void updateScrollPosition(int total) {
        if (scrollLoader != null) {
            // The loader's threshold is set to the total count passed in.
            scrollLoader.setVisibleThreshold(total);
        }
    }

    private void openMediaGallery(String attachmentMime, String displayName, long fileSize) {
        showGalleryDialog(attachmentMime, displayName, fileSize);
    }

    public final void showGalleryDialog(String mime, String name, long size) {
        // The secure flag is computed for group chat and audio, whatever mime value was passed.
        boolean secure = MediaMessageUtils.isSecureMediaType(
                ChatType.GROUPCHAT, FileType.AUDIO);
        new VoiceRecordDialog(getHostActivity(), mime, name, secure, size).show();
    }

    private void downloadFile(String url, File local,
                              long channelId, long messageId,
                              long fileId, long size,
                              long timestamp, String fileName) {
        MediaViewerLauncher.openEditableImageViewer(getContext(), url, local,
                channelId, messageId, fileId, size, timestamp, fileName, null);
    }

    private void openFile(String url, File local,
                          long channelId, long messageId,
                          long fileId, long size, long timestamp, String fileName) {
        MediaViewerLauncher.openEditableVideoViewer(getContext(), url, local,
                channelId, messageId, fileId, size, timestamp, fileName, null);
    }

    private void openUrl(String url) {
        ChatroomMessageHandler.openLink(getContext(), url);
    }

    private void applyChannelIds(List<Long> ids, boolean fromSearch) {
        // Copies the ids into a new list; a null list throws NullPointerException here.
        channelIds = new ArrayList<>(ids);
        // Without a keyword the ids are stored but no search starts.
        if (!TextUtils.isEmpty(searchText)) {
            startSearch(fromSearch);
        }
    }

    private void reloadWithChannelIds() {
        // Repeats the search with the stored keyword and ids, forceFull set.
        searchWithChannelIds(searchText, channelIds, true);
    }

    private void forwardFileFromUi(SearchedResultModel data) {
        forwardFile(data);
    }

    private void removeMessage(int ignored, SearchedResultModel data) {
        // A positive first argument shows the important-messages toast and posts a DELETE_DB event
        // for this message in its client chat.
        if (ignored > 0) {
            ToastUtil.showStringResToast(getContext(),
                    R.string.st_no_important_messages);
            MessageKey key = MessageKey
                    .ofMessageId(data.getMessageId())
                    .setPayload(new MessageEntity2().setSenderId(data.getSenderUserId()));
            MessagingEvents.getSharedHelper()
                    .post(new MessagingEvents.MessageEvent(
                            MessagingEvents.MessageEvent.MessageDbAction.DELETE_DB,
                            data.getClientChatId(), key));
        }

        // Only results with a positive important id are removed from the important list.
        if (data.getImportantMsgId() != null && data.getImportantMsgId() > 0) {
            presenter.removeFromImportantAsync(data);
        }

        // The media file name comes from the message body, and the helper drops its extension
        // before the stored files are deleted.
        String fileName3 = MediaMessageHelper.getFileName(data.getMessageBody());
        fileName3 = MediaMessageHelper.getFileNameWithoutExtension(fileName3);

        MessengerStorage.deleteMediaFiles(data.getClientChatId(),
                fileName3,
                data.getMessageId(), true);
        MessageDataManager.loadVacuumPolicy(1);
        // Finally drops the row whose id matches the message id.
        adapter.removeItemById(data.getMessageId());
    }

    private void showSearchResults(List<SearchedResultModel> items, boolean append) {
        // The second argument reaches updateResults as its clear flag, so a true value empties the
        // adapter before appending.
        updateResults(items, append);
        updateListVisibility(true, false);
    }

    private void onSearchCountChanged(int added, int totalCount) {
        // The parameter shadows the field: the field grows by added, while logging, display and
        // searchResultCount use the parameter. E.g. field 20, added 10, parameter 30 gives field
        // 30 and shows 30.
        this.totalCount += added;
        Log.d("count", totalCount + "");
        updateResultCount(totalCount);
        searchResultCount = totalCount;
        // Gives the scroll loader the new searchResultCount as its threshold.
        setupScrollLoader();
        // A total of 0 empties the list.
        if (totalCount == 0) {
            adapter.clear();
        }
    }

    private void onFileTypeSelected(View tag) {
        // The tapped option's tag holds its ChatActionType.
        applyFileType((ChatActionType) tag.getTag());
    }

    private void onSearchRangeSelected(View tag) {
        // bottomText shows rangeLabel as it stands when this handler runs, and the running count
        // restarts at 0.
        presenter.selectFilter((ChatActionType) tag.getTag());
        totalCount = 0;

        binding.bottomText.setText(rangeLabel);
        // Server-side results are fetched again from offset 0 with the ids chosen by
        // selectChannelIds. Chat-sourced results are filtered locally by sender instead.
        if (!fromChat) {
            channelSearching = true;

            boolean isChannelSearch = isChannelSearch();
            boolean isSearchChannelChecked = isSearchChannelChecked();

            ArrayList<Long> allChannelIds = getAllChannelIds();

            ArrayList<Long> currentChannelIds = getCurrentChannelIds();

            ArrayList<Long> workspaceChannelIds = getWorkspaceChannelIds();

            ArrayList<Long> ids = selectChannelIds(isChannelSearch, isSearchChannelChecked, allChannelIds, currentChannelIds, workspaceChannelIds);

            searchWithChannelIds(searchText, ids, true);
        } else {
            senderFilter = (ChatActionType) tag.getTag();
            filterResults();
        }
    }

    /**
     * Order of preference: all channels for a channel search, then the current channel when that
     * box is checked, then the workspace channels. E.g. both flags true still picks allChannelIds.
     */
    private static ArrayList<Long> selectChannelIds(boolean isChannelSearch, boolean isSearchChannelChecked, ArrayList<Long> allChannelIds, ArrayList<Long> currentChannelIds, ArrayList<Long> workspaceChannelIds) {
        ArrayList<Long> ids;
        if (isChannelSearch) {
            ids = allChannelIds;
        } else if (isSearchChannelChecked) {
            ids = currentChannelIds;
        } else {
            ids = workspaceChannelIds;
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Long> getWorkspaceChannelIds() {
        // getSerializable returns null when the key is absent, as with fragments made by
        // createTotalSearch.
        ArrayList<Long> workspaceChannelIds = (ArrayList<Long>)
                getArguments().getSerializable("workspace_Channels_Ids");
        return workspaceChannelIds;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Long> getCurrentChannelIds() {
        ArrayList<Long> currentChannelIds = (ArrayList<Long>)
                getArguments().getSerializable("current_Channel_Ids");
        return currentChannelIds;
    }

    private ArrayList<Long> getAllChannelIds() {
        @SuppressWarnings("unchecked")
        ArrayList<Long> allChannelIds = (ArrayList<Long>)
                getArguments().getSerializable("all_Channels_Ids");
        return allChannelIds;
    }

    private boolean isSearchChannelChecked() {
        // An absent key reads as false.
        boolean isSearchChannelChecked = getArguments()
                .getBoolean("is_Search_Channel_Checked");
        return isSearchChannelChecked;
    }

    private boolean isChannelSearch() {
        boolean isChannelSearch = getArguments()
                .getBoolean("is_channel_search");
        return isChannelSearch;
    }

    private void requestKeyboard(View v) {
        Bundle bundle = new Bundle();
        // The bundle is empty; the parent reacts to the request key alone.
        getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", bundle);
    }

    public final String buildDeleteWarning(Long importantMsgId) {
        String message = getContext().getString(R.string.delete_file_warning);
        // E.g. an important id of 5 appends a line break and the extra notice; null or 0 leaves
        // only the base warning.
        if (importantMsgId != null && importantMsgId > 0) {
            message += "\n" + getContext().getString(
                    R.string.st_import_msg_also_was_deleted_in_the_list);
        }
        return message;
    }

    private void deleteConfirmed(SearchedResultModel result, DialogInterface dialog, int which) {
        // The dialog closes first. With no network only a toast is shown and nothing is sent.
        dialog.dismiss();
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showResToastDedup(getContext(),
                    com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        presenter.deleteMessageAsync(result);
    }

    private void showEmptyState() {
        // The empty view shows only when the adapter has no items; rootLayout is then hidden even
        // if updateListVisibility had just shown it.
        updateListVisibility(true, adapter.getItemCount() == 0);
        binding.rootLayout.setVisibility(View.GONE);
    }

    private void updateEmptyView(boolean loaded, boolean empty) {
        updateListVisibility(loaded, empty);
    }

    private void applyResults(List<SearchedResultModel> items, int newTotalCount) {
        // setItems replaces the list, then the scroll threshold moves to the new total.
        adapter.setItems(items);
        updateScrollPosition(newTotalCount);
    }

    public final void updateResultCount(int count) {
        // The count is formatted into the search_result_count string.
        String fmt = getSafeContext().getString(R.string.search_result_count, count);
        binding.subtitleText.setText(fmt);
    }

    public final void updateListVisibility(boolean isLoaded, boolean empty) {
        // The no-result state is applied first. When loaded and not in total-search mode, the root
        // and subtitle are shown; when loaded in total-search mode, rootLayout is left as is.
        updateNoResultView(empty);

        if (!isLoaded) {
            binding.rootLayout.setVisibility(View.GONE);
        } else if (!totalSearch) {
            binding.rootLayout.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        binding.loadingView.hide();
    }

    private void hideProgressAndToast(int toastRes) {
        binding.loadingView.hide();
        if (toastRes != 0)
            ToastUtil.showResToastDedup(getContext(), toastRes);
    }

    private void showProgressText(String text) {
        binding.loadingView.showMessage(text);
    }

    /**
     * The parent's tab at fixed position 1 receives the count.
     */
    private void notifyTabCount(int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", 1);
        bundle.putInt("count", count);
        getParentFragmentManager().setFragmentResult("UPDATE_TAB_SEARCH_FRAGMENT", bundle);
    }

    private void handleServerError() {
        showServerErrorDialog();
    }

    public final void applyFileType(ChatActionType fileTypeActionType) {
        // Same flow as onSearchRangeSelected, but it updates titleText and, for chat-sourced
        // results, the file-type filter.
        presenter.selectFileType(fileTypeActionType);
        totalCount = 0;

        binding.titleText.setText(fileTypeLabel);
        if (!fromChat) {
            channelSearching = true;
            boolean isChannelSearch = isChannelSearch();
            boolean isSearchChannelChecked = isSearchChannelChecked();

            ArrayList<Long> allChannelIds = getAllChannelIds();

            ArrayList<Long> currentChannelIds = getCurrentChannelIds();

            ArrayList<Long> workspaceChannelIds = getWorkspaceChannelIds();

            ArrayList<Long> ids = selectChannelIds(isChannelSearch, isSearchChannelChecked, allChannelIds, currentChannelIds, workspaceChannelIds);

            searchWithChannelIds(searchText, ids, true);
        } else {
            fileTypeFilter = fileTypeActionType;
            filterResults();
        }
    }

    /**
     * Two stages: the type stage reads the full base results list, not the adapter, and the sender
     * stage then narrows by searchText. E.g. PDF plus FILE_NAMES_ONLY with keyword "plan" keeps
     * only PDFs whose names contain "plan".
     */
    public final void filterResults() {
        List<SearchedResultModel> filtered = new ArrayList<>();
        List<SearchedResultModel> afterTypeFilter = new ArrayList<>();
        switch (fileTypeFilter) {
            case VIDEO:
                afterTypeFilter.addAll(
                        filterByFileType(AttachmentUtils.getSupportedExtensionsString("video")));
                break;
            case IMAGE:
                afterTypeFilter.addAll(
                        filterByFileType(AttachmentUtils.getSupportedExtensionsString("image")));
                break;
            case COMPRESSED_FILE:
                afterTypeFilter.addAll(
                        filterByFileType(AttachmentUtils.getSupportedExtensionsString("compressed")));
                break;
            case EXCEL:
                afterTypeFilter.addAll(
                        filterByFileType(AttachmentUtils.getSupportedExtensionsString("excel")));
                break;
            case POWER_POINT:
                afterTypeFilter.addAll(
                        filterByFileType(AttachmentUtils.getSupportedExtensionsString("powerpoint")));
                break;
            case WORD:
                afterTypeFilter.addAll(
                        filterByFileType(AttachmentUtils.getSupportedExtensionsString("word")));
                break;
            case PDF:
                afterTypeFilter.addAll(
                        filterByFileType(AttachmentUtils.getSupportedExtensionsString("pdf")));
                break;
            // ALL, and any type without its own case, keeps every result.
            default:
                afterTypeFilter.addAll(results);
                break;
        }

        switch (senderFilter) {
            case SENDER_ONLY:
                filtered.addAll(filterBySender(afterTypeFilter));
                break;
            case FILE_NAME_AND_CONTENTS:
            // All three name and content modes filter by file name only.
            case FILE_NAMES_ONLY:
            case FILE_CONTENTS_ONLY:
                filtered.addAll(filterByFileName(afterTypeFilter));
                break;
            // ALL_TYPE and any unlisted value keep the type-stage output unchanged.
            default:
                filtered.addAll(afterTypeFilter);
                break;
        }
        adapter.setItems(filtered);
        // The shown count is the filtered size, not the server total.
        updateResultCount(filtered.size());
    }

    public final List<SearchedResultModel> filterBySender(List<SearchedResultModel> filterList) {
        List<SearchedResultModel> result = new ArrayList<SearchedResultModel>();
        // Keeps the input order.
        filterList.stream().filter(item -> matchesMemberName(item)).forEach(result::add);
        return result;
    }

    private boolean matchesMemberName(SearchedResultModel item) {
        // The name is built from the member's global and local names.
        String name = ContactUtils.getDisplayName(item.getMemberGlobalName(), item.getMemberLocalName());
        // Both the candidate and searchText are lowercased before comparing.
        String memberKeyword = name.toLowerCase();
        return memberKeyword.contains(searchText.toLowerCase());
    }

    public final List<SearchedResultModel> filterByFileName(List<SearchedResultModel> filterList) {
        List<SearchedResultModel> result = new ArrayList<>();
        filterList.stream().filter(item -> matchesFileName(item)).forEach(result::add);
        return result;
    }

    private boolean matchesFileName(SearchedResultModel item) {
        String fileName = item.getFileName();
        // A null file name throws NullPointerException here.
        String fileNameKeyword = fileName.toLowerCase();
        return fileNameKeyword.contains(searchText.toLowerCase());
    }

    public final List filterByFileType(String extentions) {
        List<SearchedResultModel> result = new ArrayList<>();
        // Reads the base results list, so an earlier type filter does not stack.
        results.stream().filter(item -> matchesExtension(extentions, item)).forEach(result::add);
        return result;
    }

    public static boolean matchesExtension(String filtered, SearchedResultModel result) {
        // True when the lowercased extension occurs in the supported-extensions string, e.g. "PNG"
        // against a string containing "png". A null extension never matches.
        if (result.getFileExtension() != null && filtered.contains(result.getFileExtension().toLowerCase())) {
            return true;
        }
        return false;
    }

    private void setFileTypeOption(int optionRes, int optionIndex) {
        // The label is resolved from the given string resource, and the index selects the option
        // in the next dialog.
        fileTypeLabel = getString(optionRes);
        fileTypeIndex = optionIndex;
    }

    private void setRangeOption(int optionRes, int optionIndex) {
        rangeLabel = getString(optionRes);
        rangeIndex = optionIndex;
    }

    @Override
    public void refreshContent() {
        // Resets labels, indexes and both local filters; the header texts show the generic
        // captions rather than the labels.
        fileTypeLabel = getString(R.string.all_file);
        rangeLabel = getString(R.string.all_type);
        rangeIndex = 0;
        fileTypeIndex = 0;
        fileTypeFilter = ChatActionType.ALL;
        senderFilter = ChatActionType.ALL_TYPE;
        binding.titleText.setText(getString(R.string.file_type));
        binding.bottomText.setText(getString(R.string.search_range));
        // With no results, or a count of 0 or below, the count is shown and the list is hidden as
        // not loaded.
        if (results == null || searchResultCount <= 0) {
            updateResultCount(searchResultCount);
            updateListVisibility(false, true);
        } else {
            binding.messageList.setVisibility(View.VISIBLE);
            if (!totalSearch)
                binding.rootLayout.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.bottomSheet.clEmptyView.setVisibility(View.GONE);
            updateResultCount(searchResultCount);
            // Builds or refreshes the adapter with the current results.
            refreshResults();
        }
    }

    public final void refreshResults() {
        // First build: appends results and reads fromChat from the first item. refreshContent
        // reaches this only when searchResultCount is positive, so results must not be empty then.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
            binding.messageList.setLayoutManager(layoutManager);
            adapter = new SearchFileAdapter(getContext(), this, searchText,
                    channelSelected, totalSearch, this, getArguments().getBoolean("is_channel_search"));
            binding.messageList.setAdapter(adapter);
            updateResults(results, true);
            fromChat = results.get(0).getFromChat();
        } else {
            // After view recreation the RecyclerView no longer holds the adapter, so it gets a new
            // layout manager and the kept adapter.
            if (binding.messageList.getAdapter() != adapter) {
                binding.messageList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
                binding.messageList.setAdapter(adapter);
            }
            // An existing adapter receives the full results together with the current keyword.
            adapter.replaceItems(results, searchText);
        }
        // Chat-sourced results are all local, so paging is attached only for server results.
        if (!fromChat)
            setupScrollLoader();
    }

    public final void setupScrollLoader() {
        if (scrollLoader == null) {
            // Starts with searchResultCount as its threshold. Each load-more picks channel ids in
            // the same order as selectChannelIds, but the last branch uses the channelIds field
            // rather than the workspace argument.
            scrollLoader = new EndlessScrollListener(searchResultCount) {
                @Override
                public void onLoadMoreItems(int offset) {
                    boolean isChannelSearch = getArguments()
                            .getBoolean("is_channel_search");
                    boolean isSearchChannelChecked = getArguments()
                            .getBoolean("is_Search_Channel_Checked");
                    ArrayList<Long> allChannelsIds = (ArrayList<Long>)
                            getArguments().getSerializable("all_Channels_Ids");
                    ArrayList<Long> currentChannel_Ids = (ArrayList<Long>)
                            getArguments().getSerializable("current_Channel_Ids");
                    // Once offset reaches the total, no request is made: with 50 results, offset
                    // 50 stops paging.
                    if (offset < getResultCount(SearchFileFragment.this)) {
                        if (isChannelSearch) {
                            searchWithChannels(SearchFileFragment.this, getSearchKeyword(SearchFileFragment.this),
                                    allChannelsIds, false);
                        } else if (isSearchChannelChecked) {
                            searchWithChannels(SearchFileFragment.this, getCurrentKeyword(SearchFileFragment.this),
                                    currentChannel_Ids, false);
                        } else {
                            searchWithChannels(SearchFileFragment.this, getWorkspaceKeyword(SearchFileFragment.this),
                                    getChannelIds(SearchFileFragment.this),
                                    false);
                        }
                    }
                }

                @Override
                public void onLoadMoreRequested() {

                }
            };
            binding.messageList.addOnScrollListener(scrollLoader);
        } else {
            // Reuse: takes the new total and clears the loading flag so the next scroll can
            // trigger a load.
            scrollLoader.setVisibleThreshold(searchResultCount);
            scrollLoader.setLoading(false);
        }
    }

    /**
     * These static accessors give the anonymous scroll listener an explicit instance to read
     * fields and start searches through.
     */
    public static ArrayList getChannelIds(SearchFileFragment f) {
        return f.channelIds;
    }

    public static String getWorkspaceKeyword(SearchFileFragment f) {
        return f.searchText;
    }


    public static String getCurrentKeyword(SearchFileFragment f) {
        return f.searchText;
    }


    public static void searchWithChannels(SearchFileFragment f,
                                          String keyword,
                                          ArrayList channels, boolean forceFull) {
        f.searchWithChannelIds(keyword, channels, forceFull);
    }

    public static String getSearchKeyword(SearchFileFragment f) {
        return f.searchText;
    }

    public static int getResultCount(SearchFileFragment f) {
        return f.searchResultCount;
    }

    public static SearchFileFragment createTotalSearch(boolean totalSearch) {
        // Only is_total_search is stored, so every other argument getter reads false, 0 or null
        // for this fragment.
        SearchFileFragment fragment = new SearchFileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_total_search", totalSearch);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SearchFileFragment createWithResults(List<SearchedResultModel> results,
                                                       String searchText, boolean channelSelected,
                                                       String startDate, String endDate,
                                                       boolean channelSearch, int searchResultCount,
                                                       ArrayList<Long> all_Channels_Ids, int getSenderAndContent,
                                                       boolean isSearch_Channel_Checked,
                                                       ArrayList<Long> workspace_Channels_Ids,
                                                       ArrayList<Long> current_Channel_Ids) {
        SearchFileFragment fragment = new SearchFileFragment();
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList takes only that type.
        bundle.putParcelableArrayList("KEY_SEARCH_RESPONSE", new ArrayList<>(results));
        bundle.putString("KEY_SEARCH_TEXT", searchText);
        bundle.putBoolean("KEY_IS_CHANNEL_SELECTED", channelSelected);
        bundle.putString("KEY_START_DATE", startDate);
        bundle.putString("KEY_END_DATE", endDate);
        bundle.putBoolean("is_channel_search", channelSearch);
        bundle.putInt("SEARCH_RESULT_COUNT", searchResultCount);
        // The three id lists and both flags are what the channel-selection getters and the scroll
        // loader read later; get_sender_and_content is sent with every server search.
        bundle.putSerializable("all_Channels_Ids", all_Channels_Ids);
        bundle.putInt("get_sender_and_content", getSenderAndContent);
        bundle.putBoolean("is_Search_Channel_Checked", isSearch_Channel_Checked);
        bundle.putSerializable("workspace_Channels_Ids", workspace_Channels_Ids);
        bundle.putSerializable("current_Channel_Ids", current_Channel_Ids);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onMessageSent(String workspaceId, String startDate,
                              String endDate, long selectedOption,
                              long fileId, long channelId,
                              String sortOrder) {
        // The fields take these parameters as mapped here: fileId from channelId, chatRoomId from
        // selectedOption, chatRoomIdString from startDate, channelIdString from sortOrder,
        // fileName from endDate. onFileDeleted reads them later.
        this.fileId = channelId;
        this.chatRoomId = selectedOption;
        this.chatRoomIdString = startDate;
        this.channelIdString = sortOrder;
        this.fileName = endDate;

        // The request itself uses the original parameters, not the fields just set.
        presenter.requestMessageSearchAsync(workspaceId, startDate, endDate,
                selectedOption, fileId, channelId, false);
    }

    public static View getRootView(SearchFileFragment f) {
        return f.rootView;
    }

    @Override
    public boolean isActive() {
        // Active only while not being removed, still hosted and not detached.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public boolean isLoading() {
        // Loading is reported only while a filter-triggered channel search is running.
        return channelSearching;
    }

    @Override
    public void onDeleteComplete() {
        RunOnUiThread.runOnUiThread(this::onFileDeleted);
    }

    private void onFileDeleted() {
        // Decrements searchResultCount and shows it, e.g. 12 becomes 11.
        searchResultCount--;
        updateResultCount(searchResultCount);

        // The row is removed by the stored fileId field.
        adapter.removeItemById(fileId);

        try {
            // onTabCountChanged posts again, so the parent tab gets the new item count on a later
            // UI-thread pass.
            onTabCountChanged(adapter.getItemCount());

            // If the list is now empty, the empty view replaces it.
            if (adapter.getItemCount() == 0) {
                updateListVisibility(true, true);
            }

            // Other screens learn of the deletion through a DELETED_FILE event with the stored
            // chatroom and file ids; any failure here is printed and the save below still runs.
            MessageEvents.getEventBus()
                    .post(new MessageEvents.MessageEvent(
                            MessageEvents.MessageEvent.MessageEventType.DELETED_FILE,
                            chatRoomId,
                            MessageInfo2.forId(fileId)
                    ));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The two string fields go through Long.parseLong outside the try, so they must hold
        // numbers; fileId is passed in two places.
        presenter.saveFileAsync(
                chatRoomId,
                Long.parseLong(chatRoomIdString),
                ChatType.GROUPCHAT,
                fileId,
                Long.parseLong(channelIdString),
                true,
                fileId,
                fileName
        );

        // Reset so a later deletion cannot reuse these ids.
        fileId = -1L;
        chatRoomId = -1L;
        chatRoomIdString = "";
        channelIdString = "";
        fileName = "";

        // The deleted-file toast appears only when channelSearch is set.
        if (channelSearch) {
            ToastUtil.showResToastDedup(getContext(), R.string.file_deleted);
        }
    }

    public final void registerEventListener() {
        // The same handler is reused; register runs on every call.
        if (busListener == null) {
            busListener = new EmailMessageChangeHandler(this);
        }
        MessageEvents.getEventBus().register(busListener);
    }

    public final void setLoadingState(boolean isLoading) {
        // Forwards the flag to the presenter's toggleImportantAsync.
        presenter.toggleImportantAsync(isLoading);
    }
    /**
     * Always builds a fresh adapter, replacing any earlier one and its items.
     */
    public final void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        binding.messageList.setLayoutManager(layoutManager);
        adapter = new SearchFileAdapter(getContext(), this, searchText,
                channelSelected, totalSearch, this, getArguments().getBoolean("is_channel_search"));
        binding.messageList.setAdapter(adapter);
    }

    public final void searchWithChannelIds(String keyword, ArrayList<Long> channelIds, boolean forceFull) {
        // Offset is 0 during a filter-triggered search and otherwise the loaded item count, e.g.
        // 20 rows loaded asks from 20. The file-type label text is sent rather than an index.
        presenter.searchFilesAsync(
                keyword, channelIds,
                channelSearching ? 0 : adapter.getItemCount(),
                startDate, endDate, rangeIndex, fileTypeLabel,
                getArguments().getInt("get_sender_and_content"),
                totalSearch, forceFull
        );
    }

    public final void startSearch(boolean resetPage) {
        // The count restarts, a fresh adapter is built, and endDate and startDate are set from the
        // date helper before searching.
        totalCount = 0;
        setupAdapter();
        endDate = DateFormatUtil2.getCurrentDateString();
        startDate = DateFormatUtil2.getPastDateString(1);
        // External users with the workspace tab search by channel ids; everyone else goes through
        // the presenter's filterAsync.
        if (MigratoryUtils.shouldShowWorkspaceTab() && MemberUtils.isExternalUser())
            searchWithChannelIds(searchText, channelIds, resetPage);
        else
            presenter.filterAsync(searchText, resetPage);
    }

    private void showToast(int toastRes) {
        ToastUtil.showStringResToast(getContext(), toastRes);
    }

    public final void updateNoResultView(boolean noResult) {
        // The empty view's title inserts searchText into the no_search_result_for_keyword format
        // string.
        if (noResult) {
            binding.messageList.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.bottomSheet.clEmptyView.setVisibility(View.VISIBLE);
            binding.bottomSheet.emptyViewTitle.setText(
                    String.format(getString(R.string.no_search_result_for_keyword), searchText));
        } else {
            binding.messageList.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.bottomSheet.clEmptyView.setVisibility(View.GONE);
        }
    }

    public final void updateResults(List<SearchedResultModel> filterList, boolean clear) {
        // With clear set the adapter empties first; the items are then appended in order.
        if (clear) {
            adapter.clear();
        }
        adapter.appendItems(filterList);
    }

    public final void forwardFile(SearchedResultModel item) {
        // Same download request as a long click, but the name has its highlight tags removed.
        presenter.downloadFile(Long.parseLong(item.getWorkspaceId()),
                Long.parseLong(item.getChannelIdString()),
                item.getMessageId(),
                item.getFileId(),
                Long.parseLong(item.getFileSize()),
                item.getFileName()
                        .replaceAll("<mark>", "")
                        .replaceAll("</mark>", ""));
    }

    public final void showForwardSheet(ChannelChatItem item) {
        try {
            // Snackbars anchor on the activity's content view, which needs the callback context to
            // be an Activity; any exception is printed and no sheet appears.
            ForwardBottomSheetFragment sheet = ForwardBottomSheetFragment.newChannelMessageForwardInstance(false, item, true);
            sheet.setForwardCallback(new ChannelRouter() {
                @Override
                public void openChannel(Context context, ChannelInfoModel channel) {
                    ForwardableUtil.showChannelForwardSnackbar(
                            ((Activity) context).findViewById(android.R.id.content),
                            context, channel);
                }

                @Override
                public void openChatroom(Context context, ChatroomEntity chatroom) {
                    ForwardableUtil.showChatroomForwardSnackbar(
                            ((Activity) context).findViewById(android.R.id.content),
                            context, chatroom);
                }
            });
            sheet.show(getParentFragmentManager(), "BottomSheetForwardFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
