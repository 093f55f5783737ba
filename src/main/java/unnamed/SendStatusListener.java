/*
 * Callback contract for reporting a message's send state as a SendStatus.
 */
package unnamed;

public abstract interface SendStatusListener {

    public abstract void setSendStatus(SendStatus status);

    public static enum SendStatus {

        SENT, SENDING, FAILED, RESERVED, R_FAILED;

        private SendStatus() {
        }
    }
}
