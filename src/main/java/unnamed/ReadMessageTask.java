/*
 * Sends a read-message request for one inbox entry and applies the reply. preRequest builds the
 * request from the task's request id and the entry. onResponseReceived handles three outcomes. A
 * failed request returns early. A success marks messages of the client channel as read by the
 * server using the entry's sent time. Any other result passes the server's result code to the
 * inherited error handling.
 */
package unnamed;

import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class ReadMessageTask extends ChannelErrorHandler {

    public SSMGPB.InboxEntry inboxEntry;

    public ReadMessageTask(long requestId, BlueRespondableTcpContext context, long clientChannelId, long serverChannelId, ChatType chatType, SSMGPB.InboxEntry inboxEntry) {
        // Fixes the request and reply message types to ReadMessageRequest and ReadMessageReply;
        // channel ids and chat type go to the base class.
        super(requestId, context, GpbTypeValue.ReadMessageRequest, GpbTypeValue.ReadMessageReply, clientChannelId, serverChannelId, chatType);
        this.inboxEntry = inboxEntry;
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext blueTcpResponseContext) {
        BlueTcpResponseContext.ResultSummary resultSummary = blueTcpResponseContext.getResultSummary();
        BlueTcpResponseContext.TcpTaskResult tcpTaskResult = resultSummary.getTcpTaskResult();
        if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            // Only an empty TCP read stops the proxy; other failures are dropped without a retry
            // or a local update.
            if (resultSummary.getResultCode() == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY.getValue()) {
                // Stopping happens on a new thread, so this callback does not wait for the stop or
                // the half-second sleep that follows it.
                new Thread(new Runnable() {
                    public void run() {
                        BlueTcpProxyControl.getInstance().stop();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Log.e("MSGTF", "InterruptedException");
                        }
                    }
                }).start();
            }
            return;
        }
        // Reached only for results that are not REQUEST_FAIL, where the server response is
        // expected to be a ReadMessageReply.
        SSMGPB.ReadMessageReply reply = (SSMGPB.ReadMessageReply) blueTcpResponseContext.getServerResponseContext();
        long requestId = reply.getRequestId();
        reply.getChatroomId();
        SSMGPB.Result result = reply.getResult();
        int code = result.getCode();
        result.getMsg();
        if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            Logger2.logError("TeamsRdMeRq [RQI= " + requestId + "],[RST = ", "ChatTimeTest");
        } else {
            Logger2.logError("TeamsRdMeRq [RQI= " + requestId + "],[RST = " , "ChatTimeTest");
        }
        if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            // Sets ReadState.READ_SERVER through MessageUpdater using the client channel id and
            // the entry's sent time; the return keeps successes out of error handling.
            MessageUpdater.updateReadAckByTime(CommonApplication.getAppContext().getContentResolver(), clientChannelId, this.inboxEntry.getSentTime(), ReadState.READ_SERVER);
            return;
        }
        // Passes the server result code together with the inherited reply type, channel ids and
        // callback.
        handleErrorCode2(gpbType2, code, clientChannelId, serverChannelId, callback);
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.ReadMessageRequest.Builder newBuilder = SSMGPB.ReadMessageRequest.newBuilder();

        // The chatroom id is copied from the entry, so the request and its entry always name the
        // same chatroom.
        newBuilder.setRequestId(getRequestId2())
                .setChatroomId(inboxEntry.getChatroomId())
                .setInboxEntry(inboxEntry);
        Logger2.logError("TeamsRdMeRq [RQI =" + getRequestId2() + "], [RQT = " , "ChatTimeTest");
        return newBuilder.build();
    }
}
