/*
 * Presenter for a channel's message actions. It forwards view and callback events to the chat
 * room, reaction, slash command and poll services on the executor from BackgroundExecutorBase,
 * then reports results to a weakly held view and posts events on the MessageEvents bus. The server
 * and client channel ids and the server workspace id are shared state read by the requests, so
 * applyChannelInfo or the setters should run first; until then they stay -1. Each network-checked
 * async entry point tests connectivity on the calling thread and queues nothing when offline.
 * Background steps fetch the view again before each UI call, since it may be gone or not
 * chat-ready by then.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ChannelMessagePresenter3 extends BackgroundExecutorBase implements ResponseCallback {

    /**
     * All three ids start at -1 and are sent unchanged to the API if no channel info was applied.
     */
    public long clientChannelId = -1L;
    public long serverChannelId = -1L;
    public long serverWorkspaceId = -1L;
    public ChannelInfoModel channelInfo;

    public final SlashCommandService messageProcessor;
    public final ChatRoomApi apiService;
    public final QuickReactionApi quickReactionApi;

    /**
     * Held weakly so the presenter does not keep the view alive; read only through getView.
     */
    public final WeakReference<ChannelInfoView2> viewRef;

    /**
     * Set from the channel type code in applyChannelInfo.
     */
    public ChatType messagingService;

    public ChannelMessagePresenter3(ChannelInfoView2 view, ChatRoomApi apiService) {
        this.viewRef = new WeakReference<>(view);
        this.apiService = apiService;
        this.quickReactionApi = ReactionRepository.getInstance();
        this.messageProcessor = SlashCommandClient.getInstance();
    }

    /**
     * Returns null both when the view has been collected and when isChatReady is false, so callers
     * treat a view that is not ready the same as a missing one.
     */
    public ChannelInfoView2 getView() {
        ChannelInfoView2 view = viewRef.get();
        if (view == null || !view.isChatReady()) return null;
        return view;
    }

    /**
     * Runs on the caller's thread; when offline it shows the network error if a view is available
     * and returns false, so the caller returns without queuing work.
     */
    public boolean checkNetwork() {
        if (DeviceUtils.isNetworkAvailable()) return true;

        if (getView() != null) {
            getView().showError(R.string.lifecycle_network_error);
        }
        return false;
    }

    /**
     * Compares only the HTTP result code; the delete and result methods check isNetworkError
     * separately alongside this.
     */
    public boolean isSuccess(WebResponse response) {
        return response.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

    /**
     * Passes the range to quickReactionApi.updateQuickReaction on the executor through
     * saveMessage.
     */
    @Override
    public void onRangeUpdate(long roomId, long startId, long endId, int flag) {
        getExecutor().execute(() -> saveMessage(roomId, startId, endId, flag));
    }

    /**
     * Passes the values to quickReactionApi.isReactionAllowed on the executor; nothing is done
     * with any result.
     */
    @Override
    public void onProgress(long id, long total, int percentage) {
        getExecutor().execute(() -> saveMessageStatus(id, total, percentage));
    }

    /**
     * The nickname becomes the poll id and mode becomes the channel id for fetchPollResult.
     */
    @Override
    public void onMessageDelivered(String nickname, long mode, TextCallback callback) {
        getExecutor().execute(createPollTask(nickname, mode, callback));
    }

    /**
     * The argument order differs from fetchPollResult, which takes the channel id first; the
     * lambda swaps them.
     */
    public final Runnable createPollTask(String pollId, long channelId, TextCallback callback) {
        return () -> fetchPollResult(channelId, pollId, callback);
    }

    /**
     * Hands the JSON to the slash command service on the executor.
     */
    @Override
    public void onJsonReceived(JSONObject payload) {
        getExecutor().execute(() -> processJsonMessage(payload));
    }

    /**
     * Runs synchronously on the caller's thread; a missing room gives a null model, which is still
     * passed to setChannelInfo.
     */
    public void onMessageRemoved(long channelId) {
        MessageInfo room = apiService.getRoomSettings(channelId);
        ChannelInfoModel model = room != null ? new ChannelInfoModel(room) : null;
        if (getView() != null) {
            getView().setChannelInfo(model);
        }
    }

    /**
     * Same lookup as onMessageRemoved, but the model goes to updateChannelInfo.
     */
    public void onChannelHidden(long channelId) {
        MessageInfo room = apiService.getRoomSettings(channelId);
        ChannelInfoModel model = room != null ? new ChannelInfoModel(room) : null;
        if (getView() != null) {
            getView().updateChannelInfo(model);
        }
    }

    /**
     * The chat item's ids, reply state and time are read later, on the executor.
     */
    public void sendChatItemAsync(ChannelChatItem item) {
        if (!checkNetwork()) return;
        getExecutor().execute(() -> sendChatItemMessage(item));
    }

    public void unpinMessageAsync(Long messageId) {
        if (!checkNetwork()) return;
        getExecutor().execute(() -> unpinMessage(messageId));
    }

    public void markImportantAsync(Long messageId) {
        if (!checkNetwork()) return;
        getExecutor().execute(() -> markImportant(messageId));
    }

    public void unmarkImportantAsync(long messageId) {
        if (!checkNetwork()) return;
        getExecutor().execute(() -> unmarkImportant(messageId));
    }

    /**
     * replyId becomes the file id and offset the channel id in deleteMediaFiles.
     */
    public void onReplyAdded(long replyId, long offset, String espFileId) {
        if (!checkNetwork()) return;
        getExecutor().execute(() -> deleteMediaFiles(replyId, offset, espFileId));
    }

    /**
     * flag is used as the file id and sequence as the channel id in deleteFilesForMessage.
     */
    public void onMessageEdited(long flag, long sequence) {
        if (!checkNetwork()) return;
        getExecutor().execute(() -> deleteFilesForMessage(flag, sequence));
    }

    /**
     * Same argument mapping as onReplyAdded, but it deletes a single file through
     * deleteFileRequest.
     */
    public void onMessageReceived(long replyId, long offset, String espFileId) {
        if (!checkNetwork()) return;
        getExecutor().execute(() -> deleteFileRequest(replyId, offset, espFileId));
    }

    /**
     * Reorders the arguments to espFileId, fileId, channelId for deleteMessageRemote.
     */
    public void deleteMessageRemoteAsync(long channelId, long fileId, String espFileId) {
        if (!checkNetwork()) return;
        getExecutor().execute(() -> deleteMessageRemote(espFileId, fileId, channelId));
    }

    /**
     * The boolean argument is true only for a top-level item with replies: parent id 0 with two
     * replies gives true, and parent id 15 gives false. The response is not inspected and the view
     * is not updated.
     */
    private void sendChatItemMessage(ChannelChatItem chatItem) {
        apiService.deleteMessages(
                getClientChannelId(),
                getServerChannelId(),
                chatItem.getMessageId(),
                chatItem.getParentMessageId() <= 0L && !chatItem.getChatReplyList().isEmpty(),
                chatItem.getParentMessageId(),
                chatItem.getAppMsgRequesterId(),
                chatItem.getUserMessageTime()
        );
    }

    /**
     * showProgress refreshes the view, and showPinResult clears the selection once the response
     * arrives. Any exception is printed, the executor thread's interrupt flag is set and the
     * selection is cleared. The client channel id is passed as showPinResult's first argument.
     */
    private void pinMessage(Long messageId) {
        try {
            showProgress();
            WebResponse response = apiService.requestRoomStatus(messageId, getServerChannelId());
            showPinResult(getClientChannelId(), messageId, MessageEvents.PinnedMessageEvent.PinnedMessageType.MESSAGE_PINNED,
                    CommonApplication.getAppContext().getString(R.string.message_pinned_to_noticeboard), response);
        } catch (Exception e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            hideProgress();
        }
    }

    /**
     * Same flow as pinMessage, with refresh and clearSelection written inline and getRoomNotice
     * requested instead of requestRoomStatus.
     */
    private void unpinMessage(Long messageId) {
        try {
            if (getView() != null) {
                getView().refresh();
            }
            WebResponse response = apiService.getRoomNotice(messageId, getServerChannelId());
            showPinResult(getClientChannelId(), messageId, MessageEvents.PinnedMessageEvent.PinnedMessageType.MESSAGE_UNPINNED,
                    CommonApplication.getAppContext().getString(R.string.message_unpinned_to_noticeboard), response);
        } catch (Exception e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            if (getView() != null) {
                getView().clearSelection();
            }
        }
    }


    /**
     * Hiding and showing progress map to the view's clearSelection and refresh; both do nothing
     * when getView returns null.
     */
    private void hideProgress() {
        if (getView() != null) {
            getView().clearSelection();
        }
    }

    public void showProgress() {
        if (getView() != null) {
            getView().refresh();
        }
    }

    /**
     * showImportantResult hides progress itself, so only the failure path calls hideProgress here.
     */
    private void markImportant(Long messageId) {
        try {
            showProgress();
            WebResponse response = apiService.getChatRoomInfo(serverChannelId, messageId);
            showImportantResult(messageId, MessageEvents.ImportantMessageEvent.ImportantMessageType.MESSAGE_IMPORTANT,
                    CommonApplication.getAppContext().getString(R.string.message_marked_as_important), response);
        } catch (Exception e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            hideProgress();
        }
    }

    /**
     * Same as markImportant using getChatRoomMembers, but it also calls hideProgress after
     * reporting the result.
     */
    private void unmarkImportant(long messageId) {
        try {
            showProgress();
            WebResponse response = apiService.getChatRoomMembers(serverChannelId, messageId);
            showImportantResult(messageId, MessageEvents.ImportantMessageEvent.ImportantMessageType.MESSAGE_UNIMPORTANT,
                    CommonApplication.getAppContext().getString(R.string.message_remove_from_important), response);
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            hideProgress();
        }
    }

    /**
     * With child ids for fileId, each child's ESP file id is looked up and requested in turn. Each
     * success posts a DELETED_FILE event with the returned message id, failures are skipped, and
     * onFilesDeleted runs after the loop whatever failed. For three children where the second
     * fails, two events are posted and onFilesDeleted still runs. Without children, one request
     * uses espFileId, and onFilesDeleted gets the returned message id only on success. If the view
     * disappears after a request, the method returns without hiding progress.
     */
    private void deleteMediaFiles(long fileId, long channelId, String espFileId) {
        ArrayList<Long> childIds = MessageQueries.getMultiChildIds(CommonApplication.getAppContext().getContentResolver(), fileId);
        if (childIds != null && childIds.size() > 0) {
            try {
                showProgress();
                for (int i = 0; i < childIds.size(); i++) {
                    long childFileId = childIds.get(i);
                    String fileName = ModuleRegistry.getInstance().getContentModule().getESPFileId(childFileId);
                    WebResponse response = apiService.uploadMedia(childFileId, channelId, fileName, serverChannelId, clientChannelId, serverWorkspaceId);
                    if (getView() == null) return;
                    if (!response.isNetworkError() && isSuccess(response)) {
                        DeleteMediaFileResponseTeamsEntry responseData = (DeleteMediaFileResponseTeamsEntry) response.getResponseBody();
                        MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(
                                MessageEvents.MessageEvent.MessageEventType.DELETED_FILE,
                                this.getClientChannelId(),
                                MessageInfo2.forId(responseData.messageId)
                        ));
                    }
                }
                // The parent id is looked up for the original fileId, not for a child id.
                long parentFileId = MessageQueries.getMultiParentMessageId(CommonApplication.getAppContext().getContentResolver(), fileId);
                getView().onFilesDeleted(fileId, parentFileId);
                hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                hideProgress();
            }
        } else {
            try {
                showProgress();
                WebResponse response = apiService.uploadMedia(fileId, channelId, espFileId, serverChannelId, clientChannelId, serverWorkspaceId);
                if (getView() == null) return;
                if (!response.isNetworkError() && isSuccess(response)) {
                    DeleteMediaFileResponseTeamsEntry responseData = (DeleteMediaFileResponseTeamsEntry) response.getResponseBody();
                    MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(
                            MessageEvents.MessageEvent.MessageEventType.DELETED_FILE,
                            this.getClientChannelId(),
                            MessageInfo2.forId(responseData.messageId)
                    ));
                    long parentFileId = MessageQueries.getMultiParentMessageId(CommonApplication.getAppContext().getContentResolver(), responseData.messageId);
                    getView().onFilesDeleted(responseData.messageId, parentFileId);
                }
                hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                hideProgress();
            }
        }
    }

    /**
     * Same as the single-file branch of deleteMediaFiles, except that the view is told through
     * onFileDeleted.
     */
    private void deleteFileRequest(long fileId, long channelId, String mediaId) {
        try {
            showProgress();
            WebResponse response = apiService.uploadMedia(fileId, channelId, mediaId, serverChannelId, clientChannelId, serverWorkspaceId);
            if (getView() == null) return;
            if (!response.isNetworkError() && isSuccess(response)) {
                DeleteMediaFileResponseTeamsEntry result = (DeleteMediaFileResponseTeamsEntry) response.getResponseBody();
                MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(
                        MessageEvents.MessageEvent.MessageEventType.DELETED_FILE,
                        this.getClientChannelId(),
                        MessageInfo2.forId(result.messageId)
                ));
                long parentMessageId = MessageQueries.getMultiParentMessageId(CommonApplication.getAppContext().getContentResolver(), result.messageId);
                getView().onFileDeleted(result.messageId, parentMessageId);
            }
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            hideProgress();
        }
    }

    /**
     * Without child ids nothing is requested; progress is only shown and hidden. Three children
     * where one request fails give two DELETED_FILE events and then the server error dialog.
     */
    private void deleteFilesForMessage(long fileId, long channelId) {
        try {
            showProgress();
            ArrayList<Long> childIds = MessageQueries.getMultiChildIds(CommonApplication.getAppContext().getContentResolver(), fileId);
            // onMediaDeleted is called only when child ids exist and every child request
            // succeeded. Otherwise the generic server error is shown.
            if (childIds != null && childIds.size() > 0) {
                // The loop keeps going after a failure, so later children are still requested.
                boolean allDeleted = true;
                for (int i = 0; i < childIds.size(); i++) {
                    long childFileId = childIds.get(i);
                    String mediaFileId = ModuleRegistry.getInstance().getContentModule().getESPFileId(childFileId);
                    WebResponse response = apiService.deleteMediaFile(serverWorkspaceId, serverChannelId, clientChannelId, mediaFileId, channelId, fileId);
                    if (getView() == null) return;
                    if (!response.isNetworkError() && isSuccess(response)) {
                        DeleteMediaFileResponseTeamsEntry responseData = (DeleteMediaFileResponseTeamsEntry) response.getResponseBody();
                        MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(
                                MessageEvents.MessageEvent.MessageEventType.DELETED_FILE,
                                this.getClientChannelId(),
                                MessageInfo2.forId(responseData.messageId)
                        ));
                    } else {
                        allDeleted = false;
                    }
                }
                if (allDeleted) {
                    getView().onMediaDeleted(fileId);
                } else {
                    getView().setCounts(R.string.error, R.string.message_server_error);
                }
            }
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            hideProgress();
        }
    }

    /**
     * On success the view gets the message id from the response body, not the fileId passed in.
     */
    private void deleteMessageRemote(String espFileId, long fileId, long channelId) {
        try {
            showProgress();
            WebResponse response = apiService.deleteMediaFile(serverWorkspaceId, serverChannelId, clientChannelId, espFileId, fileId, channelId);
            if (getView() == null) return;
            if (response.isNetworkError() || !isSuccess(response)) {
                getView().setCounts(R.string.error, R.string.message_server_error);
            } else {
                DeleteMediaFileResponseTeamsEntry responseData = (DeleteMediaFileResponseTeamsEntry) response.getResponseBody();
                getView().onMediaDeleted(responseData.messageId);
            }
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            hideProgress();
        }
    }

    /**
     * Progress is hidden first. A non-success body containing "exceeds max count" shows the limit
     * dialog. Any other body or a network error shows the server error.
     */
    public final void showImportantResult(long messageId, MessageEvents.ImportantMessageEvent.ImportantMessageType type, String successMessage, WebResponse webResponse) {
        // When the view is gone the method returns before hiding progress.
        if (getView() == null) return;
        hideProgress();
        if (!webResponse.isNetworkError()) {
            if (isSuccess(webResponse)) {
                // The event carries the server channel id, not the client one.
                MessageEvents.getEventBus().post(new MessageEvents.ImportantMessageEvent(type, serverChannelId, messageId));
                getView().showToast(successMessage);
            } else {
                String errorMessage = webResponse.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (errorMessage.contains("exceeds max count")) {
                        getView().setCounts(R.string.exceed_limit, R.string.max_important_message_error);
                    } else {
                        getView().setCounts(R.string.error, R.string.message_server_error);
                    }
                } else {
                    getView().setCounts(R.string.error, R.string.message_server_error);
                }
            }
        } else {
            getView().setCounts(R.string.error, R.string.message_server_error);
        }
    }

    /**
     * Callers pass the client channel id as totalMember and the message id as lastReadMessageId;
     * both go into the PinnedMessageEvent with the current user's id. Unlike showImportantResult,
     * the error body is not inspected, so every failure shows the server error.
     */
    public final void showPinResult(Long totalMember, Long lastReadMessageId, MessageEvents.PinnedMessageEvent.PinnedMessageType messageType, String successMessage, WebResponse webResponse) {
        if (getView() == null) return;
        getView().clearSelection();
        if (webResponse.isNetworkError() || !isSuccess(webResponse)) {
            getView().setCounts(R.string.error, R.string.message_server_error);
        } else {
            MessageEvents.getEventBus().post(new MessageEvents.PinnedMessageEvent(
                    messageType,
                    totalMember,
                    MemberUtils.getCurrentUserId(),
                    lastReadMessageId
            ));
            getView().showToast(successMessage);
        }
    }

    /**
     * Refreshes the view before the blocking poll request and looks the view up again afterwards.
     * The channel id is sent as a string. On success the selection is cleared and nickname is
     * handed to the callback. The two known error codes show their dialog without clearing the
     * selection.
     */
    private void fetchPollResult(long channelId, String nickname, TextCallback callback) {
        ChannelInfoView2 view = getView();
        if (view == null) return;
        view.refresh();
        PollApi2 pollRepository = PollRepository.getInstance();
        WebResponse<GetPollResultEntry> response = pollRepository.getPollResult(String.valueOf(channelId), nickname);
        // A network error or a non-success response has its body checked for an error code. Each
        // known code gets its own dialog, and anything else gets the poll service error.
        if (response.isNetworkError() || !isSuccess(response)) {
            String errorMessage = response.getErrorResponseBody();
            if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("CSI-10010")) {
                ChannelInfoView2 innerView = getView();
                if (innerView == null) return;
                innerView.setCounts(R.string.poll_error_is_not_chatroom_member, R.string.poll_error_is_not_chatroom_member_content);
            } else if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("CSI-10011")) {
                ChannelInfoView2 innerView = getView();
                if (innerView == null) return;
                innerView.setCounts(com.lansabex.docviewer.R.string.poll_detail_option_remove, R.string.poll_delete_dialog_content);
            } else {
                ChannelInfoView2 innerView = getView();
                if (innerView == null) return;
                innerView.clearSelection();
                innerView.showError(R.string.poll_service_error);
            }
        } else {
            ChannelInfoView2 innerView = getView();
            if (innerView == null) return;
            innerView.clearSelection();
            callback.onText(nickname);
        }
    }

    /**
     * This method and the next two only forward to their service and run on the executor thread.
     */
    private void saveMessageStatus(long id, long total, int percentage) {
        quickReactionApi.isReactionAllowed(id, total, percentage);
    }

    private void saveMessage(long roomId, long startId, long endId, int flag) {
        quickReactionApi.updateQuickReaction(roomId, startId, endId, flag);
    }

    private void processJsonMessage(JSONObject payload) {
        messageProcessor.executeSlashCommandJson(payload);
    }

    public long getClientChannelId() {
        return clientChannelId;
    }

    public void setClientChannelId(long channelId) {
        this.clientChannelId = channelId;
    }

    public long getServerChannelId() {
        return serverChannelId;
    }

    public void setServerChannelId(long channelId) {
        this.serverChannelId = channelId;
    }

    public long getServerWorkspaceId() {
        return serverWorkspaceId;
    }

    public void setServerWorkspaceId(long workspaceId) {
        this.serverWorkspaceId = workspaceId;
    }

    public final void setChannelInfo(ChannelInfoModel channelInfoModel) {
        this.channelInfo = channelInfoModel;
    }

    public ChannelInfoModel getChannelInfo() {
        return channelInfo;
    }

    public ChatType getMessagingService() {
        return messagingService;
    }

    public void setMessagingService(ChatType messagingService) {
        this.messagingService = messagingService;
    }

    public void setClientWorkspaceId(long clientFile) {

    }

    /**
     * The client channel id is narrowed to int, keeping only its low 32 bits.
     */
    public void hideLoading() {
        apiService.setSyncMode((int) getClientChannelId());
    }

    /**
     * Copies the model's ids and channel type into the fields that the requests read, so it should
     * run before the async methods are used.
     */
    public void applyChannelInfo(ChannelInfoModel channelInfo) {
        setServerChannelId(channelInfo.getServerChannelId());
        setClientChannelId(channelInfo.getClientChannelId());
        setServerWorkspaceId(channelInfo.getServerWorkspaceId());
        setClientWorkspaceId(channelInfo.getClientWorkspaceId());
        setMessagingService(channelInfo.getChannelTypeCode());
        setChannelInfo(channelInfo);
    }

    /**
     * Only ever pins; unpinning goes through unpinMessageAsync.
     */
    public void onPinToggled(Long messageId) {
        if (!checkNetwork()) return;
        getExecutor().execute(() -> pinMessage(messageId));
    }
}
