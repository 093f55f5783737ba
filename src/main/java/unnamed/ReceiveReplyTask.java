/*
 * Base for a task that handles a request the server sent over TCP and may reply to it. The
 * constructor stores the protobuf message, takes its request id from the type value, and rejects
 * types whose action is not a server request; with TCP task logging on, it also logs the message.
 * call runs the subclass's processRequest, then createSendTask. A reply task is queued on the
 * reply-from-client queue and its future returned, and no reply gives null.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.AbstractTcpTask;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.common.network.tcp.TcpLogSettingConstant;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpReceiveTask;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpSendTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public abstract class ReceiveReplyTask implements ITcpReceiveTask, Callable<Future<BlueTcpResponseContext>> {

	public final String tag = this.getClass().getSimpleName();

	public final GeneratedMessageLite gpbMessage;

	public final TcpContext context;

	public final GpbTypeValue typeValue;

	public final long requestId;

	public ReceiveReplyTask(final TcpContext context, final GpbTypeValue typeValue,
			final GeneratedMessageLite gpbMessage) {
		this.gpbMessage = gpbMessage;
		this.context = context;
		this.typeValue = typeValue;
		this.requestId = typeValue.extractRequestId(gpbMessage);
		// Throws IllegalStateException for a type that is not a server request, so only server
		// request types can build this task.
		if (!typeValue.getActionType().isServerRequest()) {
			throw new IllegalStateException(typeValue.name() + " is not for Receive (and Reply task), "
					+ this.getClass().getSimpleName());
		}
		if (TcpLogSettingConstant.enableLoggingTcpTask) {
			if (LoggerHolder.logger.debugEnabled) {
				StringBuilder buffer = new StringBuilder();
				buffer.append("[")
						.append(AbstractTcpTask.ClientServerType.SERVER_TO_CLIENT)
						.append(", ")
						.append(typeValue.getDebugNameAndValue())
						.append(", ")
						.append(AbstractTcpTask.TcpWorkingStep.READ)
						.append(", ")
						.append(this.getRequestId())
						.append("] ")
						.append(typeValue.getDebugInfo(gpbMessage));
				final int length = buffer.length();
				// the log line is written in chunks of at most this many characters
				final int SPLIT_SIZE = 500;
				int i = 0;
				int end;
				while (i < length) {
					if (length - i < SPLIT_SIZE) {
						end = length;
					} else {
						end = i + SPLIT_SIZE;
					}
					LoggerHolder.logger.debug("tcp_task",
							"#" + end + "/" + length + ", " + buffer.substring(i, end));
					i = end;
				}
			}
		}
	}

	public abstract void processRequest();

	public abstract ITcpSendTask createSendTask();

	@Override
	public Future<BlueTcpResponseContext> call() {
		this.processRequest();
		Future<BlueTcpResponseContext> retVal;
		ITcpSendTask task = this.createSendTask();
		if (task != null) {
			// A reply must be send-only; a BlueTcpRequestTask2 throws IllegalStateException, after
			// processRequest has already run.
			if (task instanceof BlueTcpRequestTask2) {
				throw new IllegalStateException("receive reply task should request to send only task."
						+ this.getClass().getSimpleName());
			}
			retVal = MessageQueueManager.getInstance().getQueue(
					MessageQueueManager.QueueType.REPLY_FROM_CLIENT_QUEUE).enqueue(task);
		} else {
			retVal = null;
		}
		return retVal;
	}

	/**
	 * @return the gpbMessage
	 */
	public GeneratedMessageLite getGpbMessage() {
		return gpbMessage;
	}

	/**
	 * @return the requestId
	 */
	public long getRequestId() {
		return requestId;
	}

	public TcpContext getContext() {
		return context;
	}

	@Override
	public String toString() {
		if (typeValue == null) {
			return super.toString();
		}
		return typeValue.toString() + "(" + requestId + ")";
	}
}
