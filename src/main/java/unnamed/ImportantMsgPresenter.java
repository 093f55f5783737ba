/*
 * Coordinates an important-message screen with a messaging API. Most public methods wrap a private
 * worker in a Runnable and hand it to the executor from BackgroundExecutorBase, so repository
 * calls run off the caller's thread; findMessage and getMessage are the exceptions and call the
 * repository directly. Workers report through getView(), which returns null when the weakly held
 * view is gone or reports itself unavailable, and each view update is then skipped. Loading turns
 * stored records into ImportantMsgItem objects, refills the itemsById cache and shows both the map
 * and the list.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.model.ImportantMsgItemDao;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.squaremessenger.R;

import java.util.stream.Collectors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportantMsgPresenter extends BackgroundExecutorBase {
    /**
     * Held weakly, so a pending background task does not keep the view alive.
     */
    public WeakReference<ImportantMessageView> viewRef;
    public MessagingRemoteApi messageRepository;
    /**
     * Keyed by message id and rebuilt on each non-empty load; when ids repeat, the last item wins.
     */
    public Map<Long, ImportantMsgItem> itemsById = new HashMap();

    public ImportantMsgPresenter(ImportantMessageView view) {
        this.viewRef = new WeakReference(view);
        this.messageRepository = ImportantMessageRepository.getInstance();
    }

    private void addImportantMessage(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue, long thirdValue) {
        this.messageRepository.cancelAlarmImportantMsg(firstId, secondId, chatType, firstValue, secondValue, thirdValue);
    }

    /**
     * True for every chat type except SECURE.
     */
    public static boolean isNonSecure(MsgItem item) {
        boolean nonSecure;
        if (!item.getChatType().equals(ChatroomType.SECURE)) {
            nonSecure = true;
        } else {
            nonSecure = false;
        }

        return nonSecure;
    }

    public static void addToList(ArrayList list, MsgItem item) {
        list.add(item);
    }

    private void updateImportantMessage(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue, long thirdValue) {
        this.messageRepository.registerAlarmImportantMsg(firstId, secondId, chatType, firstValue, secondValue, thirdValue);
    }

    private void deleteMessage(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue) {
        this.messageRepository.cancelImportantMsg(firstId, secondId, chatType, firstValue, secondValue);
    }

    private ImportantMsgItem convertDao(ImportantMsgItemDao dao) {
        return this.buildImportantMsgItem(dao);
    }

    private void cacheItem(ImportantMsgItem item) {
        this.itemsById.put(item.getMsgId(), item);
    }

    private void loadImportantMessages() {
        // Each record goes through buildImportantMsgItem, which also makes a chat-list query per
        // item, so the cost grows with the number of records after the cutoff.
        List items = (List)(this.messageRepository.getImportantMsgItems(this.getCutoffTime())).stream().map(dao -> this.convertDao(dao)).collect(Collectors.toList());
        if (this.getView() != null) {
            ImportantMessageView view = this.getView();
            // An empty result only hides the loading indicator, and the cache and the list already
            // shown stay as they are.
            if (items.size() > 0) {
                Map cache = this.itemsById;
                if (cache != null) {
                    // Cleared before refilling so ids missing from the new result do not linger.
                    cache.clear();
                }

                items.stream().forEach(item -> this.cacheItem((ImportantMsgItem)item));
                view.showMessageMap(this.itemsById);
                view.showImportantMessages(items);
            } else {
                view.hideLoading();
            }
        }

    }

    private void loadNonSecureMessages() {
        // The chat list is read and filtered on the executor thread before the view is touched.
        ArrayList messages = this.filterNonSecure(ChatListQuery.getChatList());
        if (this.getView() != null) {
            this.getView().showMessages(messages);
        }

    }

    private void notifyAlarm(ImportantMsgItem item) {
        int count = this.messageRepository.getImportantMsgCount();
        if (this.getView() != null) {
            // The policy value is parsed with Integer.parseInt, so a non-numeric value throws on
            // the executor thread.
            int limit = Integer.parseInt((String)PolicyManager.getInstance().getValue(PolicyKey.POLICY_IMPORTANT_MESSAGE_ALARM_COUNT));
            // Means the count is below the limit. With a limit of 10, a count of 9 calls
            // onMessageRemoved, while a count of 10 calls setSelectedCount(10).
            if (count <= limit - 1) {
                this.getView().onMessageRemoved(item);
            } else {
                this.getView().setSelectedCount(limit);
            }
        }

    }

    private void handleReminderModifyResult(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue, long thirdValue) {
        BlueTcpResponseContext.ResultSummary summary = this.messageRepository.updateAlarmImportantMsg(firstId, secondId, chatType, firstValue, secondValue, thirdValue);
        if (this.getView() != null) {
            // A null summary is reported as a server error; otherwise success, a no-network result
            // code or any other failure each pick their own string resource.
            if (summary != null) {
                int resultCode = summary.getResultCode();
                if (summary.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                    this.getView().onPageChanged(R.string.st_modify_reminder_setting);
                } else if (resultCode == TcpRequestResult.REQUEST_ERROR_TCP_SOCKET_CONNECTION_NETWORK_IS_NOT_AVAILABLE.getValue()) {
                    this.getView().onPageChanged(R.string.popup_no_network_connection);
                } else {
                    this.getView().onPageChanged(R.string.failed);
                }
            } else {
                this.getView().onPageChanged(R.string.message_server_error);
            }
        }

    }

    /**
     * Each factory captures its arguments and the presenter, so a queued task keeps both until it
     * runs.
     */
    public final Runnable createAddRunnable(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue, long thirdValue) {
        return () -> this.addImportantMessage(firstId, secondId, chatType, firstValue, secondValue, thirdValue);
    }

    public final Runnable createAlarmRunnable(ImportantMsgItem item) {
        return () -> this.notifyAlarm(item);
    }

    public final Runnable createLoadNonSecureRunnable() {
        return () -> this.loadNonSecureMessages();
    }

    public final Runnable createLoadRunnable() {
        return () -> this.loadImportantMessages();
    }

    public final Runnable createModifyRunnable(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue, long thirdValue) {
        return () -> this.handleReminderModifyResult(firstId, secondId, chatType, firstValue, secondValue, thirdValue);
    }

    public final Runnable createRemoveRunnable(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue) {
        return () -> this.deleteMessage(firstId, secondId, chatType, firstValue, secondValue);
    }

    public final Runnable createUpdateRunnable(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue, long thirdValue) {
        return () -> this.updateImportantMessage(firstId, secondId, chatType, firstValue, secondValue, thirdValue);
    }

    public void addMessage(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue, long thirdValue) {
        this.getExecutor().execute(this.createAddRunnable(firstId, secondId, chatType, firstValue, secondValue, thirdValue));
    }

    public void alarmNotify(ImportantMsgItem item) {
        this.getExecutor().execute(this.createAlarmRunnable(item));
    }

    /**
     * Runs on the calling thread, unlike the executor-backed methods.
     */
    public ChatroomType findMessage(long id, ChatroomType chatType, boolean flag) {
        return this.messageRepository.findChatType(id, chatType, flag);
    }

    public final ImportantMsgItem buildImportantMsgItem(ImportantMsgItemDao dao) {
        ImportantMsgItem item = new ImportantMsgItem();
        item.setMsgId(dao.getmMsgId());
        // As in MessageDateUtil.cursorToImportantMsgItem, the client and server chatroom ids go in
        // clientMsgId and readTime.
        item.setClientMsgId(dao.getmClientChatroomId());
        item.setReadTime(dao.getmSvrChatroomId());
        // ImportantMsgItem keeps the send time as its create time and the alarm time as its
        // message time.
        item.setCreateTime(dao.getmSendTime());
        item.setMessageTime(dao.getmAlarmTime());
        item.setChatroomId(String.valueOf(dao.getmClientChatroomId()));
        item.setRawMessage(dao.getmImportantMsgJson());
        item.setChatroomTitle(dao.getmChatRoomTitle());
        item.setChatroomName(dao.getmChatRoomNickName());
        // The item has one extra-info slot (forwarded-by / profile info); the forwarded-by value
        // goes there when present, the room profile info otherwise.
        item.setExtraInfo(dao.getmForwardedBy() != null ? dao.getmForwardedBy() : dao.getmChatRoomProfileInfo());
        item.setChatroom(dao.getmChatRoomEntity());
        item.setMsgItem(ChatListQuery.getChatListItemByRoomId(CommonApplication.getAppContext().getContentResolver(), dao.getmClientChatroomId()));
        return item;
    }

    /**
     * Also synchronous on the calling thread.
     */
    public ChatroomType getMessage(long id) {
        return this.messageRepository.getChatType(id);
    }

    /**
     * Returns a new list that keeps the input order; the input list is not changed.
     */
    public final ArrayList<MsgItem> filterNonSecure(ArrayList<MsgItem> messages) {
        ArrayList result = new ArrayList();
        messages.stream().filter(item -> isNonSecure(item)).forEach(item -> addToList(result, item));
        return result;
    }

    /**
     * Returns null both when the view has been collected and when it reports itself unavailable.
     */
    public ImportantMessageView getView() {
        ImportantMessageView view = this.viewRef.get();
        ImportantMessageView result = view;
        if (view != null) {
            result = view;
            if (!view.isAvailable()) {
                result = null;
            }
        }

        return result;
    }

    public final long getCutoffTime() {
        String duration = RemoteConfigFlags.getMobileLocalBackupDuration();
        // Falls back to 3 days when the remote config value is absent; a non-numeric value makes
        // parseInt throw.
        int days = 3;
        if (duration != null) {
            days = Integer.parseInt(duration);
        }

        Calendar calendar = Calendar.getInstance();
        // Fields 5, 11, 12, 13 and 14 are day of month, hour of day, minute, second and
        // millisecond, giving midnight N days back. Example: a call on the 10th at 15:30 with 3
        // days gives the 7th at 00:00:00.000, and the lenient Calendar rolls a day below 1 into
        // the previous month.
        calendar.set(5, calendar.get(5) - days);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    public void loadAll() {
        this.getExecutor().execute(this.createLoadRunnable());
    }

    public void loadNonSecure() {
        this.getExecutor().execute(this.createLoadNonSecureRunnable());
    }

    public void modifyReminder(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue, long thirdValue) {
        this.getExecutor().execute(this.createModifyRunnable(firstId, secondId, chatType, firstValue, secondValue, thirdValue));
    }

    public void removeMessage(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue) {
        this.getExecutor().execute(this.createRemoveRunnable(firstId, secondId, chatType, firstValue, secondValue));
    }

    public void updateMessage(long firstId, long secondId, ChatroomType chatType, long firstValue, long secondValue, long thirdValue) {
        this.getExecutor().execute(this.createUpdateRunnable(firstId, secondId, chatType, firstValue, secondValue, thirdValue));
    }
}
