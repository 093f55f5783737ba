package unnamed;

public class StringConstants {
    /**
     * Both constants are null, so readers get null, not a name.
     */
    public static final String PREF_NAME = null;
    public static final String PREF_KEY = null;

    /**
     * The oldest message tid of a room that has none stored; the chat room presenter uses "-1"
     * for the same case.
     */
    public static final String DEFAULT_TID = "-1";
}
