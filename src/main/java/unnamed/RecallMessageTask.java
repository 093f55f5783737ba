/*
 * Sends a recall request for one chat message and keeps the local message database in step with
 * the server's answer. preRequest builds the request, marks the message as recalling in the local
 * store, posts a database-update event and adds a media playback URL when the message is media.
 * onResponseReceived then either resets the recall state, marks it as succeeded, or deletes rows,
 * and finally posts a recalled or deleted-parent event. userId is set only in preRequest and read
 * in onResponseReceived, so preRequest must run first or every update uses 0.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

/**
 * 채팅 메시지 회수
 */
public class RecallMessageTask extends ChannelErrorHandler
{
    public static final String TAG = "i45";

    /**
     * Set from the lifecycle module in preRequest; it stays 0 until then and is the sender id in
     * every later database call.
     */
    public long userId;
    public long msgId;
    public long sentTime;
    /**
     * When true, the request carries reserved "true" and a successful reply deletes the app
     * messages instead of updating the recall state.
     */
    public boolean reserved;
    /**
     * When true, no parentMsgId is sent and local state changes go through recallAndUnpinMessage;
     * when false, through recallMessage, or deleteMultiParentMessages on success.
     */
    public boolean noParent;
    public long parentMsgId;
    public long recallTime;

    /**
     * Passes the request and reply GPB types to the superclass; userId is not known yet and is
     * filled in by preRequest.
     */
    public RecallMessageTask(final long clientTag,
                      final BlueRespondableTcpContext callback,
                      final long channelId,
                      final long clientMsgId,
                      final ChatType chatType,
                      final long msgId,
                      final long sentTime,
                      final boolean reserved,
                      final boolean noParent,
                      final long parentMsgId,
                      final long recallTime) {
        super(clientTag, callback, GpbTypeValue.RecallMessageRequest, GpbTypeValue.RecallMessageReply, channelId, clientMsgId, chatType);

        this.msgId = msgId;
        this.sentTime = sentTime;
        this.reserved = reserved;
        this.noParent = noParent;
        this.parentMsgId = parentMsgId;
        this.recallTime = recallTime;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GeneratedMessageLite preRequest() {

        SSMGPB.RecallMessageRequest.Builder builder = SSMGPB.RecallMessageRequest.newBuilder();
        builder.setRequestId(getRequestId2())
                .setChatroomId(serverChannelId)
                .setMsgId(msgId)
                .setSentTime(sentTime);

        // The parent id is sent only for messages that have a parent, which matches how noParent
        // picks the local update path.
        if (!noParent) {
            builder.setParentMsgId(parentMsgId);
        }

        if (reserved) {
            builder.setReserved("true");
        }

        ITeamsLifeCycleModule module = ModuleRegistry.getInstance().getLifecycleModule();

        // Returning null here happens before any local change, so the message is never left marked
        // as recalling without a request.
        if (module == null) {
            if (Logger.isVerboseEnabled()) {
                Logger.logWarning("Fail to get LifeCycleModule", TAG);
            }
            return null;
        }

        userId = module.getUserId();

        Context context = CommonApplication.getAppContext();
        // 회수 메시지 핸들링
        if (noParent) {
            // The message is marked RECALL_ING before the request goes out; onResponseReceived
            // moves it back to UNDEFINED if the recall fails.
            MessageUpdater.recallAndUnpinMessage(context.getContentResolver(), userId, msgId, RecallState.RECALL_ING, recallTime);
        } else {
            MessageUpdater.recallMessage(context.getContentResolver(), userId, msgId, RecallState.RECALL_ING, recallTime);
        }

        MessageInfo2 messageInfo = MessageInfo2.forId(msgId);
        MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB, clientChannelId, messageInfo));

        // 미디어 메시지면 미디어 정보를 요청에 담는다.
        String mediaContent = getMediaContent(msgId, userId);
        // A null or empty result from getMediaContent leaves the media field unset, which is the
        // case for every non-media message.
        if (!TextUtils.isEmpty(mediaContent)) {
            builder.setMediaInfo(mediaContent);
        }

        Logger.error("RcMeRq [RQI =" + getRequestId2() + "], [RQT = ", "ChatTimeTest");

