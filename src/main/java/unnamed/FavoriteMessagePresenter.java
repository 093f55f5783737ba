/*
 * Loads and changes a user's important (saved) messages for a view held through a weak reference.
 * All remote work runs on the executor from BackgroundExecutorBase. requestFavorites,
 * removeSavedMessage and setNotification first check the network; each public request then
 * schedules a Runnable from a create...Task factory. That task calls messageRepository and reports
 * back only if getView returns an active view. Fetching pages by offset, rewrites entries under
 * the channel duration policy, drops entries without a workspace id, and fills in media bodies
 * with one extra request per page.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageAlarmRequestTeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageBaseResponseTeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageResponseTeamsEntry;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;
import com.lansabex.mysinglesquare.core.model.BookmarkDetailDao;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 중요 메시지 Presenter
 *
 */
public class FavoriteMessagePresenter extends BackgroundExecutorBase {

    public static final String TAG = "q47";

    /**
     * Single source of every remote and stored call, taken from the ImportantMessageRepository
     * singleton.
     */
    public final MessagingRemoteApi messageRepository;
    /**
     * Held weakly so the presenter does not keep the view alive. Read it only through getView,
     * which also rejects an inactive fragment.
     */
    public final WeakReference<SavedMessagesView> viewRef;

    /**
     * Constructor for FavoriteMessagePresenter
     *
     * @param view View interface
     */
    public FavoriteMessagePresenter(SavedMessagesView view) {
        viewRef = new WeakReference<>(view);
        messageRepository = ImportantMessageRepository.getInstance();
    }

    /**
     * 중요 메시지 목록 조회
     */
    public void requestFavorites() {
        Logger2.logWarning("[requestFavoriteMessages]", TAG);

        // Without a network nothing is scheduled, and the error is shown on the calling thread
        // instead.
        if (DeviceUtils.isNetworkAvailable()) {
            getExecutor().execute(createFetchFavoritesTask());
        } else {
            showNetworkError();
        }

    }
    /**
     * Wraps fetchFavoriteMessages so the executor, not the caller, runs the paging loop.
     */
    public final Runnable createFetchFavoritesTask() {
        return this::fetchFavoriteMessages;
    }
    /**
     * Pages until the server reports no more. offset advances by the raw count of entries in each
     * page, taken before toItemList drops any. So a page of 20 with hasmore true makes the next
     * call use offset 20, even if only 18 items were kept. Any failure ends the loop, and items
     * gathered from earlier pages are still delivered.
     */
    private void fetchFavoriteMessages() {
        List<ImportantMessageItem> importantMessageItems = new ArrayList<>();
        String errorMsg = null;

        boolean hasMore = false;
        int offset = 0;

        do {
            WebResponse<ImportantMessageBaseResponseTeamsEntry> response = messageRepository.getImportantMsgList(offset);
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS)
            {
                ImportantMessageBaseResponseTeamsEntry importantMessageBaseResponseEntry = response.getResponseBody();
                importantMessageItems.addAll(toItemList(importantMessageBaseResponseEntry));
                offset += importantMessageBaseResponseEntry.favoriteMessages.size();
                hasMore = importantMessageBaseResponseEntry.hasmore;
            }
            else if (response.isNetworkError()){
                // Falls back to the app's generic network error text when the response carries
                // none.
                errorMsg = TextUtils.isEmpty(response.getNetworkErrorMessage())
                        ? CommonApplication.getAppContext().getString(R.string.lifecycle_network_error)
                        : response.getNetworkErrorMessage();
                hasMore = false;
            }
            else {
                // Non-network failures end paging silently, with no message to the view.
                hasMore = false;
            }
        } while(hasMore);

