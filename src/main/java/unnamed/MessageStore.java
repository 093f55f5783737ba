/*
 * Contract for a message source: readiness, timestamp and expiry checks, chatroom status and
 * per-message status updates.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;

public interface MessageStore {
    boolean isReady();

    long getTimestamp();

    boolean isExpired(long timestamp);

    ChatroomStatus getChannel();

    void updateStatus(long messageId, String status);
}
