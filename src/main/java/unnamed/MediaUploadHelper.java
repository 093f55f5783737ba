/*
 * Sends a media message from a chatroom, first creating the room on the server when it has no
 * server id yet. requestSendMedia blocks on the auto-create request, records the returned server
 * id on the entity, then picks one path by message. A file whose name starts with vp is rebuilt as
 * a file message and queued. Text that already holds an uploaded URL is queued as is. A sticon
 * takes its text from the extras and is queued. Anything else goes to MediaTransferManager for
 * upload. updateMessageContent writes rewritten text to the local database and announces it with
 * an event.
 */
package unnamed;

import android.os.Handler;
import android.content.ContentResolver;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.sdk.Channel;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class MediaUploadHelper {
    public static final String TAG = "hx3";

    /**
     * A null extras object or an empty file name never matches; the prefix test is case-sensitive,
     * so "vpScan.pdf" matches and "VPScan.pdf" does not.
     */
    public static boolean isVpContent(MediaMessageExtra extra) {
        String fileName = extra != null ? extra.getFileName() : "";
        return !TextUtils.isEmpty(fileName) && fileName.startsWith("vp");
    }

    /**
     * When the room must be created, this blocks its calling thread for up to sixty seconds on the
     * Future. members may be null; it is filled from the database only in the auto-create path and
     * is otherwise passed on as null to the send queue. The entity's profile info must be non-null
     * whenever the server id is zero or less, since its icon, text, color and shared flag feed the
     * create request.
     */
    public static void requestSendMedia(final ChatroomEntity entity, List<Long> members, final MessageKey key) {
        Logger2.logInfo(" -- " + "requestSendMediaUploadTask ", TAG);
        // DB access
        final ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

        MessageEntity2 msgEntity = key.getPayload();
        long clientChatroomId = entity.getClientChatroomId();
        long messageId = key.getMessageId();
        long serverChatroomId = entity.getServerChatroomId();
        long myId = msgEntity.getSenderId();
        ChatroomType chatroomType = entity.getChatType();

        // A server id of zero or less means the room exists only locally, so it is created on the
        // server before any send path runs.
        if (serverChatroomId <= 0) {
            //chatroomService auto-create logic
            if (members == null) {
                // The member ids are read from the local chatroom member records for this client
                // room id.
                members = ChatroomMemberQueries.getPersonIdsByChatroom(resolver, clientChatroomId);
            }
            List<Long> finalMembers = members;
            final Handler myStatusMessage = null;
            final int myFileImgId = -1;

            Future<BlueTcpResponseContext> future = ModuleManager.getInstance().getMessagingModule().requestAutoCreateChatroomIfNeedTask(myStatusMessage,
                    myFileImgId,
                    entity.getClientChatroomId(),
                    entity.getTitle(),
                    entity.isHidden(),
                    null,
                    entity.getChatType(),
                    finalMembers,
                    null,
                    false,
                    null,
                    Channel.getInstance().getChannelId(),
                    entity.getNicknameTitle(),
                    entity.isNotificationEnabled(),
                    entity.getProfileInfo().getIcon(),
                    entity.getProfileInfo().getText(),
                    entity.getProfileInfo().getColor(),
                    entity.getProfileInfo().isShared());
            BlueTcpResponseContext responseContext;
            try {
                // Waits at most sixty seconds. A timeout, interruption or execution failure lands
                // in the catch below, which only logs it, and the later server id check then ends
                // the method.
                responseContext = future.get(60, TimeUnit.SECONDS);
                BlueTcpResponseContext.ResultSummary resultSummary = responseContext.getResultSummary();
                BlueTcpResponseContext.TcpTaskResult taskResult = resultSummary.getTcpTaskResult();
                int resultCode = resultSummary.getResultCode();
                if (taskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                    SSMGPB.CreateChatroomReply createChatroomReply = (SSMGPB.CreateChatroomReply) responseContext.getServerResponseContext();

                    //////////////////////////////////////////////////////////////////////////////////// chatroom
                    entity.setActiveMemberCount(finalMembers.size() + 1);

                    entity.setServerChatroomId(createChatroomReply.getChatroomId());
                    // The local variable is refreshed too, because the log lines and upload calls
                    // below use it rather than the entity.
                    serverChatroomId = createChatroomReply.getChatroomId();
                    long createTimeMillis = createChatroomReply.getCreateTimeMillis();

                    String value = "";
                    value += entity.getServerChatroomId();

                    Logger2.logVerbose(" requestSendMediaUploadTask -- " + " start auto create_room, create chatroom with all members (SERVER), " + "result:" + taskResult + ", " + "resultCode: " + resultCode + ", " + "serverChatroomId:"
                            + "[[[[[[[[[" + AesCipherUtil.encrypt(value) + "]]]]]]]]]" + " -> " + "[[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]"
                            + ", " + "createTime:" + createTimeMillis, TAG);
                } else {
                    Logger2.logInfo(" requestSendMediaUploadTask -- " + "start auto create_room, ERROR, failed to create chatroom on SERVER " + taskResult, TAG);
                    // A non-success result posts a CREATE_CHATROOM_FAIL event carrying the client
                    // room id and the result code mapped through BlueServerResultCodeConst, then
                    // returns without sending.
                    MessagingEvents.ChatroomFailureEvent chatroomFailureEvent = new MessagingEvents.ChatroomFailureEvent(MessagingEvents.ChatroomFailureEvent.ChatroomFailureType.CREATE_CHATROOM_FAIL, entity.getClientChatroomId(), BlueServerResultCodeConst.get(resultCode));
                    MessagingEvents.getSharedHelper().post(chatroomFailureEvent);
                    return;
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }

        // A server id of zero or less stops here.
        if (entity.getServerChatroomId() <= 0)
            return;

        // Exactly one branch runs per call, checked in this order: vp file, already-uploaded text,
        // sticon, then upload with or without a server file URL.
        if (isVpContent(msgEntity.getExtras())) {
            // The file message is built from the extras' info, server file URL, name, size and
            // constraints, with "pdf" as the file kind and FILE as the type; it replaces the
            // message text in memory and in the database before queueing.
            String sendingMsg = MediaMessageHelper.createFileMessage("pdf", ChatMessageType.FILE, msgEntity.getExtras().getInfo(), "", msgEntity.getExtras().getServerFileUrl(), msgEntity.getExtras().getFileName(), msgEntity.getExtras().getFileSize(), msgEntity.getExtras().getConstraints());
            msgEntity.setText(sendingMsg);
            updateMessageContent(resolver, messageId, clientChatroomId, myId, sendingMsg);
            // A new MessageKey built from the caller's key is queued rather than the key itself.
            ChatroomRequestFactory.enqueueMessageKey(entity, members, new MessageKey(key));
            Logger2.logDebug("requestSendMediaUploadTask CHATROOM(" + clientChatroomId + "/" + serverChatroomId + ") send message... " + key, TAG);

        } else if (MediaMessageHelper.hasUploadedUrl(msgEntity.getText())) {
            // The text already holds an uploaded URL (a forwarded file), so it is sent as it is, with no upload.
            ChatroomRequestFactory.enqueueMessageKey(entity, members, new MessageKey(key));
            Logger2.logDebug("requestSendMediaUploadTask CHATROOM(" + clientChatroomId + "/" + serverChatroomId + ") already uploaded... " + key, TAG);
        } else {
            // A sticon needs no upload: its sendable text is the extras' info, which is saved over
            // the message text before queueing.
            if (msgEntity.getExtras() != null && msgEntity.getExtras().getType() == ChatMessageType.STICON) {
                String sendingText = msgEntity.getExtras().getInfo();
                msgEntity.setText(sendingText);
                updateMessageContent(resolver, messageId, clientChatroomId, myId, sendingText);
                ChatroomRequestFactory.enqueueMessageKey(entity, members, new MessageKey(key));
                Logger2.logDebug("requestSendMediaMessages requestSendMediaMessage CHATROOM(" + clientChatroomId + "/" + serverChatroomId + "):" + "sendAllMessages() " + "send message... " + key, TAG);
            } else {
                // With a server file URL already set, the content goes through
                // requestUploadContent; without one, requestUploadContentWithSize is used and also
                // receives the sender id.
                if (msgEntity.getExtras() != null && !TextUtils.isEmpty(msgEntity.getExtras().getServerFileUrl())) {
                    MediaTransferManager.getInstance().requestUploadContent(chatroomType, clientChatroomId, serverChatroomId, messageId, msgEntity);
                    Logger2.logDebug("requestSendMediaMessages requestCopyMediaContent CHATROOM(" + clientChatroomId + "/" + serverChatroomId + "):" + "sendAllMessages() " + "send message... " + key, TAG);
                } else {
                    Logger2.logDebug("messageId requestUploadContent " + messageId + clientChatroomId + "/" + serverChatroomId + " " + key, TAG);
                    MediaTransferManager.getInstance().requestUploadContentWithSize(chatroomType, clientChatroomId, serverChatroomId, messageId, myId, msgEntity);
                }
            }
        }
    }

    /**
     * The outcome shows only as an event or a log line. When at least one row changed, an
     * UPDATE_DB_MSG_CONTENTS event with the room, message, sender and new text is posted. When no
     * row matched, no event goes out and the details are logged encrypted.
     */
    public static void updateMessageContent(ContentResolver resolver, long messageId, long clientChatroomId, long myId, String messageContent) {
        int updateCount = MessageDbUpdater.updateMessageContent(resolver, clientChatroomId, messageId, myId, messageContent);
        Logger2.logInfo("[CS] updateCount = " + updateCount, TAG);
        if (updateCount > 0) {
            MessagingEvents.MessageEvent sendingMessageSuccessEvent = MessagingEvents.MessageEvent.create(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_CONTENTS, clientChatroomId, messageId, myId, messageContent, null);
            MessagingEvents.getSharedHelper().post(sendingMessageSuccessEvent);
        } else {
            Logger2.logInfo("[CS] failed update" + "[[[[[[[[[" +
                    AesCipherUtil.encrypt("chatroomId:" + clientChatroomId + ", messageId:" + messageId + ", senderId:" + myId + ", content:" + messageContent)
                    + "]]]]]]]]]", TAG);
        }
    }
}
