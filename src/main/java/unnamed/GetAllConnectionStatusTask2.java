/*
 * Defines the TCP request task for the all-connection-status query, passing the request and reply
 * type values to the base task. preRequest builds the protobuf request with this task's request id
 * and logs it. handleResponse reads the result summary and, unless it is REQUEST_FAIL, casts the
 * server payload to the matching reply and logs its request id.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class GetAllConnectionStatusTask2 extends BlueTcpRequestTask2 {

	public GetAllConnectionStatusTask2(
			long requestId,
			BlueRespondableTcpContext respondableTcpRequestContext
	){
		super(
				requestId,
				respondableTcpRequestContext,
				GpbTypeValue.GetAllConnectionStatusRequest,
				GpbTypeValue.GetAllConnectionStatusReply
		);

	}

	@Override
	public void handleResponse(BlueTcpResponseContext tcpResponseContext) {
		BlueTcpResponseContext.TcpTaskResult tcpTaskResult = tcpResponseContext.getResultSummary().getTcpTaskResult();
		// On REQUEST_FAIL the payload is not read; any other result assumes the server context is
		// a GetAllConnectionStatusReply, and another type would throw ClassCastException.
		if (tcpTaskResult != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
			SSMGPB.GetAllConnectionStatusReply reply = (SSMGPB.GetAllConnectionStatusReply) tcpResponseContext.getServerResponseContext();
			Logger2.logError("GAConStRq [RQI =" + reply.getRequestId() + "],[RST = ", "ChatTimeTest");
			BlueTcpResponseContext.TcpTaskResult successResult = BlueTcpResponseContext.TcpTaskResult.SUCCESS;
		}

	}

	@Override
	public GeneratedMessageLite preRequest() {
		SSMGPB.GetAllConnectionStatusRequest.Builder request = SSMGPB.GetAllConnectionStatusRequest.newBuilder();
		// The same getRequestId3 value goes into the message and the log line, so request and
		// reply log entries can be matched by id.
		request.setRequestId(getRequestId3());
		Logger2.logError("GAConStRq [RQI =" + getRequestId3() + "], [RQT = ", "ChatTimeTest");
		return request.build();
	}

}
