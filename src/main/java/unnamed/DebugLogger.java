package unnamed;

/**
 * The debug log of the call and dialog screens: the app's logger ({@link Logger2}) under another
 * name, with {@code v} for verbose lines. Every method takes the message first, then the tag.
 */
public class DebugLogger extends Logger2 {

    public static void v(String message, String tag) {
        logVerbose(message, tag);
    }
}
