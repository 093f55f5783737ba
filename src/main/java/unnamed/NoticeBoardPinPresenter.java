/*
 * Presents a channel's pinned-message notice board. Public methods check connectivity on the
 * calling thread, then queue a Runnable on the inherited executor; that Runnable calls the
 * repository synchronously and passes the WebResponse to a handle method, which reports to the
 * view. The view is held weakly and every callback goes through getView, which yields null once
 * the view is collected or inactive, so late results are dropped. Outcomes go to
 * onPositionChanged, given 0 on success and a string resource on failure. Loaded pins are merged
 * into the view's item list, and their media bodies are refreshed by a second batched request.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.PinListResponseEntry;
import com.lansabex.common.entry.messaging.PinMessageEntry;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.MultiFileMessageItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NoticeBoardPinPresenter extends BackgroundExecutorBase {
    public final TeamsMessageApi repository;
    /**
     * Held weakly so queued tasks do not keep the view alive; read it only through getView, which
     * also filters out inactive views.
     */
    public final WeakReference<NoticeBoardView> view;

    public NoticeBoardPinPresenter(NoticeBoardView view, TeamsMessageApi repository) {
        super();
        this.view = new WeakReference<>(view);
        this.repository = repository;
    }

    /**
     * Runs on the executor: progress is shown before the blocking repository call, and the result
     * is routed by chat type in handleDeleteMediaFileResponse.
     */
    private void deleteMediaFileRequest(String orgId, String channelId, String espFileId, long ccid, long ctms, long msgId, boolean isGroupChat) {
        showProgress();
        WebResponse<DeleteMediaFileResponseTeamsEntry> response = repository.deleteMediaFile(orgId, channelId, espFileId, ccid, ctms, msgId, isGroupChat);
        handleDeleteMediaFileResponse(response, isGroupChat);
    }

    /**
     * espFileId and ids are parallel lists read at the same index, so ids must have at least as
     * many entries as espFileId. Each file is deleted and reported on its own, and a failure does
     * not stop the loop.
     */
    private void deleteMediaFilesRequest(ArrayList<String> espFileId, String orgId, String channelId, long ccid, long ctms, ArrayList<Long> ids, boolean isGroupChat, NoticeBoardItem item) {
        showProgress();
        for (int i = 0; i < espFileId.size(); i++) {
            WebResponse<DeleteMediaFileResponseTeamsEntry> response = repository.deleteMediaFile(orgId, channelId, espFileId.get(i), ccid, ctms, ids.get(i), isGroupChat);
            if (response.isNetworkError() || response.getHttpResultCode() != HttpResultCode.SUCCESS) {
                if (getView() != null) {
                    getView().onPositionChanged(R.string.lifecycle_network_error);
                }
            } else {
                if (getView() != null) {
                    getView().onPositionChanged(0);
                }
                // Posted only for a file whose deletion succeeded, carrying the channel id and the
                // message info built from that file's id.
                MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.DELETED_FILE, ccid, MessageInfo2.forId(ids.get(i))));
            }
        }
        // Runs whether or not any file was deleted; the parent item's msgId goes to
        // onChannelSelected for group chats and to onNoticeBoardUpdated otherwise.
        if (getView() != null) {
            if (isGroupChat) {
                getView().onChannelSelected(item.getMsgId());
            } else {
                getView().onNoticeBoardUpdated(item.getMsgId());
            }
        }
    }

    private void forwardMessageRequest(long ccid, Long roomId, ChatType type, Long orgId, Long forwardMsgId, boolean unsent, Long userId, String espFileId) {
        // No response handling follows this call, so the view gets no callback from the forward
        // path.
        repository.editMessageText(ccid, roomId, type, orgId, forwardMsgId, unsent, userId, espFileId);
    }

    private void forwardMessagesRequest(long ccid, Long roomId, ChatType type, Long orgId, long tmsp, Long userId, boolean unsent, Long ret, long cnt, ArrayList<Long> unsentTmsp) {
        repository.sendMessageWithMentions(ccid, roomId, type, orgId, tmsp, userId, unsent, ret, cnt, unsentTmsp);
    }

    private void loadPinList(boolean loadMore, String param, int order, int limit) {
        // A spinner is shown only for load-more requests; an initial load relies on the skeleton
        // state set in checkNetwork.
        if (loadMore) showProgress();
        WebResponse<PinListResponseEntry> response = repository.getPinList(param, order, limit);
        handlePinListResponse(response, loadMore);
    }

    private void readMessageRequest(long ccid, long orgId, ChatType type, long ctms, long msgId, boolean isGroupChat, long channelId) {
        showProgress();
        // The repository's boolean result is passed straight on: true is reported as success,
        // false as the network-error message.
        handleBooleanResult(repository.canDeleteMessage(ccid, orgId, type, ctms, msgId, isGroupChat, channelId));
    }

    private void unpinMessageRequest(NoticeBoardItem item) {
        showProgress();
        PinMessageRequestTeamsEntry entry = new PinMessageRequestTeamsEntry();
        entry.chatroomId = item.getChatroomId();
        entry.msgId = item.getMsgId();
        // The request carries only the room id and the message id; the outcome, including an
        // already-removed pin, is decided in handleUnpinResponse.
        WebResponse<?> response = repository.pinMessage(entry);
        handleUnpinResponse(response, item.getMsgId());
    }

    public void onPinListLoaded(PinListResponseEntry entry) {
        NoticeBoardView activeView = getView();
        if (activeView == null) return;
        ArrayList<PinMessageEntry> pinLists = entry.pinlist;
        // hasmore is read whenever pinlist is non-null, so it must be set in that case. Comparing
        // with equalsIgnoreCase means "TRUE" also selects onClear, and any other value selects
        // onRefresh.
        if (pinLists != null && entry.hasmore.equalsIgnoreCase("true")) {
            activeView.onClear();
        } else {
            activeView.onRefresh();
        }

        // New items are added to the list the view returns here, and the same list object is later
        // passed to showNoticeBoardItems.
        ArrayList<NoticeBoardItem> items = activeView.getNoticeBoardItems();
        ConstraintDetailFileMessageRequestBaseTeamsEntry detailFileMessageRequest = new ConstraintDetailFileMessageRequestBaseTeamsEntry();
        ArrayList<ConstraintDetailFileMessageRequestEntry> requestEntry = new ArrayList<>();
        // Stays true only while no item has been added in this batch, so the value passed to
        // showNoticeBoardItems is true only when nothing was added. For example, if the board is
        // empty and 3 pins arrive, all 3 are appended and the value ends false.
        boolean isFirst = activeView.isNoticeBoardEmpty();
        if (pinLists != null) {
            for (int i = 0; i < pinLists.size(); i++) {
                NoticeBoardItem item = createNoticeBoardItem(pinLists.get(i), activeView.getChannelInfo());
                // An entry that cannot be built is skipped and leaves isFirst unchanged.
                if (item == null) continue;
                MessageType messageType = MessageType.fromProtoNumber(item.getMsgContentType());
                // Only MEDIA messages get a detail request, keyed by message id, message timestamp
                // and room id.
                if (messageType == MessageType.MEDIA) {
                    ConstraintDetailFileMessageRequestEntry request = new ConstraintDetailFileMessageRequestEntry();
                    request.msgId = item.getMsgId();
                    request.tmsp_message = item.getMessageTimestamp();
                    request.channelId = item.getChatroomId();
                    requestEntry.add(request);
                }

                // Only a single pin arriving on an empty board is inserted at index 0; every other
                // item is appended in arrival order.
                if (isFirst && pinLists.size() == 1) {
                    items.add(0, item);
                } else {
                    items.add(item);
                }
                isFirst = false;
            }

            // One batched request covers all media items. On success, every item in the list,
            // including items loaded earlier, whose msgId matches a returned entry has both its
            // body and its display body replaced; on any other result code, the bodies from the
            // pin list are kept.
            if (requestEntry.size() > 0) {
                detailFileMessageRequest.messages = requestEntry;
                WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> response = repository.getConstraintDetailFileMessage2(detailFileMessageRequest);
                if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> data = response.getResponseBody().result.data;
                    items.stream().forEach(item -> {
                        data.stream().forEach(editData -> {
                            if (editData.msgId.equals(item.getMsgId())) {
                                item.setMsgBody(editData.msgBody);
                                item.setDisplayMsgBody(editData.msgBody);
                            }
                        });
                    });
                }
            }
        }

        // The view is fetched again because it may have become inactive during the blocking detail
        // request above.
        NoticeBoardView view = getView();
        if (view != null) {
            view.onTabChanged(entry.totalCount);
            view.showNoticeBoardItems(items, isFirst);
        }
    }


    public void forwardMessageToGroup(NoticeBoardItem item, ChannelInfoModel channel) {
        if (!checkNetwork(false)) return;
        MediaMessageTeamsEntry deleteItem = MediaMessageUtils.getMediaMessageEntry2(item.getMsgBody());
        // Three outcomes: a body that does not parse gives "-1", a parsed entry with no media
        // gives "", and otherwise the media's espFileId is used.
        String espFileId = deleteItem != null ? (deleteItem.media != null ? deleteItem.media.espFileId : "") : "-1";
        // A user id of zero or below marks the message as unsent.
        boolean unsent = item.getUserId() <= 0;
        // Arguments are positional: the item's msgId fills the fourth slot of forwardMessageTask
        // and its message timestamp the fifth.
        getExecutor().execute(forwardMessageTask(channel.getClientChannelId(), item.getChatroomId(), ChatType.GROUPCHAT, item.getMsgId(), item.getMessageTimestamp(), unsent, item.getUserId(), espFileId));
    }

    public void forwardMessagesToGroup(NoticeBoardItem item, long ccid) {
        if (!checkNetwork(false)) return;
        String espFileId = "";
        ArrayList<Long> ids = new ArrayList<>();
        boolean unsent = item.getUserId() <= 0;
        for (MultiFileMessageItem files : item.getMultiFileItems()) {
            // Only DELETED_FILE sub-items contribute ids. For example, a sub-item with espFileId
            // "12", one with no media and one whose body does not parse yield [12, -1], because ""
            // is skipped and "-1" is parsed. A non-numeric id throws NumberFormatException on the
            // calling thread.
            if (MessageType.fromProtoNumber(files.getMsgContentType()) == MessageType.DELETED_FILE) {
                MediaMessageTeamsEntry deleteItem = MediaMessageUtils.getMediaMessageEntry2(files.getMultiMsgBody());
                espFileId = deleteItem != null ? (deleteItem.media != null ? deleteItem.media.espFileId : "") : "-1";
                if (!TextUtils.isEmpty(espFileId)) {
                    ids.add(Long.parseLong(espFileId));
                }
            }
        }
        // The collected ids go in the last slot and 0 in the slot before it.
        getExecutor().execute(forwardMessagesTask(ccid, item.getChatroomId(), ChatType.GROUPCHAT, item.getMsgId(), item.getTmsp(), item.getMessageTimestamp(), unsent, item.getUserId(), 0, ids));
    }

    // Returns null when the pinned entry cannot be turned into an item.
    public NoticeBoardItem createNoticeBoardItem(PinMessageEntry entry, ChannelInfoModel chatBotRoomInfo) {
        NoticeBoardItem item = null;
        try {
            item = new NoticeBoardItem(entry, chatBotRoomInfo);
        } catch (Exception e) {
            // Any Exception from the NoticeBoardItem constructor is printed here and turned into
            // the null result, so one bad entry does not stop the batch.
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Each task factory captures its arguments in a lambda, so the repository call runs later on
     * the executor, not on the caller's thread.
     */
    public final Runnable deleteMediaFileTask(String orgId, String channelId, String espFileId, long ccid, long ctms, long msgId, boolean isGroupChat) {
        return () -> deleteMediaFileRequest(orgId, channelId, espFileId, ccid, ctms, msgId, isGroupChat);
    }

    public final Runnable deleteMediaFilesTask(String orgId, String channelId, ArrayList<String> espFileId, long ccid, long ctms, ArrayList<Long> ids, boolean isGroupChat, NoticeBoardItem item) {
        // The lambda reorders arguments: the list of file ids comes first in
        // deleteMediaFilesRequest but third in this factory.
        return () -> deleteMediaFilesRequest(espFileId, orgId, channelId, ccid, ctms, ids, isGroupChat, item);
    }

    public final Runnable forwardMessageTask(long ccid, Long roomId, ChatType type, Long orgId, Long forwardMsgId, boolean unsent, Long userId, String espFileId) {
        return () -> forwardMessageRequest(ccid, roomId, type, orgId, forwardMsgId, unsent, userId, espFileId);
    }

    public final Runnable forwardMessagesTask(long ccid, Long roomId, ChatType type, Long orgId, long tmsp, Long userId, boolean unsent, Long ret, long cnt, ArrayList<Long> unsentTmsp) {
        return () -> forwardMessagesRequest(ccid, roomId, type, orgId, tmsp, userId, unsent, ret, cnt, unsentTmsp);
    }

    public final Runnable loadPinListTask(String param, int order, int limit, boolean loadMode) {
        // loadMode is the last parameter here but the first in loadPinList.
        return () -> loadPinList(loadMode, param, order, limit);
    }

    public final Runnable readMessageTask(long ccid, long orgId, ChatType type, long ctms, long msgId, boolean isGroupChat, long channelId) {
        return () -> readMessageRequest(ccid, orgId, type, ctms, msgId, isGroupChat, channelId);
    }

    public final Runnable unpinMessageTask(NoticeBoardItem item) {
        return () -> unpinMessageRequest(item);
    }

    /**
     * Recomputed on every call instead of cached, so each use rechecks both that the view is still
     * referenced and that it reports itself active.
     */
    public final NoticeBoardView getView() {
        NoticeBoardView noticeBoardView = view.get();
        return noticeBoardView != null && noticeBoardView.isViewActive() ? noticeBoardView : null;
    }

    /**
     * Runs on the calling thread before any task is queued, so an offline device shows the error
     * at once and no request is made. When showSkeletonUI is true, setLoading(true) is also
     * called.
     */
    public boolean checkNetwork(boolean showSkeletonUI) {
        if (DeviceUtils.isNetworkAvailable()) {
            return true;
        }

        if (getView() != null) {
            getView().onPositionChanged(R.string.lifecycle_network_error);
            if (showSkeletonUI) getView().setLoading(true);
        }
        return false;
    }

    public final void handlePinListResponse(WebResponse<PinListResponseEntry> response, boolean loadMore) {
        if (getView() == null) return;

        // Three cases give a callback: a network error, success with a body, and NO_CONTENT. Any
        // other result, including success with a null body, leaves the view untouched. For a
        // load-more request, both the error case and the empty case call setLoading(true).
        if (response.isNetworkError()) {
            getView().onPositionChanged(R.string.lifecycle_network_error);
            if (loadMore) getView().setLoading(true);
        } else if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
            getView().onPositionChanged(0);
            onPinListLoaded(response.getResponseBody());
        } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
            getView().onPositionChanged(0);
            if (loadMore) getView().setLoading(true);
        }
    }

    public final void handleDeleteMediaFileResponse(WebResponse<DeleteMediaFileResponseTeamsEntry> response, boolean isGroupChat) {
        if (getView() == null) return;

        // Any code other than SUCCESS is reported with the network-error message, even when the
        // network itself was reachable.
        if (response.isNetworkError() || response.getHttpResultCode() != HttpResultCode.SUCCESS) {
            getView().onPositionChanged(R.string.lifecycle_network_error);
        } else {
            getView().onPositionChanged(0);
            // On success, group chats receive the body through onMediaDeleteFailed, and other
            // chats through onMediaDeleted.
            if (isGroupChat) {
                getView().onMediaDeleteFailed(response.getResponseBody());
            } else {
                getView().onMediaDeleted(response.getResponseBody());
            }
        }
    }

    public final void handleBooleanResult(boolean value) {
        if (getView() == null) return;

        if (value) {
            getView().onPositionChanged(0);
        } else {
            getView().onPositionChanged(R.string.lifecycle_network_error);
        }
    }

    /**
     * The second argument is the unpinned item's msgId. A failure with no error body is a
     * network error.
     */
    public final void handleUnpinResponse(WebResponse<?> response, long ccid) {
        if (getView() == null) return;

        if (response.isNetworkError() || response.getHttpResultCode() != HttpResultCode.SUCCESS) {
            String errorBody = response.getErrorResponseBody();
            // A failure whose error body contains this server code is shown as already removed
            // rather than as a network error.
            if (errorBody != null && errorBody.contains("BMC-000150")) {
                getView().onPositionChanged(R.string.announcement_already_removed);
            } else {
                getView().onPositionChanged(R.string.lifecycle_network_error);
            }
        } else {
            getView().onPositionChanged(0);
            // On success, the unpinned message's id is passed to onMessageSelected.
            getView().onMessageSelected(ccid);
        }
    }

    public void deleteMediaFile(NoticeBoardItem item, ChannelInfoModel channel, boolean isGroupChat) {
        MediaMessageTeamsEntry deleteItem = MediaMessageUtils.getMediaMessageEntry2(item.getMsgBody());
        String espFileId = deleteItem != null ? (deleteItem.media != null ? deleteItem.media.espFileId : "") : "-1";
        long ccid = item.getMsgId();

        // Returns silently for "" (no media) and for "-1" (a body that does not parse), before any
        // network check, so no error message is shown for them. A non-numeric id makes
        // Long.parseLong throw.
        if (TextUtils.isEmpty(espFileId) || Long.parseLong(espFileId) <= 0) return;

        if (checkNetwork(false)) {
            // getCtms must hold a numeric string, since it is parsed here on the calling thread;
            // the item's msgId is passed as the message id.
            getExecutor().execute(deleteMediaFileTask(String.valueOf(item.getOrgId()), String.valueOf(item.getChatroomId()), espFileId, channel.getClientChannelId(), Long.parseLong(item.getCtms()), ccid, isGroupChat));
        }
    }

    public void deleteMediaFiles(NoticeBoardItem item, MultiFileMessageItem fileMessageItem, ChannelInfoModel channel, boolean isGroupChat) {
        ArrayList<String> espFileIds = new ArrayList<String>();
        ArrayList<Long> ccids = new ArrayList<Long>();
        String espFileId = "";
        MediaMessageTeamsEntry deleteItem;

        // A given fileMessageItem limits deletion to that one file; with null, every sub-item of
        // the item is examined. Only ids greater than zero are kept, and each is paired with its
        // sub-item's msgId at the same index.
        if (fileMessageItem != null) {
            deleteItem = MediaMessageUtils.getMediaMessageEntry2(fileMessageItem.getMultiMsgBody());
            espFileId = deleteItem != null ? (deleteItem.media != null ? deleteItem.media.espFileId : "") : "-1";
            long ccid = fileMessageItem.getMsgId();
            if (!TextUtils.isEmpty(espFileId) && Long.parseLong(espFileId) > 0) {
                espFileIds.add(espFileId);
                ccids.add(ccid);
            }
        } else {
            for (int i = 0; i < item.getMultiFileItems().size(); i++) {
                fileMessageItem = item.getMultiFileItems().get(i);
                deleteItem = MediaMessageUtils.getMediaMessageEntry2(fileMessageItem.getMultiMsgBody());
                espFileId = deleteItem != null ? (deleteItem.media != null ? deleteItem.media.espFileId : "") : "-1";
                long ccid = fileMessageItem.getMsgId();
                if (!TextUtils.isEmpty(espFileId) && Long.parseLong(espFileId) > 0) {
                    espFileIds.add(espFileId);
                    ccids.add(ccid);
                }
            }
        }

        // With nothing to delete the method returns before the network check, so no offline
        // message is shown in that case.
        if (espFileIds.size() <= 0) return;

        if (checkNetwork(false)) {
            getExecutor().execute(deleteMediaFilesTask(String.valueOf(item.getOrgId()), String.valueOf(item.getChatroomId()), espFileIds, channel.getClientChannelId(), Long.parseLong(item.getCtms()), ccids, isGroupChat, item));
        }
    }

    public void requestPinList(String param, int order, int limit, boolean loadMore) {
        // The load-more flag doubles as the skeleton flag, so an offline load-more also calls
        // setLoading(true).
        if (checkNetwork(loadMore)) getExecutor().execute(loadPinListTask(param, order, limit, loadMore));
    }

    public void readMessage(long ccid, long orgId, ChatType userRoomTypeBo, long ctms, long msgId, boolean isGroupChat, long channelId) {
        if (checkNetwork(false))
            getExecutor().execute(readMessageTask(ccid, orgId, userRoomTypeBo, ctms, msgId, isGroupChat, channelId));
    }

    public void unpinMessage(NoticeBoardItem item) {
        if (checkNetwork(false)) getExecutor().execute(unpinMessageTask(item));
    }

    /**
     * Shows progress by calling the view's onBack; it does nothing when the view is gone or
     * inactive.
     */
    public final void showProgress() { if (getView() != null) getView().onBack(); }
}
