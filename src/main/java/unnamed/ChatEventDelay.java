/*
 * Gives each chat event a fixed delay in milliseconds, from 100 up to 2000. Each constant prints
 * as its name followed by its delay.
 */
package unnamed;

public enum ChatEventDelay {
    DB_MESSAGE_LOADED(2000),
    CREATE_CHATROOM_FAILED(2000),
    CREATE_CHATROOM_SUCCESS(100),
    NETWORK_CHANGED_ON(1000),
    NEW_MESSAGE_REQUESTED(100),
    MESSAGE_SEND_STATUS_CHAGNED(2000);

    public int delayMillis;

    ChatEventDelay(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    @Override
    public String toString() {
        // For example, NETWORK_CHANGED_ON prints as NETWORK_CHANGED_ON(1000).
        return this.name() + "(" + getDelayMillis() + ")";
    }
}
