/*
 * Takes chatroom bubble-menu callbacks and queues each one on the base presenter's executor. There
 * a worker method calls the shared messenger and turns its answer into a view message, a report or
 * stop on the event reporter, or a new send through the messaging module. The view comes from
 * getView() and the reporter from a weak reference. The workers read both again on the worker
 * thread and return early when the one they need is gone.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.lansabex.common.entry.messaging.ImportantMessageListEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatBubbleMenuPresenter extends BasePresenter implements ChatroomListener4 {

    /**
     * Held weakly, so this presenter does not keep the reporter alive; read it through
     * getReporter, which also filters out a reporter that is no longer active.
     */
    public final WeakReference<EventReporter> viewRef;

    public ChatBubbleMenuPresenter(ChatroomView chatroomView, EventReporter listener) {
        super(chatroomView);
        this.viewRef = new WeakReference<>(listener);
    }

    @Override
    public void onBubbleAction(BubbleItem bubbleItem, int action) {
        // The quick reaction picked in the bubble menu, sent as one picked on the bubble's reaction bar.
        new ChatroomMessagePresenter(getView()).onBubbleItemClick(bubbleItem, action);
    }

    /**
     * This callback and the three after it only queue work and return at once; the messenger calls
     * and view updates below run on the executor's thread.
     */
    @Override
    public void onUnreadCountChanged(long currentTimeMillis, long msgId) {
        getExecutor().execute(() -> removeFromImportant(currentTimeMillis, msgId));
    }

    @Override
    public void onMemberChanged(long messageId, String clmoCmdJson, long clmoDeadLine) {
        getExecutor().execute(() -> sendReservedMessageNow(messageId, clmoDeadLine, clmoCmdJson));
    }

    @Override
    public void onMessageSaved(long chatroomId, long senderId, long messageId, boolean isSender, MessageType messageType, String filePath, long timestamp) {
        getExecutor().execute(() -> deleteImportantMessage(chatroomId, senderId, messageId, isSender, timestamp, messageType, filePath));
    }

    @Override
    public void onMessagesReceived(Map<String, String> messages, long resultCode) {
        getExecutor().execute(() -> checkImportantMessageCount(messages, resultCode));
    }

    /**
     * Calls the messenger with the view's timestamp, chatroom id and chat type plus the two given
     * ids. The removed-from-important message is shown only when there was no network error and
     * the TCP task result is SUCCESS; any other outcome stays silent.
     */
    private void removeFromImportant(long chatroomId, long msgId) {
        ChatroomView chatroomView = getView();
        EventReporter listener = getReporter();
        if(chatroomView == null || listener == null) {
            return ;
        }

        long id = chatroomView.getTimestamp();
        long currentTimeMillis = chatroomView.getChatroomId();
        ChatroomType chatroomType = chatroomView.getChatType();

        WebResponse<BlueTcpResponseContext> result = messenger.sendMessage(id, currentTimeMillis, chatroomType, chatroomId, msgId);

        // isNetworkError is tested first, so getResponseBody is read only when a response actually
        // arrived.
        if (!result.isNetworkError() && result.getResponseBody().getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            chatroomView.onSubmit(R.string.message_remove_from_important);
        }
    }

    /**
     * Only a message whose stored status is RESERVED goes on; any other status shows the
     * communication-failed message and stops. The message is then edited with the new deadline.
     * Only when jsonStr is non-empty is a new text message built and sent; with an empty string
     * the edit is the only effect.
     */
    private void sendReservedMessageNow(long messageId, long clmoDeadLine, String jsonStr) {
        int status = messenger.getReserveMsgStatusById(messageId);
        Logger2.logDebug("sendReservedMessageNow :: status ==> "+status, "ChatBubbleMenuActionPresenter [Refactoring]");
        if (status != MessageStatus.RESERVED.getValue()) {
            Logger2.logError("showReservedSendNowDialog() : msg status not RESERVED", "ChatBubbleMenuActionPresenter [Refactoring]");
            if(getView() != null)
                getView().setInputMode(R.string.toast_setting_communication_failed);

            return;
        }

        ChatroomView chatroomView = getView();
        if(chatroomView == null)    {
            return ;
        }
        // The view must already hold a chatroom entity here; its server id, client id and chat
        // type address the edit.
        ChatroomEntity chatroom = chatroomView.getChatroomEntity();
        messenger.editMessage(chatroom.getServerChatroomId(), chatroom.getClientChatroomId(), chatroom.getChatType(), messageId, clmoDeadLine);

        // The reserved message's stored mentions become mention items with duplicates dropped, so
        // the sent message carries the same mentions.
        List<ContactSortEntry> list = messenger.getReserveMsgMentionsById(messageId);
        ArrayList<MentionMemberItem> reserveMentionItems = new ArrayList<>(toMentionMemberItems(list));
        if(!TextUtils.isEmpty(jsonStr))   {
            // The JSON is wrapped as a command before it becomes the message text.
            MentionRequest request = new MentionRequest(MessageType.TEXT, CommonUtils.wrapWithClmoCommand(jsonStr), reserveMentionItems);
            MessageEntity2 messageEntity = new MessageEntity2(request.getChatRoom(), request.getText());

            List<Long> mentionIds = ChatTextUtil.getMentionMemberIds(request.getMentionMembers());
            // Mentioned ids are set only when there are any, otherwise the entity keeps its
            // default.
            if (!CollectionUtils.isEmpty(mentionIds)) {
                messageEntity.setMentionedIds(mentionIds);
            }

            List<Long> chatRoomMemberIds = chatroomView.getChatroomMemberInfoManager().getMemberIds(true);
            requestAllowChat(chatroom);

            // The payload is keyed by message id -1, not by the reserved message's id, and is
            // addressed to the full member list that getMemberIds(true) returned above.
            MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(messageEntity);
            ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroom, chatRoomMemberIds, messageKey);
            // The view is read again because it may be gone by now; only then is the input text
            // cleared.
            if(getView() != null)    {
                getView().getInputStatusModel().setText("");
            }
        }
    }

    // check important
    private void checkImportantMessageCount(Map m, long resultCode) {
        // Fetches the chatroom's important messages for the given map, then acts on the result. On
        // SUCCESS the reporter reports only while totalCnt is below the policy limit, and is
        // stopped otherwise. NO_CONTENT reports with no count check. Any other code, or a network
        // error, shows the unstable-connection message.
        ChatroomView chatroomView = getView();
        EventReporter listener = getReporter();
        if(chatroomView == null || listener == null)    {
            return ;
        }
        long chatroomId = chatroomView.getChatroomId();

        WebResponse<ImportantMessageListEntry> result = messenger.fetchImportantMessages(chatroomId, m);

        if (!result.isNetworkError()) {
            if (result.getHttpResultCode() == HttpResultCode.SUCCESS) {
                ImportantMessageListEntry importantEntry = result.getResponseBody();
                int curCnt = importantEntry.totalCnt;
                int aliveCnt = importantEntry.msgInfoAliveCnt;
                // The limit is stored as a policy string and parsed here; a non-numeric value
                // throws NumberFormatException on the executor thread.
                int maxLimitCount = Integer.parseInt((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_IMPORTANT_MESSAGE_COUNT));

                // Equivalent to curCnt < maxLimitCount: with a limit of "50", a total of 49
                // reports and a total of 50 stops.
                if (curCnt <= maxLimitCount - 1) {
                    listener.report(m, resultCode);
                } else {
                    Logger2.logError("[IMPORTANT MESSAGE EXCEED CNT] -- cur ...  [[[[[[[[["+StringUtils.toLogText(curCnt+" , "+aliveCnt)+"]]]]]]]]]", "ChatBubbleMenuActionPresenter [Refactoring]");
                    listener.stop();
                }
            } else if (result.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                listener.report(m, resultCode);
            } else {
                Logger2.logError("SERVER_REQ_CODE_GET_IMPORTANT_MSG_CNT :: result code error", "ChatBubbleMenuActionPresenter [Refactoring]");
                chatroomView.setInputMode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
        } else {
            Logger2.logError("SERVER_REQ_CODE_GET_IMPORTANT_MSG_CNT :: request code error", "ChatBubbleMenuActionPresenter [Refactoring]");
            chatroomView.setInputMode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }

    /**
     * Deletes the message and updates the chatroom. When the result is positive it shows the
     * notice and posts a DELETE_DB event keyed by messageId, with the sender id as payload. The
     * sender follow-up, the media file removal and the vacuum call run whatever that result was.
     */
    private void deleteImportantMessage(long chatroomId, long senderId, long messageId, boolean isSender, long timestamp, MessageType messageType, String filePath) {
        int result = messenger.deleteMessageAndUpdateChatRoom(chatroomId, senderId, messageId);
        if(result > 0)  {
            if(getView() != null)    {
                getView().onSubmit(R.string.st_no_important_messages);
            }

            MessageEntity2 deleteMsgEntity = new MessageEntity2().setSenderId(senderId);
            MessageKey messageKey = MessageKey.ofMessageId(messageId).setPayload(deleteMsgEntity);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.DELETE_DB, chatroomId, messageKey));
        }

        if (isSender) {
            // Queues removeFromImportant as a separate executor task, passing messageId and
            // timestamp as its two arguments, rather than running it inline.
            onUnreadCountChanged(messageId, timestamp);
        }

        if (messageType == MessageType.MEDIA) {
            // Media files are found by chatroom id, message id and the file name from filePath
            // with its extension stripped.
            MessengerStorage.deleteMediaFiles(chatroomId, MediaMessageHelper.getFileNameWithoutExtension(MediaMessageHelper.getFileName(filePath)), messageId, false);
        }

        MessageDataManager.loadVacuumPolicy(1);
    }

    // event reporter, or null when it is gone or inactive
    public final EventReporter getReporter() {
        EventReporter listener = viewRef.get();
        if(listener == null
                || !listener.isActive())    {
            return null;
        }

        return listener;
    }
    // member -> mentionItem
    public final List<MentionMemberItem> toMentionMemberItems(List<ContactSortEntry> members) {
        // Maps each contact to a MentionMemberItem and drops duplicates as judged by
        // MentionMemberItem.equals, keeping the first of each in input order. A null list throws
        // NullPointerException.
        return members.stream()
                .map(member -> new MentionMemberItem(member))
                .distinct()
                .collect(java.util.stream.Collectors.toList());
    }

}
