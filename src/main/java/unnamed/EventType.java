/*
 * Lists event kinds, each with a timeout in milliseconds fixed at declaration. toString appends
 * the timeout to the name, so NETWORK_CHANGED_ON prints as "NETWORK_CHANGED_ON(1000)".
 */
package unnamed;

/**
 * Event Type Definition.
 * 
 *
 */
public enum EventType {

    DB_MESSAGE_LOADED(2000),
    CREATE_CHATROOM_FAILED(2000),
    CREATE_CHATROOM_SUCCESS(100),
    NETWORK_CHANGED_ON(1000),
    NEW_MESSAGE_REQUESTED(100),
    MESSAGE_SEND_STATUS_CHAGNED(2000);

	

	/**
	 * timeout millis.
	 */
    public int timeoutMillis;


    /**
     * Constructor.
     */
    EventType(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }


    /**
     * Timeout milliseconds.
     * 
     * @return timeout
     */
    public int getTimeoutMillis() {
        return this.timeoutMillis;
    }


    @Override
    public String toString() {
        return this.name() + "(" + getTimeoutMillis() + ")";
    }

}