        return builder.build();
    }


    /**
     * Looks up the message by id and sender and returns a playback URL only when the first row is
     * MEDIA with non-empty content; every other case returns null. The cursor is closed whenever
     * it is non-null, even when it has no rows.
     */
    public String getMediaContent(long msgId, long userId)
    {
        Context context = CommonApplication.getAppContext();
        String mediaContent = null;

        Cursor cursor = MessageQueries.queryMessagesBySenderAndId(context.getContentResolver(), msgId, userId);
        if (cursor != null && cursor.moveToFirst())
        {
            MessageType type = MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.TYPE_CODE.getColumnName())));
            if (type == MessageType.MEDIA)
            {
                String content = cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName()));
                if (!TextUtils.isEmpty(content))
                {
                    mediaContent = MediaMessageUtils.getPlaybackUrl(content);
                }
                else
                {
                    if (Logger.isVerboseEnabled())
                    {
                        Logger.logWarning("msgContent is empty.", TAG);
                    }
                }
            }
            else
            {
                if (Logger.isVerboseEnabled())
                {
                    Logger.logWarning("Type of message is not MEDIA.", TAG);
                }
            }

        }

        if (cursor != null)
        {
            cursor.close();
        }

        return mediaContent;
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext context) {

        BlueTcpResponseContext.TcpTaskResult tcpResult = context.getResultSummary().getTcpTaskResult();
        // A request failure carries no server reply, so the reply is not read and the recalling
        // mark is reverted.
        if (tcpResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            if (noParent) {
                MessageUpdater.recallAndUnpinMessage(CommonApplication.getAppContext().getContentResolver(),
                        userId, msgId, RecallState.UNDEFINED, recallTime);
            } else {
                MessageUpdater.recallMessage(CommonApplication.getAppContext().getContentResolver(),
                        userId, msgId, RecallState.UNDEFINED, recallTime);
            }
        } else {
            SSMGPB.RecallMessageReply reply = (SSMGPB.RecallMessageReply)context.getServerResponseContext();

            long requestId = reply.getRequestId();
            reply.getChatroomId();
            SSMGPB.Result result = reply.getResult();
            int code = result.getCode();
            result.getMsg();

            Logger.error("RcMeRq [RQI =" + requestId + "],[RST = ", "ChatTimeTest");

            // reserved is checked before noParent, so a reserved message is deleted on success
            // whatever its parent setting.
            if (tcpResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                if (reserved) {
                    DeletedFileDbHelper.deleteAppMessages(CommonApplication.getAppContext().getContentResolver(), clientChannelId,
                            new LongRange2(userId, msgId), recallTime);
                } else if (noParent) {
                    MessageUpdater.recallAndUnpinMessage(CommonApplication.getAppContext().getContentResolver(),
                            userId, msgId, RecallState.RECALL_SUCCESS, recallTime);
                } else {
                    DeletedFileDbHelper.deleteMultiParentMessages(CommonApplication.getAppContext().getContentResolver(),
                            userId, msgId, clientChannelId, recallTime);
                }
            } else { // 회수요청 실패한 경우
                if (noParent) { // 회수요청 실패한 경우 RecallState 값 처리
                    MessageUpdater.recallAndUnpinMessage(CommonApplication.getAppContext().getContentResolver(),
                            userId, msgId, RecallState.UNDEFINED, recallTime);
                } else {
                    MessageUpdater.recallMessage(CommonApplication.getAppContext().getContentResolver(),
                            userId, msgId, RecallState.UNDEFINED, recallTime);
                }
                handleErrorCode2(gpbType, code, clientChannelId, serverChannelId, this.callback);
            }
        }

        // The event payload is built for every outcome, failures included, carrying the sender id
        // and recall time.
        MessageInfo2 messageInfo = MessageInfo2.forId(msgId);
        messageInfo.setContent(new MessageRecord2().setSenderId(userId).setAppMsgRequesterId(recallTime));

        // 자식 메시지가 있는 메시지를 회수한 경우 부모 삭제 이벤트를 보낸다.
        if (noParent && MessageQueries.getChildMessageCount(CommonApplication.getAppContext().getContentResolver(), msgId) > 0) {
            MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.DELETED_PARENT, clientChannelId, messageInfo));
        } else {
            MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.MESSAGE_RECALLED, clientChannelId, messageInfo));
        }

    }
}
