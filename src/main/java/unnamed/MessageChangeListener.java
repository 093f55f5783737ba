/*
 * Routes message events to a search callback. A recall removes the first target message by its id.
 * A DB update passes the first target's id and text message. Every other event type is only
 * logged.
 */
package unnamed;

import java.util.List;

public class MessageChangeListener {

    public final String logTag = MessageChangeListener.class.getSimpleName();
    public final SearchContract callback;

    public MessageChangeListener(SearchContract callback) {
        this.callback = callback;
    }

    @MethodMarker
    public void onMessageChanged(MessageEvents.MessageEvent event) {
        MessageEvents.MessageEvent.MessageEventType eventType = event.getType();
        Logger2.logWarning("onMessageChanged : " + eventType, logTag);

        switch (eventType) {
            case MESSAGE_RECALLED: // 회수된 메시지 업데이트
                // Only the first target is used, so each event is expected to carry at least one
                // target; an empty list would throw on get(0).
                List<MessageInfo2> recallMessage = event.getTargets();
                // When no callback was given, the event is only logged.
                if (callback != null) {
                    callback.removeItem(recallMessage.get(0).messageId);
                }
                break;

            case UPDATE_DB:
                List<MessageInfo2> updatedMessages = event.getTargets();
                if (callback != null) {
                    callback.onItemSelected(updatedMessages.get(0).messageId, updatedMessages.get(0).getContent().getTextMessage());
                }
                break;

            default:
                break;
        }
    }

}
