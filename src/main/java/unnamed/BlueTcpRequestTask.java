/*
 * Runs one TCP request and turns its outcome into a result summary on the response context.
 * execute delegates to executeWithResultHandling. That method registers a waiting key for the
 * request id with the context's respondable, then sends through the parent execute. If the send
 * succeeds, it blocks in Wait for the matching reply, and a finally block always removes the key.
 * It then sets the summary, runs the subclass hook onResponseReceived, handles server errors, and
 * posts a TcpResponseEvent on the shared event bus. gpbType2 is the expected reply type, used to
 * read result codes and debug text.
 */
package unnamed;

import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.AbstractTcpTask.ClientServerType;
import com.lansabex.common.network.tcp.AbstractTcpTask.TcpWorkingStep;
import com.lansabex.common.network.tcp.ITcpRespondable;
import com.lansabex.common.network.tcp.RespondableTcpContext;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.teams.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext.TcpTaskResult;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import java.io.IOException;

public abstract class BlueTcpRequestTask extends BlueTcpRequestTask3 {
	
	/**
	 * Reply message type; its getResult and getDebugInfo read the code, message and log text from
	 * the server response, and ServerEchoReply bypasses result-code checking.
	 */
	public final GpbTypeValue gpbType2;
	/**
	 * Taken from the context at construction; it holds the waiting pairs that match replies to
	 * this task's request id.
	 */
	public ITcpRespondable<BlueTcpResponseContext,GeneratedMessageLite> respondable;
		
	public BlueTcpRequestTask(
            long requestId, RespondableTcpContext<BlueTcpResponseContext, GeneratedMessageLite> context, GpbTypeValue gpbType, GpbTypeValue gpbType2 ) {
		super(requestId,context,gpbType);
		this.gpbType2 = gpbType2;
		this.respondable = context.getTcpRespondable();
	}

	/**
	 * Presets a REQUEST_FAIL summary with code 0 and an empty message, so a summary exists before
	 * any reply; a null context is ignored.
	 */
	@Override
	public void initResultSummary(BlueTcpResponseContext responseContext) {
		if (responseContext == null) {
			return;
		}
		responseContext.setResultSummary(TcpTaskResult.REQUEST_FAIL, getRequestId2(), 0, "", super.gpbType, gpbType2);
	}

	/**
	 * On transport failure the code becomes the TcpRequestResult's numeric value and the task
	 * stays REQUEST_FAIL. On success, echo replies pass unchecked, and other replies map the
	 * server code through isSuccessCode to SUCCESS or RECEIVE_SERVER_ERROR. Unlike
	 * initResultSummary, this dereferences responseContext without a null check.
	 */
	@Override
	public void setResultSummary(BlueTcpResponseContext responseContext) {
		// These defaults survive for an echo reply, which is recorded as SUCCESS with code -1 and
		// an empty message.
		int resultCode = -1;
		String resultMessage = "";
		TcpTaskResult taskResult = TcpTaskResult.REQUEST_FAIL;
		TcpRequestResult reqResult = responseContext.getTcpRequestResult();
		if (TcpRequestResult.REQUEST_SUCESS == reqResult) {
			Object response = (Object)responseContext.getServerResponseContext();
			if (gpbType2 == GpbTypeValue.ServerEchoReply) {
				taskResult = TcpTaskResult.SUCCESS;
			} else {
				SSMGPB.Result result = gpbType2.getResult((GeneratedMessageLite)response);
				resultCode = result.getCode();
				resultMessage = result.getMsg();
				BlueServerResultCodeConst serverResultCode = BlueServerResultCodeConst.get(resultCode);
				boolean res = this.isSuccessCode(serverResultCode);
				taskResult = res ? TcpTaskResult.SUCCESS : TcpTaskResult.RECEIVE_SERVER_ERROR;
			}
		} else {
			resultCode = reqResult.getValue();
		}
		responseContext.setResultSummary(taskResult, getRequestId2(), resultCode, resultMessage, super.gpbType, gpbType2);
		checkResultForReset(getRequestId2(), reqResult);
	}

	@Override
	public void postRequest(BlueTcpResponseContext responseContext) {

	}

