package unnamed;

import com.lansabex.teams.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;

/**
 * Queues an incremental read-ack sync of the channels: ReadAckSyncTask asks for the read
 * watermarks after the stored cursor and merges them into the local messages.
 */
public class GetAllReadAckTask implements Runnable {

    public static final String TAG = GetAllReadAckTask.class.getSimpleName();

    @Override
    public void run() {
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        ReadAckSyncTask task = new ReadAckSyncTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId), false);
        Logger2.logWarning("teams GetAllReadAck requestId=" + requestId, TAG);
        QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task);
    }
}
