package unnamed;

/**
 * Log tag of the messaging actions (chat, video chat and notice started from a contact).
 */
public final class MessagingLog {
    public static final String TAG = "MessagingLog";

    private MessagingLog() {
    }
}
