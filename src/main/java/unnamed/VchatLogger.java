package unnamed;

/**
 * The logger of the video chat engine: a "VChat" TagLogger that the feature policy mutes outside
 * production servers or when the server's VChat logging policy says so.
 */
public class VchatLogger {
    public static final ChainedLogger INSTANCE = new TagLogger("VChat");
}
