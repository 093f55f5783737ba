/*
 * Typed keys for the messaging store; each constant supplies its value type, its default and,
 * through name(), its storage key. Times and counters are longs or ints starting at 0, the
 * database version starts at 1, the announcement flag starts at false, and the key and list
 * entries are strings starting at null.
 */
package unnamed;

/**
 * Typed keys of the messaging store (MessagingModule): database version, polling and check times.
 */
public enum PreferenceKey3 implements ConfigItem {
    CHAT_LIST_INFO_CALL_COUNT(ValueType.INTEGER, 0),
    CHAT_LIST_INFO_LAST_UPDATE_TIME(ValueType.LONG, 0L),
    COPY_PASTE_INNER_CHECK_TIME(ValueType.LONG, 0L),
    COPY_PASTE_OUTER_CHECK_TIME(ValueType.LONG, 0L),
    DATABASE_VERSION_MESSAGING(ValueType.INTEGER, 1),
    DISASTER_MSG_SILENT_LIST(ValueType.STRING, null),
    /**
     * It shares its name, and so its key string, with the constant of the same name in
     * PreferenceKey2.
     */
    GET_ALL_READ_ACK_REQUEST_TIME(ValueType.LONG, 0L),
    LAST_TCP_REQUEST_SUCCESS_TIME(ValueType.LONG, 0L),
    POLLING_TIME_GET_ALL_READ_ACK_REQUEST(ValueType.LONG, 0L),
    PREF_MESSAGING_KEY_CHANNEL_AUTH(ValueType.STRING, null),
    PREF_MESSAGING_KEY_ENC(ValueType.STRING, null),
    PREF_MESSAGING_KEY_ENC_EXPIRED(ValueType.STRING, null),
    SETTING_ANNOUNCEMENT_NEW(ValueType.BOOLEAN, false),
    VACUUM_CHECK_TIME(ValueType.LONG, 0L);

    public final ValueType type;
    public final Object defaultValue;

    PreferenceKey3(ValueType type, Object defaultValue) {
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
