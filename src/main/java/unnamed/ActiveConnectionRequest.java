/*
 * Sends the server a request to turn the connection's active state on or off, and reads the reply.
 * The constructor pairs the ChangeActiveConnectionRequest type with the
 * ChangeActiveConnectionReply type expected back. preRequest builds the outgoing protobuf from the
 * task's request id and the active flag. onResponseReceived reads the reply context it is handed.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

/**
 * Sends a ChangeActiveConnectionRequest carrying the active flag.
 */
public class ActiveConnectionRequest extends BlueTcpRequestTask {

    /**
     * preRequest copies this value into isActive when it builds the message. The field is public
     * and not final, so the value present when preRequest runs is the one that gets sent.
     */
    public boolean active;

    /**
     * Instantiates a new active connection request.
     *  @param requestId       the request id
     * @param responseContext the response context
     * @param active          the active
     */
    public ActiveConnectionRequest(long requestId,
            BlueRespondableTcpContext responseContext, boolean active) {
        super(requestId, responseContext,
                GpbTypeValue.ChangeActiveConnectionRequest,
                GpbTypeValue.ChangeActiveConnectionReply);
        this.active = active;
    }


    @Override
    public void onResponseReceived(BlueTcpResponseContext response) {

        // Any outcome other than REQUEST_FAIL is treated as carrying a
        // ChangeActiveConnectionReply, so the cast below relies on the server context being of
        // that type.
        if (response.getResultSummary().getTcpTaskResult()
                != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {

            SSMGPB.ChangeActiveConnectionReply reply
                    = (SSMGPB.ChangeActiveConnectionReply) response.getServerResponseContext();
            Logger2.logError("teams ChActCoRq [RQI =" + reply.getRequestId() + "],[RST = "  , "ChatTimeTest");

            BlueTcpResponseContext.TcpTaskResult result = BlueTcpResponseContext.TcpTaskResult.SUCCESS;

        }
    }


    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.ChangeActiveConnectionRequest.Builder builder
                = SSMGPB.ChangeActiveConnectionRequest.newBuilder();
        // The id from getRequestId2() goes into the message, and the log line below prints the
        // same value.
        builder.setRequestId(getRequestId2()).
                setIsActive(active);

        Logger2.logError("teams ChActCoRq [RQI =" + getRequestId2() + "], [RQT = " , "ChatTimeTest");

        return builder.build();
    }



}
