/*
 * Typed keys for the channel store, built like the other ConfigItem enums: each constant carries
 * its value type and default, and its name() is the key.
 */
package unnamed;

/**
 * Typed keys of the Teams channel store (TChannelProvider): database version and request times.
 */
public enum PreferenceKey2 implements ConfigItem {
    /**
     * It has the same constant name as in PreferenceKey3, so both enums produce the same key
     * string.
     */
    DATABASE_VERSION_MESSAGING(ValueType.INTEGER, 1),
    GET_ALL_READ_ACK_REQUEST_TIME(ValueType.LONG, 0L),
    LAST_TCP_REQUEST_SUCCESS_TIME(ValueType.LONG, 0L),
    LIST_OF_DM(ValueType.STRING, null);

    public final ValueType type;
    public final Object defaultValue;

    PreferenceKey2(ValueType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public String getKey() {
        return name();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
