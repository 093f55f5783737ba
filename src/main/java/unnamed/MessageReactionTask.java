/*
 * Requests a message's quick reactions over HTTP and stores the result on the message row.
 * beforeRequest supplies requestBody as the request text. afterRequest turns a SUCCESS response's
 * reactioninfo entries into BubbleReaction objects, serializes them to JSON and writes that to the
 * row for messageId. It then posts an UPDATE_DB_MSG_REACTION_DATA event for roomId, keyed by
 * chatId. A NO_CONTENT response does the same with an empty list. Any other result, or a failed
 * connection, leaves the database alone and posts no event.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.QuickReactionUserInfoEntry;
import com.lansabex.common.entry.messaging.UserInfoQuickReactionEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageReactionTask extends AbstractBlueHttpTextTask {

    /**
     * Used only as the room in the posted event; the database write uses messageId and the event
     * key uses chatId.
     */
    public long roomId;
    public long chatId;
    public long messageId;
    public JSONObject requestBody = null;

    public MessageReactionTask(BlueHttpTextRequestEntry requestEntry, long chatId, long messageId, long roomId, JSONObject requestBody) {
        super(requestEntry);
        this.roomId = roomId;
        this.chatId = chatId;
        this.messageId = messageId;
        this.requestBody = requestBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /chat/get/reaction/message [Response Time = ", "ApiTimeTest");
        // A null response, a failed connection or a missing result code skips both the database
        // write and the event.
        if ((responseEntry != null) && (responseEntry.isConnectionSuccess()) && (responseEntry.getHttpResultCode() != null)) {
            if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                UserInfoQuickReactionEntry entry = (UserInfoQuickReactionEntry) responseEntry.getHttpResponseObject();
                // Returns before the update, so the stored reactions stay unchanged and no event
                // is posted.
                if (entry == null || entry.reactioninfo == null) {
                    return;
                }
                List<BubbleReaction> reactionDataList = new ArrayList<>();
                BubbleReaction reactionData;
                // Builds one BubbleReaction per entry, keeping the server's order; for example,
                // two emoji entries give a two-element list.
                for (QuickReactionUserInfoEntry quickReactionData : entry.reactioninfo) {
                    reactionData = new BubbleReaction(quickReactionData.emoji,quickReactionData.userids);
                    reactionDataList.add(reactionData);
                }
                final String json = GsonUtil.JSON_PARSER.toJson(reactionDataList);
                MessageDbUpdater.updateReactionData(CommonApplication.getAppContext().getContentResolver(),messageId,json);
                MessagingEvents.getSharedHelper()
                        .post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_REACTION_DATA,
                                roomId,
                                MessageKey.ofMessageId(chatId).setPayload(new MessageEntity2())));

            }
            else if (responseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                // Serializes an empty list, so the stored reaction data is cleared rather than
                // left stale.
                List<BubbleReaction> reactionDataList = new ArrayList<>();
                final String json = GsonUtil.JSON_PARSER.toJson(reactionDataList);
                MessageDbUpdater.updateReactionData(CommonApplication.getAppContext().getContentResolver(),messageId,json);
                MessagingEvents.getSharedHelper()
                        .post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_REACTION_DATA,
                                roomId,
                                MessageKey.ofMessageId(chatId).setPayload(new MessageEntity2())));
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/get/reaction/message [Request Time = ", "ApiTimeTest");
        // The body is logged only when verbose logging is on, and it is skipped when null.
        if (Logger2.isVerboseEnabled()) {
            if (requestBody != null) {
                Logger2.logWarning(requestBody.toString(), TAG);
            }
        }
        return requestBody.toString();
    }
}
