/*
 * Returns a new AppVersion of 1, 5, 31 on every getVersion call.
 */
package unnamed;

public final class AppVersion2 {
    static {
        new AppVersion2();
    }

    private AppVersion2() { }

    public static final AppVersion getVersion() {
        return new AppVersion(1, 5, 31);
    }
}
