package unnamed;

/**
 * Keeps when the channel send schedulers last put a message on the wire and how many they have sent
 * since the process started.
 */
public class SendMonitor {

    public static final String TAG = SendMonitor.class.getSimpleName();

    public static final SendMonitor instance = new SendMonitor();

    public volatile long lastSendingTime = 0L;
    public long sendingCount = 0L;

    public static SendMonitor getInstance() {
        return instance;
    }

    public synchronized void notifySending() {
        lastSendingTime = System.currentTimeMillis();
        sendingCount++;
        if (Logger2.isVerboseEnabled()) {
            Logger2.logVerbose("sending #" + sendingCount + " at " + lastSendingTime, TAG);
        }
    }
}
