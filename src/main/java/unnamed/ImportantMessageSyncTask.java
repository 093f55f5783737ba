/*
 * Handles the response of the important-message list request. Each returned item whose send time
 * falls inside the retention window is stored or updated through saveMessage, and expired items
 * are only counted. When the server reports more data, the task requests the next page with the
 * offset advanced by pageSize and posts no events. Otherwise it posts UI refresh events, including
 * a REFRESH_IMPORTANT_MSG event for the last saved item of the chatroom this task was created for.
 * The chatroomId, offset and pageSize fields carry the paging state on to the next page request.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ImportantMessageItemEntry;
import com.lansabex.common.entry.messaging.ImportantMessageListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.Calendar;
import java.util.List;

public class ImportantMessageSyncTask extends AbstractBlueHttpTextTask {

    /**
     * Tag for this class's log lines; the request and response timing lines use "ApiTimeTest"
     * instead.
     */
    public static final String TAG = "cf2";

    /**
     * Chatroom whose last saved item becomes the refresh target; a value of 0 or less turns that
     * targeting off, and the value is passed unchanged to the next page request.
     */
    public long chatroomId;
    /**
     * Offset of this page; the next page is requested at offset + pageSize, e.g. 40 + 20 = 60.
     */
    public int offset;
    public int pageSize;

    public ImportantMessageSyncTask(BlueHttpTextRequestEntry requestEntry, long chatroomId, int offset, int pageSize) {
        super(requestEntry);
        this.chatroomId = chatroomId;
        this.offset = offset;
        this.pageSize = pageSize;
    }


    /**
     * Stores one item. With an empty msgInfo it copies the CONTENT of the existing chat message
     * with the same msgId and server chatroom into a new important-message row, and stores nothing
     * if no such chat message is found. With msgInfo present it inserts a row when none exists for
     * that msgId and chatroom, and otherwise updates that row's alarm time, msgInfo and
     * createTime.
     */
    public final void saveMessage(ImportantMessageItemEntry item) {
        if (TextUtils.isEmpty(item.msgInfo)) {
            try (Cursor cursor = ChatMessageQueries.getChatMessageByServerChatroom(CommonApplication.getAppContext().getContentResolver(), item.msgId, item.chatroomId)) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        String content = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                        ChatMessageQueries.insertImMessage(CommonApplication.getAppContext().getContentResolver(),
                                item.chatroomId, item.msgId, item.msgSentTime, item.createTime, content, item.alarmTime);
                    }
                }
            }
        } else {
            // A null cursor is handled like an empty one, and try-with-resources skips closing a
            // null resource.
            try (Cursor imCursor = ChatMessageQueries.getImMessageBySvrChatroomAndId(CommonApplication.getAppContext().getContentResolver(), item.msgId, item.chatroomId)) {
                if (imCursor == null || imCursor.getCount() == 0) {
                    ChatMessageQueries.insertImMessage(CommonApplication.getAppContext().getContentResolver(),
                            item.chatroomId, item.msgId, item.msgSentTime,
                            item.createTime, item.msgInfo, item.alarmTime);
                } else {
                    MessageDbUpdater.updateImAlarmTime(CommonApplication.getAppContext().getContentResolver(),
                            item.alarmTime, item.msgId, item.msgInfo, item.createTime);
                }
            }
        }
    }


    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/important/messages [Request Time = ", "ApiTimeTest");
        // No body is serialized here; offset and pageSize are used only to build the next page
        // request.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /chat/important/messages [Response Time = ", "ApiTimeTest");

        long targetMsgId = 0;
        HttpResultCode httpResultCode = responseEntry.getHttpResultCode();
        boolean needToMoreRequest = false;

        // True when the connection succeeded and the result is anything but ERROR; only then is
        // the response handled, and otherwise no event is posted at all.
        boolean isIgnore = responseEntry.isConnectionSuccess() && (HttpResultCode.ERROR != httpResultCode);

        if (isIgnore) {
            ImportantMessageListEntry entry = (ImportantMessageListEntry) responseEntry.getHttpResponseObject();
            // NO_CONTENT, and any non-ERROR code other than SUCCESS, skips item processing but
            // still reaches the refresh event below.
            if (HttpResultCode.NO_CONTENT == httpResultCode) {
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("No Content", TAG);
                }
            } else if (HttpResultCode.SUCCESS == httpResultCode) {

                Logger2.logWarning("[Import message] -- entries ... " + entry, TAG);

                // A null entry or an empty list returns before any refresh event is posted.
                if (entry == null) {
                    if (Logger2.isDebugEnabled2()) {
                        Logger2.logDebug("Http Result Entry was null", TAG);
                    }
                    return;
                }

                List<ImportantMessageItemEntry> importantMessageList = entry.importantMessages;
                if (importantMessageList.size() <= 0) {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("messages is none", TAG);
                    }
                    return;
                }
                // sort을 하지 않는다.

                int expiredMsgCount = 0;
                // Items are handled in received order, so when several belong to chatroomId the
                // last one saved becomes targetMsgId.
                for (ImportantMessageItemEntry item : importantMessageList) {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("importantMsg --> " + item.msgId + " sendTime : " + item.msgSentTime + " , isAlive : " + isWithinRetentionPeriod(item.msgSentTime), TAG);
                    }

                    // Expired items are counted and skipped, so they are neither saved nor chosen
                    // as the refresh target.
                    if(!isWithinRetentionPeriod(item.msgSentTime)) {
                        expiredMsgCount++;
                        continue;
                    }
                    saveMessage(item);
                    if (chatroomId > 0 && item.chatroomId == chatroomId) {
                        // 채팅방에 IML 단건 수신 이후 화면 갱신 로직에 사용
                        targetMsgId = item.msgId;
                    }
                }

                if(expiredMsgCount > 0) {
                    String contains_expdata = "fail count : " + expiredMsgCount;
                    // Only the count is reported, passed through AesCipherUtil.encrypt before it
                    // is logged.
                    Logger2.logError("IML contains EXDATA --> " + "[[[[" + AesCipherUtil.encrypt(contains_expdata) + "]]]]", TAG);
                }

                // hasmore is a string, and only the exact value "true" requests another page; e.g.
                // offset 0 with pageSize 20 requests offset 20 with the same size and chatroom.
                if (TextUtils.equals("true", entry.hasmore)) {
                    Logger2.logError("hasmore --> request more data", TAG);
                    needToMoreRequest = true;
                    ModuleManager.getInstance().getMessagingModule().requestGetImportantMsgList(null, 0, chatroomId, offset + pageSize, pageSize);
                }
            }

            // Refresh events are skipped whenever another page was requested.
            if (!needToMoreRequest) {
                if (targetMsgId != 0) {
                    // Reads the chat message back by targetMsgId to fill a SYSTEM payload with
                    // SUCCESS status, posted for its client chatroom; if no row is found, only the
                    // general refresh follows.
                    try (Cursor cursor = ChatMessageQueries.getChatMessageById(CommonApplication.getAppContext().getContentResolver(), targetMsgId)) {
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    long clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.CLIENT_CHATROOM_ID.getValue()));
                                    long receiveTIme = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
                                    long senderId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.SENDER.getValue()));
                                    String text = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                                    MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.REFRESH_IMPORTANT_MSG,
                                            clientChatroomId,
                                            MessageKey.ofMessageId(targetMsgId).setPayload(new MessageEntity2()
                                                .setClientChatroomId(clientChatroomId)
                                                .setMessageType(MessageType.SYSTEM)
                                                .setSendStatus(MessageStatus.SUCCESS)
                                                .setFallbackReceiveTime(receiveTIme)
                                                .setSenderId(senderId)
                                                .setText(text)
                                            )
                                    ));
                                }
                            }
                        }
                    }
                }
                // Posted for every usable response that requests no further page, even when
                // nothing was saved, e.g. after NO_CONTENT.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
            }
        }
    }

    /**
     * True when sendTime, in epoch milliseconds, is strictly after local midnight retentionPeriod
     * days before today. Example: with retention 3 and the time now 14:30 on the 10th, the cutoff
     * is 00:00:00.000 on the 7th, so a message sent at 23:59 on the 6th is expired. A null remote
     * value means 3 days; a non-numeric one makes Integer.parseInt throw NumberFormatException.
     */
    public final boolean isWithinRetentionPeriod(long sendTime) {
        String purgeDuration = RemoteConfigFlags.getMobileLocalBackupDuration();
        int retentionPeriod = purgeDuration != null ? Integer.parseInt(purgeDuration) : 3;

        Calendar currentCalendar = Calendar.getInstance();
        // Calendar is lenient by default, so subtracting past the 1st rolls into the previous
        // month; e.g. the 2nd minus 3 becomes the second-to-last day of that month.
        currentCalendar.set(Calendar.DATE, currentCalendar.get(Calendar.DATE) - retentionPeriod);
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        return sendTime > currentCalendar.getTimeInMillis();
    }

}
