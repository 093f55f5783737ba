/*
 * Drives a file and media search screen: public methods called by the view either post work to the
 * executor from BackgroundExecutorBase or run at once, and results go back through
 * ChatSearchCallback methods obtained from getView. A server file search flows from
 * searchFilesAsync through searchFiles, handleSearchResponse and fillSenderInfo into
 * showSearchResults, while a local search flows from filterAsync through filterLocalResults and
 * filterMessages. The two meet in the shared results list: the local pass replaces it, and a later
 * reset server pass shortens its request offset by the list's size and may show the list ahead of
 * new results. Callback sites generally re-check getView, because the view is held weakly and may
 * be gone or inactive by the time a background task ends.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageResponseTeamsEntry;
import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileSearchPresenter extends BackgroundExecutorBase {

    public final WeakReference<ChatSearchCallback> viewRef;  // WeakReference to search callback
    public final SearchApi searchRepo;                        // Repository for search operations
    public final ImportantMessageManager messageRepo;
    /**
     * Local matches kept between searches; filterLocalResults replaces the list, and searchFiles
     * and showSearchResults read its size and contents when a search is reset.
     */
    public List<SearchedResultModel> results;

    /**
     * The view is held only weakly, so this presenter does not keep a closed screen alive; both
     * repositories come from their getInstance methods.
     */
    public FileSearchPresenter(ChatSearchCallback view) {
        viewRef = new WeakReference<>(view);
        searchRepo = SearchApi.getInstance();// Initialize search repository
        messageRepo = ImportantMessageManager.getInstance();
        results = new ArrayList<>();
    }

    /**
     * Returns a new array on each call, in the order whose indices match the positions
     * showFilterOption reports.
     */
    public ChatActionType[] getSearchFilters() {
        return buildSearchFilters();
    }

    public void selectFilter(ChatActionType type) {
        showFilterOption(type);
    }

    public void selectFileType(ChatActionType type) {
        showFileTypeOption(type);
    }

    /**
     * The async methods below only wrap work in a Runnable and hand it to getExecutor(), so the
     * caller returns before the work and its view callbacks run.
     */
    public void toggleImportantAsync(boolean isChecked) {
        getExecutor().execute(toggleImportantTask(isChecked));
    }

    public void removeFromImportantAsync(SearchedResultModel msg) {
        getExecutor().execute(removeFromImportantTask(msg));
    }

    public void deleteMessageAsync(SearchedResultModel msg) {
        getExecutor().execute(deleteMessageTask(msg));
    }

    /**
     * The flag is passed on as filterLocalResults' second argument, which in turn becomes
     * showSearchResults' last argument.
     */
    public void filterAsync(String filter, boolean isAttachText) {
        getExecutor().execute(() -> filterLocalResults(filter, isAttachText));
    }

    public void searchFilesAsync(String keyword, ArrayList<Long> chatrooms, int channelCount, String fromDate, String toDate,
                                 int offset, String scope, int scanLimit, boolean reset, boolean isServerWorkspace) {
        // Arguments are reordered to match searchFiles, which takes channelCount, reset and scope
        // first.
        getExecutor().execute(() -> searchFiles(channelCount, reset, scope, keyword, chatrooms, fromDate, toDate, offset, scanLimit, isServerWorkspace));
    }

    public void requestMessageSearchAsync(String email, String contentType, String keyword, long localChatNumber,
                                          long lastSearchTimestamp, long clientChatId, boolean isScanning) {
        getExecutor().execute(() -> requestMessageSearch(email, contentType, keyword, localChatNumber, lastSearchTimestamp, clientChatId, isScanning));
    }

    public void downloadFile(long clientChatId, long channelId, long fileId, String fileName, long fileSize, String savePath) {
        // Without a network the download is not requested; only a toast is shown, and that toast
        // is dropped when the view is gone.
        if (DeviceUtils.isNetworkAvailable()) {
            ImageDownloadManager.getInstance().requestDownloadAndExportSameId(clientChatId, channelId, fileId, fileName, fileSize, savePath);
        } else {
            showToast(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }

    public void openFileInViewer(SearchedResultModel msg) {
        // An existing local copy is opened by its absolute path; when none exists the view gets
        // onFileForwardRequested instead. getView is read again before each callback since the
        // weak reference may clear in between.
        if (getView() != null) {
            File file = ImageDownloadManager.getInstance().getExistingFile(msg.getChannelId(), msg.getFileId());

            if (file == null) {
                if (getView() != null) {
                    getView().onFileForwardRequested(msg);
                }
            } else {
                if (getView() != null) {
                    getView().onOpenLink(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Task factories for the async methods above; each lambda captures its argument so the
     * executor can run it later.
     */
    public Runnable toggleImportantTask(boolean isChecked) {
        return () -> toggleImportant(isChecked);
    }

    public final Runnable removeFromImportantTask(SearchedResultModel msg) {
        return () -> removeFromImportant(msg);
    }

    public final Runnable deleteMessageTask(SearchedResultModel msg) {
        return () -> deleteMessage(msg);
    }

    /**
     * Send a text search request and report the result to the view
     */
    private void requestMessageSearch(String email, String contentType, String keyword, long localChatNumber, long lastSearchTimestamp, long clientChatId, boolean isScanning) {
        // Returns before any request when the view is gone, so no search is sent for a closed
        // screen.
        ChatSearchCallback view = getView();
        if (view == null) {
            return;
        }

        // Resets the progress text with two empty strings before the blocking request starts.
        view.onProgressUpdate("", "");

        WebResponse<BlueHttpTextResponseEntry> response = searchRepo.searchTextRequest(email, contentType, keyword, localChatNumber, lastSearchTimestamp, clientChatId, isScanning);
        handleTextResponse(response);
    }

    public void saveFileAsync(final long assetId, final long userId, final ChatType chatType, final long channelId, final long messageId,
                              final boolean isImportantChat, final long selectedChatId, final String selectedChatName) {
        // Arguments go positionally into saveFile and from there unchanged into
        // searchRepo.saveFileRequest.
        getExecutor().execute(() -> saveFile(assetId, userId, chatType, channelId, messageId, isImportantChat, selectedChatId, selectedChatName));
    }

    /**
     * Pass the undeleted channel ids to the view
     */
    private void toggleImportant(boolean isChecked) {
        if (getView() != null) {
            // A new ChannelSearchRepository is created on each call; the undeleted channel ids
            // reach the view paired with the same flag.
            ChannelSearchSource searchSource = new ChannelSearchRepository();
            getView().onChannelIdsReceived(searchSource.getUndeletedChannelIds(), isChecked);
        }
    }

    private void removeFromImportant(SearchedResultModel msg) {
        // The chatroom type is rebuilt from the message's stored code with ChatroomType.fromCode
        // before the TCP send.
        final WebResponse<BlueTcpResponseContext> response = ChatroomServiceImpl.getInstance().sendMessage(msg.getClientChatId(), msg.getChannelId(), ChatroomType.fromCode(msg.getBlueChatType()), msg.getMessageId(), msg.getMessageTimeStamp());

        // The response body is read only when there was no network error, thanks to short-circuit
        // evaluation; every failure ends silently with no toast.
        if (!response.isNetworkError() && response.getResponseBody().getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            if (getView() != null) {
                getView().onToast(R.string.message_remove_from_important);
            }
        }
    }

    private void deleteMessage(SearchedResultModel msg) {
        // The returned state goes to the view whatever its value, so the view decides how to
        // report success or failure.
        int state = ModuleManager.getInstance().getMessagingModule().deleteMessageAndUpdateChatRoom(msg.getClientChatId(), msg.getSenderUserId(), msg.getMessageId());

        if (getView() != null) {
            getView().onMessageDeleted(state, msg);
        }
    }

    private void saveFile(long userId, long currentChatId, ChatType chat, long messageId, long currentUserId, boolean checkImportantState, long selectedMessageId, final String selectedUrlPath) {
        // A blocking repository call; it runs inside the task that saveFileAsync posts.
        searchRepo.saveFileRequest(userId, currentChatId, chat, messageId, currentUserId, checkImportantState, selectedMessageId, selectedUrlPath);
    }

    /**
     * Search files with specified parameters
     */
    private void searchFiles(int channelCount, boolean reset, String scope, String keyword, ArrayList<Long> chatrooms,
                             String fromDate, String toDate, int offset, int scanLimit, boolean isServerWorkspace) {
        ChatSearchCallback view = getView();
        if (view == null) {
            return;
        }
        // When resetting with a positive count, the offset is reduced by the local matches already
        // held. Example: channelCount 50 with 10 local results gives 40; with reset false, or
        // channelCount 0, it stays channelCount.
        int computedOffset = (reset && channelCount > 0) ? channelCount - results.size() : channelCount;

        // Null when scope matches none of the localized file-type labels, for example the
        // all-files label.
        String targetName = mapFileTypeName(scope);
        String allFiles = CommonApplication.getAppContext().getString(R.string.all_file);
        // Both date strings are parsed with the same yy/MM/dd HH:mm:ss pattern; computedOffset and
        // offset reach the request as separate arguments.
        WebResponse<SearchTextResponseTeamsEntry> response = searchRepo.searchFileRequest(keyword, chatrooms, computedOffset,
                TimeUtil.parseTimeOrNow(fromDate, "yy/MM/dd HH:mm:ss"),
                TimeUtil.parseTimeOrNow(toDate, "yy/MM/dd HH:mm:ss"),
                "30", offset, scope, scanLimit, targetName, allFiles);
        // channelCount is passed as totalResultCount, which handleSearchResponse later forwards to
        // showSearchResults as its offset.
        handleSearchResponse(response, reset, channelCount, isServerWorkspace);
    }

    /**
     * Local filtering of loaded messages
     */
    private void filterLocalResults(String query, boolean resetIndex) {
        // The repository gets the query as typed while filterMessages gets it lowercased, as that
        // method expects; a null query throws NullPointerException here.
        ArrayList<SearchedResultModel> filtered = filterMessages(messageRepo.searchChatMediaMessages(query), query.toLowerCase());
        if (getView() != null) {
            // Results are replaced only while the view is present, so a filter that finishes after
            // the screen closes leaves the old list in place.
            results = filtered;
            if (MigratoryUtils.shouldShowWorkspaceTab()) {
                // With the workspace tab the view reloads channels itself; otherwise local matches
                // are shown alone through a reset with offset 0, so the shown count equals
                // results.size().
                getView().onReloadChannels();
            } else {
                showSearchResults(new ArrayList<>(), 0, true, 0, resetIndex);
            }
        }
    }

    /**
     * Expects a lowercase query. Null or empty input gives an empty list. Types that are not
     * visible are skipped even when they match. Sender name, info and file name are lowercased
     * before matching.
     */
    public final ArrayList<SearchedResultModel> filterMessages(List<ShareMessageData> messages, String query) {
        ArrayList<SearchedResultModel> matchedResults = new ArrayList<>();
        // Every message must carry a non-null attachment record, since its names are read
        // unconditionally.
        if (messages != null && messages.size() > 0) {
            for (ShareMessageData msg : messages) {
                MessageRecord record = msg.getAttachment();
                String senderName = ContactUtils.getDisplayName(record.getGlobalName(), record.getLocalName());

                // An empty query matches every media message, because contains("") is always true.
                boolean senderMatch = senderName.toLowerCase().contains(query);
                MessageType type = msg.getAttachment().getType();

                // Any one of info, file name or sender name containing the query is enough; info
                // and file name are null-checked first, and the file name is extracted twice.
                if (type.isMedia() && ((record.getInfo() != null && record.getInfo().toLowerCase().contains(query)) ||
                        (MediaMessageUtils.getFileName2(msg.getAttachment().getContent()) != null && MediaMessageUtils.getFileName2(msg.getAttachment().getContent()).toLowerCase().contains(query)) ||
                        senderMatch)) {
                    matchedResults.add(SearchedResultModel.getMessageDetail(false, true, msg));
                }
            }
        }
        return matchedResults;
    }


    /**
     * Build the list of available search filters
     */
    public final ChatActionType[] buildSearchFilters() {
        // The order fixes each filter's index, ALL_TYPE at 0 through FILE_CONTENTS_ONLY at 4, the
        // same positions showFilterOption reports.
        List<ChatActionType> actions = new ArrayList<>();
        actions.add(ChatActionType.ALL_TYPE);
        actions.add(ChatActionType.SENDER_ONLY);
        actions.add(ChatActionType.FILE_NAME_AND_CONTENTS);
        actions.add(ChatActionType.FILE_NAMES_ONLY);
        actions.add(ChatActionType.FILE_CONTENTS_ONLY);

        return actions.toArray(new ChatActionType[actions.size()]);
    }

    public final String mapFileTypeName(String rawFilter) {
        // Each check compares case-insensitively with a localized label and returns a fixed
        // upper-case code; rawFilter must be non-null or this first call throws
        // NullPointerException.
        if (rawFilter.equalsIgnoreCase(CommonApplication.getAppContext().getString(R.string.word_file_type))) {
            return "WORD";
        }

        if (rawFilter.equalsIgnoreCase(CommonApplication.getAppContext().getString(R.string.excel_file_type))) {
            return "EXCEL";
        }

        if (rawFilter.equalsIgnoreCase(CommonApplication.getAppContext().getString(R.string.powerpoint_file_type))) {
            return "POWERPOINT";
        }

        if (rawFilter.equalsIgnoreCase(CommonApplication.getAppContext().getString(R.string.image_file_type))) {
            return "IMAGE";
        }

        if (rawFilter.equalsIgnoreCase(CommonApplication.getAppContext().getString(R.string.video_file_type))) {
            return "VIDEO";
        }

        if (rawFilter.equalsIgnoreCase(CommonApplication.getAppContext().getString(R.string.compress_file_type))) {
            return "COMPRESSED";
        }

        if (rawFilter.equalsIgnoreCase(CommonApplication.getAppContext().getString(R.string.pdf_file_type))) {
            return "PDF";
        }

        // Labels without a code, such as the all-files label, map to null.
        return null;
    }


    /**
     * Show the selected filter option in the UI
     */
    public final void showFilterOption(ChatActionType filter) {
        // -1 marks an unset value; a constant outside the five cases leaves both at -1, so the
        // view is not notified.
        int selectedFilter = -1;
        int position = -1;

        switch (filter) {
            case ALL_TYPE: {
                selectedFilter = R.string.all_type;
                position = 0;
                break;
            }
            case SENDER_ONLY: {
                selectedFilter = R.string.sender_only;
                position = 1;
                break;
            }
            case FILE_NAME_AND_CONTENTS: {
                selectedFilter = R.string.file_name_and_contents;
                position = 2;
                break;
            }
            case FILE_NAMES_ONLY: {
                selectedFilter = R.string.file_names_only;
                position = 3;
                break;
            }
            case FILE_CONTENTS_ONLY: {
                selectedFilter = R.string.file_contents_only;
                position = 4;
                break;
            }
        }

        if (selectedFilter != -1 && position != -1) {
            getView().onRangeOptionSet(selectedFilter, position);
        }
    }

    /**
     * Show the selected file type option in the UI
     */
    public final void showFileTypeOption(ChatActionType filter) {
        // Positions run 0 to 7 in the order ALL, WORD, EXCEL, POWER_POINT, PDF, IMAGE, VIDEO,
        // COMPRESSED_FILE; any other constant reports nothing.
        int selectedFileType = -1;
        int position = -1;

        switch (filter) {
            case ALL: {
                selectedFileType = R.string.all_file;
                position = 0;
                break;
            }
            case WORD: {
                selectedFileType = R.string.word_file_type;
                position = 1;
                break;
            }
            case EXCEL: {
                selectedFileType = R.string.excel_file_type;
                position = 2;
                break;
            }
            case POWER_POINT: {
                selectedFileType = R.string.powerpoint_file_type;
                position = 3;
                break;
            }
            case PDF: {
                selectedFileType = R.string.pdf_file_type;
                position = 4;
                break;
            }
            case IMAGE: {
                selectedFileType = R.string.image_file_type;
                position = 5;
                break;
            }
            case VIDEO: {
                selectedFileType = R.string.video_file_type;
                position = 6;
                break;
            }
            case COMPRESSED_FILE: {
                selectedFileType = R.string.compress_file_type;
                position = 7;
                break;
            }
        }

        if (selectedFileType != -1 && position != -1) {
            getView().onFileTypeOptionSet(selectedFileType, position);
        }
    }

    public void openFileAsync(FileType type, SearchedResultModel msg, long userId) {
        // Calls openFile directly on the calling thread rather than through the executor.
        openFile(type, msg, userId);
    }

    /**
     * Open selected file if it exists
     */
    public final void openFile(FileType type, SearchedResultModel msg, long userId) {
        if (msg == null) {
            return;
        }

        // The channel id is parsed from its string form; a non-numeric string throws
        // NumberFormatException, as do the file size and workspace id parsed below.
        File file = ImageDownloadManager.getInstance().getExistingFile(Long.parseLong(msg.getChannelIdString()), msg.getFileId());
        if (file == null) {
            getView().onFileForwardRequested(msg);
        } else {
            // Strips highlight tags from the name, so "<mark>rep</mark>ort.pdf" becomes
            // "report.pdf"; a null name becomes an empty string.
            String fileName = (msg.getFileName() != null) ? msg.getFileName().replaceAll("<mark>", "").replaceAll("</mark>", "") : "";
            // Only IMAGE, VIDEO and AUDIO lead to a callback; other types do nothing even though
            // the file exists.
            switch (type) {
                case IMAGE:
                    getView().onFileDownload(fileName, file, Long.parseLong(msg.getFileSize()),
                            userId, Long.parseLong(msg.getChannelIdString()), Long.parseLong(msg.getWorkspaceId()), msg.getMessageId(), msg.getFileId());
                    break;
                case VIDEO:
                    getView().onSaveFile(fileName, file, Long.parseLong(msg.getFileSize()),
                            userId, Long.parseLong(msg.getChannelIdString()), Long.parseLong(msg.getWorkspaceId()), msg.getMessageId(), msg.getFileId());
                    break;
                case AUDIO:
                    getView().onOpenGallery(file.getAbsolutePath(), fileName, Long.parseLong(msg.getChannelIdString()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Display search results with pagination logic
     */
    public final void showSearchResults(List<SearchedResultModel> newResults, int totalResultCount, boolean reset, int offset, boolean isServerWorkspace) {
        if (getView() != null) {
            List<SearchedResultModel> displayList = new ArrayList<>();
            int finalCount;

            // In a reset, local results are shown first only when offset is 0 or less, yet they
            // are always added to the count. Example: 3 local, 5 new, total 20: offset 0 shows 8
            // with count 23, offset 10 shows 5 with count 23, and no reset shows 5 with count 20.
            if (reset) {
                if (offset <= 0) {
                    // Initial load - start with existing results
                    displayList.addAll(results);
                }
                finalCount = totalResultCount + results.size();
            } else {
                finalCount = totalResultCount;
            }

            displayList.addAll(newResults);
            // The count update is sent before the results or the empty state.
            getView().onSearchCountUpdated(displayList.size(), finalCount);

            if (displayList.size() > 0) {
                getView().onResultsReceived(displayList, isServerWorkspace);
            } else {
                getView().onEmptyResult();
            }
        }
    }

    /**
     * Handle response from search request
     */
    public final void handleTextResponse(WebResponse<BlueHttpTextResponseEntry> response) {
        if (getView() != null) {
            // A network error only ends progress with the network-error message; otherwise the
            // view is cleared first, then told of success only when the code is SUCCESS and a body
            // exists.
            if (!response.isNetworkError()) {
                getView().onClear();
                if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
                    getView().onDeleteComplete();
                }

                else {
                    getView().onServerError();
                }
            }

            else {
                getView().onProgressFinished(R.string.lifecycle_network_error);
            }
        }
    }

        public static void addMediaEntry(ArrayList<ConstraintDetailFileMessageRequestEntry> mediaMessages, SearchedResultModel item) {
        // Only image and video files, judged by extension, get an entry in the detail request.
        AttachmentFileUtils.FileType fileType = AttachmentFileUtils.getFileType(item.getFileExtension());
        if (fileType == AttachmentFileUtils.FileType.IMAGE || fileType == AttachmentFileUtils.FileType.VIDEO) {
            ConstraintDetailFileMessageRequestEntry mediaMessage = new ConstraintDetailFileMessageRequestEntry();
            mediaMessage.msgId = item.getMessageId();
            mediaMessage.tmsp_message = item.getMessageTimeStamp();
            mediaMessage.channelId = item.getChannelId();
            mediaMessages.add(mediaMessage);
        }
    }

        public static void applyMediaBody(SearchedResultModel item, ConstraintDetailFileMessageResponseTeamsEntry messageEntry) {
        // Compared with equals; when several entries share the message id, the last one applied
        // wins.
        if (messageEntry.msgId.equals(item.getMessageId())) {
            item.setMediaMessageExtraEntity(messageEntry.msgBody);
        }
    }

        public static void applyMediaBodies(ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> data, SearchedResultModel item) {
        // Checks every response entry against this single item, so n items and m entries cost n
        // times m comparisons.
        data.stream()
            .forEach(messageEntry -> applyMediaBody(item, messageEntry));
    }


        /**
     * Handle response from file search request
     */
    public final void handleSearchResponse(WebResponse<SearchTextResponseTeamsEntry> response, boolean reset, int totalResultCount, boolean isServerWorkspace) {
        if (getView() != null) {
            if (!response.isNetworkError()) {
                getView().onClear();
                if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
                    // While the view is loading, the response drives the view directly: counts
                    // first, then loaded results or the empty state, then the tab count.
                    if (getView().isLoading()) {
                        getView().onSearchCountUpdated(response.getResponseBody().result.files.data.size(), response.getResponseBody().result.files.count);
                        getView().clearChannelSearching();

                        if (response.getResponseBody().result.files.data.size() > 0) {
                            List<SearchedResultModel> searchedResultModels = SearchResultConverter.toChannelSearchResult(response.getResponseBody().result).getFiles();
                            if (searchedResultModels.size() > 0) {
                                searchedResultModels = fillSenderInfo(searchedResultModels);
                            }
                            getView().onResultsLoaded(searchedResultModels, response.getResponseBody().result.files.count);
                            getView().onEmptyStateChanged(true, false);
                        }

                        else {
                            getView().onEmptyStateChanged(true, true);
                        }

                        getView().onTabCountChanged(response.getResponseBody().result.files.count);
                    }

                    else {
                        // Outside loading, results go through showSearchResults, where reset
                        // decides whether local results are merged.
                        List<SearchedResultModel> searchedResultModels = SearchResultConverter.toChannelSearchResult(response.getResponseBody().result).getFiles();
                        if (searchedResultModels.size() > 0) {
                            searchedResultModels = fillSenderInfo(searchedResultModels);
                        }
                        showSearchResults(searchedResultModels, response.getResponseBody().result.files.count, reset, totalResultCount, isServerWorkspace);
                    }
                } else if (reset) {
                    showSearchResults(new ArrayList<>(), 0, true, totalResultCount, isServerWorkspace);
                }
            }

            else {
                // The network error is reported first, then a reset falls back to the same empty
                // display as a failed HTTP result.
                getView().onProgressFinished(R.string.lifecycle_network_error);

                if (reset) {
                    showSearchResults(new ArrayList<>(), 0, true, totalResultCount, isServerWorkspace);
                }
            }
        }
    }

    /**
     * Fetch extra details for image and video results and attach them to the matching models
     */
    public final List<SearchedResultModel> fillSenderInfo(List<SearchedResultModel> searchedResultModels) {
        // Builds one detail request listing only image and video results; it is sent even when
        // that list is empty.
        ConstraintDetailFileMessageRequestBaseTeamsEntry requestEntry = new ConstraintDetailFileMessageRequestBaseTeamsEntry();
        ArrayList<ConstraintDetailFileMessageRequestEntry> mediaMessages = new ArrayList<>();
        searchedResultModels.stream()
            .forEach(item -> addMediaEntry(mediaMessages, item));

        requestEntry.messages = mediaMessages;

        // A blocking network call that runs within the searchFiles task.
        WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> extraResponse = messageRepo.fetchFileDetail(requestEntry);
        // On any other result code the models are returned without extra details.
        if (extraResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
            ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> data = extraResponse.getResponseBody().result.data;
            // Models are updated in place, so the returned list is the same one passed in.
            searchedResultModels.stream()
                .forEach(item -> applyMediaBodies(data, item));
        }

        return searchedResultModels;
    }

    public final ChatSearchCallback getView() {
        // Null both when the view has been collected and when it reports itself inactive, so
        // callers treat an inactive screen as gone.
        ChatSearchCallback view = viewRef.get();
        return (view == null || !view.isActive()) ? null : view;
    }

    public final void showToast(int resId) {
        // Dropped silently if the view is gone.
        if (getView() != null) {
            getView().onShowToast(resId);
        }
    }
}
