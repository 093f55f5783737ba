/*
 * Runs message events on the UI thread and passes the targets of removal-type events to the
 * MessagesRemovedListener given at construction.
 */
package unnamed;

import com.google.android.gms.internal.RunOnUiThread;

import java.util.List;

public class EmailMessageChangeHandler {

    public final MessagesRemovedListener listener;

    public EmailMessageChangeHandler(MessagesRemovedListener listener) {
        this.listener = listener;
    }

    @MethodMarker
    public void onMessageChanged(MessageEvents.MessageEvent messageEvent) {
        // The events come on the poster's (worker) thread: the views change on the main thread.
        RunOnUiThread.runOnUiThread(() -> applyMessageChange(messageEvent));
    }

    /**
     * The four removal types share one branch by falling through. Other types match no case, so
     * the listener is not called for them. The targets go on as the event returns them, with no
     * copy or check.
     */
    private void applyMessageChange(MessageEvents.MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case DELETED_FILE:
            case DELETED_PARENT:
            case DELETED_PARENT_LOCAL:
            case MESSAGE_RECALLED:
                List<MessageInfo2> deletedMessages = messageEvent.getTargets();
                listener.onMessagesRemoved(deletedMessages);
        }
    }

    public interface MessagesRemovedListener {
        void onMessagesRemoved(List<MessageInfo2> messages);
    }
}
