package unnamed;

/**
 * Common type of the engine's notification listeners (conference, VoIP, screen share, transfer,
 * notice) that BizLogicAdaptor dispatches the engine's messages to.
 */
public interface BaseEventListener {
}
