package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the server's read watermarks of the messenger chatrooms (GetAllReadAckRequest): with
 * fullSync everything from timestamp 0, else only what came after the cursor kept from the last
 * reply. Each watermark marks the room's messages up to its time READ_SERVER and recounts the
 * room's unread messages.
 */
public class ToggleTcpRequest extends BlueTcpRequestTask2 {

    public static final String TAG = ToggleTcpRequest.class.getSimpleName();

    public final boolean fullSync;

    public ToggleTcpRequest(long requestId, BlueRespondableTcpContext context, boolean fullSync) {
        super(requestId, context, GpbTypeValue.GetAllReadAckRequest, GpbTypeValue.GetAllReadAckReply);
        this.fullSync = fullSync;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {
        BlueTcpResponseContext.TcpTaskResult taskResult = responseContext.getResultSummary().getTcpTaskResult();
        if (taskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            Logger2.logWarning("GetAllReadAckRequest not successful: " + taskResult, TAG);
            return;
        }
        SSMGPB.GetAllReadAckReply reply = (SSMGPB.GetAllReadAckReply) responseContext.getServerResponseContext();
        Logger2.logError("GAReAkRq [RQI =" + reply.getRequestId() + "], [RST = " + reply.getResult().getCode(), "ChatTimeTest");
        if (reply.getLastReadAckTimestamp() > 0L) {
            MessagingModule.getInstance().put(PreferenceKey3.GET_ALL_READ_ACK_REQUEST_TIME, reply.getLastReadAckTimestamp());
        }
        List<SSMGPB.WaterMarkEntry> entries = reply.getMyReadAckEntriesList();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        List<Long> rooms = new ArrayList<>();
        for (SSMGPB.WaterMarkEntry entry : entries) {
            long clientChatroomId = ChatroomQueries.findClientChatroomIdByServerId(entry.getChatroomId());
            if (clientChatroomId <= 0) {
                Logger2.logWarning("no chatroom for a read watermark", TAG);
                continue;
            }
            MessageDbUpdater.addReadAckOperation(operations, clientChatroomId, entry.getTimestamp(), ReadAckState.READ_SERVER);
            rooms.add(clientChatroomId);
        }
        if (operations.isEmpty()) {
            return;
        }
        int updated = 0;
        try {
            ContentProviderResult[] results = resolver.applyBatch(MessagingProvider.getAuthority(), operations);
            for (ContentProviderResult result : results) {
                if (result.count != null && result.count > 0) {
                    updated++;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            return;
        }
        Logger2.logWarning("read watermarks applied to " + updated + " of " + operations.size() + " rooms", TAG);
        for (Long clientChatroomId : rooms) {
            ChatroomOptionUpdater.refreshUnreadCount(resolver, clientChatroomId);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
                    MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT, ChatroomEntity.fromClientId(clientChatroomId)));
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        long lastReadAckTimestamp = 0L;
        if (!fullSync) {
            lastReadAckTimestamp = (Long) MessagingModule.getInstance().get(PreferenceKey3.GET_ALL_READ_ACK_REQUEST_TIME);
        }
        SSMGPB.GetAllReadAckRequest.Builder builder = SSMGPB.GetAllReadAckRequest.newBuilder();
        builder.setRequestId(getRequestId3()).setLastReadAckTimestamp(lastReadAckTimestamp);
        Logger2.logError("GAReAkRq [RQI =" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