        SavedMessagesView view = getView();
        if (view != null) {
            // The error is shown first, then the list is delivered anyway, which may be empty or
            // partial.
            if (!TextUtils.isEmpty(errorMsg)) {
                view.onSearchQuery(errorMsg);
            }
            view.onItemsLoaded(importantMessageItems);
        }
    }

    /**
     * The argument must be an ImportantMessageBaseResponseTeamsEntry, or the cast throws
     * ClassCastException. The file-body request is sent once per call, even when the page held no
     * media messages. Bodies are applied only when that request succeeds; otherwise items keep
     * their original text.
     */
    public final List<ImportantMessageItem> toItemList(TeamsEntry response) {
        List<ImportantMessageItem> itemList = new ArrayList<>();

        ArrayList<ImportantMessageResponseTeamsEntry> favoriteMessages = ((ImportantMessageBaseResponseTeamsEntry)response).favoriteMessages;
        ConstraintDetailFileMessageRequestBaseTeamsEntry fileMessageRequestBaseEntry = new ConstraintDetailFileMessageRequestBaseTeamsEntry();
        ArrayList<ConstraintDetailFileMessageRequestEntry> constraintDetailFileMessageRequestEntries = new ArrayList<>();

        if (favoriteMessages != null && !favoriteMessages.isEmpty()) {
            // convertAndCollectMedia adds request entries as a side effect of map, before
            // hasContent runs. Media messages that are then filtered out are still included in the
            // body request.
            itemList.addAll(favoriteMessages.stream().map(favoriteMessage -> convertAndCollectMedia(constraintDetailFileMessageRequestEntries, favoriteMessage)).filter(FavoriteMessagePresenter::hasContent)
                    .collect(Collectors.toList()));
        }

        fileMessageRequestBaseEntry.messages = constraintDetailFileMessageRequestEntries;
        WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> constraintDetailFileMessageBaseResponeEntry = messageRepository.getConstraintDetailFileMessage(fileMessageRequestBaseEntry);
        if (constraintDetailFileMessageBaseResponeEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
            ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> constraintDetailFileMessageResponseEntries = constraintDetailFileMessageBaseResponeEntry.getResponseBody().result.data;
            // Each kept item is compared against every returned entry. When several entries share
            // a message id, the last one's body wins.
            itemList.stream().forEach(importantMessageItem ->
                    applyMessageBodies(constraintDetailFileMessageResponseEntries, importantMessageItem));
        }

        return itemList;
    }

    /**
     * The duration policy runs before the type check. A media message rewritten to text by
     * applyDurationPolicy is therefore not sent in the body request.
     */
    private ImportantMessageItem convertAndCollectMedia(ArrayList<ConstraintDetailFileMessageRequestEntry> constraintDetailFileMessageRequestEntries, ImportantMessageResponseTeamsEntry favoriteMessage) {
        ImportantMessageItem importantMessageItem = new ImportantMessageItem(applyDurationPolicy(favoriteMessage));

        if (MessageType.fromProtoNumber(importantMessageItem.getMessageType()) == MessageType.MEDIA) {
            ConstraintDetailFileMessageRequestEntry constraintDetailFileMessageRequestEntry = new ConstraintDetailFileMessageRequestEntry();
            constraintDetailFileMessageRequestEntry.msgId = importantMessageItem.getMessageId();
            constraintDetailFileMessageRequestEntry.tmsp_message = importantMessageItem.getTimestamp();
            constraintDetailFileMessageRequestEntry.channelId = importantMessageItem.getChatroomId();
            constraintDetailFileMessageRequestEntries.add(constraintDetailFileMessageRequestEntry);
        }
        return importantMessageItem;
    }

    public static void applyMessageBodies(ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> constraintDetailFileMessageResponseEntries, ImportantMessageItem importantMessageItem) {
        constraintDetailFileMessageResponseEntries.stream().forEach(fileMessageResponseEntry -> applyMessageBody(importantMessageItem, fileMessageResponseEntry));
    }

    public static void applyMessageBody(ImportantMessageItem importantMessageItem, ConstraintDetailFileMessageResponseTeamsEntry fileMessageResponseEntry) {
        // Only entries whose msgId equals the item's message id change it; unmatched items keep
        // their body.
        if (fileMessageResponseEntry.msgId.equals(importantMessageItem.getMessageId())) {
            importantMessageItem.setBody(fileMessageResponseEntry.msgBody);
        }
    }

    /**
     * Items without a workspace id are removed from the list shown to the user.
     */
    public static boolean hasContent(ImportantMessageItem importantMessageItem) {
        return importantMessageItem.getWorkspaceId() != null;
    }

    /**
     * workspace list 조회
     */
    public void requestWorkspaceList() {
        getExecutor().execute(createWorkspaceListTask());
    }
    public final Runnable createWorkspaceListTask() {
        return this::loadWorkspaceList;
    }
    /**
     * No network check is made here. The list always starts with the synthetic "all" entry (server
     * id -1, black), followed by bookmark workspaces. distinct relies on WorkspaceItem's equals to
     * drop duplicates.
     */
    private void loadWorkspaceList() {
        List<BookmarkDetailDao> bookmarkList = messageRepository.getBookmarkList();
        List<WorkspaceItem> workspaceItemList = new ArrayList<>();

        final WorkspaceItem allItem = new WorkspaceItem();
        allItem.setWorkspaceTitleName(CommonApplication.getAppContext().getString(R.string.all_ws));
        allItem.setWorkspaceColor("#000000");
        allItem.setServerWorkspaceId(-1L);

        workspaceItemList.add(allItem);
        workspaceItemList.addAll(bookmarkList.stream().map(FavoriteMessagePresenter::toWorkspaceItem)
                .distinct()
                .collect(Collectors.toList()));

        SavedMessagesView view = getView();
        if (view != null) {
            view.onWorkspacesLoaded(workspaceItemList);
        }
    }

    /**
     * 저장 메시지 삭제
     * @param channelId 채팅방 ID
     * @param messageId 삭제 할 메시지 ID
     */
    public void removeSavedMessage(long channelId, long messageId) {
        Logger2.logWarning("[removeWorkspaceMessageFromSavedList]", TAG);

        if (DeviceUtils.isNetworkAvailable()) {
            getExecutor().execute(createUnmarkTask(channelId, messageId));
        } else {
            showNetworkError();
        }
    }

    /**
     * 저장 메시지 알림 설정
     * @param channelId 채팅방 ID
     * @param messageId 알림을 설정할 메시지 ID
     * @param reminderTime 알림 시간
     * @param isClean 알림 설정 해제 여부
     * @param showToast 토스트 메시지 출력 여부
     */
    public void setNotification(long channelId, long messageId, long reminderTime, boolean isClean, boolean showToast) {
        Logger2.logWarning("[setNotificationForWorkspaceMessage]", TAG);

        if (DeviceUtils.isNetworkAvailable()) {
            getExecutor().execute(createModifyAlarmTask(channelId, messageId, reminderTime, isClean, showToast));
        } else {
            showNetworkError();
        }
    }

    /**
     * 알림 개수 제한을 확인한 뒤 알림 설정 요청
     *
     * @param channelId 채팅방 Id
     * @param messageId 메시지 Id
     * @param msg       메시지 내용
     * @param msgType   메시지 타입
     */
    public void addAlarm(long channelId, long messageId, long at, long time, String msg, long msgType) {
        // Only checks the limit; the view's onSetNotification receives the arguments unchanged
        // when setting is allowed.
        getExecutor().execute(createAlarmTask(channelId, messageId, at, time, msg, msgType));
    }
    public final Runnable createAlarmTask(long channelId, long messageId, long at, long time, String msg, long msgType) {
        return () -> addAlarmIfUnderLimit(channelId, messageId, at, time, msg, msgType);
    }
    private void addAlarmIfUnderLimit(long channelId, long messageId, long at, long time, String msg, long msgType) {
        int number = messageRepository.getImportantMsgCount();
        // The policy value is cast to String and parsed. A missing or non-numeric value makes this
        // throw instead of reporting.
        int maxCount = Integer.parseInt((String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_IMPORTANT_MESSAGE_ALARM_COUNT));

        SavedMessagesView view = getView();
        if (view != null) {
            // Equivalent to number < maxCount: with a limit of 10, counts 0 to 9 may set an alarm
            // and 10 reports the limit.
            if (number <= maxCount - 1) {
                view.onSetNotification(channelId, messageId, at, time, msg, msgType);
            } else {
                view.onImportLimitReached(maxCount);
            }
        }
    }

    public final Runnable createModifyAlarmTask(long channelId, long messageId, long reminderTime, boolean isClean, boolean showToast) {
        return () -> modifyAlarmTime(channelId, messageId, reminderTime, isClean, showToast);
    }
    /**
     * The request always carries reminderTime. isClean changes only what the view is told: 0 when
     * clearing, the requested time otherwise.
     */
    private void modifyAlarmTime(long channelId, long messageId, long reminderTime, boolean isClean, boolean showToast) {
        ImportantMessageAlarmRequestTeamsEntry request = new ImportantMessageAlarmRequestTeamsEntry();
        request.chatroomId = channelId;
        request.msgId = messageId;
        request.alarmTime = reminderTime;

        WebResponse<TeamsEntry> response = messageRepository.favoriteMessageAlarm(request);

        SavedMessagesView view = getView();
        if (view != null) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                view.onItemInfoChanged(request.msgId, !isClean ? request.alarmTime : 0);
                if (showToast) view.onSearchQuery(CommonApplication.getAppContext().getString(R.string.st_modify_reminder_setting));
            } else {
                // Any failure shows the empty state instead of an error message.
                view.onEmptyState();
            }
        }
    }

    public final Runnable createUnmarkTask(long channelId, long messageId) {
        return () -> unmarkImportantMessage(channelId, messageId);
    }
    /**
     * Success is announced as a MESSAGE_UNIMPORTANT event on the shared bus rather than through
     * the view. The event is posted only while getView returns an active view.
     */
    private void unmarkImportantMessage(long channelId, long messageId) {
        PinMessageRequestTeamsEntry pinMessageRequestEntry = new PinMessageRequestTeamsEntry();
        pinMessageRequestEntry.chatroomId = channelId;
        pinMessageRequestEntry.msgId = messageId;

        WebResponse<TeamsEntry> response = messageRepository.unfavoriteMessage(pinMessageRequestEntry);

        SavedMessagesView view = getView();
        if (view != null) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                MessageEvents.getEventBus().post(new MessageEvents.ImportantMessageEvent(MessageEvents.ImportantMessageEvent.ImportantMessageType.MESSAGE_UNIMPORTANT, channelId, messageId));
            } else {
                view.onEmptyState();
            }
        }
    }

    public final void showNetworkError()
    {
        if (getView() != null) {
            getView().onSearchQuery(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection));
        }
    }

    /**
     * Message 보안 조건 적용
     *
     * @param importantMessageResponseEntry 중요 메시지
     * @return 보안 조건 적용 메시지
     */
    public final ImportantMessageResponseTeamsEntry applyDurationPolicy(ImportantMessageResponseTeamsEntry importantMessageResponseEntry) {
        String securityLevel = messageRepository.getChannelSecurityLevel(importantMessageResponseEntry.chatroomId);
        if (securityLevel != null && securityLevel.equalsIgnoreCase("A") &&
                AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, importantMessageResponseEntry.msgtmsp)) {
            importantMessageResponseEntry.msg = CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.message_deleted_by_duration_policy);
            importantMessageResponseEntry.msgtype = MessageType.TEXT.getProtoType().getNumber();
        }
        return importantMessageResponseEntry;
    }

    /**
     * Get View
     *
     * @return View interface
     */
    public SavedMessagesView getView() {
        // Returns null when the view was collected or its fragment is no longer active, so every
        // callback must be guarded.
        SavedMessagesView view = viewRef.get();

        if(view == null || !view.isFragmentActive()) {
            view = null;
        }

        return view;
    }

    /**
     * to Workspace Item
     *
     * @return Workspace Item
     */
    public static WorkspaceItem toWorkspaceItem(BookmarkDetailDao entry) {
        WorkspaceItem workspaceItem = new WorkspaceItem();
        workspaceItem.setWorkspaceTitleName(entry.getWorkspaceName());
        workspaceItem.setWorkspaceColor(entry.getWorkspaceColor());
        workspaceItem.setServerWorkspaceId(entry.getWorkspaceID());
        workspaceItem.setWorkspaceIconId(entry.getWorkspaceIconId());
        return workspaceItem;
    }

}
