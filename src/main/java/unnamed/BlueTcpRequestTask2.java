/*
 * Sends a protobuf request over TCP, waits for its matching reply, then turns the outcome into a
 * result summary and broadcasts it. execute delegates to sendAndAwaitResponse. That method
 * registers the request id as a wait key on the shared respondable, lets the base task send, and
 * blocks in Wait for the reply. The key is removed in a finally block. Then, in this order, the
 * summary is set, the subclass's handleResponse runs, server errors are checked and a
 * TcpResponseEvent is posted.
 */
package unnamed;

import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.AbstractTcpTask;
import com.lansabex.common.network.tcp.ITcpRespondable;
import com.lansabex.common.network.tcp.RespondableTcpContext;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.io.IOException;

public abstract class BlueTcpRequestTask2 extends BaseTcpReply {
    /**
     * Taken from the context passed to the constructor; it pairs outgoing requests with incoming
     * replies by wait key.
     */
    public ITcpRespondable<BlueTcpResponseContext, GeneratedMessageLite> respondable;
    /**
     * Message type expected back; it decides how the reply is parsed into a result code and debug
     * text, and ServerEchoReply skips parsing entirely.
     */
    public final GpbTypeValue responseType;

    public BlueTcpRequestTask2(final long taskId, final RespondableTcpContext<BlueTcpResponseContext, GeneratedMessageLite> respondableContext, final GpbTypeValue gpbType, final GpbTypeValue responseType) {
        super(taskId, respondableContext, gpbType);
        this.responseType = responseType;
        this.respondable = respondableContext.getTcpRespondable();
    }

    /**
     * Presets a REQUEST_FAIL summary with code 0 and an empty message, so the context has a
     * summary before any reply is seen; a null context is ignored.
     */
    @Override
    public void initResultSummary(BlueTcpResponseContext tcpContext) {
        if (tcpContext != null) {
            BlueTcpResponseContext.TcpTaskResult summary = BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL;
            int resultCode = 0;
            String resultMsg = "";
            tcpContext.setResultSummary(summary,
                    getRequestId3(), resultCode, resultMsg,
                    gpbType, responseType);
        }
    }

    @Override
    public void setResultSummary(BlueTcpResponseContext responseContext) {
        BlueTcpResponseContext.TcpTaskResult summary = BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL;
        int resultCode = 0;
        String resultMsg = "";
        TcpRequestResult tcpRequestResult = responseContext.getTcpRequestResult();
        // Transport failure: the summary stays REQUEST_FAIL and the code becomes the
        // TcpRequestResult's numeric value.
        if (TcpRequestResult.REQUEST_SUCESS != tcpRequestResult) {
            resultCode = tcpRequestResult.getValue();
        } else {
            GeneratedMessageLite serverResponse = responseContext.getServerResponseContext();
            // Echo replies carry no Result, so they count as success with code -1 and an empty
            // message.
            if (responseType == GpbTypeValue.ServerEchoReply) {
                summary = BlueTcpResponseContext.TcpTaskResult.SUCCESS;
                resultCode = -1;
                resultMsg = "";
            } else {
                // Other replies carry a Result whose code is mapped through
                // BlueServerResultCodeConst; a code mapping to SUCCESS_PARTIAL gives SUCCESS, any
                // other non-SUCCESS code gives RECEIVE_SERVER_ERROR, and the server's code and
                // message are kept either way.
                SSMGPB.Result result = responseType.getResult(serverResponse);
                resultCode = result.getCode();
                resultMsg = result.getMsg();
                boolean isSuccess = isSuccessCode(
                    BlueServerResultCodeConst.get(resultCode)
                );
                summary = isSuccess ? BlueTcpResponseContext.TcpTaskResult.SUCCESS
                        : BlueTcpResponseContext.TcpTaskResult.RECEIVE_SERVER_ERROR;
            }
        }

        responseContext.setResultSummary(
                summary, getRequestId3(), resultCode, resultMsg, gpbType,
                responseType
        );
        // Passes on the raw transport result, not the derived summary, under the same request id.
        handleRequestResult(getRequestId3(), tcpRequestResult);
    }

