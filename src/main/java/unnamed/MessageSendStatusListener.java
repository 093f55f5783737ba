/*
 * Receives a message's send state as one of five SendStatus values.
 */
package unnamed;

public interface MessageSendStatusListener {

    void setSendStatus(SendStatus status);

    enum SendStatus {
        SENT,
        SENDING,
        FAILED,
        RESERVED,
        R_FAILED
    }
}
