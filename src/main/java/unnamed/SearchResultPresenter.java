/*
 * Runs message search and per-message actions off the caller's thread and reports the outcome to a
 * weakly held search view. Each public *InBackground or run*Async method wraps a private worker in
 * a Runnable from a create*Task method and submits it to getExecutor(). A worker checks
 * connectivity, signals progress on the view, and calls a repository or service synchronously. It
 * then hands the WebResponse to a handle* method, which picks view callbacks by network error,
 * HTTP code or TCP task result. Every view call goes through getView(), which returns null once
 * the view is collected or detached, so late results are dropped.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.lansabex.common.entry.messaging.ImportantMessageListEntry;
import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchResultPresenter extends BackgroundExecutorBase {

    /**
     * Held weakly so a queued or running task does not keep the view alive; read it through
     * getView() so the attachment check is applied.
     */
    public final WeakReference<SearchContract> viewRef;
    /**
     * Taken from the MessageRepositoryImpl singleton at construction; serves search, read state,
     * and the file, photo, detail and member requests.
     */
    public final SearchRequestApi repository;

    public SearchResultPresenter(SearchContract view) {
        this.viewRef = new WeakReference<>(view);
        this.repository = MessageRepositoryImpl.getInstance();
    }

    /**
     * Uses DeviceUtils directly instead of checkNetwork, so offline it goes to showNetworkError,
     * which calls onCancel as well as showLoading. Online it sends through ChatroomServiceImpl,
     * calls onCancel, then lets handleTcpResult pick the outcome.
     */
    private void loadMessageResult(final SearchedResultModel model) {
        if (DeviceUtils.isNetworkAvailable()) {
            WebResponse<BlueTcpResponseContext> response = ChatroomServiceImpl.getInstance().sendMessage(model.getClientChatId(),model.getChannelId(),
                    ChatroomType.fromCode(model.getBlueChatType()),model.getMessageId(), model.getMessageTimeStamp());

            SearchContract v = getView();
            // A detached view ends the task here, before handleTcpResult, so the send result is
            // discarded.
            if (v == null) return;
            v.onCancel();

            handleTcpResult(model, response);
        } else {
            showNetworkError();
        }
    }

    /**
     * Offline, checkNetwork calls showLoading and the else branch then also runs showNetworkError.
     * Online it fetches the channel's important messages and passes the response and the request
     * map to handleImportantResult, which decides whether the view receives the map.
     */
    private void addImportantMessage(SearchedResultModel model) {
        if (checkNetwork()) {
            ImportantMessageData messageData = buildMessageData(model);

            // Numeric fields are turned into strings with String.valueOf; showMessageList hands
            // this same map to the view when the count check passes.
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("messageId", String.valueOf(messageData.getMessageId()));
            requestMap.put("gpbMsgType", String.valueOf(messageData.getMsgType()));
            requestMap.put("senderId", String.valueOf(messageData.getSenderId()));
            requestMap.put("sentTime", String.valueOf(messageData.getSentTime()));
            requestMap.put("content", messageData.getContent());
            requestMap.put("senderLocalName", messageData.getSenderLocalName());
            requestMap.put("senderGlobalName", messageData.getSenderGlobalName());
            requestMap.put("senderProfileUrl", messageData.getSenderProfileUrl());

            WebResponse<ImportantMessageListEntry> response = ChatroomServiceImpl.getInstance().fetchImportantMessages(model.getChannelId(), requestMap);
            handleImportantResult(model, requestMap, response);
        } else {
            showNetworkError();
        }
    }


    /**
     * Takes the dates first, unlike searchInBackground, and createSearchTask does the reordering.
     * onRefresh is called before the blocking request, and handleSearchResult calls onCancel after
     * it.
     */
    private void searchMessages(String startDate,
                                String endDate,
                                String keyWord,
                                ArrayList<Long> channelIdList,
                                int chatType,
                                final int page) {
        if (!checkNetwork()) return;

        SearchContract v = getView();
        if (v != null) v.onRefresh();

        // Both bounds are parsed with the same yy/MM/dd HH:mm:ss pattern in parseDateRange.
        Pair<Long, Long> parsedDates = parseDateRange(startDate, endDate);
        // Page size is fixed and sent as the string "30"; page selects which page of results comes
        // back.
        WebResponse<SearchTextResponseTeamsEntry> response = repository.searchMessages(
                keyWord,
                channelIdList,
                chatType,
                parsedDates.first,
                parsedDates.second,
                page,
                "30"
        );
        handleSearchResult(response);
    }

    /**
     * Looks up the client-side channel id through the workspace module and updates the message's
     * read state through the repository. handleParentResult then removes the item or hides
     * loading, before onCancel runs.
     */
    private void loadParentMessage(final SearchedResultModel model) {
        if (!checkNetwork()) return;

        SearchContract v = getView();
        if (v != null) v.onRefresh();

        WorkspaceChannelService module = ModuleRegistry.getInstance().getWorkspaceModule();
        long clientChannelId = module.getClientChannelId(model.getChannelId());

        // A parent id of 0 means the message has no parent: parentMessageId 0 gives isAlone true,
        // and any other value gives false and is also passed on.
        boolean isAlone = model.getParentMessageId() == 0;

        boolean success = repository.updateMessageReadState(
                clientChannelId,
                model.getChannelId(),
                model.getMessageId(),
                model.getMessageTimeStamp(),
                isAlone,
                model.getParentMessageId()
        );

        handleParentResult(success, model.getMessageId());

        // The view is fetched again because it may have detached during the blocking update.
        SearchContract vn = getView();
        if (vn != null) vn.onCancel();
    }

    /**
     * Runs with no network check or progress callback. The file message update goes through
     * ImportantMessageManager, and the view hears of it only when the update returns true, through
     * notifySuccess.
     */
    private void updateMessageStatus(String imagePath, SearchedResultModel model) {
        ImportantMessageManager chatDataManager = ImportantMessageManager.getInstance();
        boolean isUpdateSuccess = chatDataManager.updateFileMessage(
                imagePath,
                model.getClientChatId(),
                model.getChannelId(),
                model.getBlueChatType(),
                model.getMessageId(),
                model.getMessageTimeStamp()
        );

        if (isUpdateSuccess) {
            notifySuccess(false, model.getChannelId(), model.getMessageId());
        }
    }

    //========================= API 호출 후 처리 ========================

    private void loadFavoriteState(boolean isFile, Long clientChatId, Long messageId) {
        // Offline, checkNetwork has already called showLoading and no request is made.
        if (!checkNetwork()) return;

        if (getView() != null) getView().onRefresh();

        WebResponse response;
        // isFile true requests chatroom files and false requests chatroom photos, both keyed by
        // clientChatId and messageId; isFile is later passed to updateMember as its flag.
        if (isFile) {
            response = repository.requestChatroomFiles(clientChatId, messageId);
        } else {
            response = repository.requestChatroomPhotos(clientChatId, messageId);
        }
        handleMessageResult(isFile, clientChatId, messageId, response);
    }

    private void loadBookmark(boolean isEnable, long clientChatId, long messageId) {
        if (!checkNetwork()) return;

        if (getView() != null) getView().onRefresh();

        WebResponse response;
        // isEnable true requests the message detail and false the chatroom members; the same flag
        // reaches the view through updateStatus.
        if (isEnable) {
            response = repository.requestMessageDetail(clientChatId, messageId);
        } else {
            response = repository.requestChatroomMembers(clientChatId, messageId);
        }

        handleLoadResult(clientChatId, messageId, isEnable, response);
    }


    //========================= UI 콜백 ==========================

    public final void showMessageList(Map<String, String> result, SearchedResultModel model) {
        // The map here is the request map built in addImportantMessage.
        if (getView() != null) {
            getView().onResultClicked(result,model);
        }
    }


    //========================= 내부 유틸 / 헬퍼 ========================


    public final ImportantMessageData buildMessageData(SearchedResultModel model) {
        // msgType stays 0 and content empty unless the content type is TEXT, NCUSTOM or RTF. TEXT
        // keeps msgType 0 with the body, NCUSTOM sets 8 and RTF sets 7, both with the body; any
        // other type yields 0 and empty content.
        int msgType = 0;
        String content = "";

        if (MessageType.fromCode(model.getMsgContentType()) == MessageType.TEXT) {
            content = model.getMessageBody();
        } else if (MessageType.fromCode(model.getMsgContentType()) == MessageType.NCUSTOM) {
            msgType = 8;
            content = model.getMessageBody();
        } else if (MessageType.fromCode(model.getMsgContentType()) == MessageType.RTF) {
            msgType = 7;
            content = model.getMessageBody();
        }

        String senderLocalName = model.getMemberLocalName();
        // An empty local name falls back to ChatTextUtil.pickDisplayName, called with the local
        // and global names.
        if (TextUtils.isEmpty(senderLocalName)) {
            senderLocalName = ChatTextUtil.pickDisplayName(model.getMemberLocalName(), model.getMemberGlobalName());
        }

        // Argument order is id, type, timestamp, content, sender id, local name, global name, then
        // the profile user id.
        return new ImportantMessageData(
                model.getMessageId(),
                msgType,
                model.getMessageTimeStamp(),
                content,
                model.getSenderUserId(),
                senderLocalName,
                model.getMemberGlobalName(),
                model.getChatProfileuserId()
        );
    }

    public final Pair<Long, Long> parseDateRange(String start, String end) {
        // Both bounds use the same pattern, with a two-digit year.
        long s = TimeUtil.parseTimeOrNow(start, "yy/MM/dd HH:mm:ss");
        long e = TimeUtil.parseTimeOrNow(end, "yy/MM/dd HH:mm:ss");
        return new Pair<>(s, e);
    }

    /**
     * Attachment is rechecked on every call, so a handler that calls getView() several times can
     * see the view vanish between calls; each of those calls is null-guarded.
     */
    public final SearchContract getView() {
        SearchContract v = viewRef.get();
        // Returns null when the view was collected or is no longer attached, so late results are
        // dropped.
        return v != null && v.isAttached() ? v : null;
    }

    //========================= 결과 처리 ==========================

    public final void handleError(WebResponse response) {
        // A non-empty error body changes the view only when it contains "exceeds max count", which
        // clears the search; any other body leaves the view as it is. With no body, loading is
        // hidden.
        String errorBody = response.getErrorResponseBody();

        if (!TextUtils.isEmpty(errorBody)) {
            // Exception이 존재하면, 검색 리셋
            if (getView() != null && errorBody.contains("exceeds max count")) {
                getView().clearSearch();
            }
        } else {
            // Exception이 존재 안하면, hideLoading
            if (getView() != null) getView().hideLoading();
        }
    }

    /**
     * Calls onCancel before updateMember and forwards success as updateMember's flag.
     */
    public final void notifySuccess(boolean success, Long clientChatId, Long messageId) {
        if (getView() != null) {
            getView().onCancel();
            getView().updateMember(success, clientChatId, messageId);
        }
    }

    /**
     * Offline, shows the loading state and returns false so the caller skips its request; online,
     * returns true with no view call.
     */
    public boolean checkNetwork() {
        if (!DeviceUtils.isNetworkAvailable()) {
            if (getView() != null) getView().showLoading();
            return false;
        }
        return true;
    }

    public final boolean isSuccess(WebResponse<?> r) {
        // Only HttpResultCode.SUCCESS counts; NO_CONTENT and every other code count as failure
        // here, while handleImportantResult tests NO_CONTENT on its own.
        return r.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

    public final void handleTcpResult(SearchedResultModel model, WebResponse<BlueTcpResponseContext> response) {
        // A network error shows loading; otherwise the TCP task result chooses between
        // updateMember(true, channel id, message id) and handleError.
        if (!response.isNetworkError()) {
            // Expects a body with a result summary whenever there is no network error.
            if (response.getResponseBody().getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                SearchContract v = getView();
                if (v != null) v.updateMember(true, model.getChannelId(), model.getMessageId());
            } else {
                handleError(response);
            }
        } else {
            SearchContract v = getView();
            if (v != null) v.showLoading();
        }
    }


    public final void handleLoadResult(long clientChatId, long messageId, boolean isEnable, WebResponse response) {
        // Success updates the status, while a network error or a non-SUCCESS code hides loading;
        // in both cases onCancel follows if the view is attached.
        if (!response.isNetworkError() && isSuccess(response)) {
            if (getView() != null) getView().updateStatus(isEnable, clientChatId, messageId);
        } else {
            if (getView() != null) getView().hideLoading();
        }
        if (getView() != null) getView().onCancel();
    }

    public final void handleSearchResult(WebResponse<SearchTextResponseTeamsEntry> response) {
        // Results reach the view only on SUCCESS with a non-null result and message list;
        // otherwise only onCancel is called.
        if (!response.isNetworkError() && isSuccess(response)) {
            if (response.getResponseBody().result != null
                    && response.getResponseBody().result.messages != null) {
                if (getView() != null) {
                    // The count is the size of the raw message data, taken before
                    // SearchResultConverter converts it.
                    getView().setCount(response.getResponseBody().result.messages.data.size());
                    getView().showResults(SearchResultConverter.toChannelSearchResult(response.getResponseBody().result).getMessages());
                }
            }
        }
        if (getView() != null) getView().onCancel();
    }


    public final void handleMessageResult(boolean isFile, Long clientChatId, Long messageId, WebResponse response) {
        if (!response.isNetworkError()) {
            // A successful response with no view falls through to handleError, whose view calls
            // are guarded and so do nothing.
            if (isSuccess(response) && getView() != null) {
                getView().updateMember(isFile, clientChatId, messageId);
            } else {
                handleError(response);
            }
        } else {
            if (getView() != null) getView().hideLoading();
        }
        if (getView() != null) getView().onCancel();
    }

    public final void handleImportantResult(SearchedResultModel model, Map<String, String> result, WebResponse<ImportantMessageListEntry> response) {
        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                int count = response.getResponseBody().totalCnt;
                // The policy limit is stored as a string and parsed here; a non-numeric value
                // throws NumberFormatException on the executor thread.
                int limit = Integer.parseInt((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_IMPORTANT_MESSAGE_COUNT));
                // count <= limit - 1 means count < limit: with a limit of 10, 9 existing messages
                // show the list and 10 show the limit error.
                if (count <= limit - 1) {
                    showMessageList(result, model);
                } else {
                    showImportantLimitError();
                }
            } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                showMessageList(result, model);
            } else {
                // Any other code, like a network error, goes to showNetworkError.
                showNetworkError();
            }
        } else {
            showNetworkError();
        }
    }

    /**
     * Ends progress with onCancel, then shows the empty state used when the important-message
     * limit is reached.
     */
    public final void showImportantLimitError() {
        if (getView() != null) {
            getView().onCancel();
            getView().showEmpty();
        }
    }

    /**
     * Ends progress with onCancel, then shows loading; used for offline, network-error and
     * unexpected-code outcomes.
     */
    public final void showNetworkError() {
        if (getView() != null) {
            getView().onCancel();
            getView().showLoading();
        }
    }


    /**
     * Success removes the item by message id and failure hides loading; loadParentMessage calls
     * onCancel afterwards.
     */
    public final void handleParentResult(boolean success, long messageId) {
        if (getView() == null) return;
        if (success) {
            getView().removeItem(messageId);
        } else {
            getView().hideLoading();
        }
    }

    //========================= Runnable ==========================
    public void
    searchInBackground(String keyWord,
                       ArrayList<Long> channelIdList,
                       int chatType,
                       String startDate,
                       String endDate,
                       final int page) {

        // The Runnable captures the arguments; channelIdList is passed by reference, so changes
        // the caller makes before the task runs are seen by the search.
        getExecutor().execute(createSearchTask(keyWord, channelIdList, chatType, startDate, endDate, page));
    }

    public final Runnable createSearchTask(String keyWord,
                                      ArrayList<Long> channelIdList,
                                      int chatType,
                                      String startDate,
                                      String endDate,
                                      final int page) {
        // Reorders the arguments into searchMessages' order, dates first.
        return () -> searchMessages(startDate, endDate, keyWord, channelIdList, chatType, page);
    }

    public void loadMessageInBackground(SearchedResultModel model) {
        // The model is read by loadMessageResult on the executor's thread, not the caller's.
        getExecutor().execute(createMessageLoadTask(model));
    }

    public final Runnable createMessageLoadTask(SearchedResultModel model) {
        return () -> loadMessageResult(model);
    }

    public void sendImportantInBackground(SearchedResultModel model) {
        getExecutor().execute(createImportantTask(model));
    }

    public final Runnable createImportantTask(SearchedResultModel model) {
        return () -> addImportantMessage(model);
    }

    public void loadParentInBackground(final SearchedResultModel model) {
        // The view sees onRefresh, then removeItem or hideLoading, then onCancel.
        getExecutor().execute(createParentTask(model));
    }

    public final Runnable createParentTask(final SearchedResultModel model) {
        return () -> loadParentMessage(model);
    }

    public void runLookupAsync(String path, SearchedResultModel model) {
        getExecutor().execute(createLookupTask(path, model));
    }

    public final Runnable createLookupTask(String path, SearchedResultModel model) {
        // path becomes updateMessageStatus' imagePath.
        return () -> updateMessageStatus(path, model);
    }


    //========================= 즐겨찾기/북마크 업데이트 ==========================

    public void updateFavoriteInBackground(boolean isChecked, Long clientChatMessageId, Long messageSendTime) {
        getExecutor().execute(createFavoriteTask(isChecked, clientChatMessageId, messageSendTime));
    }

    public final Runnable createFavoriteTask(boolean isChecked, Long clientChatMessageId, Long messageSendTime) {
        // clientChatMessageId and messageSendTime are passed by position as loadFavoriteState's
        // clientChatId and messageId.
        return () -> loadFavoriteState(isChecked, clientChatMessageId, messageSendTime);
    }

    public void loadBookmarkInBackground(long clientChatId, long messageId, boolean isEnabled) {
        getExecutor().execute(createBookmarkTask(clientChatId, messageId, isEnabled));
    }

    public final Runnable createBookmarkTask(long clientChatId, long messageId, boolean isEnabled) {
        // Moves isEnabled to the first position to match loadBookmark's parameter order.
        return () -> loadBookmark(isEnabled, clientChatId, messageId);
    }
}