    @Override
    public final BlueTcpResponseContext execute() throws IOException {
        BlueTcpResponseContext responseContext = this.sendAndAwaitResponse();

        // An empty read is only logged here; the context is returned either way, and its summary
        // was already set by sendAndAwaitResponse.
        if (responseContext.getTcpRequestResult() == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY) {
            Log.e("MSGTF", "response.getTcpRequestResult() = REQUEST_ERROR_TCP_READ_EMPTY");

            return responseContext;
        } else {
            return responseContext;
        }
    }

    public BlueTcpResponseContext sendAndAwaitResponse() throws IOException {
        BlueTcpResponseContext tcpContext = null;

        // Registered before super.execute() sends, and removed in finally so the key does not stay
        // registered when sending or waiting throws.
        String waitKey = String.valueOf(getRequestId3());
        try {
            this.respondable.addWaitingPair(waitKey);

            tcpContext = super.execute();

            if (TcpRequestResult.REQUEST_SUCESS == tcpContext.getTcpRequestResult()) {
                // Waiting happens only when sending succeeded; the context Wait returns replaces
                // the one from the send.
                tcpContext = this.respondable.Wait(waitKey, tcpContext);

                // A successful status with no server message is downgraded to
                // REQUEST_ERROR_TCP_READ_EMPTY, so setResultSummary takes the failure branch
                // instead of parsing a null response.
                if (tcpContext.getTcpRequestResult() == TcpRequestResult.REQUEST_SUCESS && tcpContext.getServerResponseContext() == null) {
                    tcpContext.setTcpRequestResult(TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY);
                }

                printLog(AbstractTcpTask.ClientServerType.CLIENT_TO_SERVER, AbstractTcpTask.TcpWorkingStep.READ, this.describeResponse());
            }
        } finally {
            this.respondable.removeWaitingPair(waitKey);
        }

        // The summary must be set before handleServerError, which reads getResultSummary; if
        // sending or waiting threw, none of these steps run and the exception propagates.
        this.setResultSummary(tcpContext);
        this.handleResponse(tcpContext);

        this.handleServerError(tcpContext);

        // Every request that gets this far is broadcast through the shared MessagingEvents helper,
        // whether it succeeded or not.
        MessagingEvents.TcpResponseEvent tcpResponseEvent = new MessagingEvents.TcpResponseEvent(tcpContext);
        MessagingEvents.getSharedHelper().post(tcpResponseEvent);

        return tcpContext;
    }

    public abstract void handleResponse(BlueTcpResponseContext responseContext);

    public String describeResponse() {
        BlueTcpResponseContext responseDesc = this.getResponseContext();
        if (responseDesc == null) {
            return "(response info data is null)";
        } else {
            GeneratedMessageLite gpbData = responseDesc.getServerResponseContext();
            return this.responseType.getDebugInfo(gpbData);
        }
    }

    /**
     * Only RECEIVE_SERVER_ERROR summaries are examined, and of their codes only NOT_BOUNDED_DEVICE
     * has an effect: it logs and posts an EmptyMarkerEvent. A null context, REQUEST_FAIL and
     * SUCCESS do nothing.
     */
    public void handleServerError(final BlueTcpResponseContext responseContext) {
        if (responseContext != null) {
            BlueTcpResponseContext.ResultSummary rs = responseContext.getResultSummary();
            BlueTcpResponseContext.TcpTaskResult result = rs.getTcpTaskResult();
            if (result != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
                BlueServerResultCodeConst serverResultCode;
                if (result == BlueTcpResponseContext.TcpTaskResult.RECEIVE_SERVER_ERROR) {
                    serverResultCode = BlueServerResultCodeConst.get(rs.getResultCode());
                    switch (serverResultCode) {
                        case NOT_BOUNDED_DEVICE: {
                            Log.e("MSGTF", "TM_LOG Not Registered");
                            final MessagingEvents.EmptyMarkerEvent event = new MessagingEvents.EmptyMarkerEvent();
                            MessagingEvents.getSharedHelper().post(event);

                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * SUCCESS and SUCCESS_PARTIAL count as success; every other constant returns false.
     */
    public boolean isSuccessCode(final BlueServerResultCodeConst result) {
        boolean isSuccess = false;

        switch (result) {
            case SUCCESS:
            case SUCCESS_PARTIAL: {
                isSuccess = true;
                break;
            }
        }

        return isSuccess;
    }

    @Override
    public void postRequest(final BlueTcpResponseContext responseContext) {
    }

}