	/**
	 * Final so subclasses cannot skip the wait, summary and event sequence; an empty read is only
	 * logged here, since its summary was already recorded.
	 */
	@Override
	public final BlueTcpResponseContext execute() throws IOException {
		BlueTcpResponseContext response = executeWithResultHandling();
		if (response.getTcpRequestResult() == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY) {
			Log.e("MSGTF", "response.getTcpRequestResult() = REQUEST_ERROR_TCP_READ_EMPTY");
		}
		return response;
	}

	public BlueTcpResponseContext executeWithResultHandling() throws IOException {
		// Key is the request id as decimal text, e.g. id 42 gives "42"; it is registered before
		// super.execute() sends, so the pair exists before any reply can be matched.
		String waitingKey = String.valueOf(getRequestId2());
		BlueTcpResponseContext response;
		try {
			respondable.addWaitingPair(waitingKey);
			response = super.execute();
			if (TcpRequestResult.REQUEST_SUCESS == response.getTcpRequestResult()) {
				response = respondable.Wait(waitingKey,response);
				TcpRequestResult tcpRequestResult = response.getTcpRequestResult();
				// A successful read that carries no server message is reclassified, so
				// setResultSummary records REQUEST_FAIL with the READ_EMPTY value as its code.
				if (TcpRequestResult.REQUEST_SUCESS == tcpRequestResult && response.getServerResponseContext() == null) {
					response.setTcpRequestResult(TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY);
				}
				this.printLog(ClientServerType.CLIENT_TO_SERVER,TcpWorkingStep.READ,this.getResponseDebugInfo());
			}
		} finally {
			// Runs even when sending or waiting throws, so no key is left registered; in that case
			// the exception propagates and the summary and event steps below are skipped.
			respondable.removeWaitingPair(waitingKey);
		}
		// Must precede handleServerError, which reads the summary written here.
		this.setResultSummary(response);
		onResponseReceived(response);
		this.handleServerError(response);
		MessageEvents.getEventBus().post(new MessageEvents.TcpResponseEvent(response));
		return response;
	}

	/**
	 * Builds log text from the context returned by getResponseContext, with a fixed placeholder
	 * when there is none.
	 */
	public String getResponseDebugInfo() {
		BlueTcpResponseContext response = this.getResponseContext();
		if (response == null) {
			return "(response info data is null)";
		} else {
			com.google.protobuf.GeneratedMessageLite serverResponse = response.getServerResponseContext();
			return gpbType2.getDebugInfo(serverResponse);
		}
	}

	/**
	 * Only a RECEIVE_SERVER_ERROR summary whose code maps to NOT_BOUNDED_DEVICE acts, by posting a
	 * RefreshEvent; REQUEST_FAIL and SUCCESS return with no effect.
	 */
	public void handleServerError(BlueTcpResponseContext response) {
		if (response == null) {
			return;
		}
		BlueTcpResponseContext.ResultSummary resultSummary = response.getResultSummary();
		BlueTcpResponseContext.TcpTaskResult taskResult = resultSummary.getTcpTaskResult();

		if (taskResult == TcpTaskResult.REQUEST_FAIL) {
			return;
		}

		if(taskResult == TcpTaskResult.RECEIVE_SERVER_ERROR) {
			int resultCode = resultSummary.getResultCode();
			BlueServerResultCodeConst serverResultCode = BlueServerResultCodeConst.get(resultCode);
			switch(serverResultCode) {
				case NOT_BOUNDED_DEVICE: //선 등록되어야만 이용가능한 서비스에 정상적으로 접속한 정보 없는 경우.
					Log.e("MSGTF", "TM_LOG Not Registered");
					MessageEvents.RefreshEvent refreshEvent = new MessageEvents.RefreshEvent();
					MessageEvents.getEventBus().post(refreshEvent);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * SUCCESS and SUCCESS_PARTIAL count as success; every other code leads setResultSummary to
	 * record RECEIVE_SERVER_ERROR.
	 */
	public boolean isSuccessCode(BlueServerResultCodeConst serverResultCode) {
		switch (serverResultCode) {
		case SUCCESS:
		case SUCCESS_PARTIAL:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Subclass hook, called after the summary is set and before server-error handling and the
	 * event post.
	 */
	public abstract void onResponseReceived(BlueTcpResponseContext response);
}
