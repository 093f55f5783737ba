package unnamed;

import android.os.Handler;

import com.lansabex.mysinglesquare.core.module.messaging.PushEventType;

/**
 * Runs when a push arrives or the main screen comes up while messages may be waiting: asks the
 * message server to hand over every unread message (they then arrive as ForwardUnreadMessage and
 * are stored like online ones). The reply goes to the handler under requestId.
 */
public class AutoAllowChatRunnable implements Runnable {

    public static final String TAG = AutoAllowChatRunnable.class.getSimpleName();

    public final Handler handler;
    public final int requestId;
    public final PushEventType eventType;
    public final LatestMessage latestMessage;

    public AutoAllowChatRunnable(Handler handler, int requestId, PushEventType eventType, LatestMessage latestMessage) {
        this.handler = handler;
        this.requestId = requestId;
        this.eventType = eventType;
        this.latestMessage = latestMessage;
    }

    @Override
    public void run() {
        Logger2.logWarning("auto allow chat on " + eventType + ", latest:" + latestMessage, TAG);
        ChatroomRequestFactory.sendPrioritySyncRequest(handler, requestId);
    }
}
