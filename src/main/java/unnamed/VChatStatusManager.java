package unnamed;

/**
 * Whether this device is in a video chat and since when: refreshed when the meeting connects,
 * reset when the conference is cleaned up.
 */
public final class VChatStatusManager {
    private static final VChatStatusManager INSTANCE = new VChatStatusManager();

    private boolean inMeeting;
    private long connectedAt;

    private VChatStatusManager() {
    }

    public static VChatStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void refresh() {
        if (!inMeeting) {
            connectedAt = System.currentTimeMillis();
        }
        inMeeting = true;
        TestLog.logDebug("refresh() inMeeting since " + connectedAt, "VChatStatusManager");
    }

    public synchronized void reset() {
        inMeeting = false;
        connectedAt = 0L;
    }
}
