/*
 * Static facade that passes each typed remote-config lookup straight to RemoteConfigReader or
 * RemoteConfigSource without adding logic of its own.
 */
package unnamed;

public final class RemoteConfigValues {

    public static final int getDefaultInt() {
        return RemoteConfigSource.getDefaultInt();
    }

    /**
     * The default and the min and max bounds are passed through unchanged; RemoteConfigReader
     * decides how an out-of-range or missing value is handled.
     */
    public static final int getIntValue(String key, int defaultValue, int minValue, int maxValue) {
        return RemoteConfigReader.getInt(key, defaultValue, minValue, maxValue);
    }

    /**
     * mask and marker are passed through unchanged; RemoteConfigReader decides which arguments
     * take their default values.
     */
    public static int getIntValue$default(String key, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return RemoteConfigReader.getInt$default(key, defaultValue, minValue, maxValue, mask, marker);
    }

    public static final long getLongValue(String key, long defaultValue, long minValue, long maxValue) {
        return RemoteConfigReader.getLong(key, defaultValue, minValue, maxValue);
    }

    public static long getLongValue$default(String key, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        return RemoteConfigReader.getLong$default(key, defaultValue, minValue, maxValue, mask, marker);
    }

    /**
     * This is read from RemoteConfigSource, not RemoteConfigReader, and takes no default argument.
     */
    public static final String getStringValue(String key) {
        return RemoteConfigSource.getString(key);
    }

    public static final boolean getBooleanValue(String key, boolean defaultValue) {
        return RemoteConfigReader.getBoolean(key, defaultValue);
    }
}
