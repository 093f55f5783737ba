package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatRoomStatus;

/**
 * Status updates are keyed by the numeric message id.
 */
public interface MessageStore {
    boolean isReady();

    long getTimestamp();

    boolean isExpired(long timestamp);

    ChatRoomStatus getChannel();

    void updateStatus(long messageId, String status);
}
