package unnamed;

/**
 * One event that the engine reported through BizLogicAdaptor.notifyResponseEvent: the event code
 * and its still encoded payload, handed to the main thread for decoding and dispatch.
 */
public class ResponseEvent {
    public final int eventType;
    public final byte[] payload;

    public ResponseEvent(int eventType, byte[] payload) {
        this.eventType = eventType;
        this.payload = payload;
    }
}
