package unnamed;

public class StringConstants {
    /**
     * Both constants are null, so readers get null, not a name.
     */
    public static final String PREF_NAME = null;
    public static final String PREF_KEY = null;
}
