/*
 * Holds a three-part version whose major, minor and patch values must each be between 0 and 255
 * and are packed into one int, versionCode, when constructed. Ordering, equality and hashing all
 * use versionCode alone, so they agree with each other. toString prints the parts as
 * "major.minor.patch". FALLBACK is filled from AppVersion2.getVersion() when the class loads.
 */
package unnamed;

public final class AppVersion implements Comparable<AppVersion> {
    static {
        new Companion(null);
    }

    public static final AppVersion FALLBACK = AppVersion2.getVersion();
    public final int major;
    public final int minor;
    public final int patch;
    public final int versionCode;

    public AppVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.versionCode = packVersion(major, minor, patch);
    }

    public int compareTo(AppVersion other) {
        s73.d(other, "other");
        // Plain subtraction cannot overflow because both codes lie between 0 and 0xFFFFFF, so the
        // sign alone gives the order.
        return this.versionCode - other.versionCode;
    }

    /**
     * Each part takes its own byte, so 1.2.3 gives (1<<16)+(2<<8)+3 = 65536+512+3 = 66051. A part
     * below 0 or above 255 would spill into a neighbouring byte, so it throws
     * IllegalArgumentException naming all three parts.
     */
    public final int packVersion(int major, int minor, int patch) {
        boolean valid = true;
        if ((major < 0 || 255 < major) ||
                ((minor < 0 || 255 < minor) ||
                        (patch < 0 || 255 < patch))) {
            valid = false;
        }

        if (!valid) {
            String message = "Version components are out of range: " + major + "." + minor + "." + patch;
            throw new IllegalArgumentException(message.toString());
        }
        return (major << 16) + (minor << 8) + patch;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        AppVersion that = other instanceof AppVersion ? (AppVersion) other : null;
        if (that != null) {
            if (this.versionCode != that.versionCode) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        return this.versionCode;
    }

    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }
}
