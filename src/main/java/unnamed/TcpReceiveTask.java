/*
 * Base for tasks that handle a message the server pushes to the client. The constructor reads the
 * request id from the message, rejects any type that is not a server request, and may log the
 * message in 500-character chunks. call runs prepareReply and then createReplyTask. A null reply
 * ends the task with a null result, and any other reply must not be a BlueTcpRequestTask before it
 * is submitted to the REPLY_FROM_CLIENT_QUEUE.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.AbstractTcpTask;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.common.network.tcp.TcpLogSettingConstant;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.ITcpReceiveTask;
import com.lansabex.teams.core.network.tcp.control.ITcpSendTask;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public abstract class TcpReceiveTask implements ITcpReceiveTask, Callable<Future<BlueTcpResponseContext>> {

    public final String simpleName;

    public final GeneratedMessageLite request;
    public final TcpContext context;
    public final GpbTypeValue type;
    public final long requestId;

    public TcpReceiveTask(TcpContext context, GpbTypeValue type, GeneratedMessageLite request) {
        this.simpleName = this.getClass().getSimpleName();
        this.request = request;
        this.context = context;
        this.type = type;
        // The id is read through the message type itself, so the type and the request must match.
        this.requestId = type.extractRequestId(request);

        // Only server-request action types may be received here; any other type throws
        // IllegalStateException.
        if (!type.getActionType().isServerRequest()) {
            throw new IllegalStateException(type.name() + " is not for Receive (and Reply task), " + this.getClass().getSimpleName());
        }

        // receive 로그를 남긴다.
        // 즉, receive - reply는 server to client 로 표시된다.
        if(TcpLogSettingConstant.enableLoggingTcpTask && LoggerHolder.logger.debugEnabled) {
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(AbstractTcpTask.ClientServerType.SERVER_TO_CLIENT).append(", ")
                    .append(type.getDebugNameAndValue()).append(", ")
                    .append(AbstractTcpTask.TcpWorkingStep.READ).append(", ")
                    .append(getRequestId()).append("] ").append(type.getDebugInfo(request));
            // For example, a 1200-character message is logged as chunks 0-500, 500-1000 and
            // 1000-1200, marked #500/1200, #1000/1200 and #1200/1200, since start is advanced
            // before logging.
            int messageLength = builder.length();
            int start = 0;
            int end = start + 500;

            while (start < messageLength) {
                String log;
                if (messageLength - start < 500) {
                    log = builder.substring(start);
                    start = messageLength;
                } else {
                    log = builder.substring(start, end);
                    start = end;
                    end += 500;
                }
                LoggerHolder.logger.debug("Teams / tcp_task", "#" + start + "/" + messageLength + ", "+ log);
            }
        }
    }

    /**
     * <p>reply를 수행하기 위한 준비</p>
     */
    public abstract void prepareReply();

    /**
     * <p>reply task를 생성한다.</p>
     * <p>send only task여야 한다.</p>
     *
     * @return - reply task(send only task)
     */
    public abstract ITcpSendTask createReplyTask();

    /**
     * Must not return a reply that also awaits a response: a BlueTcpRequestTask throws, and a null
     * reply returns null without queuing anything.
     */
    @Override
    public Future<BlueTcpResponseContext> call() {
        // reply 준비
        prepareReply();

        // reply 생성
        ITcpSendTask replyTask = createReplyTask();
        // Echo 일때 적용
        if (replyTask == null)
            return null;

        if (replyTask instanceof BlueTcpRequestTask) {
            throw new IllegalStateException("receive reply task should request to send only task." + this.getClass().getSimpleName());
        }

        // The returned Future comes from the reply queue, not from this task.
        return QueueManager.getInstance().getQueue(QueueManager.QueueType.REPLY_FROM_CLIENT_QUEUE).submit(replyTask);
    }

    public GeneratedMessageLite getRequest() {
        return request;
    }

    public long getRequestId() {
        return requestId;
    }

    public TcpContext getContext() {
        return context;
    }

    @Override
    public String toString() {
        // Prints the message type and request id, for example "X(42)" for a type printing as X
        // with request id 42.
        if (type == null) {
            return super.toString();
        } else {
            return type.toString() + "(" + requestId + ")";
        }
    }

}
