/*
 * Sends a request that refreshes a chat room's group keys over TCP and handles the reply. The
 * constructor binds the RefreshGroupKeyRequest and RefreshGroupKeyReply types to the base task.
 * preRequest builds the request from the request id, the server room id, the group's common key
 * and one entry per device. onResponseReceived reads the reply and passes unsuccessful results to
 * handleErrorCode2.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class RefreshGroupKeyTask extends ChannelErrorHandler {

    /**
     * May be null, in which case preRequest returns null instead of a request.
     */
    public final DeviceGroup deviceGroup;

    public RefreshGroupKeyTask(
            long serverChannelId,
            BlueRespondableTcpContext channelContext,
            long clientChannelId,
            long timestamp,
            ChatType chatType,
            DeviceGroup deviceGroup) {
        super(
                serverChannelId,
                channelContext,
                GpbTypeValue.RefreshGroupKeyRequest,
                GpbTypeValue.RefreshGroupKeyReply,
                clientChannelId,
                timestamp,
                chatType);

        this.deviceGroup = deviceGroup;
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.RefreshGroupKeyRequest.Builder refreshGroupKeyBuilder = SSMGPB.RefreshGroupKeyRequest.newBuilder();
        // The request id and room id are set before the null check, but the builder is discarded
        // if deviceGroup is null.
        refreshGroupKeyBuilder.setRequestId(getRequestId2()).setChatroomId(serverChannelId);

        if (deviceGroup == null) {
            Logger2.logDebug("(error) secure session is null", tag);
            return null;
        }

        refreshGroupKeyBuilder.setCommonKey(deviceGroup.getName());

        // Each device contributes its own id and group key. An empty group yields a request
        // carrying only the common key.
        for (final DeviceEntry d : deviceGroup.getItems()) {
            long deviceId = d.getDeviceId();
            String groupKey = d.getGroupKey();
            SSMGPB.GroupKeyEntry groupKeyEntry = SSMGPB.GroupKeyEntry.newBuilder()
                    .setDeviceId(deviceId)
                    .setGroupKey(groupKey).build();

            refreshGroupKeyBuilder.addGroupKeyEntries(groupKeyEntry);
        }

        Logger2.logError("RfGrKRq " + "[RQI =" + getRequestId2() + "], " + "[RQT = " , "ChatTimeTest");
        SSMGPB.RefreshGroupKeyRequest refreshGroupKey = refreshGroupKeyBuilder.build();
        return refreshGroupKey;
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext channelResponseCtx) {
        BlueTcpResponseContext.TcpTaskResult taskResult = channelResponseCtx.getResultSummary().getTcpTaskResult();

        // On REQUEST_FAIL the method returns without reading any reply.
        if (taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            return;
        }

        // The cast relies on the reply type registered in the constructor.
        SSMGPB.RefreshGroupKeyReply response = (SSMGPB.RefreshGroupKeyReply) channelResponseCtx.getServerResponseContext();
        long requestId = response.getRequestId();
        long chatroomId = response.getChatroomId();
        SSMGPB.Result rst = response.getResult();
        int rstCode = rst.getCode();
        String msg = rst.getMsg();
        Logger2.logError("RfGrKRq " + "[RQI =" + requestId + "]," + "[RST = ", "ChatTimeTest");
        // Any result other than SUCCESS, apart from REQUEST_FAIL which returned earlier, is handed
        // to handleErrorCode2 with the reply's result code. A successful result needs no further
        // action here.
        if (taskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            handleErrorCode2(gpbType, rstCode, clientChannelId, serverChannelId, callback);
        }
    }
}
