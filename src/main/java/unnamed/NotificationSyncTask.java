package unnamed;

import android.os.Handler;

import com.lansabex.teams.core.module.messaging.PushEvent;
import com.lansabex.teams.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;

/**
 * Runs when a push arrives or the main screen comes up while channel messages may be waiting: asks
 * the teams message server to hand over every unread message (they then arrive as
 * ForwardUnreadMessage and are stored like online ones). The reply goes to the handler under what.
 */
public class NotificationSyncTask implements Runnable {

    public static final String TAG = NotificationSyncTask.class.getSimpleName();

    public final Handler handler;
    public final int what;
    public final PushEvent pushEvent;
    public final TypedTimeRange timeRange;

    public NotificationSyncTask(Handler handler, int what, PushEvent pushEvent, TypedTimeRange timeRange) {
        this.handler = handler;
        this.what = what;
        this.pushEvent = pushEvent;
        this.timeRange = timeRange;
    }

    @Override
    public void run() {
        Logger2.logWarning("teams auto allow chat on " + pushEvent
                + (timeRange == null ? "" : ", range:" + timeRange.getStart() + "-" + timeRange.getEnd()), TAG);
        long requestId = MessageDataHelperTemp.getInstance().createRequestId();
        GetAllUnreadTask task = new GetAllUnreadTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId));
        QueueManager.getInstance().getQueue(QueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).submit(task, what, handler);
    }
}
